/*
 * Sealed set of screen states: Loading and Error carry display text, and Ready and Idle are
 * singletons without data, so a when over them can be exhaustive.
 */
package com.belsavik.mobilebenefits.appauth.login

/**
 * What the login screen shows: progress, an error (with or without retry), the configuration
 * with the browser choice (Ready), or nothing while the authorization starts (Idle).
 */
sealed class LoginState {
    data class Loading(val loadingMessage: String) : LoginState()
    data class Error(val message: String, val showRetry: Boolean) : LoginState()
    object Ready : LoginState()
    object Idle : LoginState()
}
