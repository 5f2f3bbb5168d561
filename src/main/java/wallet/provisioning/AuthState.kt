/*
 * Values of ProvisioningActions.state and of ProvisioningStateListener reports; the card-carrying
 * states keep the DebitCardInAppProvisioning record, and the error state keeps an optional code
 * beside its message.
 */
package wallet.provisioning

import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning
import wallet.provisioning2.SupportedWallet

/**
 * Where card provisioning stands: nothing yet, a card ready for the listed wallets, a card already
 * in a wallet, or an error.
 */
sealed class AuthState {
    object Initial : AuthState()

    data class ProvisionedCard(
        val cardInfo: DebitCardInAppProvisioning,
        val wallets: List<SupportedWallet>
    ) : AuthState()

    data class ProvisioningFailure(val cardInfo: DebitCardInAppProvisioning) : AuthState()

    data class ProvisioningError(val message: String, val code: String? = null) : AuthState()
}
