/*
 * Reads the member's analytics settings from the address the caller passes, with headers taken
 * fresh from HeadersProvider on each call.
 */
package analytics

import javax.inject.Inject
import providers.HeadersProvider

class AnalyticsRepository @Inject constructor(
    private val analyticsApi: AnalyticsApi,
    private val headersProvider: HeadersProvider
) {
    /**
     * Headers are built on every call; a failure is thrown to the caller.
     */
    suspend fun getAnalyticsBundle(url: String): AnalyticsBundle =
        analyticsApi.getAnalyticsBundle(url, headersProvider.getHeaders())
}
