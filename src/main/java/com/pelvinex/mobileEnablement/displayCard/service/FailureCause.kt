package com.pelvinex.mobileEnablement.displayCard.service

// Written from its callers (ErrorFactory, CardStatusSync, the card display listeners): why a card service call failed.
sealed class FailureCause {
    class TimeoutCause : FailureCause()

    class NoNetworkCause : FailureCause()

    class Other(val message: String) : FailureCause()
}
