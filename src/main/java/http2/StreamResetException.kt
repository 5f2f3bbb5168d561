/*
 * Carries the HTTP/2 error code of a reset stream as an IOException.
 */
package http2

import java.io.IOException

class StreamResetException(@JvmField val errorCode: ErrorCode) : IOException("stream was reset: $errorCode")
