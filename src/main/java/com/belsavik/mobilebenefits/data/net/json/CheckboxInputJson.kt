package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * CheckboxInput as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer CheckboxInput.
 */
@JsonClass(generateAdapter = true)
data class CheckboxInputJson(
    @Json(name = "Checked")
    val isChecked: Boolean? = null
)
