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
        return checkDisplayStatus(false)
    }

    override suspend fun showCard(tokenRefId: String, account: String) {
        try {
            repository.showCard(tokenRefId, account)
            repositoryResult.onCardShown(this)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onShowCardFailed(this, parseError(e))
        }
    }

    override fun setListener(displayListener: CardDisplayListener) {
        repository.setListener(displayListener)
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
            repository.updateCardDetails(flow, clientData, displayConfig, signature, eventData)
            checkDisplayStatus(!canHandOver)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onDisplayFailed(this, parseError(e))
        }
    }

    override suspend fun reset() {
        try {
            repository.reset()
            repositoryResult.onResetCompleted(this)
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onResetFailed(this, parseError(e))
        }
    }

    /** Reports the outcome to the listener and returns whether the check succeeded. */
    private suspend fun checkDisplayStatus(refresh: Boolean): Boolean {
        return try {
            repository.loadDisplayStatus(refresh)
            repositoryResult.onCardDisplayed(this)
            true
        } catch (e: Exception) {
            Logger.log(e.message ?: "")
            repositoryResult.onDisplayFailed(this, parseError(e))
            false
        }
    }

    private fun parseError(e: Exception): FailureCause {
        return if (e is NetworkException) {
            FailureCause.fromReason(e.reason())
        } else {
            FailureCause.Other(e.message ?: "")
        }
    }
}
