/*
 * Retrofit declarations for placing a buy order and for checking one first; both post the same
 * BuyInstrumentRequest body type, so one request object can go to either.
 */
package activityapi

import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentRequest
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyInstrumentResponse
import com.belsavik.mobilebenefits.investment.model.dto.activity.BuyValidationResponse
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The buy order endpoints of the BFF. Paths are relative to the BFF base URL.
 */
interface ActivityApiService {
    @POST("api/activity/buy")
    suspend fun buyInstrument(
        @HeaderMap headers: Map<String, String>,
        @Body request: BuyInstrumentRequest
    ): BuyInstrumentResponse

    /**
     * Returns a BuyValidationResponse, a different type from the buy call's response.
     */
    @POST("api/activity/buy/validate")
    suspend fun validateBuyInstrument(
        @HeaderMap headers: Map<String, String>,
        @Body request: BuyInstrumentRequest
    ): BuyValidationResponse
}
