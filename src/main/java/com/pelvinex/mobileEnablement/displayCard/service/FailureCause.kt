/*
 * Three cases: a timeout, no network, or Other carrying a message.
 */
package com.pelvinex.mobileEnablement.displayCard.service

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

// Written from its callers (ErrorFactory, CardStatusSync, the card display listeners): why a card service call failed.
sealed class FailureCause {
    class TimeoutCause : FailureCause()

    class NoNetworkCause : FailureCause()

    class Other(val message: String) : FailureCause()

    companion object {
        /** The cause of a failed network call. */
        fun fromReason(error: NetworkError): FailureCause = when (error) {
            is NetworkError.Timeout -> TimeoutCause()
            is NetworkError.NoNetwork -> NoNetworkCause()
            is NetworkError.Server -> Other(error.message ?: error.httpStatusCode.toString())
            is NetworkError.Unknown -> Other(error.toString())
        }
    }
}
