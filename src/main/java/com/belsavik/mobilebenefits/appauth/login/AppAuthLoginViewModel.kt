/*
 * Prepares an authorization flow in steps, starting from startAuthorization. It first obtains a
 * service configuration from stored state, a discovery fetch or explicit endpoints. It then
 * settles a client id, which is static, previously registered or dynamically registered. Finally
 * it builds an authorization request together with a prebuilt custom tab intent. Progress and
 * failures are published through state, while loginHints carries the installed browsers. Choosing
 * a browser matcher replaces the AuthorizationService and drops the cached request and intent, so
 * they must be prepared again afterwards; login hint changes trigger that rebuild after a
 * debounce.
 */
package com.belsavik.mobilebenefits.appauth.login

import android.app.Application
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.appauth.AppAuthConfigurationManager
import authservice.AppAuthServiceProvider
import app.net.NoRedirectConnectionOpener
import auth.state.AuthStateManager
import net.openid.appauth.browser.BrowserMatcher
import browser.BrowserSignature
import net.openid.appauth.browser.ExactBrowserMatcher
import browser.SignatureVariant
import app.browser.getBrowserInfos
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.ifs.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.RegistrationRequest
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.ResponseTypeValues
import app.common.ui.AppConfig
import java.util.concurrent.atomic.AtomicReference

class AppAuthLoginViewModel(
    private val app: Application,
    private val appAuthConfigurationManager: AppAuthConfigurationManager,
    private val authStateManager: AuthStateManager,
    private val appAuthServiceProvider: AppAuthServiceProvider,
    settingsManager: AppConfig
) : ViewModel() {

    /**
     * This stays null until a static, stored or freshly registered id is known, and
     * prepareAuthRequest does nothing while it is null.
     */
    private var clientId: String? = null
    private var loginHint: String? = null
    /**
     * Holds the pending debounced rebuild so that a newer hint can cancel it.
     */
    private var loginHintJob: Job? = null

    /**
     * State starts as Loading with an empty message before any setup step runs.
     */
    private val mutableState = MutableStateFlow<LoginState>(LoginState.Loading(""))
    val state = mutableState.asStateFlow()

    private val mutableLoginHints = MutableLiveData<List<BrowserInfo>>()
    val loginHints: LiveData<List<BrowserInfo>> = mutableLoginHints

    /**
     * Read once at construction, this flag decides between Ready and Idle after setup, and whether
     * loading messages are shown verbatim or replaced by a generic string.
     */
    private val browserSelectionEnabled: Boolean = settingsManager.getBoolean(AppConfig.appAuthDisplayAuthOptionsKey)

    /**
     * A service is created eagerly with the provider's default, then replaced whenever
     * recreateAuthService runs.
     */
    private var authService: AuthorizationService = appAuthServiceProvider.createAuthService()
    /**
     * The request and warmed intent are reset together on service recreation; null means nothing
     * has been prepared for the current service yet.
     */
    private val authRequest = AtomicReference<AuthorizationRequest>()
    private val warmedUpSession = AtomicReference<CustomTabsIntent>()

    init {
        // State is cleared only for an existing configuration whose hash differs; storing the new
        // hash right after keeps the clear from repeating on later launches.
        if (appAuthConfigurationManager.isConfigured && appAuthConfigurationManager.hasConfigChanged()) {
            // discard any existing authorization state due to the change of configuration
            AppLogger.info("AppAuthLoginViewModel", "Configuration change detected, discarding old state")
            authStateManager.clearState()
            appAuthConfigurationManager.storeConfigHash()
        }

        // The browser list loads asynchronously, so loginHints holds no list until this completes.
        viewModelScope.launch {
            mutableLoginHints.value = app.getBrowserInfos()
        }
    }

    /**
     * This is the discovery callback. A null config becomes a retryable error; otherwise a fresh
     * AuthState built from the config is stored before the client id is resolved.
     */
    private fun handleDiscoveryResult(config: AuthorizationServiceConfiguration?, ex: AuthorizationException?) {
        if (config == null) {
            showError("Failed to retrieve discovery document: ${ex?.message}", retryable = true, e = ex)

        } else {
            AppLogger.info("AppAuthLoginViewModel", "Discovery document retrieved")
            authStateManager.updateState(AuthState(config))
            registerOrUseClientId(config)
        }
    }

    private fun handleRegistrationResult(response: RegistrationResponse?, ex: AuthorizationException?) {
        // The registration outcome is handed to the state manager whether it succeeded or failed.
        authStateManager.updateAfterRegistration(response, ex)

        if (response == null) {
            // This uses the default retryable = true.
            showError("Failed to register client: ${ex?.message}")

        } else {
            AppLogger.info("AppAuthLoginViewModel", "Dynamically registered client: ${response.clientId}")
            clientId = response.clientId
            publishReadyState()
        }
    }

    /**
     * Sources are tried in a fixed order: stored config, then discovery URI, then explicit
     * endpoints, otherwise a non-retryable error. For example, with no stored config and both a
     * discovery URI and endpoints set, discovery is fetched asynchronously and the endpoints are
     * ignored.
     */
    fun startAuthorization(browserMatcher: BrowserMatcher = DefaultBrowserMatcher) {
        val configuration = appAuthConfigurationManager.configuration
        val config = authStateManager.state.authorizationServiceConfiguration
        val discoveryUri = configuration?.discoveryUri
        val authEndpointUri = configuration?.authorizationEndpoint
        val tokenEndpointUri = configuration?.tokenEndpoint

        showLoading("Initializing")
        // The service is recreated before any branch runs, so registration and request warm-up
        // both use the chosen matcher.
        recreateAuthService(browserMatcher)

        when {
            config != null -> {
                AppLogger.info("AppAuthLoginViewModel", "auth config already established")
                registerOrUseClientId(config)
            }

            discoveryUri != null -> {
                showLoading("Retrieving discovery document")
                AuthorizationServiceConfiguration.fetchFromUrl(
                    discoveryUri,
                    ::handleDiscoveryResult,
                    NoRedirectConnectionOpener.instance
                )
            }

            authEndpointUri != null && tokenEndpointUri != null -> {
                AppLogger.info("AppAuthLoginViewModel", "Creating auth config")
                val config = AuthorizationServiceConfiguration(
                    authEndpointUri,
                    tokenEndpointUri,
                    configuration?.registrationEndpoint,
                    configuration?.endSessionEndpoint
                )
                authStateManager.updateState(AuthState(config))
                registerOrUseClientId(config)
            }

            else -> {
                // This error is non-retryable, and its message is empty when the manager supplies
                // none.
                showError(appAuthConfigurationManager.errorMessage ?: "", false)
            }
        }
    }

    /**
     * The old service is disposed before being replaced, and the request and intent are cleared
     * because they were built against it.
     */
    fun recreateAuthService(browserMatcher: BrowserMatcher) {
        val oldAuthService = authService

        AppLogger.info("AppAuthLoginViewModel", "Discarding existing AuthService instance")
        oldAuthService.dispose()
        AppLogger.info("AppAuthLoginViewModel", "Creating authorization service")
        authService = appAuthServiceProvider.createAuthService(browserMatcher)

        authRequest.set(null)
        warmedUpSession.set(null)
    }

    /**
     * Each call cancels the pending job, so only the last call in a burst rebuilds. With calls at
     * 0, 200 and 400 ms, a single rebuild runs at about 900 ms.
     */
    fun updateLoginHint(hint: String?) {
        this.loginHint = hint?.trim()

        loginHintJob?.cancel()
        loginHintJob = viewModelScope.launch {
            delay(500) // debounce successive hint updates
            prepareAuthRequest()
        }
    }

    /**
     * The method returns silently if the service config, redirect URI or client id is missing, so
     * calling it before setup finishes changes nothing.
     */
    fun prepareAuthRequest() {
        val serviceConfig = authStateManager.state.authorizationServiceConfiguration ?: return
        val configuration = appAuthConfigurationManager.configuration
        val redirectUri = configuration?.redirectUri ?: return
        val clientId = clientId ?: return

        AppLogger.info("AppAuthLoginViewModel", "Creating auth request for login hint: $loginHint")
        val builder = AuthorizationRequest.Builder(serviceConfig, clientId, ResponseTypeValues.CODE, redirectUri)
        builder.setScope(appAuthConfigurationManager.configuration?.scope)
        // Hints that are empty after trimming are left out of the request.
        if (!loginHint.isNullOrEmpty()) {
            builder.setLoginHint(loginHint)
        }
        val authRequest = builder.build()
        this.authRequest.set(authRequest)

        AppLogger.info("AppAuthLoginViewModel", "Warming up browser instance for auth request")
        // The builder may be null, in which case the stored session becomes null as well.
        val session = authService.createCustomTabsIntentBuilder(authRequest.toUri())
        warmedUpSession.set(session?.build())
    }

    fun showError(error: String, retryable: Boolean = true, e: Exception? = null) {
        AppLogger.error("AppAuthLoginViewModel", error, e)
        mutableState.update { LoginState.Error(error, retryable) }
    }

    fun showLoading(message: String) {
        mutableState.update {
            // With browser selection off, the step-specific text goes only to the log while the UI
            // sees a generic loading string.
            val displayedMessage = if (browserSelectionEnabled) {
                message
            } else {
                app.getString(R.string.all_loading)
            }
            LoginState.Loading(displayedMessage)
        }
        AppLogger.info("AppAuthLoginViewModel", message)
    }

    /**
     * The client id comes from the configured static id first, then from the last stored
     * registration response. Otherwise the client is registered with the configured redirect URI
     * and client_secret_basic, and the result arrives later through handleRegistrationResult.
     */
    private fun registerOrUseClientId(config: AuthorizationServiceConfiguration) {
        val clientId = appAuthConfigurationManager.configuration?.clientId
        if (clientId != null) {
            AppLogger.info("AppAuthLoginViewModel", "Using static client ID: $clientId")
            this.clientId = clientId
            publishReadyState()
            return
        }

        val lastResponse = authStateManager.state.lastRegistrationResponse
        if (lastResponse != null) {
            AppLogger.info("AppAuthLoginViewModel", "Using dynamic client ID: ${lastResponse.clientId}")
            this.clientId = lastResponse.clientId
            publishReadyState()
            return
        }

        // Dynamically register client due to missing client ID
        showLoading("Dynamically registering client")
        val regRequest = RegistrationRequest.Builder(
            config,
            listOf(appAuthConfigurationManager.configuration?.redirectUri)
        ).setTokenEndpointAuthenticationMethod(ClientSecretBasic.NAME).build()

        authService.performRegistrationRequest(regRequest, ::handleRegistrationResult)
    }

    /**
     * This disposes whichever service is current when the ViewModel is cleared.
     */
    override fun onCleared() {
        authService.dispose()
    }

    fun getAppAuthConfigurationManager(): AppAuthConfigurationManager {
        return appAuthConfigurationManager
    }

    fun getAuthRequest(): AuthorizationRequest? {
        return authRequest.get()
    }

    fun getAuthService(): AuthorizationService {
        return authService
    }

    fun getAuthStateManager(): AuthStateManager {
        return authStateManager
    }

    fun getClientId(): String? {
        return clientId
    }

    fun isBrowserSelectionEnabled(): Boolean {
        return browserSelectionEnabled
    }

    fun getWarmedUpSession(): CustomTabsIntent? {
        return warmedUpSession.get()
    }

    private fun publishReadyState() {
        // The request is prepared before the state changes, so when preparation succeeds,
        // observers reacting to Ready or Idle can already read it.
        prepareAuthRequest()
        mutableState.update {
            when (browserSelectionEnabled) {
                true -> LoginState.Ready
                false -> LoginState.Idle
            }
        }
    }

    companion object {
        /**
         * The holder compares row labels against these values to render the two fixed options.
         */
        val CustomBrowserSentinel: CharSequence = "SentinelValue_CustomBrowserMatcher"
        val AnyBrowserSentinel: CharSequence = "SentinelValue_AnyBrowserMatcher"

        /**
         * This matcher is used when startAuthorization gets no matcher, and it accepts only the
         * one browser signature described here.
         */
        val DefaultBrowserMatcher: BrowserMatcher = ExactBrowserMatcher(
            BrowserSignature(
                packageName = "com.android.browser",
                signatureHash = "UhbMtiAExFNPNceArXxYL07lKDceJ9QVHwVTMl3pzL5rNOxCM_X2QHA1gQU6v-owOXcnLReVhwTYm3cRKSpFaQ==",
                isCustomTab = false,
                signatureVariant = SignatureVariant.DEFAULT_ANDROID
            )
        )
    }

}
