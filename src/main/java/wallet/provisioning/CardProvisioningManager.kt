package wallet.provisioning

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Outcomes come back through callbacks and listeners, and an implementation may invoke them
 * synchronously.
 */
interface CardProvisioningManager {
    fun initialize()
    val authState: StateFlow<AuthState>

    val isAvailable: Boolean

    /** Name of the wallet the card goes to, null while none is ready. */
    val walletProvider: String?

    suspend fun getAuthenticationStatus(): Flow<AuthenticationStatus?>

    /**
     * The authentication status as the next step of the add-to-wallet flow: the verification
     * screen to open, going on with provisioning, or an error.
     */
    suspend fun observeAuthState(): Flow<ProvisioningState> = getAuthenticationStatus().mapNotNull {
        when (it) {
            is AuthenticationStatus.ScreenRequired -> ProvisioningState.OpenWallet(it.screen, it.authUri)
            AuthenticationStatus.Authenticated -> ProvisioningState.Retry
            is AuthenticationStatus.Failure -> ProvisioningState.Error(it.throwable)
            null -> null
        }
    }

    fun provisionCard(
        provisionType: Int,
        onSuccess: () -> Unit,
        onFailure: (error: Throwable) -> Unit
    )

    fun addCardToWallet(callback: (AddCardToWalletStatus) -> Unit)

    fun notifyProvisioningState(listener: ProvisioningStateListener)
    fun release()
}
