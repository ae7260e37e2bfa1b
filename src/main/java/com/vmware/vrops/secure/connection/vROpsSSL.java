/*
 * Builds SSL contexts and socket factories from SSLOptions, either passed in or looked up by
 * ConnectionCategory. Every context overload ends in the four-argument createvROpsSSLContext. That
 * method loads the truststore or starts an empty one, adds any extra server certificates, and
 * builds trust managers. It then optionally builds key managers from a keystore file, a client
 * certificate and key, or both, and initializes the context. Socket factory overloads wrap a
 * context in a vROpsSSLSocketFactory, or in the recreatable subclass that rebuilds when the
 * truststore file changes.
 */
package com.vmware.vrops.secure.connection;

import java.io.Closeable;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class vROpsSSL {

    private static final Logger logger = LogManager.getLogger(vROpsSSL.class);

    public static SSLContext createSSLContext(ConnectionCategory category) {
        return createSSLContext(SSLOptions.getSSLOptions(category), null);
    }

    public static SSLContext createSSLContext(ConnectionCategory category, Certificate[] certificates) {
        return createSSLContext(SSLOptions.getSSLOptions(category), certificates);
    }

    public static SSLContext createSSLContext(SSLOptions options) {
        return createSSLContext(options, null);
    }

    public static SSLContext createSSLContext(SSLOptions options, Certificate[] certificates) {
        return createvROpsSSLContext(options, certificates);
    }

    public static SSLContext createSSLContext(SSLOptions options, Certificate[] certificates, Certificate clientCert, PrivateKey privateKey) {
        return createvROpsSSLContext(options, certificates, clientCert, privateKey);
    }

    private static SSLContext createvROpsSSLContext(SSLOptions options, Certificate[] certificates) {
        return createvROpsSSLContext(options, certificates, null, null);
    }

    private static SSLContext createvROpsSSLContext(SSLOptions options, Certificate clientCert, PrivateKey privateKey) {
        return createvROpsSSLContext(options, null, clientCert, privateKey);
    }

    /**
     * The options supply the protocol, store type, algorithm, file paths and passwords. A client
     * key entry is added only when both clientCertificate and privateKey are non-null.
     */
    private static SSLContext createvROpsSSLContext(SSLOptions options, Certificate[] serverCertificates, Certificate clientCertificate, PrivateKey privateKey) {
        FileInputStream tsf = null;
        FileInputStream ksf = null;
        SSLContext ctx;
        try {
            ctx = SSLContext.getInstance(options.getProtocol());

            // The truststore uses the store type from the options, while each keystore below uses
            // the platform default type.
            KeyStore trustStore = KeyStore.getInstance(options.getStoreType());
            if (options.getTruststore() != null) {
                tsf = new FileInputStream(options.getTruststore());
                trustStore.load(tsf, options.getTruststorePassword().toCharArray());
            } else {
                // Loading with no stream creates an empty store, so certificate entries can still
                // be added and the trust manager factory can be initialized without a file.
                trustStore.load(null, null);
            }

            if (serverCertificates != null) {
                for (Certificate certificate : serverCertificates) {
                    // A random UUID gives each added certificate its own alias, so none replaces
                    // another or an entry loaded from the truststore file.
                    trustStore.setCertificateEntry("alias-" + UUID.randomUUID(), certificate);
                }
            }
            // trustStore ready, get the TrustManager list for the trust manager factory
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(options.getAlgorithm());
            tmf.init(trustStore);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            // Left null when there is neither a keystore file nor a client key, and
            // SSLContext.init then falls back to the installed providers' default key manager.
            KeyManager[] keyManagers = null;
            if (options.getKeystore() != null) {
                ksf = new FileInputStream(options.getKeystore());
                char[] keyStorePwd = options.getKeystorePassword().toCharArray();
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(options.getAlgorithm());
                keyStore.load(ksf, keyStorePwd);

                // The client key is added only to the in-memory copy of the loaded keystore, under
                // the keystore password, so kmf.init with that same password can recover it; the
                // file itself is not written.
                if (clientCertificate != null && privateKey != null) {
                    keyStore.setKeyEntry("client-key", privateKey, keyStorePwd, new Certificate[]{clientCertificate});
                }
                kmf.init(keyStore, keyStorePwd);
                keyManagers = kmf.getKeyManagers();
            } else if (clientCertificate != null && privateKey != null) {
                // With no keystore file, an empty in-memory store is built that holds only the
                // client key under alias client-key.
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(options.getAlgorithm());
                keyStore.load(null, null);
                keyStore.setKeyEntry("client-key", privateKey, "".toCharArray(), new Certificate[]{clientCertificate});
                kmf.init(keyStore, null);
                keyManagers = kmf.getKeyManagers();
            }
            // A null SecureRandom makes the context use the default source of randomness.
            ctx.init(keyManagers, trustManagers, null);
        } catch (Exception e) {
            // Checked security and IO exceptions are wrapped, so callers and every public overload
            // deal only with an unchecked exception.
            throw new RuntimeException("Failed to initialize SSL context", e);
        } finally {
            // Both streams are closed whether building succeeded or failed; a stream that was
            // never opened is still null and is skipped.
            closeQuietly(tsf);
            closeQuietly(ksf);
        }
        return ctx;
    }

    public static SSLSocketFactory createSSLSocketFactory(ConnectionCategory category) {
        return createSSLSocketFactory(SSLOptions.getSSLOptions(category), null);
    }

    public static SSLSocketFactory createSSLSocketFactory(ConnectionCategory category, Certificate[] certificates) {
        return createSSLSocketFactory(SSLOptions.getSSLOptions(category), certificates);
    }

    public static SSLSocketFactory createSSLSocketFactory(SSLOptions options) {
        return createSSLSocketFactory(options, null);
    }

    /**
     * Looks up the options by category twice: once to build the context and once for the factory
     * wrapper.
     */
    public static SSLSocketFactory createSSLSocketFactory(ConnectionCategory category, Certificate clientCert, PrivateKey privateKey) {
        SSLContext sslContext = createvROpsSSLContext(SSLOptions.getSSLOptions(category), clientCert, privateKey);
        return createvROpsSSLSocketFactory(sslContext, SSLOptions.getSSLOptions(category));
    }

    public static SSLSocketFactory createSSLSocketFactory(SSLOptions options, Certificate[] certificates) {
        SSLContext sslContext = createvROpsSSLContext(options, certificates);
        return createvROpsSSLSocketFactory(sslContext, options);
    }

    public static SSLSocketFactory createSSLSocketFactory(SSLContext sslContext, SSLOptions options) {
        return createvROpsSSLSocketFactory(sslContext, options);
    }

    public static SSLSocketFactory recreatableSSLSocketFactory(ConnectionCategory category) {
        SSLOptions sslOptions = SSLOptions.getSSLOptions(category);
        // Taken before the context is built, so a truststore changed while it is being built has a
        // later modification time and triggers a rebuild on the first socket.
        long creationTime = System.currentTimeMillis();
        SSLContext sslContext = createvROpsSSLContext(sslOptions, null);
        return new RecreateablevROpsSSLSocketFactory(sslContext, sslOptions, creationTime);
    }

    private static SSLSocketFactory createvROpsSSLSocketFactory(SSLContext sslContext, SSLOptions options) {
        return new vROpsSSLSocketFactory(sslContext, options);
    }

    /**
     * Close failures are only logged, so they cannot hide an exception from building the context
     * or stop the built context from being returned.
     */
    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            logger.warn("Failed closing {}", c, e);
        }
    }
}
