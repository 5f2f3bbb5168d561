/*
 * Every callback has an empty default body, so an implementer overrides only the events it handles
 * and the rest do nothing. Each callback receives the reporting service, so one listener can serve
 * several services. The failure callbacks also carry a FailureCause.
 */
package com.pelvinex.mobileEnablement.displayCard.service

// Written from its callers: the outcomes a CardDisplayService (CardStatusSync) reports, and the session events
// ContinuationCardListener overrides (nothing in the tree reports those); a listener overrides those it handles.
interface CardEventListener {
    fun onDeviceAuthenticationRequired(service: CardDisplayService) {}

    fun onDeviceRegistrationFailure(service: CardDisplayService, cause: FailureCause) {}

    fun onServiceReady(service: CardDisplayService) {}

    fun onServiceFailure(service: CardDisplayService, cause: FailureCause) {}

    fun onDeviceAuthenticated(service: CardDisplayService) {}

    fun onDeviceAuthenticationFailure(service: CardDisplayService, cause: FailureCause) {}

    fun onSuccess(service: CardDisplayService, cause: FailureCause) {}

    fun onSessionOpen(service: CardDisplayService) {}

    fun onSessionClose(service: CardDisplayService) {}

    fun onCardError(service: CardDisplayService, cause: FailureCause) {}
}
