/*
 * Pairs a wallet's code and name with its current provisioning status.
 */
package wallet.provisioning2

data class SupportedWallet(
        val status: ProvisionStatus,
        val code: WalletCode,
        val name: String
)
