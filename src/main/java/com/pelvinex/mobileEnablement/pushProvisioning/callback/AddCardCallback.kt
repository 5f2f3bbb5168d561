/*
 * Turns each add-card outcome from the wallet SDK into one CardResult for the waiting coroutine.
 * Success keeps the status and the added card; failure keeps the error code, its text from
 * ErrorDescriptions and the error bundle.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.card.AddCardListener
import com.samsung.android.sdk.samsungpay.v2.card.Card
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Written from its caller (SamsungPayWallet.addCard): hands the wallet's answer to adding a card back to the
// coroutine that waits on it, as ProvisioningStatusListener does for a status query.
internal class AddCardCallback(private val continuation: Continuation<CardResult>) : AddCardListener {

    override fun onSuccess(status: Int, card: Card?) {
        // onSuccess and onFail share one continuation, so only the first of them can resume it. A
        // second resume throws IllegalStateException.
        continuation.resume(CardResult(status, addedCard = card))
    }

    override fun onFail(errorCode: Int, errorData: Bundle?) {
        continuation.resume(CardResult(errorCode, ErrorDescriptions.getInstance().describe(errorCode), bundle = errorData))
    }

    override fun onProgress(currentCount: Int, totalCount: Int, bundle: Bundle?) {
    }
}
