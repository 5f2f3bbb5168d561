/*
 * Wraps the socket factory of an SSLContext so that every socket it creates passes through
 * enableSafeProtocols before being returned. The constructor builds the context for a protocol
 * name that StringDecoder produces from keys mixed out of generator outputs, then stores that
 * context's socket factory as delegate. All five createSocket overloads and both cipher-suite
 * queries forward to delegate. The static flagX and flagY fields are updated in several methods,
 * but no returned value reads them.
 */
package com.dalsalio.internal.tmxprofilingconnections;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSLSocketFactory that delegates to the socket factory of an SSLContext and sets the
 * enabled protocols on every socket it creates.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    public static int two = 2;
    public static int one = 1;
    public static int flagX;
    public static int flagY;

    private static final String logTag;

    private SSLSocketFactory delegate;

    static {
        flagX = 72;
        // With the initial values, 72 * 73 = 5256 is even, so flagX stays 72 and flagY stays 0.
        if (flagX * (one + flagX) % two != 0) {
            flagX = getBaseValue();
            flagY = 80;
        }
        // The tag is resolved once and shared by the error log in the constructor and the warning
        // in enableSafeProtocols.
        logTag = Logger2.tagFor(TlsSocketFactory.class);
    }

    public static int getTwo() {
        return 2;
    }

    public static int getBaseValue() {
        return 46;
    }

    public static int getOne() {
        return 1;
    }

    public TlsSocketFactory() {
        try {
            final SSLContext sslContext = SSLContext.getInstance(StringDecoder.decodeKeyed("",
                    (char) (MixRandom.nextInt() ^ 0x4e19efe7), (char) (SeedGenerator.nextSeed() ^ 0x1377ac2b),
                    (char) (SplitMixRandom.nextInt() ^ 0xd8c10ebc)));
            // Null arguments make JSSE use the default key managers, trust managers and secure
            // random source.
            sslContext.init(null, null, null);
            delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // On failure the object is still constructed, with delegate left null.
            Logger2.error(logTag, StringDecoder.decodeKeyed("",
                    (char) (SplitMixRandom.nextInt() ^ 0xd8c10ec8),
                    (char) (XorShiftGenerator.nextInt() ^ 0x97a22ab7), (char) (MixRandom.nextInt() ^ 0x4e19ef1c)));
        }
    }

    /**
     * Restricts the enabled protocols of the given socket. If the socket is not an
     * SSLSocket then it is returned unchanged (e.g. for a plain socket).
     *
     * @param socket the socket
     * @return the socket with the protocols applied.
     */
    private Socket enableSafeProtocols(Socket socket) {
        // Only SSL sockets are restricted. The array holds exactly one protocol name, so on
        // success that name replaces every protocol the socket had enabled before.
        if (socket instanceof SSLSocket) {
            try {
                ((SSLSocket) socket).setEnabledProtocols(new String[]{StringDecoder.decodeKeyed("",
                        (char) (SeedGenerator.nextSeed() ^ 0x1377ac74), (char) (SeedGenerator.nextSeed() ^ 0x1377ace2),
                        (char) (MixRandom.nextInt() ^ 0x4e19ef1b))});
            } catch (IllegalArgumentException e) {
                // the requested protocol is not supported by this socket
                String tag = logTag;
                // Both decoding keys are computed before the flag check, which touches only flagX
                // and flagY, so the warning text does not depend on it.
                char first = (char) (SeedGenerator.nextSeed() ^ 0x1377acc4);
                char second = (char) (MixRandom.nextInt() ^ 0x4e19ef18);
                if ((getBaseValue() + one) * getBaseValue() % two != flagY) {
                    flagX = getBaseValue();
                    flagY = getBaseValue();
                }
                Logger2.warning(tag, StringDecoder.decodeString("", first, second));
            }
        }
        // On the IllegalArgumentException path the socket keeps the protocols it had and is still
        // returned.
        return socket;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        return enableSafeProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getDefaultCipherSuites() {
        final String[] result = delegate.getDefaultCipherSuites();
        if ((flagX + getOne()) * flagX % two != flagY) {
            flagX = 13 + 13 + 2;
            flagY = 18 + 18 + 1;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Name resolution and connecting happen inside delegate; only the resulting socket is
        // adjusted here.
        return enableSafeProtocols(delegate.createSocket(host, port));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SocketFactory f = delegate;
        if (flagX * (one + flagX) % two != 0) {
            flagX = 57 + 4;
            flagY = 18 + 9;
        }
        // The local address and port pass through to delegate unchanged.
        return enableSafeProtocols(f.createSocket(host, port, localHost, localPort));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SocketFactory factory = delegate;
        if (flagX * (one + flagX) % two != 0) {
            flagX = getBaseValue();
            flagY = getBaseValue();
        }
        Socket innerSocket = factory.createSocket(host, port);
        return enableSafeProtocols(innerSocket);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SocketFactory factory = delegate;
        if (flagX * (one + flagX) % two != 0) {
            flagX = 62 + 31;
            flagY = 18 + 18;
        }
        return enableSafeProtocols(factory.createSocket(address, port, localAddress, localPort));
    }
}
