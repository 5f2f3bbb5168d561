package com.pelvinex.mobileEnablement.dms.security

import com.pelvinex.mobileEnablement.displayCard.text.CardEntry
import com.pelvinex.mobileEnablement.displayCard.text.CardInfoSource

/**
 * Implementation of the CardInfoSource interface holding a card entry, a token and a transfer key.
 */
class SessionCredentials(private val cardToken: CardEntry, private val accessKey: String, private val programId: String) : CardInfoSource {
    override fun getDetails(): CardEntry {
        return cardToken
    }

    override fun getCorrelation(): String {
        return accessKey
    }

    override fun getLabel(): String {
        return programId
    }
}
