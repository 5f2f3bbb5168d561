/*
 * Converts the push-provisioning library's wallet types into the app's own models. A supported
 * wallet is mapped field by field: its status and code go through the two enum mappers, and its
 * name is copied as is.
 */
package wallet.provisioning2

import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode

internal fun VPSupportedWallet.toSupportedWallet() = SupportedWallet(
        status = status.toProvisionStatus(),
        code = code.toWalletCode(),
        name = name
)

/**
 * This when is an expression with no else branch, so every library code must appear here, and a
 * new upstream code stops compilation until it is mapped.
 */
internal fun VPSupportedWalletCode.toWalletCode() = when (this) {
        VPSupportedWalletCode.GooglePayPushProvision -> WalletCode.Google
        VPSupportedWalletCode.SamsungPayPushProvision -> WalletCode.Samsung
        VPSupportedWalletCode.VCEHPushProvision -> WalletCode.VCEH
}

/**
 * Same exhaustive mapping, with each library status going to the app status of the same name.
 */
internal fun VPProvisionStatus.toProvisionStatus() = when (this) {
        VPProvisionStatus.ReadyToProvision -> ProvisionStatus.ReadyToProvision
        VPProvisionStatus.AlreadyProvisioned -> ProvisionStatus.AlreadyProvisioned
        VPProvisionStatus.NotInstalled -> ProvisionStatus.NotInstalled
        VPProvisionStatus.NotAvailable -> ProvisionStatus.NotAvailable
        VPProvisionStatus.WalletSetupNotCompleted -> ProvisionStatus.WalletSetupNotCompleted
        VPProvisionStatus.WalletAppUpdateAvailable -> ProvisionStatus.WalletAppUpdateAvailable
        VPProvisionStatus.AlreadyProvisionedAndSetAsDefault -> ProvisionStatus.AlreadyProvisionedAndSetAsDefault
}
