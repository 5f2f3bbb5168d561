/*
 * Keeps the SDK's process-wide configuration in one object with plain fields. configure rebuilds
 * the current Configuration from a VisaInAppConfig, and setAppId copies it with a new app id.
 * Every config getter returns that same current value. The object also holds the signed nonce from
 * the last initialization, a cached string and one shared HttpConfiguration.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.config.StorageSelector
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppConfig
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Written from its callers (InAppCoreManager, InAppCoreInitializer, CardStrings, ConfigStrings, DisplayCardSessionStore): the in-app SDK's configuration, as VisaInAppCore.configure sets it, and what initialization keeps.
object AppConfig {
    /** The app's configuration: the environment's name, the app id and any further values. */
    data class Configuration(val environment: String, val appId: String, val otherInfo: Map<String, Any?>? = null)

    /**
     * Both values start empty, so initializationState emits MissingAppId until configure or
     * setAppId supplies an app id.
     */
    private var current = Configuration("", "")
    private val http = HttpConfiguration()
    private var cached = ""
    private var initResult = ""

    fun configure(config: VisaInAppConfig) {
        // Builds a new Configuration, so otherInfo and any app id set earlier through setAppId are
        // replaced. The environment is kept as its enum constant's name.
        current = Configuration(config.environment.name, config.appId)
    }

    /**
     * This property and the three functions below it return the same current object, so a change
     * made through configure or setAppId shows in all four.
     */
    @get:JvmName("config")
    val config: Configuration
        get() = current

    fun getConfig(): Configuration = current

    fun configuration(): Configuration = current

    fun inAppConfig(): Configuration = current

    fun setAppId(appId: String) {
        // copy keeps environment and otherInfo and changes only the app id.
        current = current.copy(appId = appId)
    }

    /** Initialization needs an app id; with one it starts loading. */
    fun initializationState(): Flow<InAppState> = flow {
        // Reads the app id when the flow is collected, not when it is built, and emits one value.
        // An empty id gives MissingAppId; "app1" gives Loading.
        emit(if (current.appId.isEmpty()) InAppState.MissingAppId else InAppState.Loading)
    }

    /** The device session values, kept as StorageSelector chooses for this device. */
    fun deviceInfo(): DeviceInfo? = StorageSelector.create(ApplicationContextProvider.getContext())

    /**
     * Both HTTP getters return the one instance that is created with the object.
     */
    fun httpConfiguration(): HttpConfiguration = http

    fun getHttpConfiguration(): HttpConfiguration = http

    /** No file of the tree holds the SDK's base URL, app ids and keys for an environment. */
    fun getEnvironmentConfiguration(): EnvironmentConfiguration = throw UnsupportedOperationException()

    fun correlationId(): String = getEnvironmentConfiguration().correlationId

    /** Nothing in the tree turns the periodic attestation refresh off. */
    fun isRefreshDisabled(): Boolean = false

    /** The signed nonce of the last successful initialization, or "" before one. */
    fun getInitResult(): String = initResult

    /**
     * Each successful initialization overwrites this value, so the latest nonce wins.
     */
    fun setInitResult(signedNonce: String) {
        initResult = signedNonce
    }

    /**
     * Uses the data class toString, so the text lists environment, appId and otherInfo.
     */
    fun getStatusDescription(): String = current.toString()

    fun cachedValue(): String = cached

    /**
     * The value is kept only in this field, so it lasts for the life of the process and no longer.
     */
    fun saveCachedValue(value: String) {
        cached = value
    }
}
