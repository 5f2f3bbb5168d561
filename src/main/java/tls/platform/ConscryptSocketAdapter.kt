/*
 * Adapts Conscrypt sockets for ALPN through Conscrypt's static helpers. Sockets that are not
 * Conscrypt sockets are left untouched and report no selected protocol. The companion factory
 * matches only when the Conscrypt platform is available, for use by DelegatingSocketAdapter.
 */
package tls.platform

import http.Protocol
import platform.ConscryptPlatform
import platform.Platform
import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

internal class ConscryptSocketAdapter : SocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)

    override fun isAvailable() = ConscryptPlatform.isAvailable()

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        if (isSupported(sslSocket)) Conscrypt.getApplicationProtocol(sslSocket) else null

    override fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (isSupported(sslSocket)) {
            // Session tickets are turned on together with the ALPN list, so configured sockets can
            // resume TLS sessions from a ticket.
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(
                sslSocket,
                Platform.alpnProtocolNames(protocols).toTypedArray(),
            )
        }
    }

    companion object {
        val factory: DelegatingSocketAdapter.SocketAdapterFactory =
            object : DelegatingSocketAdapter.SocketAdapterFactory {
                override fun matchesSocket(sslSocket: SSLSocket) = ConscryptPlatform.isAvailable() &&
                    Conscrypt.isConscrypt(sslSocket)

                override fun createAdapter(sslSocket: SSLSocket) = ConscryptSocketAdapter()
            }
    }
}
