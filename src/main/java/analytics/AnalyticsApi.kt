/*
 * Retrofit declaration that reads the analytics settings from an address the caller supplies.
 */
package analytics

import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Url

/**
 * The member's analytics settings. The address is the Analytics link of the post-login startup
 * bundle.
 */
interface AnalyticsApi {
    @GET
    suspend fun getAnalyticsBundle(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): AnalyticsBundle
}
