package com.vmware.apuat;

import java.sql.Connection;
import java.util.Objects;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * Runs a PostgreSQLSessionContextRunnerTask in one database session: every query of the task goes
 * through the same pooled connection.
 */
public class PostgreSQLSessionContextRunner {
    private final PostgreSQLDatasource datasource;

    /**
     * @throws NullPointerException If (datasource == null)
     */
    public PostgreSQLSessionContextRunner(PostgreSQLDatasource datasource) {
        this.datasource = Objects.requireNonNull(datasource, "datasource must not be null.");
    }

    /**
     * Takes one connection from the pool, runs the task over it and returns it to the pool, also
     * when the task throws. A connection that can't be had throws
     * CannotGetJdbcConnectionException with the cause.
     */
    public void run(PostgreSQLSessionContextRunnerTask task) {
        DataSource pool = this.datasource.getWrappedDatasource();
        Connection connection = DataSourceUtils.getConnection(pool);
        try {
            // Close is suppressed, so the template can't close the session before the task ends.
            task.doRun(new NamedParameterJdbcTemplate(new SingleConnectionDataSource(connection, true)));
        } finally {
            DataSourceUtils.releaseConnection(connection, pool);
        }
    }
}
