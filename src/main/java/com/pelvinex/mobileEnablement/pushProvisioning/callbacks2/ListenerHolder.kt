/*
 * Starts with an empty WeakReference, so get() gives null until a screen sets one, and again once
 * that screen is collected.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks2

import java.lang.ref.WeakReference

// Written from its callers (WalletProvisionViewModel, FailureReporter): holds the provisioning screen's listener
// without keeping the screen alive; the screen that starts provisioning sets it.
object ListenerHolder {
    @JvmStatic
    var listener: WeakReference<ProvisioningListener> = WeakReference(null)

    /**
     * Returns the reference object that is current now. A later assignment to listener is not seen
     * through a reference fetched earlier.
     */
    @JvmStatic
    fun listenerReference(): WeakReference<ProvisioningListener> = listener
}
