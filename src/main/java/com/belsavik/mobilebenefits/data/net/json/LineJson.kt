package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Line as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer Line.
 */
@JsonClass(generateAdapter = true)
data class LineJson(
    @Json(name = "Style")
    val style: String? = null,
    @Json(name = "NameImageTag")
    val nameImageTag: String? = null,
    @Json(name = "ValueImageTag")
    val valueImageTag: String? = null,
    @Json(name = "Name")
    val name: String? = null,
    @Json(name = "Value")
    val value: String? = null,
    @Json(name = "LineWrap")
    val lineWrap: String? = null,
    @Json(name = "AccessibilityText")
    val accessibilityText: String? = null
)
