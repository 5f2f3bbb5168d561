/*
 * Declares the contract for repeating attestation: a scheduler that is started with an interval
 * and a listener, whose suspending onRefresh runs at each interval, and the Success or Failure
 * that one attestation yields. PeriodicRefreshListener makes every refresh a new
 * InAppCoreManager.requestAttestation call.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileFoundation.dataProvider.NetworkError

// Written from its caller (InAppCoreManager): starts, checks and cancels the periodic attestation refresh.
interface AttestationScheduler {
    fun startSession(interval: Long, listener: AttestationRefreshListener)

    fun isSessionAlive(): Boolean

    fun cancelSession()
}

// Written from its callers (InAppCoreManager): called at each interval of the attestation refresh.
interface AttestationRefreshListener {
    suspend fun onRefresh()
}

// Written from its callers (InAppCoreManager): the outcome of a Play Integrity attestation.
sealed class AttestationResult {
    object Success : AttestationResult()

    class Failure(val error: NetworkError) : AttestationResult()
}

// Written from its caller (InAppCoreManager.ensureSessionStarted): each refresh attests the device again.
internal class PeriodicRefreshListener : AttestationRefreshListener {
    /**
     * Suspends until the attestation call returns. Its outcome is not used here.
     */
    override suspend fun onRefresh() {
        InAppCoreManager.requestAttestation()
    }
}
