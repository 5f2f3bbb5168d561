/*
 * The wallets found for a card, returned as a list.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

data class VPSupportedWalletResponse(val wallets: List<VPSupportedWallet>)
