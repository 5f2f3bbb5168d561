package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ContentType as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer ContentType.
 */
@JsonClass(generateAdapter = true)
data class ContentTypeJson(
    @Json(name = "MediaType")
    val mediaType: String? = null
)
