package com.pelvinex.mobileEnablement.pushProvisioning

// Written from its callers (TlcmTokenDetailsCallback): the app's request for a card's wallet tokens, by wallet, and
// the listener told when it fails.
data class VPTokenDetailsRequest(val walletCode: VPSupportedWalletCode)

interface VPTokenDetailsListener {
    fun getTokenDetailsFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)
}
