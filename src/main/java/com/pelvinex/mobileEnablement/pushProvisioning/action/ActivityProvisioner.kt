/*
 * Forwards wallet actions to a TokenProvisioner, always passing the held Activity; launch and
 * sendPayload send fixed request codes 1001 and 1000.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.action

import android.app.Activity
import com.pelvinex.mobileEnablement.pushProvisioning.decode.TokenProvisioner
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel

class ActivityProvisioner(
    private val activity: Activity,
    private val launcher: TokenProvisioner
) : ProvisionAction {

    fun launch() {
        launcher.launchWalletScreen(activity, 1001)
    }

    fun sendPayload(
        data: ByteArray,
        address: ProvisionModel.AddressInfo,
        clientId: String,
        cardBrandInfo: ProvisionModel.CardBrand
    ) {
        launcher.pushProvisionCard(activity, 1000, data, address, clientId, cardBrandInfo)
    }

    fun deliver(
        walletId: String,
        brand: ProvisionModel.CardBrand,
        requestCode: Int
    ) {
        // Only this call takes its request code from the caller, so it must be a code that the
        // caller's result handling expects.
        launcher.provisionCard(activity, walletId, brand, requestCode)
    }
}
