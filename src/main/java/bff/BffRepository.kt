/*
 * Reads the BFF endpoint address from the startup bundle and fetches the health string from the
 * notifications API, sending the headers from HeadersProvider with each call.
 */
package bff

import notifications.NotificationsApi
import providers.HeadersProvider
import startup.StartupBundleManager

class BffRepository(
    private val bffApiService: NotificationsApi,
    private val headersProvider: HeadersProvider,
    private val startupBundleManager: StartupBundleManager
) {
    /**
     * Returns null when no startup bundle is loaded; true selects the BFFApiUri2 parameter and
     * false selects BFFApiUri.
     */
    fun getBffApiUri(useSecondaryUri: Boolean): String? {
        return startupBundleManager.getStartupBundle()
            ?.getParameter(if (useSecondaryUri) BFF_API_URI_2_STARTUP_PARAMETER else BFF_API_URI_PRIMARY_STARTUP_PARAMETER)
    }

    suspend fun getHealthyString(): String = bffApiService.getHealthyString(headersProvider.getHeaders())

    companion object {
        private const val BFF_API_URI_PRIMARY_STARTUP_PARAMETER = "BFFApiUri"
        private const val BFF_API_URI_2_STARTUP_PARAMETER = "BFFApiUri2"
    }
}
