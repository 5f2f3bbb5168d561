/*
 * Each outcome hands back the provider that made the request, so one callback can serve several
 * providers and tell them apart.
 */
package com.pelvinex.mobileEnablement.displayCard.contract

import com.pelvinex.mobileEnablement.displayCard.appinfo.EncryptedNonce
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

// Written from its callers: the outcome of a NonceProvider's request.
interface NonceCallback {
    fun onNonceReceived(provider: NonceProvider, nonce: EncryptedNonce)

    fun onNonceFailed(provider: NonceProvider, error: NetworkError)
}
