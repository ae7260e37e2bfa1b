package com.vmware.apuat;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Use implementations to execute arbitrary code within a database session context.
 */
public interface PostgreSQLSessionContextRunnerTask {
    /**
     * Called with the template to run queries through; the implementation defines the work.
     */
    public void doRun(NamedParameterJdbcTemplate jdbcTemplate);
}
