/*
 * Retrofit declarations for instrument search: a free-text search and a predictive list, both
 * sending caller-supplied headers and decoding JSON arrays.
 */
package investment.explore.api

import com.belsavik.mobilebenefits.investment.model.dto.explore.FilteredInstrument
import com.belsavik.mobilebenefits.investment.model.dto.explore.SupportedInstrument
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query

/**
 * The instrument search endpoints of the BFF. Paths are relative to the BFF base URL.
 */
interface ExploreApiService {
    @GET("api/explore/search")
    suspend fun searchInstruments(
        @HeaderMap headers: Map<String, String>,
        @Query("Query") query: String
    ): List<FilteredInstrument>

    @GET("api/explore/predictive")
    suspend fun getPredictiveInstruments(
        @HeaderMap headers: Map<String, String>
    ): List<SupportedInstrument>
}
