package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo

import kotlinx.coroutines.CoroutineScope

// Coroutine body that asks the card service to show the card for the session's display name.
internal class PaymentCardLoader(
    private val cardState: CardDisplayService,
    private val session: DeviceInfo,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        cardState.showCard(session.getDisplayName(), null)
    }
}
