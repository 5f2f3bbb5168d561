/*
 * A fun interface, so Kotlin callers may pass a lambda taking the AuthState.
 */
package wallet.provisioning

fun interface ProvisioningStateListener {
    fun onStateChanged(state: AuthState)
}
