/*
 * Reports a token-details listing failure that has no network error attached: the listener gets
 * the manager and an API error that ErrorMapper builds from the error type alone.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import com.pelvinex.mobileEnablement.pushProvisioning.a.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType

internal class TokenDetailsFailureContinuation(
  private val listener: VTLTokenDetailsListener,
  private val manager: TlcmManager
) {
  fun invokeSuspend() {
    listener.listTokenDetailsFailure(manager, ErrorMapper.mapNetworkError(VTLErrorType.ApiError))
  }
}
