/*
 * Tells the update-status listener that the status change succeeded, passing only the held manager
 * and no response data.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener

internal class UpdateStatusSuccessContinuation(
  private val listener: VTLUpdateTokenStatusListener,
  private val manager: TlcmManager
) {
  fun invokeSuspend() {
    listener.updateTokenStatusSuccess(manager)
  }
}
