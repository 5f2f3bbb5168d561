package com.belsavik.mobilebenefits.webservice.datacontract.pushnotification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of the push token registration: the FCM token and the platform it belongs to.
 */
@JsonClass(generateAdapter = true)
data class DeviceTokenDto(
    @Json(name = "DeviceToken")
    val deviceToken: String,
    @Json(name = "DeviceTokenPlatform")
    val deviceTokenPlatform: String = "Android"
)
