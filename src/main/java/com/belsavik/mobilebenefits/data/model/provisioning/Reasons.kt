package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One reason of a [CardDataError], e.g. Level "Error" with Message "Nonce is not valid.".
 */
@JsonClass(generateAdapter = true)
data class Reasons(
    @Json(name = "Level")
    val level: String? = null,
    @Json(name = "Message")
    val message: String? = null
)
