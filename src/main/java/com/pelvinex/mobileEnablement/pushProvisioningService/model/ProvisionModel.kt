package com.pelvinex.mobileEnablement.pushProvisioningService.model

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus

// Written from its callers: the push-provisioning model. It holds, for now, the types the Samsung Pay provider
// names (its service settings, the card brands and card types it maps to the wallet's), the provisioning request, the
// card and address the wallet calls take, the result of a provisioning check and the wallet categories (each
// category's code is its name).
class ProvisionModel {
    data class CardInfo(val samsungPayServiceId: String? = null, val samsungPayTspIssuerName: String? = null)

    enum class CardBrand { VISA, MASTER_CARD }

    enum class CardType { CREDIT, DEBIT, PREPAID }

    data class ProvisionRequest(val walletId: String, val appId: String)

    data class CardDetails(val last4digits: String, val cardBrand: CardBrand)

    data class AddressInfo(
        val addressLine1: String? = null,
        val addressLine2: String? = null,
        val city: String? = null,
        val stateProvinceCode: String? = null,
        val postalCode: String? = null,
        val countryCode: String? = null,
        val phoneNumber: String? = null
    )

    data class ProvisionResult(val status: VPProvisionStatus, val reason: String = "")

    enum class WalletCategory {
        WALLET_CATEGORY_PAYS, WALLET_CATEGORY_SYNC_FLOW, WALLET_CATEGORY_ASYNC_FLOW, DEFAULT_CATEGORY;

        val category: String get() = name
    }
}
