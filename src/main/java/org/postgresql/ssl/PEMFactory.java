package org.postgresql.ssl;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Properties;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.postgresql.PGProperty;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

/**
 * Socket factory that the driver loads by its sslfactory setting. The client key and certificate
 * come from the PEM files in sslkey and sslcert (PEMKeyManager); the trusted certificates from the
 * PEM file in sslrootcert, or the JVM's default trust when it is not set.
 */
public class PEMFactory extends WrappedFactory {

  public PEMFactory(Properties info) throws PSQLException {
    PEMKeyManager keyManager = new PEMKeyManager(PGProperty.SSL_KEY.getOrDefault(info), PGProperty.SSL_CERT.getOrDefault(info));
    try {
      // Null trust managers let the context use the JVM's default trust.
      TrustManager[] trustManagers = null;
      String sslrootcert = PGProperty.SSL_ROOT_CERT.getOrDefault(info);
      if (sslrootcert != null) {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        try (FileInputStream rootCertStream = new FileInputStream(sslrootcert)) {
          int i = 0;
          for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(rootCertStream)) {
            trustStore.setCertificateEntry("root-" + i++, certificate);
          }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        trustManagers = tmf.getTrustManagers();
      }

      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(new KeyManager[] {keyManager}, trustManagers, null);
      factory = ctx.getSocketFactory();
    } catch (Exception e) {
      // As in PEMKeyManager, every failure is a CONNECTION_FAILURE that keeps its cause.
      throw new PSQLException(e.getMessage(), PSQLState.CONNECTION_FAILURE, e);
    }
  }
}
