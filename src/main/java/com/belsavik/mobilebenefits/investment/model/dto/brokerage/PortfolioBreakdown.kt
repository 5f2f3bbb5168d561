package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One slice of the portfolio: an instrument's market value and its share of the account.
 */
@JsonClass(generateAdapter = true)
data class PortfolioBreakdown(
    @Json(name = "symbol")
    val symbol: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "marketValue")
    val marketValue: Double? = null,
    @Json(name = "percentAgainstAccount")
    val percentAgainstAccount: Double? = null
) {
    /** The share of the account in percent, which sizes the pie slice. */
    val percentage: Double?
        get() = percentAgainstAccount

    /** The amount shown for a selected slice. */
    val allocation: Double?
        get() = marketValue

    /** The list label: the instrument name, or its symbol when the name is missing. */
    val displayName: String?
        get() = name ?: symbol
}
