/*
 * Builds a client X509KeyManager from a PEM private key file and a certificate file. The
 * constructor reads PEM objects until it finds a private key, then reads every X.509 certificate
 * in the certificate file as the chain. It stores the key and chain under alias pg_key in an
 * in-memory keystore with an empty password and keeps the first key manager from a
 * default-algorithm KeyManagerFactory. Every interface method then delegates to that manager, and
 * any failure during construction is rethrown as a PSQLException with CONNECTION_FAILURE state.
 */
package org.postgresql.ssl;

import java.io.FileInputStream;
import java.io.FileReader;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.X509KeyManager;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;

public class PEMKeyManager implements X509KeyManager {
  private X509KeyManager km;

  PEMKeyManager(String sslkeyfile, String sslcertfile) throws PSQLException {
    try {
      // Load private key
      PrivateKey privateKey = null;
      // Try-with-resources closes the parser and the file reader under it, even when parsing
      // throws.
      try (PEMParser pemReader = new PEMParser(new FileReader(sslkeyfile));) {
        Object obj;
        // readObject returns null at the end of the file; objects that are not one of the three
        // key forms, such as certificates, are skipped.
        while ((obj = pemReader.readObject())!= null) {
          if (obj instanceof PrivateKeyInfo) {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            PrivateKeyInfo priKeyInfo = (PrivateKeyInfo)obj;
            privateKey = converter.getPrivateKey(priKeyInfo);
          } else if (obj instanceof PEMKeyPair) {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            PEMKeyPair pemKeyPair = (PEMKeyPair)obj;
            // A PEMKeyPair carries both halves of the key; only its private key info is converted.
            privateKey = converter.getPrivateKey(pemKeyPair.getPrivateKeyInfo());
          } else if (obj instanceof KeyPair) {
            KeyPair keyPair = (KeyPair)obj;
            privateKey = keyPair.getPrivate();
          }
          // Stops at the first private key found, so any later keys in the file are ignored.
          if (null != privateKey) break;
        }
      }

      // Load certificate
      CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
      Collection<? extends Certificate> certs;
      try (FileInputStream certfileStream = new FileInputStream(sslcertfile)) {
        // generateCertificates returns every certificate in the stream, so a file holding a leaf
        // certificate plus intermediates gives the whole chain in file order.
        certs = certificateFactory.generateCertificates(certfileStream);
      }
      // client requested certificate
      Certificate [] certificateArray = new Certificate[ certs.size() ];
      certs.toArray(certificateArray);

      // Load sslkey and cert into keystore in memory
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading with no stream creates an empty keystore that exists only in memory.
      keyStore.load(null, "".toCharArray());
      keyStore.setKeyEntry("pg_key", privateKey, "".toCharArray(), certificateArray);

      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      // This password must match the one given to setKeyEntry so the factory can recover the key;
      // both are empty.
      kmf.init(keyStore, "".toCharArray());
      // Only the first key manager from the factory is kept and cast, and all calls below go to
      // it.
      km = (X509KeyManager)kmf.getKeyManagers()[0];
    } catch (Exception e) {
      // The cause's message becomes the PSQLException message, and the original exception is kept
      // as its cause.
      throw new PSQLException(e.getMessage(), PSQLState.CONNECTION_FAILURE, e);
    }
  }

  @Override
  public String[] getClientAliases(String keyType, Principal[] principals) { return km.getClientAliases(keyType, principals); }

  @Override
  public String chooseClientAlias(String[] keyType, Principal[] principals, Socket socket) { return km.chooseClientAlias(keyType, principals, socket); }

  @Override
  public String[] getServerAliases(String keyType, Principal[] principals) { return km.getServerAliases(keyType, principals); }

  @Override
  public String chooseServerAlias(String keyType, Principal[] principals, Socket socket) { return km.chooseServerAlias(keyType, principals, socket); }

  @Override
  public X509Certificate[] getCertificateChain(String alias) {   return km.getCertificateChain(alias); }

  @Override
  public PrivateKey getPrivateKey(String alias) { return km.getPrivateKey(alias); }
}
