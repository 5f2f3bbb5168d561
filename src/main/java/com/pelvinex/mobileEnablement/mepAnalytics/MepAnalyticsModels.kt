/*
 * Overlays user properties onto an event's built map; properties win collisions.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

fun AnalyticsEvent.build(userProperty: Map<String, Any?>): Map<String, Any?> {
    return (this.build() + userProperty)
}
