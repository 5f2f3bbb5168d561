/*
 * Keeps one Context for the process. setContext must run before getContext; otherwise the read
 * throws UninitializedPropertyAccessException.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context

// Written from its callers (InAppCoreManager, InAppCoreInitializer, InAppConfigImpl): the application context the app hands VisaInAppCore.configure.
object ApplicationContextProvider {
    private lateinit var appContext: Context

    fun setContext(context: Context) {
        // Stores the application context so that a passed Activity is not held. If there is none,
        // it falls back to the given context.
        appContext = context.applicationContext ?: context
    }

    fun getContext(): Context = appContext
}
