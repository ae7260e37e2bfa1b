/*
 * Integration tests against a live PostgreSQL, reached through a c3p0 pool built from PGTEST_
 * environment variables. The first test checks that the datasource wrapper hands out working
 * connections and that closing it drops the pool and can be repeated. The second checks that the
 * session runner keeps one session for a whole task and returns the connection to the pool whether
 * the task succeeds or throws.
 */
package com.vmware.apuat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.CannotGetJdbcConnectionException;

/** Runs against the throwaway PostgreSQL that .ci/with-postgres starts. */
class PostgreSQLTest {

    /**
     * Fails at once with a message naming the missing variable, instead of building a URL that
     * contains the text null.
     */
    static String env(String name) {
        return Objects.requireNonNull(System.getenv(name), name + " is not set: run the tests through .ci/with-postgres");
    }

    private static ComboPooledDataSource pool() {
        ComboPooledDataSource pool = new ComboPooledDataSource();
        pool.setJdbcUrl("jdbc:postgresql://" + env("PGTEST_HOST") + ":" + env("PGTEST_PORT") + "/" + env("PGTEST_DATABASE"));
        pool.setUser(env("PGTEST_USER"));
        // Check-ins finish before close returns, so the busy count is exact right after a task.
        pool.setForceSynchronousCheckins(true);
        return pool;
    }

    @Test
    void datasourceQueriesAndClosesOnce() throws SQLException {
        ComboPooledDataSource pool = pool();
        PostgreSQLDatasource datasource = new PostgreSQLDatasource(pool);
        try (Connection connection = datasource.getWrappedDatasource().getConnection();
             ResultSet result = connection.createStatement().executeQuery("select 41 + 1")) {
            result.next();
            assertEquals(42, result.getInt(1));
        }

        datasource.close();
        assertNull(datasource.getWrappedDatasource());
        // Closing the wrapper closed the c3p0 pool as well, so the pool itself now refuses
        // connections.
        assertThrows(SQLException.class, pool::getConnection);
        // A second close must not throw.
        datasource.close();
    }

    @Test
    void runnerKeepsOneSessionAndReturnsTheConnection() throws SQLException {
        ComboPooledDataSource pool = pool();
        try (PostgreSQLDatasource datasource = new PostgreSQLDatasource(pool)) {
            PostgreSQLSessionContextRunner runner = new PostgreSQLSessionContextRunner(datasource);
            String[] seen = new String[1];
            runner.run(jdbcTemplate -> {
                // With is_local false the setting lasts for the whole session, so the next query
                // reads it back only if it runs on the same connection.
                jdbcTemplate.queryForObject("select set_config('application_name', :name, false)", Map.of("name", "apuat-runner"), String.class);
                seen[0] = jdbcTemplate.queryForObject("select current_setting('application_name')", Map.of(), String.class);
            });
            assertEquals("apuat-runner", seen[0]);
            assertEquals(0, pool.getNumBusyConnectionsDefaultUser());

            // The task's own exception reaches the caller unwrapped.
            assertThrows(IllegalStateException.class, () -> runner.run(jdbcTemplate -> {
                jdbcTemplate.queryForObject("select 1", Map.of(), Integer.class);
                throw new IllegalStateException("task failed");
            }));
            assertEquals(0, pool.getNumBusyConnectionsDefaultUser());

            pool.close();
            // Once the pool is closed, run fails before the task starts and wraps the pool's
            // SQLException.
            CannotGetJdbcConnectionException e = assertThrows(CannotGetJdbcConnectionException.class, () -> runner.run(jdbcTemplate -> { }));
            assertInstanceOf(SQLException.class, e.getCause());
        }
    }
}
