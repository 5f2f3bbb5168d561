/*
 * Handles the browser's return from an AppAuth authorization. onCreate records the result in the
 * shared AuthStateManager, then either shows the already-authorized state or exchanges the code
 * for tokens. performTokenRequest hands the exchange or a refresh to the AuthorizationService. Its
 * callback, handleTokenResponse, updates the same state and decides whether to finish or show
 * details. The three display methods switch between the loading, authorized and not-authorized
 * panels, showing one and hiding the other two. The service is created in onCreate and disposed in
 * onDestroy.
 */
package com.belsavik.mobilebenefits.appauth.token

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.AppAuthTokenBinding
import app.browser.createAuthService
import app.common.ui.AppConfig
import app.net.NoRedirectConnectionOpener
import auth.state.AuthStateManager
import com.belsavik.mobilebenefits.AppLogger
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import javax.inject.Inject

/**
 * Exchanges the authorization code from the browser for tokens and stores them in the auth state.
 * With AppAuthDisplayAuthDetails on, the tokens are shown and the user finishes; otherwise the
 * activity finishes with RESULT_OK as soon as the tokens are stored.
 */
@AndroidEntryPoint
internal class AppAuthTokenActivity : Hilt_AppAuthTokenActivity() {

  @Inject
  lateinit var authStateManager: AuthStateManager

  /**
   * NONE skips synchronisation; the binding is first touched by setContentView in onCreate.
   */
  private val binding: AppAuthTokenBinding by lazy(LazyThreadSafetyMode.NONE) {
    AppAuthTokenBinding.inflate(layoutInflater)
  }

  /**
   * Set in onCreate before any click listener or token request can use it; onDestroy disposes it.
   */
  private lateinit var authService: AuthorizationService

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(binding.root)
    authService = createAuthService()

    binding.finishSuccessfully.setOnClickListener { finishWithResult(Activity.RESULT_OK) }
    // Reauth and sign out both answer RESULT_CANCELED, but sign out clears the stored auth state
    // first.
    binding.reauth.setOnClickListener { finishWithResult(Activity.RESULT_CANCELED) }
    binding.signOut.setOnClickListener {
      authStateManager.clearState()
      finishWithResult(Activity.RESULT_CANCELED)
    }
    binding.refreshToken.setOnClickListener {
      displayLoading("Refreshing access token")
      // The refresh request is built from the current state's refresh token; the button is shown
      // only when one exists (see displayAuthorized).
      performTokenRequest(authStateManager.current.createTokenRefreshRequest())
    }
    binding.viewProfile.setOnClickListener { fetchUserInfo() }

    val state = authStateManager.current
    // When the state is already authorized, the intent's response is ignored, so a relaunch or a
    // recreated activity does not run the code exchange again.
    if (state.isAuthorized) {
      displayAuthorized()
      return
    }

    val response = AuthorizationResponse.fromIntent(intent)
    val ex = AuthorizationException.fromIntent(intent)

    // The state is updated only when the intent carried a result. With neither a response nor an
    // exception, the state stays as it is and the else branch below shows the reauthorization
    // message.
    if (response != null || ex != null) {
      authStateManager.updateAfterAuthorization(response, ex)
    }

    when {
      // A response with a code goes to the exchange. An exception without a code shows its message
      // instead.
      response?.authorizationCode != null -> {
        displayLoading("Exchanging authorization code")
        performTokenRequest(response.createTokenExchangeRequest())
      }

      ex != null -> displayNotAuthorized("Authorization flow failed: ${ex.message}")

      else -> displayNotAuthorized("No authorization state retained - reauthorization required")
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Frees the AuthorizationService's resources; the service must not be used after this.
    authService.dispose()
  }

  private fun performTokenRequest(request: TokenRequest) {
    // Building the client authentication can throw when its method is not supported. That case is
    // logged and shown, and no request is sent.
    val clientAuthentication = try {
      authStateManager.current.clientAuthentication
    } catch (ex: Exception) {
      AppLogger.error("AppAuthTokenActivity", "Token request cannot be made, client authentication for the token endpoint could not be constructed", ex)
      displayNotAuthorized("Client authentication method is unsupported")
      return
    }

    // The answer arrives later in handleTokenResponse, for both the code exchange and the refresh.
    authService.performTokenRequest(request, clientAuthentication, ::handleTokenResponse)
  }

  private fun handleTokenResponse(response: TokenResponse?, ex: AuthorizationException?) {
    // The state is updated before isAuthorized is read, so the check below reflects this response.
    authStateManager.updateAfterTokenRequest(response, ex)
    if (!authStateManager.current.isAuthorized) {
      displayNotAuthorized("Code exchange failed: ${ex?.message}")
    } else if (AppConfig.getInstance().getBoolean(AppConfig.appAuthDisplayAuthDetailsKey)) {
      displayAuthorized()
    } else {
      finishWithResult(Activity.RESULT_OK)
    }
  }

  /**
   * Reads the user info endpoint of the discovery document with a fresh access token and shows
   * the JSON it returns.
   */
  private fun fetchUserInfo() {
    val state = authStateManager.current
    // Without a discovered user-info endpoint nothing happens; displayAuthorized also hides the
    // button in that case.
    val userInfoEndpoint = state.authorizationServiceConfiguration?.discoveryDoc?.userinfoEndpoint ?: return
    displayLoading("Fetching user info")
    // AppAuth refreshes the access token first if it has expired. On an error, the authorized
    // panel comes back without user info.
    state.performActionWithFreshTokens(authService) { accessToken, _, ex ->
      if (ex != null) {
        displayAuthorized()
        return@performActionWithFreshTokens
      }
      // The network read runs on the IO dispatcher. lifecycleScope cancels the coroutine if the
      // activity is destroyed, so the views are not touched after that.
      lifecycleScope.launch {
        val json = withContext(Dispatchers.IO) {
          // Any exception from opening, requesting or reading becomes null, which hides the card
          // below.
          runCatching {
            val connection = NoRedirectConnectionOpener.instance.openConnection(userInfoEndpoint)
            connection.setRequestProperty("Authorization", "Bearer $accessToken")
            connection.inputStream.bufferedReader().use { it.readText() }
          }.getOrNull()
        }
        binding.userinfoJson.text = json
        binding.userinfoCard.visibility = if (json == null) View.GONE else View.VISIBLE
        displayAuthorized()
      }
    }
  }

  private fun displayLoading(message: String) {
    binding.loadingContainer.visibility = View.VISIBLE
    binding.authorized.visibility = View.GONE
    binding.notAuthorized.visibility = View.GONE

    binding.loadingDescription.text = message
  }

  private fun displayNotAuthorized(explanation: String) {
    binding.notAuthorized.visibility = View.VISIBLE
    binding.authorized.visibility = View.GONE
    binding.loadingContainer.visibility = View.GONE

    binding.explanation.text = explanation
  }

  private fun displayAuthorized() {
    binding.authorized.visibility = View.VISIBLE
    binding.notAuthorized.visibility = View.GONE
    binding.loadingContainer.visibility = View.GONE

    val state = authStateManager.current
    // Each line says only whether a token exists, plus the access token's expiry time; no token
    // value is put on screen here.
    binding.accessTokenInfo.text = if (state.accessToken == null) "No access token returned" else "Access token expires at: ${state.accessTokenExpirationTime}"
    binding.idTokenInfo.text = if (state.idToken == null) "No ID token returned" else "ID token returned"
    binding.refreshTokenInfo.text = if (state.refreshToken == null) "No refresh token returned" else "Refresh token returned"
    // The refresh and profile buttons appear only when what they need exists: a refresh token for
    // one, a user-info endpoint for the other.
    binding.refreshToken.visibility = if (state.refreshToken == null) View.GONE else View.VISIBLE
    binding.viewProfile.visibility =
      if (state.authorizationServiceConfiguration?.discoveryDoc?.userinfoEndpoint == null) View.GONE else View.VISIBLE
  }

  private fun finishWithResult(resultCode: Int) {
    // The result is set before finish so the calling activity receives it.
    setResult(resultCode)
    finish()
  }
}
