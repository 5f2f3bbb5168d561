package com.belsavik.mobilebenefits.data.model.provisioning

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The debit card to push to a wallet, with its card data encrypted for Visa.
 */
@JsonClass(generateAdapter = true)
data class DebitCardInAppProvisioning(
    @Json(name = "CardId")
    val cardId: Int? = null,
    @Json(name = "CardStatus")
    val cardStatus: DebitCardStatus? = null,
    @Json(name = "CardNumberLastFour")
    val cardNumberLastFour: String? = null,
    @Json(name = "EncryptedCardDataForVisa")
    val encryptedCardDataForVisa: String? = null
) {
    /** The encrypted card data handed to the wallet configuration. */
    val token: String?
        get() = encryptedCardDataForVisa

    /**
     * Only an active card, or a ready card that is activated first, can be provisioned.
     */
    fun isSupported(): Boolean =
        cardStatus == DebitCardStatus.Active || cardStatus == DebitCardStatus.Ready
}
