/*
 * Moshi's generated adapter reads the three server fields. success and errorMessage are read-only
 * aliases of isSuccessful and message.
 */
package com.belsavik.mobilebenefits.data.model.highlights

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of marking one highlight as viewed.
 */
@JsonClass(generateAdapter = true)
data class HighlightMarkAsViewedResponse(
    @Json(name = "IsSuccessful")
    val isSuccessful: Boolean,
    @Json(name = "Status")
    val status: Int,
    @Json(name = "Message")
    val message: String
) {
    val success: Boolean
        get() = isSuccessful

    /**
     * message is non-null and has no default, so a body without Message fails to parse.
     */
    val errorMessage: String
        get() = message
}
