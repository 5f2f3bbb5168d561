/*
 * Collects the two values a web service request needs before it is sent, chaining asynchronous
 * lookups so the device token is requested only after the first lookup succeeds.
 * requestDeviceToken pairs the service credentials for a url with the token, fetchAuthHeaders
 * pairs the access token with it, and requestAuthToken fetches the token alone. Every other entry
 * point forwards unchanged to one of these. A failed first lookup ends the chain and reports an
 * error with both values null.
 */
package app.agreement.util

import android.content.Context
import app.common.ui.AuthServiceRegistry
import app.common.ui.DistilProtectionHelper
import credentials.AuthCredentials

/**
 * Gets what a web service call needs before it is sent: the credentials registered for the url's
 * service (AuthServiceRegistry) and the bot-protection device token (DistilProtectionHelper).
 * Every entry point reports once through its callback; on an error the other values are null.
 */
object ApiCaller {

    /**
     * Declared as fun interfaces so that Kotlin and Java lambdas can be passed directly.
     */
    fun interface CredentialsCallback {
        fun onResult(credentials: AuthCredentials?, deviceToken: String?, error: Boolean)
    }

    fun interface HeadersCallback {
        fun onResult(accessToken: String?, deviceToken: String?, error: Boolean)
    }

    /**
     * Credentials for the url and a device token.
     */
    @JvmStatic
    fun requestDeviceToken(
        context: Context,
        protectionHelper: DistilProtectionHelper?,
        url: String?,
        callback: CredentialsCallback
    ) {
        AuthServiceRegistry.getInstance().fetchServiceConfig(context, url) { credentials, isError ->
            if (isError) {
                callback.onResult(null, null, true)
            } else {
                // The token step's error flag is passed on together with the credentials already
                // fetched, so error can be true while credentials are non-null.
                requestAuthToken(context, protectionHelper) { deviceToken, error ->
                    callback.onResult(credentials, deviceToken, error)
                }
            }
        }
    }

    @JvmStatic
    fun requestCredentials(context: Context, protectionHelper: DistilProtectionHelper?, url: String?, callback: CredentialsCallback) =
        requestDeviceToken(context, protectionHelper, url, callback)

    @JvmStatic
    fun requestWithCredentials(context: Context, protectionHelper: DistilProtectionHelper?, url: String?, callback: CredentialsCallback) =
        requestDeviceToken(context, protectionHelper, url, callback)

    @JvmStatic
    fun prepareRequest(context: Context, protectionHelper: DistilProtectionHelper?, url: String?, callback: CredentialsCallback) =
        requestDeviceToken(context, protectionHelper, url, callback)

    @JvmStatic
    fun get(context: Context, protectionHelper: DistilProtectionHelper?, url: String?, callback: CredentialsCallback) =
        requestDeviceToken(context, protectionHelper, url, callback)

    @JvmStatic
    fun call(context: Context, protectionHelper: DistilProtectionHelper?, url: String?, callback: CredentialsCallback) =
        requestDeviceToken(context, protectionHelper, url, callback)

    @JvmStatic
    fun callApi(context: Context, protectionHelper: DistilProtectionHelper?, url: String?, callback: CredentialsCallback) =
        requestDeviceToken(context, protectionHelper, url, callback)

    /**
     * The consumer access token (or the AppAuth one) and a device token, for requests that build
     * their own headers, such as image loads.
     */
    @JvmStatic
    fun fetchAuthHeaders(context: Context, protectionHelper: DistilProtectionHelper?, callback: HeadersCallback) {
        AuthServiceRegistry.getInstance().fetchAccessToken(context) { accessToken, isError ->
            if (isError) {
                callback.onResult(null, null, true)
            } else {
                // As above, a failed token step still hands over the access token that was already
                // fetched.
                requestAuthToken(context, protectionHelper) { deviceToken, error ->
                    callback.onResult(accessToken, deviceToken, error)
                }
            }
        }
    }

    /**
     * Same as fetchAuthHeaders.
     */
    @JvmStatic
    fun fetchHeaders(context: Context, protectionHelper: DistilProtectionHelper?, callback: HeadersCallback) =
        fetchAuthHeaders(context, protectionHelper, callback)

    /**
     * The device token alone. Without a protection helper there is no token and no error.
     */
    @JvmStatic
    fun requestAuthToken(context: Context, protectionHelper: DistilProtectionHelper?, callback: DistilProtectionHelper.TokenCallback) {
        if (protectionHelper == null) {
            // Runs at once on the caller's thread, before requestAuthToken returns, so a chained
            // caller continues synchronously.
            callback.onResult(null, false)
        } else {
            // The helper decides the token, the error flag and when the callback runs.
            protectionHelper.fetchToken(context, callback)
        }
    }
}
