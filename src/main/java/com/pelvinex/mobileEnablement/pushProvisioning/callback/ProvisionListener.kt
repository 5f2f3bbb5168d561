/*
 * Splits one wallet's provisioning into steps. Suspending calls add the card and return its id or
 * error text, check the status (which may be null), and wait for the final ProvisionResult.
 * release and activate return without suspending. CardTokenLabel and ProvisionedCardInfo carry
 * step results whose values may be null.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.ProvisionResult

// Written from its implementation (ProvisioningChecker) and callers (ScreenController, PushWalletProvisioner): the
// Samsung Pay provisioning steps, adding the card, checking the wallet, its activation and update pages, and the
// card's provisioning result.
interface ProvisionListener {
    suspend fun addCardDetails(animalIndex: String, colorIndex: String, designIndex: String): CardTokenLabel

    suspend fun checkStatus(): ProvisionDetails?

    fun release()

    fun activate()

    suspend fun provisioningResult(): ProvisionResult
}

// Written from its caller (ProvisioningChecker): the card Samsung Pay added, or why it was not added.
data class CardTokenLabel(val cardId: String? = null, val errorDetails: String? = null)

// Written from its caller (ProvisioningChecker): a value read from the provisioned card's info, with the wallet's
// status code.
data class ProvisionedCardInfo(val value: String?, val statusCode: Int)
