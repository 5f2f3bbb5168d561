package com.pelvinex.mobileEnablement.displayCard.service

// Written from its callers: the outcomes a CardDisplayService (CardStatusSync) reports; a listener overrides those it handles.
interface CardEventListener {
    fun onDeviceAuthenticationRequired(service: CardDisplayService) {}

    fun onDeviceRegistrationFailure(service: CardDisplayService, cause: FailureCause) {}

    fun onServiceReady(service: CardDisplayService) {}

    fun onServiceFailure(service: CardDisplayService, cause: FailureCause) {}

    fun onDeviceAuthenticated(service: CardDisplayService) {}

    fun onDeviceAuthenticationFailure(service: CardDisplayService, cause: FailureCause) {}
}
