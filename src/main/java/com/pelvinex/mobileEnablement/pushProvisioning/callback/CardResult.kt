package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.card.Card

// Written from its callers (SamsungPayWallet, SamsungPayListener, CardListCallback, ProvisioningChecker): what a
// Samsung Pay call hands back to the coroutine that waits on it: the wallet's status code and error reason, the card
// list, the status bundle (read as wallet data), or the card added.
data class CardResult(
    val statusCode: Int = 0,
    val errorReason: String? = null,
    val cards: List<Card?>? = null,
    val bundle: Bundle? = null,
    val addedCard: Card? = null,
) {
    // ProvisioningChecker reads the wallet-info answer's bundle as its wallet data.
    val walletData: Bundle? get() = bundle
}
