package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * ChooserInputValue as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer ChooserInputValue.
 */
@JsonClass(generateAdapter = true)
data class ChooserInputValueJson(
    @Json(name = "Selected")
    val selected: Boolean? = null,
    @Json(name = "Name")
    val name: String? = null,
    @Json(name = "Data")
    val data: String? = null,
    @Json(name = "ValueSet")
    val valueSet: ChooserInputValueSetJson? = null,
    @Json(name = "AdditionalData")
    val additionalData: Double? = null
)
