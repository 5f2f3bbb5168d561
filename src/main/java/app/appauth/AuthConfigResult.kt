/*
 * Success and Error are the only cases of this sealed class, so a when over it is checked to cover
 * both.
 */
package app.appauth

import com.belsavik.mobilebenefits.appauth.config.ConfigurationData

/**
 * The outcome of reading the AppAuth configuration: the configuration with the hash of its JSON
 * text, or why it could not be used.
 */
sealed class AuthConfigResult {
    data class Success(val configuration: ConfigurationData, val hash: String) : AuthConfigResult()
    data class Error(val message: String) : AuthConfigResult()
}
