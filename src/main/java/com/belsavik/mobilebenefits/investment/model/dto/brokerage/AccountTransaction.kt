package com.belsavik.mobilebenefits.investment.model.dto.brokerage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * One brokerage account activity (an order or a corporate action), with the order transactions
 * that filled it.
 */
@JsonClass(generateAdapter = true)
data class AccountTransaction(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "instrumentSymbol")
    val instrumentSymbol: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "requestedAmount")
    val requestedAmount: Double? = null,
    @Json(name = "requestedQuantity")
    val requestedQuantity: Double? = null,
    @Json(name = "filledAmount")
    val filledAmount: Double? = null,
    @Json(name = "filledQuantity")
    val filledQuantity: Double? = null,
    @Json(name = "status")
    val status: OrderStatus? = null,
    @Json(name = "orderValueRequestType")
    val orderValueRequestType: OrderValueRequestType? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "displayMessage")
    val displayMessage: String? = null,
    @Json(name = "filledQuantityMessage")
    val filledQuantityMessage: String? = null,
    @Json(name = "transactionDate")
    val transactionDate: String? = null,
    @Json(name = "symbolImageURL")
    val symbolImageURL: String? = null,
    @Json(name = "transactions")
    val transactions: List<OrderTransaction>? = null
) : Serializable {
    /** The line shown for the activity in lists and in the order details. */
    val description: String?
        get() = displayMessage

    val symbol: String?
        get() = instrumentSymbol

    /** The financial transaction type name, e.g. "Buy" or "Dividend". */
    val transactionType: String?
        get() = type

    val companyName: String?
        get() = title

    val imageUrl: String?
        get() = symbolImageURL

    val valueRequestType: OrderValueRequestType?
        get() = orderValueRequestType
}
