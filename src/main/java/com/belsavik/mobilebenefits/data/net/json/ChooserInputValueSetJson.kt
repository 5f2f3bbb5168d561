package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ChooserInputValueSet as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer ChooserInputValueSet.
 */
@JsonClass(generateAdapter = true)
data class ChooserInputValueSetJson(
    @Json(name = "Style")
    val style: String? = null,
    @Json(name = "DefaultValue")
    val defaultValue: Int? = null,
    @Json(name = "Values")
    val values: List<ChooserInputValueJson>? = null
)
