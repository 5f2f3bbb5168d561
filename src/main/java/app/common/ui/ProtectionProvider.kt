package app.common.ui

import com.distil.protection.android.Protection

/**
 * Supplies Distil protection tokens to the rest of the app.
 */

interface ProtectionProvider {
    /**
     * Comes from a string resource, so it is fixed by the build and cannot change at runtime.
     */
    fun isEnabled(): Boolean
    fun initialize(tokenProvider: Protection)
    /**
     * Never throws for a failed fetch; every outcome comes back as one of the TokenResult cases.
     */
    suspend fun getToken() : TokenResult

    sealed interface TokenResult {
        /**
         * protection is disabled in the app configuration, so no token was requested
         */
        object Disabled : TokenResult

        /**
         * token provider is enabled but the initialize() method was not yet called
         */
        object NotInitialized : TokenResult

        /**
         * token provider is initialized, but call to getToken() failed
         */
        data class Error(val error: Exception) : TokenResult

        /**
         * token provider is initialized, and call to getToken() succeeded
         */
        data class Success(val token: String) : TokenResult
    }
}
