package com.vmware.vrops.secure.connection;

import java.security.KeyStore;
import java.util.Locale;

import javax.net.ssl.TrustManagerFactory;

/**
 * What vROpsSSL needs to build an SSL context: the protocol, the truststore type, the trust and
 * key manager algorithm, and the truststore and keystore files with their passwords (null for
 * none).
 */
public class SSLOptions {

    private final String protocol;
    private final String storeType;
    private final String algorithm;
    private final String truststore;
    private final String truststorePassword;
    private final String keystore;
    private final String keystorePassword;

    public SSLOptions(String protocol, String storeType, String algorithm, String truststore,
                      String truststorePassword, String keystore, String keystorePassword) {
        this.protocol = protocol;
        this.storeType = storeType;
        this.algorithm = algorithm;
        this.truststore = truststore;
        this.truststorePassword = truststorePassword;
        this.keystore = keystore;
        this.keystorePassword = keystorePassword;
    }

    /**
     * Reads the options of a category from the system properties "category.ssl.name", the category
     * in lower case. Protocol, store type and algorithm default to TLS and the platform defaults;
     * files and passwords stay null when unset.
     */
    static SSLOptions getSSLOptions(ConnectionCategory category) {
        String prefix = category.name().toLowerCase(Locale.ROOT) + ".ssl.";
        return new SSLOptions(
                System.getProperty(prefix + "protocol", "TLS"),
                System.getProperty(prefix + "storeType", KeyStore.getDefaultType()),
                System.getProperty(prefix + "algorithm", TrustManagerFactory.getDefaultAlgorithm()),
                System.getProperty(prefix + "truststore"),
                System.getProperty(prefix + "truststorePassword"),
                System.getProperty(prefix + "keystore"),
                System.getProperty(prefix + "keystorePassword"));
    }

    public String getProtocol() {
        return protocol;
    }

    public String getStoreType() {
        return storeType;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getTruststore() {
        return truststore;
    }

    public String getTruststorePassword() {
        return truststorePassword;
    }

    public String getKeystore() {
        return keystore;
    }

    public String getKeystorePassword() {
        return keystorePassword;
    }
}
