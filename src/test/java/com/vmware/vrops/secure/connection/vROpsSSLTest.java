/*
 * Exercises vROpsSSL's socket factories against TlsPeer servers on loopback. A handshake that
 * completes yields the server's answer byte 1, and one the client or server refuses shows up as
 * IOException from talk. Three self-signed peers are made once per class. Each test serves from
 * one of them inside try-with-resources, which closes its server socket so that a later test can
 * serve from the same peer again. Stores reach the factories either as files in a per-test
 * temporary directory named in SSLOptions, or through postgresql.ssl.* system properties read for
 * ConnectionCategory.POSTGRESQL. clearProperties removes those properties after every test so that
 * none carries into the next.
 */
package com.vmware.vrops.secure.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class vROpsSSLTest {
    private static final String PREFIX = "postgresql.ssl.";
    /**
     * The same password TlsPeer writes every store with, so each file written here opens with it.
     */
    private static final String PASSWORD = new String(TlsPeer.PASSWORD);

    private static TlsPeer server;
    private static TlsPeer other;
    private static TlsPeer client;

    @TempDir
    Path dir;

    @BeforeAll
    static void makeKeys() throws Exception {
        // server and other hold different keys, so trusting one certificate never makes the other
        // trusted.
        server = new TlsPeer("server");
        other = new TlsPeer("other");
        client = new TlsPeer("client");
    }

    @AfterEach
    void clearProperties() {
        for (String name : new String[] {"truststore", "truststorePassword", "keystore", "keystorePassword"}) {
            System.clearProperty(PREFIX + name);
        }
    }

    private SSLOptions options(X509Certificate trusted, Path keystore) throws Exception {
        // System.nanoTime gives each call its own file name, so two option sets built in one test
        // do not overwrite each other's truststore.
        Path truststore = TlsPeer.write(TlsPeer.trustStore(trusted), dir.resolve("trust-" + System.nanoTime() + ".p12"));
        // A null keystore means no client key is offered.
        return new SSLOptions("TLS", KeyStore.getDefaultType(), TrustManagerFactory.getDefaultAlgorithm(),
                truststore.toString(), PASSWORD, keystore == null ? null : keystore.toString(), PASSWORD);
    }

    private void trustInProperties(X509Certificate trusted) throws Exception {
        // The file name is fixed, so a later write to trust.p12 replaces the very file the
        // property names; the last test depends on that.
        System.setProperty(PREFIX + "truststore", TlsPeer.write(TlsPeer.trustStore(trusted), dir.resolve("trust.p12")).toString());
        System.setProperty(PREFIX + "truststorePassword", PASSWORD);
    }

    @Test
    void truststoreInOptionsDecidesTheHandshake() throws Exception {
        try (TlsPeer peer = server) {
            int port = peer.serve(null);
            assertEquals(1, TlsPeer.talk(vROpsSSL.createSSLSocketFactory(options(server.certificate, null)), port));
            // Trusting only other's certificate makes the client reject server's certificate
            // during the handshake.
            SSLSocketFactory untrusting = vROpsSSL.createSSLSocketFactory(options(other.certificate, null));
            assertThrows(IOException.class, () -> TlsPeer.talk(untrusting, port));
        }
    }

    @Test
    void extraCertificatesAreTrusted() throws Exception {
        try (TlsPeer peer = server) {
            int port = peer.serve(null);
            // With no truststore, keystore or passwords, the extra certificate passed beside the
            // options is all that makes the server trusted.
            SSLOptions noTruststore = new SSLOptions("TLS", KeyStore.getDefaultType(), TrustManagerFactory.getDefaultAlgorithm(), null, null, null, null);
            assertEquals(1, TlsPeer.talk(vROpsSSL.createSSLSocketFactory(noTruststore, new Certificate[] {server.certificate}), port));
        }
    }

    @Test
    void clientCertificateFromKeyOrKeystore() throws Exception {
        try (TlsPeer peer = server) {
            // From here on the server demands client's certificate.
            int port = peer.serve(client.certificate);
            trustInProperties(server.certificate);
            // The client trusts the server but offers no key, so the server refuses the handshake.
            assertThrows(IOException.class, () -> TlsPeer.talk(vROpsSSL.createSSLSocketFactory(ConnectionCategory.POSTGRESQL), port));
            assertEquals(1, TlsPeer.talk(vROpsSSL.createSSLSocketFactory(ConnectionCategory.POSTGRESQL,
                    client.certificate, client.keyPair.getPrivate()), port));

            // The same key, written to a key store file and named in the options, satisfies the
            // server as well.
            Path keystore = TlsPeer.write(client.keyStore(), dir.resolve("client.p12"));
            assertEquals(1, TlsPeer.talk(vROpsSSL.createSSLSocketFactory(options(server.certificate, keystore)), port));
        }
    }

    @Test
    void buildFailureKeepsItsCause() {
        // The truststore path names a file that was never written.
        SSLOptions missing = new SSLOptions("TLS", KeyStore.getDefaultType(), TrustManagerFactory.getDefaultAlgorithm(),
                dir.resolve("missing.p12").toString(), PASSWORD, null, null);
        RuntimeException e = assertThrows(RuntimeException.class, () -> vROpsSSL.createSSLSocketFactory(missing));
        // The failure to open it arrives as a RuntimeException that carries the
        // FileNotFoundException as its cause.
        assertInstanceOf(FileNotFoundException.class, e.getCause());
    }

    @Test
    void recreatableFactoryPicksUpAChangedTruststore() throws Exception {
        // other serves here, so neither an empty trust nor trust.p12 as first written, which holds
        // only server's certificate, accepts it.
        try (TlsPeer peer = other) {
            int port = peer.serve(null);
            // With no truststore file there is nothing to watch; sockets are still made, and trust no one.
            SSLSocketFactory noTruststore = vROpsSSL.recreatableSSLSocketFactory(ConnectionCategory.POSTGRESQL);
            assertThrows(IOException.class, () -> TlsPeer.talk(noTruststore, port));
            trustInProperties(server.certificate);
            // trust.p12 trusts server, not other, so this factory still refuses at first.
            SSLSocketFactory factory = vROpsSSL.recreatableSSLSocketFactory(ConnectionCategory.POSTGRESQL);
            assertThrows(IOException.class, () -> TlsPeer.talk(factory, port));

            Path truststore = TlsPeer.write(TlsPeer.trustStore(other.certificate), dir.resolve("trust.p12"));
            // The same file is rewritten to trust other, and its modification time is moved a
            // second forward so that it differs from the one seen at the first write.
            truststore.toFile().setLastModified(System.currentTimeMillis() + 1_000);
            // The existing factory, not rebuilt, now completes the handshake with the changed
            // truststore.
            assertEquals(1, TlsPeer.talk(factory, port));
        }
    }
}
