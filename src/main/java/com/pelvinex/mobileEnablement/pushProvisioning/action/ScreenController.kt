package com.pelvinex.mobileEnablement.pushProvisioning.action

import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisioningChecker

class ScreenController(
    private val screen: ProvisioningChecker
) : ProvisionAction {

    fun advance() {
        screen.advance()
    }

    fun dismiss() {
        screen.dismiss()
    }
}
