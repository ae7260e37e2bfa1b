/*
 * Gives a test a TLS endpoint of its own on the loopback address. The constructor makes a
 * self-signed RSA certificate that serve presents; keyStore, trustStore and write turn that
 * material into key store files for the code being tested. serve starts a daemon thread that
 * accepts connections until close shuts the server socket, answering each finished handshake with
 * the byte 1. talk is the client half: it returns that byte, or throws IOException when either
 * side rejects the handshake. A peer can serve again after close, since serve replaces the socket.
 */
package com.vmware.vrops.secure.connection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test TLS peer on 127.0.0.1: a self-signed key and certificate made at run time, and a server
 * that completes the handshake and answers each connection with one byte.
 */
final class TlsPeer implements AutoCloseable {
    /**
     * One password protects the private key entry and every store this class builds or writes, so
     * the tests can reuse it as the store password.
     */
    static final char[] PASSWORD = "changeit".toCharArray();

    final KeyPair keyPair;
    final X509Certificate certificate;
    /**
     * Set by serve and closed by close; it stays null until serve runs.
     */
    private SSLServerSocket serverSocket;

    TlsPeer(String commonName) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=" + commonName);
        long now = System.currentTimeMillis();
        // Issuer and subject are the same name, and the certificate is signed with its own private
        // key. The serial is the current time in milliseconds, and validity runs from 60_000 ms
        // (one minute) before now to 86_400_000 ms (one day) after, so a certificate used at once
        // is already valid.
        certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 86_400_000), name, keyPair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));
    }

    /** Starts the server; with a client certificate given, it requires that one. */
    int serve(X509Certificate trustedClient) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The server presents this peer's own key and certificate from an in-memory key store.
        kmf.init(keyStore(), PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore(trustedClient));
        SSLContext context = SSLContext.getInstance("TLS");
        // With no client certificate, null trust managers leave the context on the platform
        // defaults, and the trust factory built above goes unused.
        context.init(kmf.getKeyManagers(), trustedClient == null ? null : tmf.getTrustManagers(), null);
        // Port 0 lets the system pick a free port, which is returned at the end; the backlog is 5
        // and only loopback is bound.
        serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // With client auth needed, a client that sends no certificate, or one the single-entry
        // trust store lacks, fails the handshake.
        serverSocket.setNeedClientAuth(trustedClient != null);
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try (SSLSocket socket = (SSLSocket) serverSocket.accept()) {
                    // The handshake is started here so that a refusal throws before any byte is
                    // written.
                    socket.startHandshake();
                    socket.getOutputStream().write(1);
                    socket.getOutputStream().flush();
                    // Waits for the client's byte, so the server does not close the connection
                    // before the client has read the answer.
                    socket.getInputStream().read();
                } catch (IOException e) {
                    // A refused handshake only ends that connection.
                }
            }
        });
        // As a daemon it cannot keep the JVM alive. After close, accept throws, the catch swallows
        // that, and the loop sees the socket closed and ends.
        acceptor.setDaemon(true);
        acceptor.start();
        return serverSocket.getLocalPort();
    }

    /** Connects with the factory, and returns the byte the server answers with. */
    static int talk(SSLSocketFactory factory, int port) throws IOException {
        try (SSLSocket socket = (SSLSocket) factory.createSocket("127.0.0.1", port)) {
            // The 10-second read timeout turns a silent server into an exception instead of a hung
            // test.
            socket.setSoTimeout(10_000);
            socket.startHandshake();
            InputStream in = socket.getInputStream();
            int answer = in.read();
            OutputStream out = socket.getOutputStream();
            // This is the byte the server's read waits for before it closes its side.
            out.write(0);
            return answer;
        }
    }

    KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null input gives an empty store in memory; no file is read.
        store.load(null, null);
        // The chain holds only the self-signed certificate.
        store.setKeyEntry("key", keyPair.getPrivate(), PASSWORD, new Certificate[] {certificate});
        return store;
    }

    static KeyStore trustStore(X509Certificate certificate) throws Exception {
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        // A null certificate leaves the store empty, so nothing in it is trusted.
        if (certificate != null) {
            store.setCertificateEntry("cert", certificate);
        }
        return store;
    }

    static Path write(KeyStore store, Path file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file.toFile())) {
            // Saved under the shared password, which is the password the tests pass back when the
            // file is named as a store.
            store.store(out, PASSWORD);
        }
        return file;
    }

    @Override
    public void close() throws IOException {
        // serve may never have run.
        if (serverSocket != null) {
            serverSocket.close();
        }
    }
}
