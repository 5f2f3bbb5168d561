/*
 * Turns a failed Retrofit HTTP call into a CardDataError by parsing its error body with Moshi.
 * Every failure along the way becomes null.
 */
package net.errors

import com.belsavik.mobilebenefits.data.model.provisioning.CardDataError
import com.squareup.moshi.Moshi
import retrofit2.HttpException

/**
 * Reads the app's error bodies out of failed requests.
 */
object ErrorMapper {
    /**
     * The card data error carried in the body of a failed HTTP request; null for any other
     * failure or a body that is not one.
     */
    fun toCardDataError(throwable: Throwable): CardDataError? {
        // string() consumes the OkHttp error body, so the body can be read only once for a given
        // response.
        val body = (throwable as? HttpException)?.response()?.errorBody()?.string() ?: return null
        return runCatching {
            // A new Moshi instance is built on each call, and a malformed body throws inside
            // runCatching, which gives null.
            Moshi.Builder().build().adapter(CardDataError::class.java).fromJson(body)
        }.getOrNull()
    }
}
