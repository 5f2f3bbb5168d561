/*
 * Moshi model of one performance point; date stays the raw string from the response and is not
 * parsed here.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * All three values are null when the response omits them.
 */
@JsonClass(generateAdapter = true)
data class BrokerageAccountPerformanceDataPoints(
    @Json(name = "date")
    val date: String? = null,
    @Json(name = "equity")
    val equity: Double? = null,
    @Json(name = "unrealizedDayPL")
    val unrealizedDayPL: Double? = null
) {
    /** The account equity at [date]. */
    val value: Double?
        get() = equity

    /** The unrealized profit or loss of that day. */
    val change: Double?
        get() = unrealizedDayPL
}
