/*
 * The operations the app calls: initialize, ask which wallets a payload supports, and push a card
 * to one wallet using a Context.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.content.Context

interface VisaPushProvisioningInterface {
    fun initialize()

    fun getSupportedWallets(request: VPSupportedWalletRequest)

    fun startCardProvisioning(context: Context, request: VPCardProvisioningRequest)
}
