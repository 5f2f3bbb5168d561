package com.belsavik.mobilebenefits.investment.model.dto.activity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of validating a buy request; validationErrors lists why it is not valid.
 */
@JsonClass(generateAdapter = true)
data class BuyValidationResponse(
    @Json(name = "isValid")
    val isValid: Boolean,
    @Json(name = "validationErrors")
    val validationErrors: List<String>
) {
    /** The validation errors under the name the buy flow reads. */
    val errors: List<String>
        get() = validationErrors
}
