package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of the card data request: the signed nonce from the Visa SDK.
 */
@JsonClass(generateAdapter = true)
data class CardDataNonce(
    @Json(name = "Nonce")
    val nonce: String
)
