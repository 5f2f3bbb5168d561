package com.pelvinex.mobileEnablement.inAppCore

import android.content.Context

object VisaInAppCore {
    fun configure(context: Context, config: VisaInAppConfig) {
    }
}
