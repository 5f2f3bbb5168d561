/*
 * Adapts a CardDisplayController to the CardDisplayService interface and reports each outcome to a
 * CardEventListener. Every suspend operation calls one controller method and then fires a success
 * callback, passing itself as the source. If any Exception is thrown, it logs the message,
 * converts the exception with parseError and fires the matching failure callback instead.
 * isDisplayed and updateCardDetails both go through checkDisplayStatus, so both send the same
 * authenticated or authentication-failure callbacks.
 */
package com.pelvinex.mobileEnablement.displayCard.sync

import com.pelvinex.mobileEnablement.displayCard.cache.CardDisplayListener
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayController
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.service.CardEventListener
import com.pelvinex.mobileEnablement.displayCard.service.FailureCause
import com.pelvinex.mobileEnablement.service.utils.NetworkException
import com.pelvinex.mobileFoundation.dataProvider.Logger

internal class CardStatusSync(
    private val repository: CardDisplayController,
    val repositoryResult: CardEventListener
) : CardDisplayService {

    override suspend fun isDisplayed(): Boolean {
        // Asks for no refresh; returns true only if authenticateDevice does not throw, and the
        // listener is notified either way.
        return checkDisplayStatus(false)
    }

    override suspend fun showCard(tokenRefId: String, account: String) {
        try {
            repository.enrollDevice(tokenRefId, account)
            // Reached only when enrollDevice returns normally; a throw skips straight to the
            // registration-failure callback.
            repositoryResult.onDeviceAuthenticationRequired(this)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onDeviceRegistrationFailure(this, parseError(e))
        }
    }

    override fun setListener(displayListener: CardDisplayListener) {
        repository.saveCryptoToken(displayListener)
    }

    override suspend fun updateCardDetails(
        flow: String,
        clientData: String,
        displayConfig: String,
        signature: String,
        eventData: String,
        canHandOver: Boolean
    ) {

        try {
            repository.onEnrollmentEvent(flow, clientData, displayConfig, signature, eventData)
            // The refresh flag is the inverse of canHandOver, so canHandOver = true gives
            // authenticateDevice(false). checkDisplayStatus reports its own outcome, and its
            // Boolean is ignored here.
            checkDisplayStatus(!canHandOver)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onDeviceAuthenticationFailure(this, parseError(e))
        }
    }

    override suspend fun reset() {
        try {
            repository.fetchAuthenticationDetails()
            repositoryResult.onServiceReady(this)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onServiceFailure(this, parseError(e))
        }
    }

    /** Reports the outcome to the listener and returns whether the check succeeded. */
    private suspend fun checkDisplayStatus(refresh: Boolean): Boolean {
        return try {
            repository.authenticateDevice(refresh)
            repositoryResult.onDeviceAuthenticated(this)
            true
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onDeviceAuthenticationFailure(this, parseError(e))
            false
        }
    }

    private fun parseError(e: Exception): FailureCause {
        // A NetworkException is mapped through fromReason on its error value; any other exception
        // becomes Other with its message, or an empty string when the message is null.
        return if (e is NetworkException) {
            FailureCause.fromReason(e.getError())
        } else {
            FailureCause.Other(e.message ?: "")
        }
    }
}
