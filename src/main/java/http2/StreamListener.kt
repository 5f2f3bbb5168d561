/*
 * Declares one callback for each kind of stream event: data, request headers, response headers and
 * reset. A shared NO_OP instance does nothing or returns true in every method, so a caller can
 * supply a listener without handling anything.
 */
package http2

import okio.BufferedSource

// Callbacks for the frames received on a stream; NO_OP skips the data and accepts everything.
interface StreamListener {
    fun onStreamReset(streamId: Int, errorCode: ErrorCode)
    fun onDataFrame(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean
    fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean
    fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean

    companion object {
        @JvmField
        val NO_OP: StreamListener = NoOpStreamListener()

        private class NoOpStreamListener : StreamListener {
            override fun onDataFrame(streamId: Int, source: BufferedSource, byteCount: Int, last: Boolean): Boolean {
                // The payload is consumed from the source even though it is ignored; otherwise the
                // unread bytes would stay ahead of whatever is read next.
                source.skip(byteCount.toLong())
                return true
            }
            override fun onStreamReset(streamId: Int, errorCode: ErrorCode) {}
            override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean = true
            override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, last: Boolean): Boolean = true
        }
    }
}
