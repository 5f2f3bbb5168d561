/*
 * Parsed by Moshi's generated adapter. All three fields are non-null and have no defaults, so a
 * body missing any of them fails to parse.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of a debit card activation.
 */
@JsonClass(generateAdapter = true)
data class CardActivation(
    @Json(name = "IsSuccessful")
    val isSuccessful: Boolean,
    @Json(name = "Status")
    val status: Int,
    @Json(name = "Message")
    val message: String
) {
    val success: Boolean
        get() = isSuccessful
}
