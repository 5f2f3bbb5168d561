/*
 * The wallet to push a card to, given by its code and its name.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPCardProvisioningRequest(val walletCode: VPSupportedWalletCode, val walletName: String)
