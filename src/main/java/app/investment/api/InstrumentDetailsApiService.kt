/*
 * Retrofit interface for instrument data. Each suspend call sends the common headers from a map
 * and returns the parsed body.
 */
package app.investment.api

import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentHistoryChart
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentPurchasePower
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query

/**
 * The instrument endpoints of the BFF. Paths are relative to the BFF base URL.
 */
interface InstrumentDetailsApiService {
    /**
     * The symbol goes in the query string, for example ?Symbol=ABC, and Retrofit URL-encodes it.
     */
    @GET("api/instruments/detail")
    suspend fun getInstrumentDetail(
        @HeaderMap headers: Map<String, String>,
        @Query("Symbol") symbol: String
    ): InstrumentDetail

    /**
     * The symbol and the date range travel as headers (chartHeaders), next to the usual ones.
     */
    @GET("api/instruments/historychart")
    suspend fun getInstrumentHistoryChart(
        @HeaderMap headers: Map<String, String>,
        @HeaderMap chartHeaders: Map<String, String>
    ): InstrumentHistoryChart

    /**
     * For suspend functions that return the body, Retrofit throws HttpException on a non-2xx
     * response, so callers must catch it.
     */
    @GET("api/instruments/purchasingpower")
    suspend fun getPurchasingPower(
        @HeaderMap headers: Map<String, String>,
        @Query("Symbol") symbol: String
    ): InstrumentPurchasePower
}
