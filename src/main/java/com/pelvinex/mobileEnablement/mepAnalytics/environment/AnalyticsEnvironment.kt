/*
 * Each back end is a singleton subclass, so a chosen environment can be matched in a when or
 * compared by identity.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.environment

/** The analytics back end the SDK reports to, chosen from the app's environment name (EnvironmentSelector). */
abstract class AnalyticsEnvironment

object SandboxEnvironment : AnalyticsEnvironment()

object AAcertEnvironment : AnalyticsEnvironment()

object QAEnvironment : AnalyticsEnvironment()

object ProductionEnvironment : AnalyticsEnvironment()
