/*
 * Moshi decodes one symbol's price history into this class. The date bounds stay raw strings, and
 * the points keep the order the server sent them in.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An instrument's price history over one date range.
 */
@JsonClass(generateAdapter = true)
data class InstrumentHistoryChart(
    @Json(name = "symbol")
    val symbol: String? = null,
    @Json(name = "dateStart")
    val dateStart: String? = null,
    @Json(name = "dateEnd")
    val dateEnd: String? = null,
    @Json(name = "chartingData")
    val chartingData: List<InstrumentDataPoint>? = null
) {
    /**
     * The points to plot. This is null, not an empty list, when chartingData is missing, so
     * callers must check both cases.
     */
    val points: List<InstrumentDataPoint>?
        get() = chartingData
}
