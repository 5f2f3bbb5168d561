/*
 * Runs a device integrity check in three steps: get a nonce from the backend, ask Play Integrity
 * for a token bound to that nonce, then send the token back to the backend for verification.
 * Control flows fetchNonce, then requestIntegrityToken, then the Play task callbacks, then
 * verifyToken. Each network call runs on Dispatchers.IO, and each coroutine is launched on the
 * injected dispatcher. The caller learns the outcome only through the listener: onComplete,
 * onFailure or reportError.
 */
package com.pelvinex.mobileEnablement.displayCard.playintegrity

import android.content.Context
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityListener
import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityService
import com.pelvinex.mobileEnablement.displayCard.network2.NonceApi
import com.pelvinex.mobileEnablement.displayCard.network2.TokenVerificationService
import com.pelvinex.mobileEnablement.displayCard.verification.GetNonceRequest
import com.pelvinex.mobileEnablement.displayCard.verification.PlayIntegrityRequestConfig
import com.pelvinex.mobileEnablement.displayCard.verification.VerifyTokenRequest
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PlayIntegrityService(
    private val context: Context,
    private val environmentConfiguration: EnvironmentConfiguration,
    private val httpConfiguration: HttpConfiguration,
    val listener: IntegrityListener,
    private val scope: CoroutineDispatcher
) : IntegrityService {

    private val tag = PlayIntegrityService::class.java.name
    /**
     * Both API clients are built once per service from the same environment and HTTP
     * configuration, and every call reuses them.
     */
    private var nonceApi = NonceApi(environmentConfiguration, httpConfiguration)
    private var tokenVerifyApi =
        TokenVerificationService(environmentConfiguration, httpConfiguration)

    /**
     * Returns at once; the result arrives later through the listener, and no value is returned
     * here.
     */
    override fun fetchNonce(request: PlayIntegrityRequestConfig) {

        CoroutineScope(scope).launch {

            // The package name is carried forward as the reference that verifyToken sends with the
            // token.
            val getNonceRequest = GetNonceRequest(
                request.appId, request.packageName, request.deviceId
            )

            // The nonce call runs on the IO pool, and the coroutine then resumes on the injected
            // dispatcher to handle the result.
            when (val result =
                withContext(Dispatchers.IO) { nonceApi.getNonce(getNonceRequest) }) {
                is NetworkResult.Success -> {
                    val nonce = result.result.nonce
                    Logger.log("GET NONCE API SUCCESS NONCE: $nonce")
                    requestIntegrityToken(nonce, getNonceRequest.packageName)
                }
                is NetworkResult.Failure -> {
                    Logger.log("GET NONCE API FAILED WITH ${result.error.getStatusCode()}")
                    // A 404 from the nonce endpoint ends the flow as completed, without requesting
                    // a token. Any other status is passed to onFailure.
                    when (result.error.getStatusCode()) {
                        404 -> listener.onComplete()
                        else -> listener.onFailure(result.error)
                    }
                }
                else -> Logger.log("Kotlin 1.7.0 exhaustive when not handled originally")
            }
        }
    }

    /**
     * Returns as soon as the Play request is issued, and the outcome arrives in the task
     * callbacks.
     */
    fun requestIntegrityToken(nonce: String, reference: String) {
        Logger.log("$tag NONCE $nonce")
        val integrityManager = IntegrityManagerFactory.create(context)
        val integrityTokenResponse =
            integrityManager.requestIntegrityToken(
                // Cloud project number of the Play Integrity backend
                IntegrityTokenRequest.builder().setCloudProjectNumber(
                    0L
                ).setNonce(nonce).build()
            )

        // Setup the callbacks
        integrityTokenResponse.addOnSuccessListener {
            // The same nonce and reference go into verification, so the backend checks the token
            // against the nonce it issued.
            onIntegrityTokenReceived(nonce, reference, it)
        }

        integrityTokenResponse.addOnFailureListener { onIntegrityTokenError(it) }
    }

    /**
     * The listener is called from inside the IO context, so onComplete and onFailure run on an IO
     * thread, not on the caller's dispatcher.
     */
    suspend fun verifyToken(token: String, nonce: String, reference: String) {
        val verifyTokenRequest = VerifyTokenRequest(token, nonce, reference)

        withContext(Dispatchers.IO) {
            when (val result = tokenVerifyApi.verifyToken(verifyTokenRequest)) {
                is NetworkResult.Success -> {
                    Logger.log("VERIFY TOKEN SUCCESS")
                    listener.onComplete()
                }
                is NetworkResult.Failure -> {
                    Logger.log("VERIFY TOKEN FAILURE")
                    listener.onFailure(result.error)
                }
                else -> Logger.log("Kotlin 1.7.0 exhaustive when not handled originally")
            }
        }
    }

    private fun onIntegrityTokenReceived(
        nonce: String,
        reference: String,
        response: IntegrityTokenResponse
    ) {
        Logger.log(" $tag PlayIntegrity Response is Successful")
        // Post this data to our backend and take appropriate actions
        CoroutineScope(scope).launch {
            // The token is read inside the new coroutine, so verifyToken's network call does not
            // run on the Play callback thread.
            val token = response.token()
            verifyToken(token, nonce, reference)
        }
    }

    /**
     * Play failures go to reportError rather than onFailure, so the listener receives no exception
     * object on this path.
     */
    private fun onIntegrityTokenError(e: Exception) {
        e.message?.let {
            Logger.log("$tag PlayIntegrity Response Failed:  $it ")
            listener.reportError()
        }
    }

}
