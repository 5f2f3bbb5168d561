package tls.platform

import http.Protocol
import javax.net.ssl.SSLSocket

/**
 * Handles application protocol negotiation for a particular kind of [SSLSocket].
 */
internal interface SocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean
    fun isAvailable(): Boolean
    /**
     * Null means no application protocol is known for this socket.
     */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
