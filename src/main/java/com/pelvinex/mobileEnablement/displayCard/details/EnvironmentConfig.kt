/*
 * Holds analytics settings with defaults of QAEnvironment, a limit of 48 and a 10 ms delay,
 * returned unchanged by getters with no range checks.
 */
package com.pelvinex.mobileEnablement.displayCard.details

import com.pelvinex.mobileEnablement.mepAnalytics.environment.AnalyticsEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.QAEnvironment

class EnvironmentConfig(
    private val environment: AnalyticsEnvironment = QAEnvironment,
    private val limit: Int = 48,
    private val delayMillis: Long = 10
) {
  fun getEnvironment(): AnalyticsEnvironment {
    return environment
  }

  fun getLimit(): Int {
    return limit
  }

  fun getDelayMillis(): Long {
    return delayMillis
  }
}
