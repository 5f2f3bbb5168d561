/*
 * Turns the app's standard request headers plus authorization values into a Glide LazyHeaders
 * builder that callers can attach to Glide requests.
 */
package app.agreement.util

import android.content.Context
import app.http.RequestHeaders

object AuthHeaders {
    @JvmStatic
    fun buildHeaders(context: Context, accessToken: String?, deviceToken: String?): com.bumptech.glide.load.model.LazyHeaders.Builder {
        val headers = RequestHeaders.getHeaders(context)
        // This is set after the base headers are fetched, so it replaces any Authorization entry
        // they already contain.
        headers["Authorization"] = RequestHeaders.getAuthorization(accessToken)
        // A null device token leaves X-D-Token out entirely.
        deviceToken?.let {
            headers["X-D-Token"] = it
        }
        val builder = com.bumptech.glide.load.model.LazyHeaders.Builder()
        for (entry in headers.entries) {
            builder.addHeader(entry.key, entry.value)
        }
        return builder
    }
}
