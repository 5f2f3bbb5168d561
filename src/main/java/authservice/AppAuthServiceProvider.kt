/*
 * Wraps the Application's createAuthService extension so the login view model gets a new
 * AuthorizationService. It passes on an optional BrowserMatcher, which is null by default.
 */
package authservice

import android.app.Application
import app.browser.createAuthService
import net.openid.appauth.AuthorizationService
import net.openid.appauth.browser.BrowserMatcher

/**
 * Creates the [AuthorizationService] of the login flow, each time a new one.
 */
class AppAuthServiceProvider(private val app: Application) {
    fun createAuthService(browserMatcher: BrowserMatcher? = null): AuthorizationService =
        app.createAuthService(browserMatcher)
}
