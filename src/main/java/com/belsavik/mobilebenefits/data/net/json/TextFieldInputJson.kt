package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * TextFieldInput as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer TextFieldInput.
 */
@JsonClass(generateAdapter = true)
data class TextFieldInputJson(
    @Json(name = "Format")
    val format: String? = null,
    @Json(name = "AutocapitalizationType")
    val autocapitalizationType: String? = null,
    @Json(name = "DefaultValue")
    val defaultValue: String? = null,
    @Json(name = "Hint")
    val hint: String? = null,
    @Json(name = "MinValue")
    val minValue: Double? = null,
    @Json(name = "MaxValue")
    val maxValue: Double? = null,
    @Json(name = "MaxLength")
    val maxLength: Int? = null,
    @Json(name = "HelperText")
    val helperText: String? = null,
    @Json(name = "Increment")
    val increment: Double? = null
)
