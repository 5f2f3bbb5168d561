/*
 * Fetches the post-login startup bundle through AccountsApi with headers from HeadersProvider, and
 * wraps the outcome in a Result so callers check for success instead of catching.
 */
package accounts

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import javax.inject.Inject
import providers.HeadersProvider

class AccountsRepository @Inject constructor(
    private val accountsApi: AccountsApi,
    private val headersProvider: HeadersProvider
) {
    /**
     * Headers are built on every call. Any failure, of the headers or of the request, comes back
     * as a failed Result instead of being thrown.
     */
    suspend fun getStartupBundle(): Result<Screen> = runCatching {
        accountsApi.getStartupBundle(headersProvider.getHeaders())
    }
}
