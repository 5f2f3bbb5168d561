/*
 * Moshi model of account performance; both fields default to null when the response omits them,
 * and the getters only rename them.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Account performance over one date range: today's change and the equity data points.
 */
@JsonClass(generateAdapter = true)
data class BrokerageAccountPerformance(
    @Json(name = "todayChangeInCurrency")
    val todayChangeInCurrency: Double? = null,
    @Json(name = "performanceDataPoints")
    val performanceDataPoints: List<BrokerageAccountPerformanceDataPoints>? = null
) {
    /** Today's change in currency. */
    val change: Double?
        get() = todayChangeInCurrency

    /**
     * Same list as performanceDataPoints; null when absent rather than empty.
     */
    val dataPoints: List<BrokerageAccountPerformanceDataPoints>?
        get() = performanceDataPoints
}
