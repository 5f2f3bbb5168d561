package com.pelvinex.mobileEnablement.pushProvisioningService.model

// Written from its callers: the push-provisioning model. It holds, for now, the types the Samsung Pay provider
// names (its service settings, the card brands and card types it maps to the wallet's) and the provisioning request.
class ProvisionModel {
    data class CardInfo(val samsungPayServiceId: String? = null, val samsungPayTspIssuerName: String? = null)

    enum class CardBrand { VISA, MASTER_CARD }

    enum class CardType { CREDIT, DEBIT, PREPAID }

    data class ProvisionRequest(val walletId: String, val appId: String)
}
