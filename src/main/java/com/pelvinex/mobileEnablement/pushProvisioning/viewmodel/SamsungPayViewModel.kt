package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.pelvinex.mobileEnablement.pushProvisioning.action.ScreenController
import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisioningChecker

// Written from its caller (ProvisionStatusViewModelFactory): the Samsung Pay screen's view model, made with the
// wallet's checker and the screen's controller; no caller names a member of it.
class SamsungPayViewModel(
    application: Application,
    val checker: ProvisioningChecker,
    val controller: ScreenController?
) : AndroidViewModel(application)
