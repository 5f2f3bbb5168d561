/*
 * Each call answers only through its listener, and every listener method gets the interface
 * instance back, so one listener can serve several instances and continue on the one that
 * reported. Initialisation success hands over the interface ready for use; each failure pairs it
 * with a VTLError.
 */
package com.pelvinex.mobileEnablement.tlcmFeature

import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLListTokenDetailsRequest
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetailsResponse
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLUpdateTokenStatusRequest

// Written from its callers (TlcmManager, TlcmProvisioningFeature, the notify continuations): the token lifecycle
// interface, its start, the card's token list and a token's status change, each answering its listener.
interface VisaTLCMInterface {
    fun initialize(initListener: VTLInitialisationListener)

    fun listTokenDetails(request: VTLListTokenDetailsRequest, listTokenDetailsListener: VTLTokenDetailsListener)

    fun updateTokenStatus(request: VTLUpdateTokenStatusRequest, updateTokenStatusListener: VTLUpdateTokenStatusListener)
}

interface VTLInitialisationListener {
    fun initialisationSuccess(tlcmInterface: VisaTLCMInterface)

    fun initialisationFailure(tlcmInterface: VisaTLCMInterface, error: VTLError)
}

/**
 * Success delivers the whole token list at once as a VTLTokenDetailsResponse; a failure delivers
 * no partial list.
 */
interface VTLTokenDetailsListener {
    fun listTokenDetailsSuccess(tlcmInterface: VisaTLCMInterface, response: VTLTokenDetailsResponse)

    fun listTokenDetailsFailure(tlcmInterface: VisaTLCMInterface, error: VTLError)
}

/**
 * A status change reports success with no data, so the new status is not echoed back.
 */
interface VTLUpdateTokenStatusListener {
    fun updateTokenStatusSuccess(tlcmInterface: VisaTLCMInterface)

    fun updateTokenStatusFailure(tlcmInterface: VisaTLCMInterface, error: VTLError)
}
