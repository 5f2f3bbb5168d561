/*
 * Fetches explore instruments through the API service, attaching base and session headers to each
 * request. Both public calls rebuild the headers every time rather than reusing a stored set.
 */
package investment.explore

import com.belsavik.mobilebenefits.investment.model.dto.explore.FilteredInstrument
import com.belsavik.mobilebenefits.investment.model.dto.explore.SupportedInstrument
import investment.explore.api.ExploreApiService
import providers.HeadersProvider

class ExploreRepository(private val exploreApiService: ExploreApiService,
                        private val headersProvider: HeadersProvider) {

    /**
     * Combines the base headers with the session headers using the plus operator.
     */
    private suspend fun buildExploreHeader() = headersProvider.getBaseHeaders() + headersProvider.getSessionHeaders()

    suspend fun getMainSearchInstruments(query: String) =
            exploreApiService.searchInstruments(buildExploreHeader(), query)

    suspend fun getPredictiveSearchInstruments() =
            exploreApiService.getPredictiveInstruments(buildExploreHeader())
}
