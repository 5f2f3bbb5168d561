package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of the validate and buy requests: the symbol to buy and the cash amount to spend.
 */
@JsonClass(generateAdapter = true)
data class BuyInstrumentRequest(
    @Json(name = "symbol")
    val symbol: String,
    @Json(name = "amountCash")
    val amountCash: Double
)
