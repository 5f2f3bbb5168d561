/*
 * Starts and ends a Pendo analytics session and forwards tracked events only while that session is
 * enabled. setupAnalytics works in an IO scope: it loads the post-login bundle, fetches the
 * analytics bundle from its URI, and reads the startup analytics bundle for action names. If
 * analytics is allowed and the user opted in, it switches to the main dispatcher to start the
 * session. sessionState starts as Disabled, becomes enabled only when Pendo calls onInitComplete,
 * takes Error messages from failures, and returns to Disabled through endSession or logout. Until
 * the init callback arrives, trackAction and trackWebEvent do nothing.
 */
package com.belsavik.mobilebenefits.manager

import android.content.Context
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import startup.StartupBundleManager
import app.common.ui.AppConfig
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.AnalyticsProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import providers.DispatcherProvider
import analytics.AnalyticsRepository
import postlogin.startup.PostLoginStartupBundleProvider
import sdk.pendo.io.Pendo
import sdk.pendo.io.PendoPhasesCallbackInterface
import helpers.AnalyticsPropertyHelper
import app.agreement.util.AppUriHelper.parseUri

class AnalyticsManager(
    private val context: Context,
    private val postLoginStartupBundleProvider: PostLoginStartupBundleProvider,
    private val startupBundleManager: StartupBundleManager,
    private val settingsManager: AppConfig,
    private val analyticsRepository: AnalyticsRepository,
    private val dispatcherProvider: DispatcherProvider
) : DefaultLifecycleObserver, PendoPhasesCallbackInterface {

    private val coroutineScope = CoroutineScope(dispatcherProvider.io)
    private val webEventNames: MutableMap<String, String> = mutableMapOf()
    /**
     * Maps an action key to the event name sent to Pendo. setupAnalytics fills it from
     * actionDefinitions, and a repeated key overwrites the earlier entry.
     */
    private val actionNames: MutableMap<String, String> = mutableMapOf()
    private val _sessionState: MutableLiveData<AnalyticsStatus> =
        MutableLiveData(AnalyticsStatus.Disabled)
    val sessionState: LiveData<AnalyticsStatus> = _sessionState
    /**
     * Stays null until setupAnalytics gets both the analytics bundle and a startup analytics
     * bundle.
     */
    var privacyInfoUrl: Uri? = null
        private set

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    /**
     * Pendo calls this after the setup that startSession starts, and postValue lets the callback
     * arrive on any thread.
     */
    override fun onInitComplete() {
        _sessionState.postValue(AnalyticsStatus.AnalyticsStatusEnabled)
    }

    override fun onInitFailed() {
        postError("AnalyticsManager: Pendo.setup call failed on init")
    }

    fun logout() = endActiveSession()

    /**
     * Only the Disabled state passes this check, so an Error state blocks any later retry. Calls
     * made before the init callback each start another fetch.
     */
    fun setupAnalytics() {
        if (_sessionState.value is AnalyticsStatus.Disabled) {
            coroutineScope.launch {
                val bundle = postLoginStartupBundleProvider.getBundle()
                val uri = bundle?.analyticsUri?.toString()
                // The URI is null when the post-login bundle or its analyticsUri is missing.
                if (uri != null) {
                    runCatching { analyticsRepository.getAnalyticsBundle(uri) }
                        .onSuccess { analyticsBundle ->
                            startupBundleManager.getStartupAnalyticsBundle()?.let {
                                privacyInfoUrl =
                                    parseUri(analyticsBundle.analyticsPrivacyInfoScreenUrl)

                                // fix up action names
                                it.actionDefinitions?.forEach { action ->
                                    actionNames[action.key] = action.analyticsActionName
                                }

                                // A session starts only when both the startup flag and the user's
                                // opt-in are true. Otherwise the state stays Disabled.
                                if (it.analyticsAllowed &&
                                    analyticsBundle.optedIn
                                ) {
                                    // The session registers a lifecycle observer, which only the main thread may do.
                                    launch(dispatcherProvider.main) {
                                        startSession(
                                            it.startupAnalyticsProperties,
                                            analyticsBundle.analyticsProperties
                                        )
                                    }
                                }
                            }
                        }
                        .onFailure { exception ->
                            postError("AnalyticsManager: AnalyticsRepository.getAnalyticsBundle call failed: ${exception.message}\n${exception.stackTraceToString()}")
                        }
                } else {
                    postError("AnalyticsManager: Post login bundle was not loaded")
                }
            }
        }
    }

    fun trackAction(key: String) {
        if (_sessionState.value is AnalyticsStatus.AnalyticsStatusEnabled) {
            // For example, with the mapping "login" to "User Login", this tracks "User Login"; a
            // key without a mapping is sent as "login".
            Pendo.track(actionNames[key] ?: key, null)
        }
    }

    fun trackWebEvent(key: String) {
        if (_sessionState.value is AnalyticsStatus.AnalyticsStatusEnabled) {
            // Falls back to the raw key whenever webEventNames has no entry for it.
            Pendo.track(webEventNames[key] ?: key, null)
        }
    }

    fun endSession() = endActiveSession()

    /**
     * This sets value directly, so the caller must be on the main thread. An Error state is left
     * unchanged.
     */
    private fun endActiveSession() {
        if (_sessionState.value is AnalyticsStatus.AnalyticsStatusEnabled) {
            Pendo.endSession()
            _sessionState.value = AnalyticsStatus.Disabled
        }
    }

    /**
     * Builds one entry per key, using the short name as the key and the value returned by getValue
     * for the dotted name. Every value is null when properties is null. For example, "navid" to
     * "my.app.NavID" gives "navid" mapped to the value stored under my.app.NavID.
     */
    private fun buildAnalyticsProperties(
        keys: Map<String, String>,
        properties: List<AnalyticsProperty>?
    ): Map<String, Any?> =
        keys.entries.associateBy(
            { it.key },
            { entry -> properties?.let { AnalyticsPropertyHelper.getValue(properties, entry.value) } }
        )

    /**
     * postValue lets the IO coroutine in setupAnalytics report errors.
     */
    private fun postError(message: String) {
        _sessionState.postValue(AnalyticsStatus.Error(message))
    }

    private fun startSession(
        startupProperties: List<AnalyticsProperty>?,
        properties: List<AnalyticsProperty>?
    ) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this@AnalyticsManager)
        val apiKey = settingsManager.getParameter(AppConfig.pendoApiKey)
        // Passes this object as the callback, so the result of setup arrives in onInitComplete or
        // onInitFailed.
        Pendo.setup(context, apiKey, Pendo.PendoOptions(), this@AnalyticsManager)
        val platformId =
            properties?.let { AnalyticsPropertyHelper.getValue(properties, "my.app.Consumer") }
        val employerAlias =
            properties?.let { AnalyticsPropertyHelper.getValue(properties, "my.app.EmployerAlias") }
        val environment = startupProperties?.let {
            AnalyticsPropertyHelper.getValue(
                startupProperties,
                "my.app.Environment"
            )
        }
        val visitorId = properties?.let {
            AnalyticsPropertyHelper.getValue(
                properties,
                "my.app.NavID"
            )
        }
        val accountId = properties?.let {
            AnalyticsPropertyHelper.getValue(
                properties,
                "my.app.EmployerSystemID"
            )
        }

        // platformId is not checked, so a missing value appears as "null" inside uniqueId.
        if (!accountId.isNullOrEmpty() && !employerAlias.isNullOrEmpty() && !environment.isNullOrEmpty() && !visitorId.isNullOrEmpty()) {
            // For example, platform "P", alias "E", visitor "V" and environment "X" give
            // "P-E-V-X".
            val uniqueId = "$platformId-$employerAlias-$visitorId-$environment"
            // Consumer keys read the user's properties and environment keys read the startup
            // properties. With the + operator, the right-hand map wins on a duplicate key, and
            // these key sets do not overlap.
            val sessionProperties = buildAnalyticsProperties(
                consumerPropertyKeys,
                properties
            ) + buildAnalyticsProperties(environmentPropertyKeys, startupProperties)

            val visitorProperties = buildAnalyticsProperties(
                memberPropertyKeys,
                properties
            )

            Pendo.startSession(
                uniqueId,
                accountId,
                sessionProperties,
                visitorProperties
            )
        } else postError("AnalyticsManager:startTrackingSession Analytics session not started because visitorId not valid")
    }

    companion object {

        /**
         * Each map pairs the property name sent to Pendo with the dotted name looked up in the
         * analytics properties.
         */
        private val consumerPropertyKeys: Map<String, String> = mapOf(
            "employeralias" to "my.app.EmployerAlias",
            "platformid" to "my.app.Consumer",
            "administratoralias" to "my.app.AdministratorAlias",
            "administratorname" to "my.app.AdministratorName",
            "employername" to "my.app.EmployerName",
            "administratorsystemid" to "my.app.AdministratorSystemID",
            "navid" to "my.app.NavID",
            "membertype" to "my.app.MemberType",
            "businesspartyname" to "my.app.BusinessPartyName"
        )

        private val environmentPropertyKeys: Map<String, String> = mapOf(
            "environment" to "my.app.Environment",
            "businesspartyid" to "my.app.BusinessPartyID"
        )

        private val memberPropertyKeys: Map<String, String> = mapOf(
            "homestatecode" to "my.app.HomeStateCode",
            "impersonation" to "my.app.Impersonation",
            "agegroup" to "my.app.AgeGroup",
        )
    }
}
