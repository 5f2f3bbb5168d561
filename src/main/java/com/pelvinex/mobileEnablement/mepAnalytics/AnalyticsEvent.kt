/*
 * Describes one event; build flattens it into a single map whose values may be null, the shape
 * MepAnalyticsEngine.processEvent takes.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

/** An analytics event of the SDK: its name, category, label and parameters, and the map they build. */
interface AnalyticsEvent {
    val name: String
    val category: String
    val label: String?
    val parameters: Map<String, Any?>

    fun build(): Map<String, Any?>
}
