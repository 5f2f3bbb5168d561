/*
 * Reports a failed token-details listing to its listener, with the manager and an API error that
 * ErrorMapper builds from the held network failure.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import com.pelvinex.mobileEnablement.pushProvisioning.a.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal class TokenDetailsErrorContinuation(
  private val listener: VTLTokenDetailsListener,
  private val manager: TlcmManager,
  private val result: NetworkResult<ListTokenResponse>
) {
  fun invokeSuspend() {
    // The result must be a NetworkResult.Failure, or the cast throws ClassCastException before the
    // listener hears anything.
    listener.listTokenDetailsFailure(
      manager,
      ErrorMapper.mapNetworkError(
        VTLErrorType.ApiError,
        (result as NetworkResult.Failure).error
      )
    )
  }
}
