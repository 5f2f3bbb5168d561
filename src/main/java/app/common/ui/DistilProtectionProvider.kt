/*
 * Turns the callback-based Protection token request into a suspending call that returns one
 * TokenResult case. initialize() must run first to store the Protection instance. getToken() then
 * checks the enabled flag and either resumes at once with Disabled or NotInitialized, or waits for
 * the success or failure receiver to resume it.
 */
package app.common.ui

import android.content.Context
import com.distil.protection.android.Protection
import com.distil.protection.functional.Receiver
import com.distil.protection.model.NetworkFailureException
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.ifs.R
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DistilProtectionProvider(private val context: Context) : ProtectionProvider {
    /**
     * Null until initialize() runs; getToken() treats a null value as NotInitialized.
     */
    private var protection : Protection? = null

    override fun initialize(tokenProvider: Protection) {
        protection = tokenProvider
    }

    /**
     * String.toBoolean() is true only for "true" in any letter case, so any other resource value
     * turns protection off.
     */
    override fun isEnabled(): Boolean =
        context.getString(R.string.DistilProtectionIsEnabled).toBoolean()

    override suspend fun getToken(): ProtectionProvider.TokenResult = suspendCoroutine { continuation ->
        if (isEnabled()) {
            protection?.getToken(
                TokenCallback(continuation),
                object: Receiver<NetworkFailureException> {
                    override fun accept(exception: NetworkFailureException) {
                        // Logs the message, or an empty string when there is none, then resumes
                        // with Error carrying the exception.
                        AppLogger.log(
                            this@DistilProtectionProvider::class.simpleName,
                            exception.message ?: ""
                        )
                        continuation.resume(ProtectionProvider.TokenResult.Error(exception))
                    }
                },
                Executors.newSingleThreadExecutor()
            ) ?: AppLogger.log(
                this::class.simpleName,
                "Token provider was null. Did you forget to call initialize()?"
            ).also {
                continuation.resume(ProtectionProvider.TokenResult.NotInitialized)
            }
        } else {
            continuation.resume(ProtectionProvider.TokenResult.Disabled)
        }
    }

    private class TokenCallback(private val continuation: Continuation<ProtectionProvider.TokenResult>) : Receiver<String> {
        private fun deliverToken(receivedToken: String) {
            continuation.resume(ProtectionProvider.TokenResult.Success(receivedToken))
        }

        override fun accept(t: String) { deliverToken(t) }
    }
}
