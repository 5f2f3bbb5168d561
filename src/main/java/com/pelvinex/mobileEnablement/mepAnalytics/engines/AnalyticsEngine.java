/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines;

public final class AnalyticsEngine {
}
