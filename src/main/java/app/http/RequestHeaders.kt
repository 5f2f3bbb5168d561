package app.http

import android.content.Context
import auth.AuthHeaders

/**
 * Headers of requests made outside WebRequestTask, such as image loads.
 */
object RequestHeaders {
    /**
     * A new map of the headers every such request carries; the caller adds its own.
     */
    fun getHeaders(context: Context): MutableMap<String, String> = HashMap()

    /**
     * The Authorization value for an access token.
     */
    fun getAuthorization(accessToken: String?): String = AuthHeaders.bearer(accessToken)
}
