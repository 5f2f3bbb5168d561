/*
 * Three callbacks with no arguments, so a listener learns only when a fetch starts and which way
 * it ended, not the wallets or the error.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks

// Written from its callers (the supported-wallets steps of featureModuleCore and ProvisioningListener): told when a
// wallet fetch starts and when it ends, after a success (notifyComplete) or a failure (onFinished).
interface WalletFetchListener {
    fun onFetchStarted()

    fun notifyComplete()

    fun onFinished()
}
