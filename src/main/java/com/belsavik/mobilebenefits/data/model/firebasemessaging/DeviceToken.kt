package com.belsavik.mobilebenefits.data.model.firebasemessaging

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of registering the device's push token.
 */
@JsonClass(generateAdapter = true)
data class DeviceToken(
    @Json(name = "IsSuccessful")
    val isSuccessful: Boolean,
    @Json(name = "Status")
    val status: Int,
    @Json(name = "Message")
    val message: String
)
