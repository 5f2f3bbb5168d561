/*
 * Logs the user out by telling the server, through token revocation or a logout form post, and
 * then wiping cookies, caches, stored tokens, auth state and session preferences. logoutAndCleanUp
 * drives the whole sequence and calls notifyLogoutService first. notifyLogoutService chooses the
 * path from the app-auth config flag. The form path ends in postLogoutForm once an auth token has
 * been requested.
 */
@file:JvmName("StartupManager")

package timeout

import android.content.Context
import android.net.Uri
import app.appauth.AppAuthConfigurationManager
import auth.state.AuthStateManager
import com.bumptech.glide.Glide
import com.belsavik.mobilebenefits.fragment.HsaInvestmentsFragment
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import com.belsavik.mobilebenefits.webservice.LogoutTask
import com.belsavik.mobilebenefits.webservice.WebRequestTask
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form
import app.common.ui.AppConfig
import app.common.ui.AppPreferences
import app.common.ui.AuthServiceRegistry
import app.common.ui.DistilProtectionHelper
import app.common.ui.FileCache
import app.common.ui.TokenStore
import postlogin.startup.StartupBundle2
import app.agreement.util.ApiCaller
import app.agreement.util.AppUriHelper
import app.agreement.util.FileUtils

fun logoutAndCleanUp(
	context: Context,
	analyticsManager: AnalyticsManager,
	postLoginStartupBundle: StartupBundle2,
	appAuthConfigurationManager: AppAuthConfigurationManager,
	appAuthStateManager: AuthStateManager
) {

	analyticsManager.logout()
	HsaInvestmentsFragment.InvestmentLogout(context)

	// Must run before the clearing below, because it synchronously reads the access token from
	// appAuthStateManager and the service token from AuthServiceRegistry, and both are wiped a few
	// lines later.
	notifyLogoutService(context, postLoginStartupBundle, appAuthConfigurationManager, appAuthStateManager)

	HsaInvestmentsFragment.flushCookies()

	FileCache.getInstance(context).clearAll()

	AuthServiceRegistry.getInstance().clearCache()
	TokenStore.reset()

	// clear login state
	appAuthStateManager.clearState()

	// clear the session-related preferences
	AppPreferences.getInstance(context).clearPostLoginAccessToken()
	AppPreferences.getInstance(context).clearRedirectLink()
	AppPreferences.getInstance(context).isHighlightFetched = false

	Glide.get(context).clearMemory()
	FileUtils.clearCache(context)
}

private fun notifyLogoutService(
	context: Context,
	postLoginStartupBundle: StartupBundle2,
	appAuthConfigurationManager: AppAuthConfigurationManager,
	appAuthStateManager: AuthStateManager
) {
	if (
		AppConfig.getInstance()
			.getBoolean(AppConfig.appAuthIsEnabledKey)
	) {
		val revocationUri = appAuthConfigurationManager.getRevocationUri()
		val revocationConfigId = appAuthConfigurationManager.getConfigId()
		val token = appAuthStateManager.state.accessToken
		// Revocation is skipped when the URI, config id or access token is missing or empty, and
		// there is no fallback to the form post.
		if (revocationUri != null && revocationConfigId.isNullOrEmpty().not() && token.isNullOrEmpty().not()) {
			LogoutTask(
				LogoutTask.Params(revocationUri, revocationConfigId, token),
				::onLogoutResult
			).execute()
		}
	} else {
		val uri = AppUriHelper.resolveUri(context, postLoginStartupBundle.getLogoutUrl())
		if (uri != null) {
			// The form bytes are built here, before the caller clears the registry cache, so the
			// service token is already captured even if the auth-token callback runs later.
			val form = Form().apply {
				addKeyValuePair(
					"LogoutServiceToken",
					AuthServiceRegistry.getInstance().getServiceToken(context)
				)
			}
			val formBytes = form.toByteArray()

			ApiCaller.requestAuthToken(
				context,
				DistilProtectionHelper.fromContext(context),
				{ authToken, isOverrideUri ->
					postLogoutForm(uri, formBytes, authToken, isOverrideUri)
				}
			)
		}
	}
}

// The revocation result needs no handling.
private fun onLogoutResult(result: LogoutTask.Result) {
}

private fun postLogoutForm(
	uri: Uri,
	formBytes: ByteArray,
	authToken: String?,
	isOverrideUri: Boolean
) {
	// When the callback reports an override URI, nothing is posted; the auth token may be null and
	// is passed through unchanged.
	if (!isOverrideUri) {
		WebRequestTask.postBytesAnonymous(
			uri.toString(),
			formBytes,
			ByteArray::class.java,
			false,
			null,
			authToken
		)
	}
}
