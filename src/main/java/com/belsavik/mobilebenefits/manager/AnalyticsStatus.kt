/*
 * Three closed cases, so a when over an AnalyticsStatus can cover them all without an else branch.
 */
package com.belsavik.mobilebenefits.manager

/**
 * The state of the analytics session.
 */
sealed class AnalyticsStatus {
    object Disabled : AnalyticsStatus()
    object AnalyticsStatusEnabled : AnalyticsStatus()
    data class Error(val message: String) : AnalyticsStatus()
}
