/*
 * Unlike the other DTOs here, both fields are non-null and have no defaults. Moshi's adapter
 * therefore throws when either value is missing or null, rather than producing a partial object.
 */
package com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The cash available for buying and the current ask price of the instrument.
 */
@JsonClass(generateAdapter = true)
data class InstrumentPurchasePower(
    @Json(name = "purchasingPower")
    val purchasingPower: Double,
    @Json(name = "askPrice")
    val askPrice: Double
) {
    /**
     * The cash available for buying, under the name the buy screens read.
     */
    val purchasePower: Double
        get() = purchasingPower

    /** The price of one share, the ask price. */
    val sharePrice: Double
        get() = askPrice
}
