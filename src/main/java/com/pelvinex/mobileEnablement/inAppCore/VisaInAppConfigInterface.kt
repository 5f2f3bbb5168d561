/*
 * Gives other SDK parts read access to the configured context, service and HTTP settings,
 * correlation id and environment name. It also offers two separate reset calls, one for the app
 * configuration and one for session data.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.content.Context
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

// Written from its callers (InAppConfigImpl, VisaInAppCoreInterfaceFactory, VisaPushProvisioningInterfaceFactory, TlcmManager): the in-app SDK's configuration as the other SDK parts read it.
interface VisaInAppConfigInterface {
    val applicationContext: Context

    val environmentConfiguration: EnvironmentConfiguration

    val httpConfiguration: HttpConfiguration

    val correlationId: String

    /** The name of the configured VisaInAppEnvironment. */
    val environment: String

    fun clearAppConfig()

    fun clearSessionData()
}
