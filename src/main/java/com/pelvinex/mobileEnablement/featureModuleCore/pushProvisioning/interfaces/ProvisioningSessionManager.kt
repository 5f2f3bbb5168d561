/*
 * Holds one random UUID string as the session id: a fresh one exists from construction,
 * startSession replaces it, and sessionId returns the current one.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import java.util.UUID

// Written from its caller (confirmProvisioningCoroutine, through VisaVCEHPushProvisioningInterfaceImpl.sessionManager): the id
// of the provisioning session a confirmation belongs to; each card provisioning starts a new one.
class ProvisioningSessionManager {
    private var id = UUID.randomUUID().toString()

    fun startSession() {
        id = UUID.randomUUID().toString()
    }

    fun sessionId(): String = id
}
