/*
 * Keeps one environment and one HTTP configuration for the process. setConfiguration must run
 * before any getter, since reading an unset lateinit property throws
 * UninitializedPropertyAccessException. Several getters return the same environment object under
 * different names.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

// Written from its callers: keeps the environment and HTTP configurations DeviceSessionManager.initializeSession sets.
object SessionDataHolder {
    private lateinit var environmentConfiguration: EnvironmentConfiguration

    private lateinit var httpConfiguration: HttpConfiguration

    /**
     * A later call replaces both values together.
     */
    fun setConfiguration(environment: EnvironmentConfiguration, http: HttpConfiguration) {
        environmentConfiguration = environment
        httpConfiguration = http
    }

    fun getEnvironmentConfiguration(): EnvironmentConfiguration = environmentConfiguration

    fun getHttpConfiguration(): HttpConfiguration = httpConfiguration

    /** The environment configuration, as CardDataSource, SessionSettings and CardSettingsStore name it. */
    fun getInstance(): EnvironmentConfiguration = environmentConfiguration

    fun getSessionConfig(): EnvironmentConfiguration = environmentConfiguration

    val sessionData: EnvironmentConfiguration
        get() = environmentConfiguration
}
