/*
 * Retrofit declarations for the brokerage account views: activity history, overview, performance
 * over a date range and current positions, each sent with headers the caller supplies.
 */
package api

import com.belsavik.mobilebenefits.investment.model.dto.brokerage.AccountTransaction
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountOverview
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPerformance
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.BrokerageAccountPositions
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The brokerage account endpoints of the BFF. Paths are relative to the BFF base URL.
 */
interface BrokerageApiService {
    /**
     * Each map entry becomes one query parameter, so the filters sent are whatever keys the caller
     * puts in; the response body is read as a list.
     */
    @GET("api/brokerage/activities")
    suspend fun getAccountActivities(
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): List<AccountTransaction>

    @GET("api/brokerage/overview")
    suspend fun getAccountOverview(
        @HeaderMap headers: Map<String, String>
    ): BrokerageAccountOverview

    /**
     * Retrofit URL-encodes the range text into the DateRange query parameter.
     */
    @GET("api/brokerage/performance")
    suspend fun getAccountPerformance(
        @HeaderMap headers: Map<String, String>,
        @Query("DateRange") dateRange: String
    ): BrokerageAccountPerformance

    @GET("api/brokerage/positions")
    suspend fun getAccountPositions(
        @HeaderMap headers: Map<String, String>
    ): BrokerageAccountPositions
}
