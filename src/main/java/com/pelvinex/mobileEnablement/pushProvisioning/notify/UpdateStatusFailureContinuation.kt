/*
 * Reports a token status update failure that has no network error attached: the listener gets the
 * manager and an API error that ErrorMapper builds from the error type alone.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import com.pelvinex.mobileEnablement.pushProvisioning.a.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType

internal class UpdateStatusFailureContinuation(
  private val listener: VTLUpdateTokenStatusListener,
  private val manager: TlcmManager
) {
  fun invokeSuspend() {
    listener.updateTokenStatusFailure(manager, ErrorMapper.mapNetworkError(VTLErrorType.ApiError))
  }
}
