package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DatePickerInput as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer DatePickerInput.
 */
@JsonClass(generateAdapter = true)
data class DatePickerInputJson(
    @Json(name = "DefaultValue")
    val defaultXmlDate: String? = null
)
