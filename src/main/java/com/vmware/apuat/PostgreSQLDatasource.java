/*
 * Holds one c3p0 pooled data source, rejecting null at construction, and lets callers release it
 * through the Closeable contract. The reference is cleared only after the pool closes without
 * error, so after a successful close further calls do nothing, while a failed close can be
 * retried.
 */
package com.vmware.apuat;

import com.mchange.v2.c3p0.PooledDataSource;

import java.io.Closeable;
import java.sql.SQLException;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wrap PooledDataSource instance and provide method to close wrapped datasource.
 */
public class PostgreSQLDatasource implements Closeable {
    private static final Log log = LogFactory.getLog(PostgreSQLDatasource.class);

    private PooledDataSource wrappedDatasource;

    /**
     * 
     * @param wrappedDatasource
     * @throws NullPointerException If (wrappedDatasource == null)
     */
    public PostgreSQLDatasource(PooledDataSource wrappedDatasource) {
        Objects.requireNonNull(wrappedDatasource);
        this.wrappedDatasource = wrappedDatasource;
    }

    public PooledDataSource getWrappedDatasource() {
        return wrappedDatasource;
    }

    @Override
    public void close() {
        if (this.wrappedDatasource != null) {
            try {
                this.wrappedDatasource.close();
                // Cleared only on success; getWrappedDatasource returns null from here on.
                this.wrappedDatasource = null;
            } catch (SQLException e) {
                log.warn("Failed to close wrapped datasource.", e);
            }
        }
    }
}
