package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.text.CardEntry
import com.pelvinex.mobileEnablement.displayCard.text.CardInfoSource

/**
 * Implementation of the CardInfoSource interface holding a card entry, a token and a transfer key.
 */
class SessionCredentials(private val expiry: CardEntry, private val token: String, private val transferKey: String) : CardInfoSource {
    override fun getExpiry(): CardEntry {
        return expiry
    }

    override fun getToken(): String {
        return token
    }

    override fun getTransferKey(): String {
        return transferKey
    }
}
