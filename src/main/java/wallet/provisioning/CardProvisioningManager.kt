package wallet.provisioning

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Outcomes come back through callbacks and listeners, and an implementation may invoke them
 * synchronously.
 */
interface CardProvisioningManager {
    fun initialize()
    val provisioningState: StateFlow<AuthState>

    val isAvailable: Boolean

    suspend fun getAuthenticationStatus(): Flow<AuthenticationStatus?>
    fun provisionCard(
        provisionType: Int,
        onSuccess: () -> Unit,
        onFailure: (error: Throwable) -> Unit
    )

    fun addCardToWallet(callback: (AddCardResult) -> Unit)

    fun notifyProvisioningState(listener: ProvisioningStateListener)
    fun release()
}
