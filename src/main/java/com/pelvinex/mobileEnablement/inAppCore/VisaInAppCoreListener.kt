/*
 * Receives the outcome of core initialization: on success the core and its signed-nonce response,
 * on failure the core and a VICError.
 */
package com.pelvinex.mobileEnablement.inAppCore

// Written from its callers (InAppCoreManager, InAppCoreInitializer): the outcome of VisaInAppCoreInterface.initialize().
interface VisaInAppCoreListener {
    fun initializationSuccess(coreInterface: VisaInAppCoreInterface, response: VICInitResponse)

    fun initializationFailure(coreInterface: VisaInAppCoreInterface, error: VICError)
}
