/*
 * Stores the context in ApplicationContextProvider before handing the config to AppConfig, so the
 * context is already set when the config is applied.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.content.Context
import com.pelvinex.mobileEnablement.module.inAppCore.AppConfig
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider

object VisaInAppCore {
    fun configure(context: Context, config: VisaInAppConfig) {
        ApplicationContextProvider.setContext(context)
        AppConfig.configure(config)
    }
}
