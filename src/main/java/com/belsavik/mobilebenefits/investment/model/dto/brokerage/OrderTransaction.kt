package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * One fill or step of an order, as listed in the order details.
 */
@JsonClass(generateAdapter = true)
data class OrderTransaction(
    @Json(name = "displayMessage")
    val displayMessage: String? = null,
    @Json(name = "transactionDate")
    val transactionDate: String? = null
) : Serializable
