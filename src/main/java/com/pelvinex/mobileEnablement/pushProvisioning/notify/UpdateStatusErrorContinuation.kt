/*
 * Reports a failed token status update to its listener, with the manager and an API error that
 * ErrorMapper builds from the held network failure.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import com.pelvinex.mobileEnablement.pushProvisioning.a.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import network.StatusUpdateResponse

internal class UpdateStatusErrorContinuation(
  private val listener: VTLUpdateTokenStatusListener,
  private val manager: TlcmManager,
  private val result: NetworkResult<StatusUpdateResponse>
) {
  fun invokeSuspend() {
    // The result must be a NetworkResult.Failure, or the cast throws ClassCastException and the
    // listener is never called.
    listener.updateTokenStatusFailure(
      manager,
      ErrorMapper.mapNetworkError(
        VTLErrorType.ApiError,
        (result as NetworkResult.Failure).error
      )
    )
  }
}
