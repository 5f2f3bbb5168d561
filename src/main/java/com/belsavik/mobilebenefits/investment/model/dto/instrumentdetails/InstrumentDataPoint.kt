/*
 * Moshi decodes one chart point into this class. Every field defaults to null, so a missing JSON
 * key leaves that value null instead of failing the parse. The alias properties expose the label,
 * the close price and the two change values under the names the chart code reads, and they compute
 * nothing.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One point of an instrument's price history chart.
 */
@JsonClass(generateAdapter = true)
data class InstrumentDataPoint(
    @Json(name = "dataPoint")
    val dataPoint: String? = null,
    @Json(name = "openPrice")
    val openPrice: Double? = null,
    @Json(name = "closePrice")
    val closePrice: Double? = null,
    @Json(name = "highPrice")
    val highPrice: Double? = null,
    @Json(name = "lowPrice")
    val lowPrice: Double? = null,
    @Json(name = "volume")
    val volume: Int? = null,
    @Json(name = "changeInValueSincePreviousClose")
    val changeInValueSincePreviousClose: Double? = null,
    @Json(name = "changeInPercentSincePreviousClose")
    val changeInPercentSincePreviousClose: Double? = null
) {
    /** The label of the point on the time axis. */
    val label: String?
        get() = dataPoint

    /** The price charted for the point: the close. */
    val price: Double?
        get() = closePrice

    /**
     * The change against the previous close in currency, passed through unchanged. It is null when
     * the server omits it.
     */
    val change: Double?
        get() = changeInValueSincePreviousClose

    /**
     * The same change in percent, read straight from changeInPercentSincePreviousClose with no
     * scaling.
     */
    val changePercent: Double?
        get() = changeInPercentSincePreviousClose
}
