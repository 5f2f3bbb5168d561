/*
 * The flow side that CardProvisioningMediator reports to: SDK results come in through its on- and
 * report- methods, and progress is held in the shared MutableStateFlow of AuthState, which callers
 * can also follow through a ProvisioningStateListener.
 */
package wallet.provisioning

import kotlinx.coroutines.flow.MutableStateFlow
import wallet.provisioning2.SupportedWallet

/**
 * The provisioning steps the mediator drives and reports back to.
 */
interface ProvisioningActions {
    val state: MutableStateFlow<AuthState>

    fun hasSamsungWallet(): Boolean

    fun startVisaSdk()

    fun onInitializationSuccess(signedNonce: String)

    fun activateCard(activationType: Int, onSuccess: () -> Unit, onFailure: (throwable: Throwable) -> Unit)

    fun onAddCardToWalletStatus(addCardToWalletStatus: AddCardToWalletStatus)

    fun reportAddCardFailure(description: String, code: String?)

    fun reportProvisioningError(description: String, code: String?)

    fun onWalletsLoaded(wallets: List<SupportedWallet>)

    fun setProvisioningStateListener(provisioningStateListener: ProvisioningStateListener)
}
