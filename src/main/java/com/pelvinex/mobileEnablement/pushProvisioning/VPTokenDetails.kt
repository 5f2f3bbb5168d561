/*
 * A token-details request names only the wallet code. Its listener gets either the response or a
 * VPError, each together with the push provisioning interface that answered.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

// Written from its callers (TlcmTokenDetailsCallback, the push-provisioning implementation's handleTokenDetails): the
// app's request for a card's wallet tokens, by wallet, and the listener told the token's details or why they failed.
data class VPTokenDetailsRequest(val walletCode: VPSupportedWalletCode)

interface VPTokenDetailsListener {
    fun getTokenDetailsSuccess(pushProvisioningInterface: VisaPushProvisioningInterface, response: VPTokenDetailsResponse)

    fun getTokenDetailsFailure(pushProvisioningInterface: VisaPushProvisioningInterface, error: VPError)
}
