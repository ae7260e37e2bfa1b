/*
 * SSLSocketFactory that forwards every cipher-suite query and each socket creation, unchanged, to
 * the factory of the SSL context given at construction, so the sockets carry that context's key
 * and trust material.
 */
package com.vmware.vrops.secure.connection;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory over an SSL context: every call goes to the context's own socket factory, kept in
 * delegate so that a subclass can replace it.
 */
public class vROpsSSLSocketFactory extends SSLSocketFactory {

    /**
     * Read on every call rather than copied, so a subclass that reassigns it changes the sockets
     * made from then on.
     */
    protected SSLSocketFactory delegate;

    public vROpsSSLSocketFactory(SSLContext sslContext, SSLOptions sslOptions) {
        // SSLContext.getSocketFactory throws IllegalStateException on a context that has not been
        // initialized, so the context must be set up before this constructor runs.
        this.delegate = sslContext.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
