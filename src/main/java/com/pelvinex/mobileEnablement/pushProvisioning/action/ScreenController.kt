/*
 * Maps advance and dismiss onto activate and release of the held ProvisioningChecker, adding no
 * state or checks of its own.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.action

import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisioningChecker

class ScreenController(
    private val screen: ProvisioningChecker
) : ProvisionAction {

    fun advance() {
        screen.activate()
    }

    fun dismiss() {
        screen.release()
    }
}
