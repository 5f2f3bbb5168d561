/*
 * Forwards the core SDK's initialisation callbacks to a VTLInitialisationListener, handing over
 * the held TlcmManager instead of the core interface on both paths. On success only the manager is
 * passed on. On failure the core error's fields are first copied into a VTLError, and only the
 * error type is converted, through ErrorMapper.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileEnablement.pushProvisioning.a.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLInitialisationListener
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError

class InitialisationListenerAdapter internal constructor(
  private val listener: VTLInitialisationListener,
  private val manager: TlcmManager
) : VisaInAppCoreListener {

  /**
   * The response and the core interface are dropped, so the listener cannot read any
   * initialisation data from this callback.
   */
  override fun initializationSuccess(coreInterface: VisaInAppCoreInterface, response: VICInitResponse) {
    listener.initialisationSuccess(manager)
  }

  override fun initializationFailure(coreInterface: VisaInAppCoreInterface, error: VICError) {
    val tlcmError =
      VTLError(
        statusCode = error.statusCode,
        reason = error.reason,
        errorType = ErrorMapper.mapVisaErrorType(error.errorType),
        description = error.description
      )
    listener.initialisationFailure(manager, tlcmError)
  }
}
