/*
 * Moshi model of the account summary: the provider's account number and the recent activities,
 * each null when the response omits it.
 */
package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrokerageAccountOverview(
    @Json(name = "providerAccountNumber")
    val providerAccountNumber: String? = null,
    @Json(name = "recentTransactions")
    val recentTransactions: List<AccountTransaction>? = null
)
