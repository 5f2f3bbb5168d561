/*
 * Moshi-parsed authentication result. Only link may be absent, and it then defaults to null; the
 * other three fields must be present.
 */
package com.belsavik.mobilebenefits.data.model.provisioning

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Result of authenticating the user for card provisioning. When a verification is needed, link
 * points at the verification screen.
 */
@JsonClass(generateAdapter = true)
data class CardProvisioningAuthentication(
    @Json(name = "IsSuccessful")
    val isSuccessful: Boolean,
    @Json(name = "Status")
    val status: Int,
    @Json(name = "Message")
    val message: String,
    @Json(name = "Link")
    val link: Link? = null
) {
    /**
     * Returns status unchanged, for callers that read it as a status code.
     */
    val statusCode: Int
        get() = status
}
