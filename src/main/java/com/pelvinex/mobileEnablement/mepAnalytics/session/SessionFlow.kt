/*
 * Listens for the three failure callbacks of a card display service and sends each one to a single
 * end step. The service and cause it is given are ignored, so every kind of failure ends the
 * session in the same way.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import com.pelvinex.mobileEnablement.displayCard.data.CardDataSource
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.service.CardEventListener
import com.pelvinex.mobileEnablement.displayCard.service.FailureCause

// Written from its caller (DeviceSessionManager.initializeSession): follows a device session's card display service;
// a failure ends the session and clears its data.
internal class SessionFlow(private val creator: CardDataSource) : CardEventListener {
    override fun onDeviceRegistrationFailure(service: CardDisplayService, cause: FailureCause) = end()

    override fun onServiceFailure(service: CardDisplayService, cause: FailureCause) = end()

    override fun onDeviceAuthenticationFailure(service: CardDisplayService, cause: FailureCause) = end()

    /**
     * Clears the data source before it marks DeviceSessionManager inactive. Nothing stops a
     * repeat, so a second failure runs both steps again.
     */
    private fun end() {
        creator.clear()
        DeviceSessionManager.setActive(false)
    }
}
