/*
 * Moshi model of the account's holdings and its portfolio breakdown, each null rather than empty
 * when the response omits it.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerageAccountPositions(
    @Json(name = "holdings")
    val holdings: List<Holding>? = null,
    @Json(name = "portfolioBreakdown")
    val portfolioBreakdown: List<PortfolioBreakdown>? = null
) {
    val breakdown: List<PortfolioBreakdown>?
        get() = portfolioBreakdown
}
