/*
 * A Retrofit suspend call that sends the given headers to the health endpoint and returns the body
 * as a String.
 */
package notifications

import retrofit2.http.GET
import retrofit2.http.HeaderMap

/**
 * The BFF health check. The path is relative to the BFF base URL and matches the endpoint the BFF
 * services screen shows.
 */
interface NotificationsApi {
    @GET("healthy")
    suspend fun getHealthyString(
        @HeaderMap headers: Map<String, String>
    ): String
}
