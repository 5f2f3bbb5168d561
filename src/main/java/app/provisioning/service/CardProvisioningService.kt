/*
 * Retrofit calls for in-app card provisioning. Each is a suspend function that returns the parsed
 * body, and Retrofit throws HttpException on a non-2xx response.
 */
package app.provisioning.service

import com.belsavik.mobilebenefits.data.model.provisioning.CardActivation
import com.belsavik.mobilebenefits.data.model.provisioning.CardDataNonce
import com.belsavik.mobilebenefits.data.model.provisioning.CardProvisioningAuthentication
import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning
import com.belsavik.mobilebenefits.data.net.json.ScreenJson
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The in-app provisioning calls. Every address comes from the post-login startup bundle or from
 * the server's own links, so each call takes its full URL.
 */
interface CardProvisioningService {
    @POST
    suspend fun activate(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Query("op") op: Int
    ): CardActivation

    @GET
    suspend fun authenticate(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): CardProvisioningAuthentication

    /**
     * The nonce is serialized as the request body by the converter configured on the Retrofit
     * instance.
     */
    @POST
    suspend fun getCardData(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body nonce: CardDataNonce
    ): DebitCardInAppProvisioning

    /**
     * Fetches a screen description from a server-provided link, using the same headers map as the
     * other calls.
     */
    @GET
    suspend fun getScreen(
        @Url url: String,
        @HeaderMap headers: Map<String, String>
    ): ScreenJson
}
