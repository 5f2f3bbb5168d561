/*
 * Declares the Retrofit POST that marks one highlight as viewed, putting the id into the path and
 * sending every entry of the given header map.
 */
package service

import com.belsavik.mobilebenefits.data.model.highlights.HighlightMarkAsViewedResponse
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The highlights endpoint of the BFF. Paths are relative to the BFF base URL.
 */
interface HighlightsService {
    @POST("api/highlights/{id}/viewed")
    suspend fun markAsViewed(
        @Path("id") id: String,
        @HeaderMap headers: Map<String, String>
    ): HighlightMarkAsViewedResponse
}
