/*
 * Writes analytics on a background IO scope. The first processed event opens a session record
 * holding the user properties, and every event is then merged into that record by its id.
 * analyticsStore must be set, as MepAnalyticsGateway.init does, before processEvent runs.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.mepAnalytics.database.AnalyticsStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Written from its callers: stores each analytics event under the current session, whose record holds the user properties.
object MepAnalyticsEngine {
    lateinit var analyticsStore: AnalyticsStore

    private var sessionId: Long? = null

    private val scope = CoroutineScope(Dispatchers.IO)

    suspend fun createSession() {
        sessionId = analyticsStore.insertEvent(MepAnalyticsGateway.getUserProperties())
    }

    fun processEvent(event: Map<String, Any?>) {
        scope.launch {
            if (sessionId == null) {
                createSession()
            }
            val values = HashMap<String, Any>()
            // Null values are dropped; for example, {name=x, label=null} is stored as {name=x}.
            for ((key, value) in event) {
                if (value != null) values[key] = value
            }
            analyticsStore.updateEventFlags(values, sessionId!!)
        }
    }
}
