package com.pelvinex.mobileEnablement.inAppCore

import com.pelvinex.mobileEnablement.displayCard.config2.InAppCoreInitializer

/**
 * Factory class used to create instances of VisaInAppCoreInterface.
 *
 */
object VisaInAppCoreInterfaceFactory {

    /**
     * Create a new InAppCore interface
     */
    fun createCoreInterface(listener: VisaInAppCoreListener): VisaInAppCoreInterface =
        InAppCoreInitializer(listener)

    fun registerVisaInAppSdkConfigInterface(visaInAppSdkConfigInterface: VisaInAppConfigInterface) {
        this.visaInAppSdkConfigInterface = visaInAppSdkConfigInterface
    }

    lateinit var visaInAppSdkConfigInterface: VisaInAppConfigInterface
        private set
}
