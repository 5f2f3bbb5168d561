/*
 * Holds the analytics setup in one process-wide object. init stores the HTTP and environment
 * settings and gives MepAnalyticsEngine its event store, and it must run before runtimeContext is
 * read or any event is processed. User properties collect in a shared map that the engine saves
 * when it opens a session, so properties set later reach only later sessions.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.displayCard.details.EnvironmentConfig
import com.pelvinex.mobileEnablement.mepAnalytics.database.MepAnalyticsEventStore
import com.pelvinex.mobileEnablement.mepAnalytics.engines.MepAnalyticsEngine
import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration

// Written from its callers: the SDK's entry to analytics: its settings, the user properties of each session, its trackers.
object MepAnalyticsGateway {
    lateinit var runtimeContext: RuntimeContext
        private set

    /**
     * A property set twice keeps its last value.
     */
    private val userProperties = HashMap<String, Any>()

    fun init(context: Context, httpConfiguration: HttpConfiguration, settings: EnvironmentConfig) {
        runtimeContext = RuntimeContext(httpConfiguration, settings)
        MepAnalyticsEngine.analyticsStore = MepAnalyticsEventStore(context)
    }

    fun createInstance(name: String): IMepAnalytics = AnalyticsTracker(name)

    fun setUserProperty(property: String, value: Any) {
        userProperties[property] = value
    }

    /**
     * Returns the live map, not a copy, so a reader also sees later setUserProperty calls.
     */
    fun getUserProperties(): Map<String, Any> = userProperties

    class RuntimeContext(private val httpConfiguration: HttpConfiguration, val settings: EnvironmentConfig) {
        /** The SDK's environment, whose base URL the events go to. */
        fun serviceConfig(): EnvironmentConfiguration = SessionDataHolder.getEnvironmentConfiguration()

        fun clientConfig(): HttpConfiguration = httpConfiguration
    }
}
