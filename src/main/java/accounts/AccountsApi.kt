package accounts

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import retrofit2.http.GET
import retrofit2.http.HeaderMap

/**
 * The account endpoints of the BFF. Paths are relative to the BFF base URL.
 */
interface AccountsApi {
    /**
     * The post-login startup bundle, sent as a screen whose list items carry the links.
     */
    @GET("api/accounts/startupbundle")
    suspend fun getStartupBundle(
        @HeaderMap headers: Map<String, String>
    ): Screen
}
