/*
 * Stands in for card provisioning when it is turned off. It reports itself unavailable with no
 * wallet, and both provisioning requests fail at once through their callbacks.
 */
package wallet.provisioning

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.StateFlow

class CardProvisioningManagerDisabled : CardProvisioningManager {
    private val state: StateFlow<AuthState> =
        MutableStateFlow(AuthState.Initial)

    override val authState: StateFlow<AuthState>
        get() = state

    /**
     * Emits Authenticated once and completes, which the interface's default observeAuthState maps
     * to Retry.
     */
    override suspend fun getAuthenticationStatus(): Flow<AuthenticationStatus.Authenticated> {
        return flow {
            emit(AuthenticationStatus.Authenticated)
        }
    }

    override fun notifyProvisioningState(listener: ProvisioningStateListener) {
        // The state never leaves Initial, so the listener is told Initial once, synchronously.
        listener.onStateChanged(authState.value)
    }

    override fun provisionCard(
        provisionType: Int,
        onSuccess: () -> Unit,
        onFailure: (error: Throwable) -> Unit
    ) {
        onFailure(Throwable("Card provisioning is disabled"))
    }

    override fun addCardToWallet(callback: (AddCardToWalletStatus) -> Unit) {
        callback(AddCardToWalletStatus.Error("Card provisioning is disabled"))
    }

    override val isAvailable: Boolean
        get() = false

    override val walletProvider: String?
        get() = null

    override fun release() {}
    override fun initialize() {}
}
