/*
 * Four failure kinds, each a plain class rather than an object, so two NoNetwork errors are
 * distinct instances and not equal; only Server carries a status, headers and message.
 */
package com.pelvinex.mobileFoundation.dataProvider

/** Why a call through a [DataProvider] failed. */
sealed class NetworkError {
    class NoNetwork : NetworkError()

    class Timeout : NetworkError()

    class Server(val httpStatusCode: Int, val headers: Headers, val message: String?) : NetworkError()

    class Unknown : NetworkError()
}

/** The HTTP status of a server error; -1 for the errors that carry none. */
fun NetworkError.getStatusCode(): Int = if (this is NetworkError.Server) httpStatusCode else -1

/** The same status, under the name other callers read it. */
val NetworkError.statusCode: Int @JvmName("statusCode") get() = getStatusCode()
