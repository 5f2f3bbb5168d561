/*
 * Suspend entry point that just calls runProvisioning on the owning view model.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import kotlinx.coroutines.CoroutineScope

class ProvisioningRunner(private val outer: PushProvisioningViewModel) {
    suspend fun runSuspend(scope: CoroutineScope) {
        outer.runProvisioning()
    }
}
