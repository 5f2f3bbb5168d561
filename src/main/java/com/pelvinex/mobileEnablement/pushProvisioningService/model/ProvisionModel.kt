/*
 * A namespace class with no logic: every type is nested, so the file fixes only the field names,
 * nullability and defaults of the data passed around.
 */
package com.pelvinex.mobileEnablement.pushProvisioningService.model

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus

// Written from its callers: the push-provisioning model. It holds, for now, the types the Samsung Pay provider
// names (its service settings, the card brands and card types it maps to the wallet's), the provisioning request, the
// card and address the wallet calls take, the result of a provisioning check and the wallet categories (each
// category's code is its name), the requests and answers of the push-provisioning services (wallets, provision,
// its status, the wallet's web address, the confirmation, the Samsung Pay payload).
class ProvisionModel {
    data class CardInfo(val samsungPayServiceId: String? = null, val samsungPayTspIssuerName: String? = null)

    enum class CardBrand { VISA, MASTER_CARD }

    enum class CardType { CREDIT, DEBIT, PREPAID }

    data class ProvisionRequest(val walletId: String, val appId: String)

    data class CardDetails(val last4digits: String, val cardBrand: CardBrand)

    /**
     * Every field defaults to null, so AddressInfo() builds an empty address and callers fill in
     * only what they have.
     */
    data class AddressInfo(
        val addressLine1: String? = null,
        val addressLine2: String? = null,
        val city: String? = null,
        val stateProvinceCode: String? = null,
        val postalCode: String? = null,
        val countryCode: String? = null,
        val phoneNumber: String? = null
    )

    /**
     * reason defaults to an empty string but the type also allows null, so readers must expect
     * both.
     */
    data class ProvisionResult(val status: VPProvisionStatus, val reason: String? = "")

    enum class WalletCategory {
        WALLET_CATEGORY_PAYS, WALLET_CATEGORY_SYNC_FLOW, WALLET_CATEGORY_ASYNC_FLOW, DEFAULT_CATEGORY;

        /**
         * category is the constant's own name, so WALLET_CATEGORY_PAYS gives
         * "WALLET_CATEGORY_PAYS"; renaming a constant changes that string.
         */
        val category: String get() = name
    }

    data class ProvisionResponse(val provisionId: String)

    data class ProvisionStatusResponse(val status: String?)

    data class WalletUrlRequest(val walletId: String, val appId: String, val sessionToken: String, val type: String)

    data class WalletUrlResponse(val url: String)

    data class DetailsResult(val tokenReferenceId: String?)

    data class WalletRequest(val requestId: String, val tokens: List<DetailsResult>)

    enum class WalletChannel { GOOGLE, SAMSUNG }

    /**
     * channel and category are plain Strings, not WalletChannel or WalletCategory, so they can
     * hold text matching no constant of those enums.
     */
    data class WalletInfo(
        val channel: String,
        val status: String,
        val tokenRequestor: String,
        val category: String,
        val tokenRequestorLogo: String? = null
    )

    data class WalletList(val wallets: List<WalletInfo>)

    enum class EventType { SUCCESS, FAILURE }

    data class Error(val message: String)

    /**
     * Only eventType and sessionId must be given; tokenRefId and error default to null, and
     * encPayload has no default but may be null.
     */
    data class Request(
        val tokenRefId: String? = null,
        val eventType: String,
        val error: Error? = null,
        val sessionId: String,
        val encPayload: String?
    )

    /**
     * This pair carries only an encrypted payload string each way.
     */
    data class ProvisionRequest2(val encPayload: String)

    data class ProvisionResponse2(val encPayload: String)
}
