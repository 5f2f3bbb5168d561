/*
 * Passes a successful token-details listing to its listener, after the response is converted with
 * TlcmManager.mapTokenDetailsResponse.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

internal class TokenDetailsSuccessContinuation(
  private val listener: VTLTokenDetailsListener,
  private val manager: TlcmManager,
  private val result: NetworkResult<ListTokenResponse>
) {
  fun invokeSuspend() {
    // Only a NetworkResult.Success result is valid here, since any other variant makes the cast
    // throw ClassCastException.
    listener.listTokenDetailsSuccess(
      manager,
      TlcmManager.mapTokenDetailsResponse(manager, (result as NetworkResult.Success).result)
    )
  }
}
