/*
 * A plug-in identifies itself through getPluginName, and each lifecycle call answers through the
 * callback it is handed rather than by a return value.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.feature

import com.pelvinex.mobileEnablement.pushProvisioning.callback.TokenDetailsCallback
import com.pelvinex.mobileEnablement.pushProvisioning.event.ProvisioningEvent
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenDetailsRequest
import com.pelvinex.mobileEnablement.pushProvisioning.model.TokenStatusRequest

// Written from its implementation (TlcmProvisioningFeature): a feature plug-in of push provisioning, by name, with
// the token lifecycle calls, each answering its callback.
interface ProvisioningFeature {
    fun getPluginName(): String

    fun listTokenDetails2(tokenDetailsRequest: TokenDetailsRequest, callback: TokenDetailsCallback)

    fun updateTokenStatus(tokenStatusRequest: TokenStatusRequest, callback: UpdateStatusCallback)
}

/**
 * Success carries no data; a failure carries only a ProvisioningEvent, whose single field is its
 * code.
 */
interface UpdateStatusCallback {
    fun updateTokenStatusSuccess()

    fun updateTokenStatusFailure(error: ProvisioningEvent)
}
