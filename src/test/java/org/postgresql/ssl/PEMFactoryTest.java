/*
 * Logs in through PEMFactory to the PostgreSQL server named by the PGTEST_ environment variables,
 * using a client certificate and a key file, and checks which role the server reports. currentUser
 * builds the connection properties for one key path and returns the current_user of that session.
 * The test calls it with each of the two key files the environment supplies. It then calls it with
 * a path that names no file, which must fail with PSQLException.
 */
package org.postgresql.ssl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.postgresql.util.PSQLException;

/** Logs in by client certificate to the throwaway PostgreSQL that .ci/with-postgres starts. */
class PEMFactoryTest {

    private static String env(String name) {
        // A missing variable fails at once with a NullPointerException naming it, rather than as a
        // connection error later.
        return Objects.requireNonNull(System.getenv(name), name + " is not set: run the tests through .ci/with-postgres");
    }

    private static String currentUser(String sslkey) throws SQLException {
        Properties properties = new Properties();
        properties.setProperty("user", env("PGTEST_CERT_USER"));
        properties.setProperty("sslfactory", PEMFactory.class.getName());
        // verify-ca checks the server's certificate against sslrootcert but, unlike verify-full,
        // does not check the host name.
        properties.setProperty("sslmode", "verify-ca");
        properties.setProperty("sslrootcert", env("PGTEST_ROOT_CERT"));
        properties.setProperty("sslcert", env("PGTEST_CLIENT_CERT"));
        // Only the key path varies between calls; the certificate and root certificate stay the
        // same.
        properties.setProperty("sslkey", sslkey);
        String url = "jdbc:postgresql://" + env("PGTEST_HOST") + ":" + env("PGTEST_PORT") + "/" + env("PGTEST_DATABASE");
        // select current_user names the role the session runs as, so it equals PGTEST_CERT_USER
        // only if the certificate login worked.
        try (Connection connection = DriverManager.getConnection(url, properties);
             ResultSet result = connection.createStatement().executeQuery("select current_user")) {
            // The query returns exactly one row, and next moves onto it before the column is read.
            result.next();
            return result.getString(1);
        }
    }

    @Test
    void logsInWithAPemKeyAndCertificate() throws SQLException {
        assertEquals(env("PGTEST_CERT_USER"), currentUser(env("PGTEST_CLIENT_KEY_PK8")));
        assertEquals(env("PGTEST_CERT_USER"), currentUser(env("PGTEST_CLIENT_KEY_PKCS1")));
        // With .missing appended the key path names no file, and the driver reports that as
        // PSQLException.
        assertThrows(PSQLException.class, () -> currentUser(env("PGTEST_CLIENT_KEY_PK8") + ".missing"));
    }
}
