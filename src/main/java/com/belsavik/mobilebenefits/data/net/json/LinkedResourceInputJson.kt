package com.belsavik.mobilebenefits.data.net.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * LinkedResourceInput as the BFF sends it (see ScreenJson); ScreenMapper turns it into the consumer LinkedResourceInput.
 */
@JsonClass(generateAdapter = true)
data class LinkedResourceInputJson(
    @Json(name = "IsLinkedResourceRequired")
    val isLinkedResourceRequired: Boolean? = null,
    @Json(name = "MaxNumberLinkedResources")
    val maxNumberLinkedResources: Int? = null,
    @Json(name = "Uri")
    val uri: String? = null,
    @Json(name = "AllowedDataSources")
    val allowedDataSources: List<String>? = null,
    @Json(name = "AllowedMimeTypes")
    val allowedMimeTypes: List<String>? = null,
    @Json(name = "MaximalFileSize")
    val maximalFileSize: Int? = null,
    @Json(name = "FileSizeErrorMessage")
    val fileSizeErrorMessage: String? = null,
    @Json(name = "FileUploadGenericErrorMessage")
    val fileUploadGenericErrorMessage: String? = null
)
