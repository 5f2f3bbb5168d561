/*
 * Adapts Bouncy Castle JSSE sockets for ALPN: it reports support only for BCSSLSocket instances,
 * writes the requested protocol names into the socket parameters and reads back the negotiated
 * one. Its companion factory lets DelegatingSocketAdapter create it lazily when the provider is
 * present.
 */
package tls.platform

import http.Protocol
import platform.BouncyCastlePlatform
import platform.Platform
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleSocketAdapter : SocketAdapter {
    override fun isSupported(sslSocket: SSLSocket) = sslSocket is BCSSLSocket
    override fun isAvailable() = BouncyCastlePlatform.isAvailable()

    /**
     * The cast assumes a BCSSLSocket; an empty application protocol means none was negotiated and
     * is turned into null.
     */
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? = (sslSocket as BCSSLSocket)
        .applicationProtocol
        ?.takeIf { it != "" }

    override fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!isSupported(sslSocket)) return

        (sslSocket as BCSSLSocket).parameters = sslSocket.parameters.apply {
            applicationProtocols = Platform.alpnProtocolNames(protocols).toTypedArray()
        }
    }

    companion object {
        val factory: DelegatingSocketAdapter.SocketAdapterFactory =
            object : DelegatingSocketAdapter.SocketAdapterFactory {
                override fun matchesSocket(sslSocket: SSLSocket) =
                    BouncyCastlePlatform.isAvailable() && sslSocket is BCSSLSocket

                override fun createAdapter(sslSocket: SSLSocket) = BouncyCastleSocketAdapter()
            }
    }
}
