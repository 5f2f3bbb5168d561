/*
 * Fetches an instrument's details, price history chart and purchasing power from the API service.
 * Every public method first builds a header map by combining base and session headers from the
 * headers provider. The chart call also builds a second map holding the symbol and date range, and
 * passes both maps separately. The class keeps no state beyond its two injected collaborators, so
 * calls can be made in any order.
 */
package app.investment.instrumentdetails

import daterange.DateRange
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentHistoryChart
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentPurchasePower
import app.investment.api.InstrumentDetailsApiService
import providers.HeadersProvider

class InstrumentDetailsRepository(
    private val apiService: InstrumentDetailsApiService,
    private val headersProvider: HeadersProvider
) {
    private fun buildChartHeaders(symbol: String, dateRange: DateRange): Map<String, String> {
        // The date range is sent by its name property, not as formatted dates.
        return mapOf(
            "Symbol" to symbol,
            "DateRange" to dateRange.name,
        )
    }

    private suspend fun buildInstrumentDetailsHeader(): Map<String, String> {
        // With map addition, a session header replaces a base header that has the same key.
        return (headersProvider.getBaseHeaders() + headersProvider.getSessionHeaders())
    }

    suspend fun getInstrumentDetail(symbol: String): InstrumentDetail {
        val headers = buildInstrumentDetailsHeader()
        return apiService.getInstrumentDetail(headers = headers, symbol = symbol)
    }

    suspend fun getInstrumentHistoryChart(symbol: String, dateRange: DateRange): InstrumentHistoryChart {
        val chartHeaders = buildChartHeaders(symbol, dateRange)
        val historyChartHeaders = buildInstrumentDetailsHeader()

        return apiService.getInstrumentHistoryChart(headers = historyChartHeaders, chartHeaders = chartHeaders)
    }

    suspend fun getPurchasingPower(symbol: String): InstrumentPurchasePower {
        val purchasingPowerHeaders = buildInstrumentDetailsHeader()
        return apiService.getPurchasingPower(headers = purchasingPowerHeaders, symbol = symbol)
    }
}
