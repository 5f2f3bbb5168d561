package app.agreement.util

import android.content.Context
import app.http.RequestHeaders

object AuthHeaders {
    @JvmStatic
    fun buildHeaders(context: Context, accessToken: String?, deviceToken: String?): c2.k_2.a_2 {
        val headers = RequestHeaders.getHeaders(context)
        // This always sets Authorization, overwriting any value already present among the base
        // headers.
        headers["Authorization"] = RequestHeaders.getAuthorization(accessToken)
        // The device token header is added only when a token is given.
        deviceToken?.let {
            headers["X-D-Token"] = it
        }
        val builder = c2.k_2.a_2()
        for (entry in headers.entries) {
            builder.b(entry.key, entry.value)
        }
        return builder
    }
}
