/*
 * One suspending call returns the wallets and the error together as a Pair, so callers check the
 * second value instead of catching an exception. Either provisioner may be null, and a list can
 * come back alongside an error.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisioningChecker
import com.pelvinex.mobileEnablement.pushProvisioning.decode.TokenProvisioner
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.CardDetails
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.DetailsResult
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

// Written from its implementation (PushWalletProvisioner): fetches the wallets a card may be pushed to, each with its
// provisioning status as the Google and Samsung Pay provisioners see it, and the network error if the fetch failed.
interface WalletProvisioningService {
    suspend fun fetchWallets(
        requestId: String,
        details: List<DetailsResult>,
        tokenProvisioner: TokenProvisioner?,
        checker: ProvisioningChecker?,
        cardDetails: CardDetails
    ): Pair<List<VPSupportedWallet>, NetworkError?>
}
