/*
 * Wraps the parent SSL socket factory so that each socket creation first checks whether the
 * truststore file has changed since the current SSL context was built. On a change it builds a new
 * context from the same options and swaps the delegate factory before the parent creates the
 * socket. The only state involved is creationTime, which is set by the constructor and reset on
 * every rebuild; calls to createSocket are the only trigger.
 */
package com.vmware.vrops.secure.connection;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RecreateablevROpsSSLSocketFactory extends vROpsSSLSocketFactory {

    private static final Logger logger = LogManager.getLogger(RecreateablevROpsSSLSocketFactory.class);

    /**
     * Not final, because recreateIfNeeded moves it forward on each rebuild so that the same file
     * change is not picked up again.
     */
    private long creationTime;
    private final SSLOptions sslOptions;

    public RecreateablevROpsSSLSocketFactory(SSLContext sslContext, SSLOptions sslOptions, long creationTime) {
        super(sslContext, sslOptions);
        this.creationTime = creationTime;
        this.sslOptions = sslOptions;
    }

    @Override
    public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose)
            throws IOException {
        // The check runs before delegating, so the socket returned here already uses a rebuilt
        // context if the truststore changed.
        recreateIfNeeded();
        return super.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        recreateIfNeeded();
        return super.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final String host, final int port,
                               final InetAddress localHost, final int localPort) throws IOException {
        recreateIfNeeded();
        return super.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        recreateIfNeeded();
        return super.createSocket(host, port);
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port,
                               final InetAddress localAddress, final int localPort) throws IOException {
        recreateIfNeeded();
        return super.createSocket(address, port, localAddress, localPort);
    }

    /**
     * A newer modification time than creationTime triggers a rebuild. File.lastModified returns 0
     * for a missing or unreadable file, so such a file never triggers one, and with no truststore
     * path there is nothing to watch.
     */
    private void recreateIfNeeded() {
        if (sslOptions.getTruststore() == null) {
            return;
        }
        File keyStoreFile = new File(sslOptions.getTruststore());
        long keyStoreModifiedTime = keyStoreFile.lastModified();
        // Example: creationTime 1000 and file modified at 1500 gives a rebuild; creationTime then
        // becomes the current time, which is past 1500, so the next call skips the rebuild until
        // the file changes again.
        if (creationTime < keyStoreModifiedTime) {
            logger.info("TrustStore has been changed, so creating new SSLSocketFactory");
            creationTime = System.currentTimeMillis();
            // Any failure while rebuilding comes out of createSocket as the RuntimeException
            // thrown by createSSLContext, and the old delegate stays in place.
            SSLContext sslContext = vROpsSSL.createSSLContext(sslOptions);
            delegate = sslContext.getSocketFactory();
        }
    }
}
