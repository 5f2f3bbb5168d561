package com.belsavik.mobilebenefits.investment.model.dto.explore

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One search result of the explore screen.
 */
@JsonClass(generateAdapter = true)
data class FilteredInstrument(
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "symbol")
    val symbol: String? = null,
    @Json(name = "imageUrl")
    val imageUrl: String? = null,
    @Json(name = "marketPrice")
    val marketPrice: Double? = null,
    @Json(name = "status")
    val status: InstrumentStatus? = null
)
