/*
 * Subclasses must supply the controller and a suspending runProvisioning, so provisioning can only
 * be started from a coroutine or another suspend function; the application goes straight up to
 * ProvisioningViewModel.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import android.app.Application
import com.pelvinex.mobileEnablement.pushProvisioning.action.ScreenController

// Written from its continuations (ProvisioningRunner, FailureReporter): the spinner screen's view model, which runs
// the provisioning and dismisses the spinner through its controller when it fails. No file holds an implementation
// or shows what it runs, so both steps stay abstract.
abstract class PushProvisioningViewModel(application: Application) : ProvisioningViewModel(application) {
    abstract fun spinnerController(): ScreenController

    abstract suspend fun runProvisioning()
}
