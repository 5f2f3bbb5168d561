package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Error body of a failed card data request; reasons carry the server's messages.
 */
@JsonClass(generateAdapter = true)
data class CardDataError(
    @Json(name = "IsSuccessful")
    val isSuccessful: Boolean? = null,
    @Json(name = "Status")
    val status: Int? = null,
    @Json(name = "Message")
    val message: String? = null,
    @Json(name = "Reasons")
    val reasons: List<Reasons>? = null
)
