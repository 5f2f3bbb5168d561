/*
 * Builds the device management graph in one call. A CardStatusSync wraps a
 * DeviceEnrollmentManager, which receives a DeviceEnrollManager and three remote services, all
 * sharing the same environment and HTTP configuration. Each create call builds a new graph, so
 * services from separate calls share no objects.
 */
package com.pelvinex.mobileEnablement.displayCard.service

import com.pelvinex.mobileEnablement.displayCard.remote.DeviceAuthenticationGateway
import com.pelvinex.mobileEnablement.displayCard.remote.DeviceAuthenticationRemote
import com.pelvinex.mobileEnablement.displayCard.remote.DeviceEnrollmentRemote
import com.pelvinex.mobileEnablement.displayCard.sync.CardStatusSync
import com.pelvinex.mobileEnablement.displayCard.sync.DeviceEnrollManager
import com.pelvinex.mobileEnablement.displayCard.sync.DeviceEnrollmentManager
import com.pelvinex.mobileEnablement.displayCard.text.CardInfoSource
import com.pelvinex.mobileEnablement.dms.security.AuthToken
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

// Written from its callers (InAppCoreManager, DeviceSessionManager, DeviceEnrollmentManager): builds the device
// management service (CardStatusSync over DeviceEnrollmentManager and its remotes) that reports to the listener.
object CardCheckerFactory {
    /** A device enrolled beforehand: its card info provider and auth token, used instead of enrolling again. */
    interface EnrollmentConfig {
        fun provider(): CardInfoSource

        fun authToken(): AuthToken
    }

    /**
     * The returned CardDisplayService is the CardStatusSync itself, and only it receives the
     * listener. DeviceEnrollManager is the one piece built without the HTTP configuration. A null
     * enrollmentConfig, the default, is passed through unchanged to DeviceEnrollmentManager.
     */
    fun create(
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration,
        listener: CardEventListener,
        enrollmentConfig: EnrollmentConfig? = null
    ): CardDisplayService = CardStatusSync(
        DeviceEnrollmentManager(
            environmentConfiguration,
            DeviceEnrollManager(environmentConfiguration),
            DeviceEnrollmentRemote(environmentConfiguration, httpConfiguration),
            DeviceAuthenticationGateway(environmentConfiguration, httpConfiguration),
            DeviceAuthenticationRemote(environmentConfiguration, httpConfiguration),
            enrollmentConfig
        ),
        listener
    )
}
