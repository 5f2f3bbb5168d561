package com.pelvinex.mobileEnablement.inAppCore

/**
 * Interface implemented by Visa inAppCore SDKs.
 * Manages inAppCore behavior and properties
 *
 */
interface VisaInAppCoreInterface {
    /**
     * Initializes inAppCore SDK.
     */
    suspend fun initialize()

    /**
     * The VisaInAppCoreListener registered with this interface.
     */
    fun getListener(): VisaInAppCoreListener?
}
