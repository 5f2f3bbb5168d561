/*
 * When the mediator builds Error from an AddCardResult failure, it leaves the code null.
 */
package wallet.provisioning

/**
 * Outcome of adding the card to the wallet, as the provisioning manager reports it.
 */
sealed class AddCardToWalletStatus {
    object Success : AddCardToWalletStatus()

    data class Error(val message: String, val code: String? = null) : AddCardToWalletStatus()
}
