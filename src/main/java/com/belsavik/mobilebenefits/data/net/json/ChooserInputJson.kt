package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ChooserInput as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer ChooserInput.
 */
@JsonClass(generateAdapter = true)
data class ChooserInputJson(
    @Json(name = "ValueSet")
    val valueSet: ChooserInputValueSetJson? = null
)
