package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of a placed buy order.
 */
@JsonClass(generateAdapter = true)
data class BuyInstrumentResponse(
    @Json(name = "orderId")
    val orderId: Int,
    @Json(name = "providerOrderId")
    val providerOrderId: String,
    @Json(name = "providerFundingId")
    val providerFundingId: String
)
