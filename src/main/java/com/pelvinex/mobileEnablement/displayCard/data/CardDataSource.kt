/*
 * Describes where card data comes from. Implementers supply correlation, cardNumber, details,
 * refresh and clear, while sessionId, cardHolder, expiry and deviceManufacturer default to device
 * build values or a SymbolCache entry for the current crypto client.
 */
package com.pelvinex.mobileEnablement.displayCard.data

import android.os.Build
import com.pelvinex.mobileEnablement.displayCard.cache.SymbolCache
import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder

interface CardDataSource {
    /** True when correlation, card number, card holder and details are all present. */
    val complete: Boolean
        get() = !correlation.isNullOrEmpty() &&
            !cardNumber.isNullOrEmpty() &&
            !cardHolder.isNullOrEmpty() &&
            !details.isNullOrEmpty()

    val correlation: String?

    val cardNumber: String?

    val sessionId: String?
        get() = SymbolCache.lookup(SessionDataHolder.getInstance().cryptoClientId).keyId

    val details: String?

    val cardHolder: String?
        get() = Build.MODEL

    val expiry: Long
        get() = SymbolCache.lookup(SessionDataHolder.getInstance().cryptoClientId).expiresAt

    val deviceManufacturer: String?
        get() = Build.MANUFACTURER

    fun refresh()

    fun clear()
}
