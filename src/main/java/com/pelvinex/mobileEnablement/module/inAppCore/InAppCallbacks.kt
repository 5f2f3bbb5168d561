/*
 * Two adapters turn asynchronous SDK answers into the results their callers wait on.
 * InitializationNonceCallback stores the encrypted nonce in AppConfig and reports success with it,
 * or wraps a nonce failure as a DeviceAuthenticationFailed error for the app's listener.
 * IntegrityResultCallback resumes a suspended coroutine with AttestationResult.Success, or with a
 * Failure that holds the NetworkError.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.appinfo.EncryptedNonce
import com.pelvinex.mobileEnablement.displayCard.contract.NonceCallback
import com.pelvinex.mobileEnablement.displayCard.contract.NonceProvider
import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityListener
import com.pelvinex.mobileEnablement.displayCard.p.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.storage.EncryptedStore
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Written from its caller (InAppCoreManager.initialize): the device nonce ends the initialization; it is kept, so a
// later initialize answers at once (AppConfig.getInitResult).
internal class InitializationNonceCallback(
    private val listener: VisaInAppCoreListener,
    private val coreInterface: VisaInAppCoreInterface,
) : NonceCallback {
    /**
     * The nonce is stored before the listener is told, so code run from initializationSuccess
     * already reads the new nonce through AppConfig.getInitResult.
     */
    override fun onNonceReceived(provider: NonceProvider, nonce: EncryptedNonce) {
        AppConfig.setInitResult(nonce.encNonce)
        listener.initializationSuccess(coreInterface, VICInitResponse(nonce.encNonce))
    }

    /**
     * A failure leaves the stored nonce unchanged, so a nonce from an earlier success is kept.
     */
    override fun onNonceFailed(provider: NonceProvider, error: NetworkError) {
        listener.initializationFailure(coreInterface, ErrorFactory.buildError(VICErrorType.DeviceAuthenticationFailed, error))
    }
}

// Written from its caller (InAppCoreManager.requestAttestation): resumes the attestation with the integrity check's outcome.
internal class IntegrityResultCallback(
    private val continuation: Continuation<AttestationResult>,
    private val storage: EncryptedStore,
) : IntegrityListener {
    /**
     * A continuation can be resumed only once. A second completion or failure for the same check
     * makes resume throw IllegalStateException.
     */
    override fun onComplete() {
        continuation.resume(AttestationResult.Success)
    }

    override fun onFailure(error: NetworkError) {
        continuation.resume(AttestationResult.Failure(error))
    }

    override fun reportError() {
    }
}
