/*
 * Assembles request header maps from preferences, the protection provider and the credential
 * manager. Static headers are built synchronously, but the auth, session and security headers
 * suspend, because the access token arrives through a callback that fetchAccessToken bridges into
 * a coroutine. getHeaders merges the static, security and session maps in that order, so on a
 * duplicate key the later map wins. A missing token drops only the session part, while a
 * protection failure fails the whole call.
 */
package providers

import android.content.Context
import app.common.ui.AppPreferences
import app.common.ui.AuthServiceRegistry
import app.common.ui.ProtectionProvider
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Builds the headers of the BFF requests: the static ones (Accept, device id), the session ones
 * (session id and the consumer access token) and the security one (the Distil token). Every call
 * builds its map again, so it carries the current token and session.
 */
class HeadersProvider(
    private val appContext: Context,
    private val distilProtectionProvider: ProtectionProvider,
    private val credentialManager: AuthServiceRegistry,
    private val sharedPreferencesManager: AppPreferences,
    private val headersConfig: HeadersConfig = HeadersConfig()
) {
    /**
     * The header names and the fixed values.
     */
    data class HeadersConfig(
        val acceptHeader: String = "Accept",
        val acceptValue: String = "application/json",
        val authorizationHeader: String = "Authorization",
        val protectionTokenHeader: String = "X-D-Token",
        val sessionIdHeader: String = "X-Session-Id",
        val deviceIdHeader: String = "X-Device-Id"
    )

    /**
     * Accept and the device id, which stay the same for the whole session.
     */
    fun getStaticHeaders(): Map<String, String> = mapOf(
        headersConfig.acceptHeader to headersConfig.acceptValue,
        headersConfig.deviceIdHeader to sharedPreferencesManager.deviceUuid
    )

    /**
     * getBaseHeaders and getCommonHeaders both return exactly the static headers.
     */
    fun getBaseHeaders(): Map<String, String> = getStaticHeaders()

    fun getCommonHeaders(): Map<String, String> = getStaticHeaders()

    /**
     * The consumer access token as a Bearer header. Throws when no token can be had.
     */
    suspend fun getAuthHeaders(): Map<String, String> =
        mapOf(headersConfig.authorizationHeader to "Bearer ${fetchAccessToken()}")

    /**
     * The session id together with the access token.
     */
    suspend fun getSessionHeaders(): Map<String, String> =
        mapOf(headersConfig.sessionIdHeader to sharedPreferencesManager.sessionUuid) + getAuthHeaders()

    /**
     * The access token alone, for calls made before the session is complete (security questions
     * still required).
     */
    suspend fun getNoSessionHeaders(): Map<String, String> = getAuthHeaders()

    /**
     * The Distil token, or nothing when protection is disabled. A failed fetch, or protection
     * that is enabled but was never initialised, is thrown.
     */
    suspend fun getSecurityHeaders(): Map<String, String> =
        when (val result = distilProtectionProvider.getToken()) {
            is ProtectionProvider.TokenResult.Success -> mapOf(headersConfig.protectionTokenHeader to result.token)
            is ProtectionProvider.TokenResult.Error -> throw result.error
            ProtectionProvider.TokenResult.NotInitialized -> throw IllegalStateException("Distil protection is not initialized")
            /**
             * Disabled is not an error: the request simply goes out without the token header.
             */
            ProtectionProvider.TokenResult.Disabled -> emptyMap()
        }

    /**
     * Everything: static, security and session headers; before login (the BFF health check) there
     * is no access token and so no session headers.
     */
    suspend fun getHeaders(): Map<String, String> =
        getStaticHeaders() + getSecurityHeaders() + (runCatching { getSessionHeaders() }.getOrNull() ?: emptyMap())

    /**
     * suspendCoroutine wraps the callback API, so the callback must fire exactly once, because a
     * second resume throws IllegalStateException.
     */
    private suspend fun fetchAccessToken(): String = suspendCoroutine { continuation ->
        credentialManager.fetchAccessToken(appContext) { accessToken, isError ->
            if (isError || accessToken == null) {
                // An error flag and a null token both give this same exception, which
                // getAuthHeaders passes on.
                continuation.resumeWithException(IllegalStateException("No access token"))
            } else {
                continuation.resume(accessToken)
            }
        }
    }
}
