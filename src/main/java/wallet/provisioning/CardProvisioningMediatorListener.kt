/*
 * Callback contract for VisaProvisioningManager, implemented by CardProvisioningMediator, which
 * forwards each report to ProvisioningActions; failures carry a description and an optional code.
 */
package wallet.provisioning

import wallet.provisioning2.SupportedWallet

/**
 * What VisaProvisioningManager reports from the Visa SDK.
 */
interface CardProvisioningMediatorListener {
    fun onInitialized(signedNonce: String)

    fun onFailure(description: String, code: String?)

    fun onSupportedWallets(wallets: List<SupportedWallet>)

    fun onAddCardResult(addCardResult: AddCardResult)

    fun onCardProvisioningFailure(description: String, code: String?)

    fun logError(message: String)
}
