/*
 * Builds the list of wallets a card can be pushed to by sending a request with the request id and
 * token details to the Android wallets service. Each returned entry becomes a VPSupportedWallet.
 * Google and Samsung entries that the service marks as provisioned are rechecked on the device
 * through the optional token provisioner or checker, and addWallet lets that local result replace
 * the server status. Entries from any other channel get their status from mapStatus instead. The
 * caller receives the collected wallets paired with the service's network error, or with null when
 * there is none.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisioningChecker
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.decode.TokenProvisioner
import com.pelvinex.mobileEnablement.pushProvisioning.headers.AndroidWalletsService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceType
import com.pelvinex.mobileEnablement.pushProvisioning.status.ProvisionStatusMapper
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.CardDetails
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.DetailsResult
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.ProvisionResult
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.WalletChannel
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.WalletInfo
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.WalletList
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.WalletRequest
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal class PushWalletProvisioner : WalletProvisioningService {

    override suspend fun fetchWallets(
        requestId: String,
        details: List<DetailsResult>,
        tokenProvisioner: TokenProvisioner?,
        checker: ProvisioningChecker?,
        cardDetails: CardDetails
    ): Pair<List<VPSupportedWallet>, NetworkError?> {
        val walletRequest = WalletRequest(
            requestId = requestId,
            tokens = details
        )

        val wallets = mutableListOf<VPSupportedWallet>()

        // The `!!` throws if the factory returns null, and the cast throws if the service is not
        // an AndroidWalletsService. A result that is neither Success nor Failure reaches the final
        // return with an empty list and no error.
        when (val result = (ServiceFactory.instance.createService(ServiceType.ANDROID_WALLETS)!! as AndroidWalletsService).getWallets(walletRequest)) {
            is NetworkResult.Success -> {
                // Throws ClassCastException if the success payload is not a WalletList.
                val walletList = result.result as WalletList
                for (walletInfo in walletList.wallets) {
                    // The channel string is compared with the enum names, so only an exact
                    // "GOOGLE" or "SAMSUNG" matches and any other value goes to the else branch.
                    when (walletInfo.channel) {
                        WalletChannel.GOOGLE.name -> {
                            if (ProvisionStatusMapper.isProvisioned(walletInfo.status)) {
                                // With no token provisioner, provisionResult is null and addWallet
                                // falls back to the server status.
                                val provisionResult = tokenProvisioner?.checkProvisioningStatus()
                                addWallet(walletInfo, VPSupportedWalletCode.GooglePayPushProvision, provisionResult, wallets)
                            } else {
                                addWallet(walletInfo, VPSupportedWalletCode.GooglePayPushProvision, null, wallets)
                            }
                        }
                        WalletChannel.SAMSUNG.name -> {
                            if (ProvisionStatusMapper.isProvisioned(walletInfo.status)) {
                                // Likewise, a null checker leaves the server status in place.
                                val provisionResult = checker?.provisioningResult()
                                addWallet(walletInfo, VPSupportedWalletCode.SamsungPayPushProvision, provisionResult, wallets)
                            } else {
                                addWallet(walletInfo, VPSupportedWalletCode.SamsungPayPushProvision, null, wallets)
                            }
                        }
                        else -> {
                            // These wallets always carry an empty reason, since no device check is
                            // made for them.
                            val vpWallet = VPSupportedWallet(
                                VPSupportedWalletCode.VCEHPushProvision,
                                mapStatus(walletInfo.status),
                                walletInfo.tokenRequestor,
                                VPReason(""),
                                walletInfo.category,
                                walletInfo.tokenRequestorLogo
                            )
                            wallets.add(vpWallet)
                        }
                    }
                }
            }
            is NetworkResult.Failure -> {
                // The list is still empty here, because entries are only added on success.
                return Pair(wallets, result.error)
            }
            else -> {}
        }

        return Pair(wallets, null)
    }

    private fun addWallet(
        walletInfo: WalletInfo,
        walletCode: VPSupportedWalletCode,
        result: ProvisionResult?,
        wallets: MutableList<VPSupportedWallet>
    ) {
        // A local result takes priority. With no result, the reason is empty and the server status
        // string is mapped through ProvisionStatusMapper.
        val reason = result?.reason ?: ""
        val status = result?.status ?: ProvisionStatusMapper.toProvisionStatus(walletInfo.status)
        // The wallet is flagged as default only when the chosen status is
        // AlreadyProvisionedAndSetAsDefault. Any other provisioned status leaves the flag false.
        val isDefault = status == VPProvisionStatus.AlreadyProvisionedAndSetAsDefault

        val vpWallet = VPSupportedWallet(
            walletCode,
            status,
            walletInfo.tokenRequestor,
            VPReason(reason),
            walletInfo.category,
            walletInfo.tokenRequestorLogo,
            isDefault
        )
        wallets.add(vpWallet)
    }

    // Wallets that are not checked on the wallet side report provisioned statuses as not available
    private fun mapStatus(status: String): VPProvisionStatus {
        // For example, a status string that isProvisioned accepts becomes NotAvailable here, while
        // every other string gets the normal mapping.
        if (ProvisionStatusMapper.isProvisioned(status)) return VPProvisionStatus.NotAvailable
        return ProvisionStatusMapper.toProvisionStatus(status)
    }
}
