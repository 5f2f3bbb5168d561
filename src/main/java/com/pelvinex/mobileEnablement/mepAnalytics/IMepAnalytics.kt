/*
 * Implemented by AnalyticsTracker, which MepAnalyticsGateway.createInstance returns for each named
 * tracker.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

/** Takes the SDK's analytics events and the user properties sent with them. */
interface IMepAnalytics {
    fun pushEvent(event: AnalyticsEvent)

    fun setUserProperty(property: String, value: Any)
}
