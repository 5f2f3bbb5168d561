/*
 * Creates its delegate lazily from the factory on the first socket that matches and caches it for
 * every later call.
 */
package tls.platform

import http.Protocol
import javax.net.ssl.SSLSocket

/**
 * A [SocketAdapter] which checks [SSLSocket] instances with a given
 * [SocketAdapterFactory] and delegates invocations to the first matching.
 */
internal class DelegatingSocketAdapter(
    private val socketAdapterFactory: SocketAdapterFactory
) : SocketAdapter {
    private var delegate: SocketAdapter? = null

    /**
     * Synchronized so concurrent first calls create only one delegate. Once set, the delegate is
     * returned for any socket without asking the factory again. Before that, a non-matching socket
     * yields null, so getSelectedProtocol returns null and configure does nothing.
     */
    @Synchronized
    private fun findDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.createAdapter(sslSocket)
        }

        return delegate
    }

    override fun isSupported(sslSocket: SSLSocket): Boolean = socketAdapterFactory.matchesSocket(sslSocket)
    override fun isAvailable(): Boolean = true
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        findDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        findDelegate(sslSocket)?.configure(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean
        fun createAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
