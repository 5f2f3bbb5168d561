/*
 * Reports a failed provisioning call: fetches the current listener from ListenerHolder, passes it
 * ApiError with the failure's error, then dismisses the owner's spinner.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.ListenerHolder
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.ProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import kotlinx.coroutines.CoroutineScope

class FailureReporter(
    private val result: NetworkResult<ProvisionModel.ProvisionResponse>,
    private val owner: PushProvisioningViewModel
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        // If no listener is held, the report is skipped, but the spinner is still dismissed below.
        val listener = ListenerHolder.listenerReference().get() as ProvisioningListener?
        listener?.onSpinnerScreenFailure(VPErrorType.ApiError, (result as NetworkResult.Failure).error)
        // Result must be a NetworkResult.Failure; any other subtype makes the cast above throw
        // before this dismissal runs.
        owner.spinnerController().dismiss()
    }
}
