/*
 * A stateless singleton: instance returns the object itself, and report hands event and label
 * unchanged to AnalyticsTracker.trackEvent, returning its result.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.reporting

import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker

// Written from its caller (InitializationSuccessAction), joined to AnalyticsTracker: an event by name and label goes
// out as AnalyticsTracker.trackEvent sends one (with its time stamp).
object Reporter {
    val instance: Reporter get() = this

    fun report(event: String, label: String) = AnalyticsTracker.trackEvent(event, label)
}
