/*
 * Runs an AppAuth login screen. While the activity is started, it collects the view model's state
 * flow and shows the loading, error or configuration panel; when the state becomes Idle, it
 * launches the authorization request. The request goes one of two ways. It can go through a
 * browser intent, whose returned extras are passed on to AppAuthTokenActivity. Or it can go
 * through pending intents, which open AppAuthTokenActivity on completion and reopen this activity
 * with a "failed" extra on cancel. Each spinner selection becomes a BrowserMatcher, and the view
 * model rebuilds its auth service and request around it. A user who is already authorized and
 * whose configuration is unchanged skips straight to the token step.
 */
package com.belsavik.mobilebenefits.appauth.login

import android.app.Activity
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.AppAuthLoginBinding
import com.google.android.material.snackbar.Snackbar
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenActivity
import com.belsavik.mobilebenefits.ifs.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.ExactBrowserMatcher

@AndroidEntryPoint
internal class AppAuthLoginActivity : Hilt_AppAuthLoginActivity() {

  /**
   * Inflated on first access, which happens in setContentView during onCreate; NONE is enough
   * because the binding is only touched on the main thread.
   */
  private val binding: AppAuthLoginBinding by lazy(LazyThreadSafetyMode.NONE) {
    AppAuthLoginBinding.inflate(layoutInflater)
  }

  private val viewModel: AppAuthLoginViewModel by viewModels()

  /**
   * Registered as a field initializer because result launchers must exist before the activity is
   * started. A token step canceled while browser selection is enabled brings back the
   * configuration panel so the user can retry. Any other outcome is passed up to the caller and
   * closes this screen.
   */
  private val tokenLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      // If there is an issue then show the configuration and allow them to try again
      if (viewModel.isBrowserSelectionEnabled() && result.resultCode == Activity.RESULT_CANCELED) {
        showDiscoveredConfig()
      } else {
        // Otherwise, this activity is dead
        setResult(result.resultCode)
        finish()
      }
    }

  private val browserLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
      when (result.resultCode) {
        Activity.RESULT_OK -> {
          // Copies the browser result's extras into a fresh intent for the token activity; if the
          // result has no data, the token activity starts with no extras.
          val intent = Intent(this, AppAuthTokenActivity::class.java).apply {
            result.data?.let { intent ->
              intent.extras?.let { extras ->
                putExtras(extras)
              }
            }
          }
          tokenLauncher.launch(intent)
        }

        // When selection is disabled, the activity finishes without calling setResult, so the
        // caller sees the default RESULT_CANCELED.
        Activity.RESULT_CANCELED -> {
          if (viewModel.isBrowserSelectionEnabled()) {
            showDiscoveredConfig()
            showCanceledSnackbar()
          } else {
            finish()
          }
        }
      }
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(binding.root)

    // Collection stops when the activity drops below STARTED and starts again on return, so each
    // state the flow then delivers is rendered again.
    lifecycleScope.launch {
      repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.state.collect { state ->
          when (state) {
            is LoginState.Loading -> {
              showLoadingState(state.loadingMessage)
            }

            is LoginState.Ready -> {
              showDiscoveredConfig()
            }

            is LoginState.Error -> {
              showErrorState(state.message, state.showRetry)
            }

            is LoginState.Idle -> {
              launchAuthorization()
            }
          }
        }
      }
    }

    // If the user is authenticated then move them along
    if (viewModel.getAuthStateManager().current.isAuthorized
      && !viewModel.getAppAuthConfigurationManager().hasConfigChanged()
    ) {
      AppLogger.i(
        tag = "AppAuthLoginActivity",
        message = "User is already authenticated, proceeding to token activity"
      )

      // The early return skips wiring the buttons, text watcher and spinner, and it skips
      // startAuthorization; only the state collector launched above stays active.
      tokenLauncher.launch(Intent(this, AppAuthTokenActivity::class.java))
      return
    }

    // Retry passes the current browser matcher, whereas the call at the end of onCreate starts
    // authorization with no argument.
    binding.retry.setOnClickListener {
      viewModel.startAuthorization(selectedBrowser())
    }

    binding.startAuth.setOnClickListener {
      launchAuthorization()
    }

    binding.loginHintValue.addTextChangedListener(InputTextWatcher())

    setupBrowserSpinner()

    // The "failed" extra comes from cancelIntent in launchAuthorization. When selection is
    // disabled, the screen closes before any new authorization starts.
    if (intent.getBooleanExtra("failed", false)) {
      if (viewModel.isBrowserSelectionEnabled()) {
        showCanceledSnackbar()
      } else {
        finish()
        return
      }
    }

    viewModel.startAuthorization()
  }

  private fun setupBrowserSpinner() {
    binding.browserSelector.adapter = AppAuthBrowserSelectionAdapter(this).also {
      // The same adapter instance is given to BrowserListCallback, which observes loginHints for
      // as long as this activity's lifecycle lasts.
      viewModel.loginHints.observe(this, BrowserListCallback(it))
    }

    binding.browserSelector.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
      override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
      ) {
        // The service is recreated before the request is prepared, so the request is built against
        // the newly chosen browser.
        viewModel.recreateAuthService(selectedBrowser())
        viewModel.prepareAuthRequest()
      }

      override fun onNothingSelected(parent: AdapterView<*>?) {
      }
    }
  }

  private fun showCanceledSnackbar() {
    Snackbar.make(
      binding.coordinator,
      "Authorization canceled",
      Snackbar.LENGTH_SHORT
    ).show()
  }

  private fun showDiscoveredConfig() {
    binding.authContainer.visibility = View.VISIBLE
    binding.loadingContainer.visibility = View.GONE
    binding.errorContainer.visibility = View.GONE

    val state = viewModel.getAuthStateManager().current

    // When the configuration is null, `this?.authorizationEndpoint` turns into the text "null",
    // giving "Static auth endpoint: \nnull".
    binding.authEndpoint.text = state.authorizationServiceConfiguration.run {
      var endpoint = "Static auth endpoint: \n"
      if (this?.discoveryDoc != null) {
        endpoint = "Discovered auth endpoint: \n"
      }
      "$endpoint${this?.authorizationEndpoint}"
    }

    // A non-null last registration response only switches the label to "Dynamic"; the ID shown
    // always comes from viewModel.getClientId().
    binding.clientId.text = state.lastRegistrationResponse.run {
      var clientId = "Static client ID: \n"
      if (this != null) {
        clientId = "Dynamic client ID: \n"
      }
      "$clientId${viewModel.getClientId()}"
    }
  }

  private fun showErrorState(message: String, showRetry: Boolean) {
    binding.errorContainer.visibility = View.VISIBLE
    binding.loadingContainer.visibility = View.GONE
    binding.authContainer.visibility = View.GONE

    // The raw message is shown only when browser selection is enabled; otherwise a generic string
    // resource is shown.
    binding.errorDescription.text = if (viewModel.isBrowserSelectionEnabled()) {
      message
    } else {
      getString(R.string.all_genericerrormessage)
    }

    binding.retry.visibility = if (showRetry) {
      View.VISIBLE
    } else {
      View.GONE
    }
  }

  private fun showLoadingState(message: String) {
    binding.loadingContainer.visibility = View.VISIBLE
    binding.authContainer.visibility = View.GONE
    binding.errorContainer.visibility = View.GONE

    binding.loadingDescription.text = message
  }

  private fun launchAuthorization() {
    // Returns silently, without showing the loading panel, if either the request or the warmed-up
    // session is not ready yet.
    val request = viewModel.getAuthRequest() ?: return

    val authService = viewModel.getWarmedUpSession() ?: return

    viewModel.showLoading("Making authorization request")

    // The checkbox picks the delivery path. The completion PendingIntent is mutable so the
    // response can be filled into it when it is sent. The cancel one is immutable. Both use
    // request code 0.
    if (binding.pendingIntentsCheckbox.isChecked) {
      // Deliver the authorization result through pending intents
      try {
        val completionIntent = Intent(this, AppAuthTokenActivity::class.java)
        val cancelIntent = Intent(this, AppAuthLoginActivity::class.java).apply {
          putExtra("failed", true)
          flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        viewModel.getAuthService().performAuthorizationRequest(
          request,
          PendingIntent.getActivity(this, 0, completionIntent, PendingIntent.FLAG_MUTABLE),
          PendingIntent.getActivity(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE),
          authService
        )
      } catch (anfe: ActivityNotFoundException) {
        viewModel.showError(
          error = getString(R.string.appauthlogin_nosuitablebrowser),
          e = anfe
        )
      }
    } else {
      // Here the result comes back through browserLauncher, which either forwards it to the token
      // activity or handles cancellation.
      try {
        val intent = viewModel.getAuthService().getAuthorizationRequestIntent(request, authService)
        browserLauncher.launch(intent)
      } catch (anfe: ActivityNotFoundException) {
        viewModel.showError(
          error = getString(R.string.appauthlogin_nosuitablebrowser),
          e = anfe
        )
      }
    }
  }

  /**
   * Maps the spinner selection to a matcher. No selection, or the custom sentinel label, gives the
   * default matcher; the any-browser sentinel gives AnyBrowserMatcher. Every other item gives an
   * exact matcher on its descriptor, and that descriptor is null if the adapter is not an
   * AppAuthBrowserSelectionAdapter.
   */
  private fun selectedBrowser(): BrowserMatcher {
    return when (val position = binding.browserSelector.selectedItemPosition) {
      AdapterView.INVALID_POSITION -> AppAuthLoginViewModel.DefaultBrowserMatcher
      else -> {
        val item = binding.browserSelector.adapter
          ?.let { it as? AppAuthBrowserSelectionAdapter }
          ?.getItem(position)
        when (item?.label) {
          AppAuthLoginViewModel.CustomBrowserSentinel -> AppAuthLoginViewModel.DefaultBrowserMatcher
          AppAuthLoginViewModel.AnyBrowserSentinel -> AnyBrowserMatcher.INSTANCE
          else -> {
            ExactBrowserMatcher(item?.descriptor)
          }
        }
      }
    }
  }

  /**
   * Only onTextChanged does work: it pushes the whole current text of the login hint field to the
   * view model on every edit.
   */
  private inner class InputTextWatcher : TextWatcher {
    override fun afterTextChanged(ed: Editable) {}

    override fun beforeTextChanged(
      cs: CharSequence,
      start: Int,
      count: Int,
      after: Int
    ) {
    }

    override fun onTextChanged(
      cs: CharSequence,
      start: Int,
      before: Int,
      count: Int
    ) {
      viewModel.updateLoginHint(cs.toString())
    }
  }
}
