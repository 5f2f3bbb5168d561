/*
 * A single call with no return value: fetchNonce takes the request config, so any outcome must
 * travel by other means.
 */
package com.pelvinex.mobileEnablement.displayCard.integrity

import com.pelvinex.mobileEnablement.displayCard.verification.PlayIntegrityRequestConfig

// Written from its callers: fetches a nonce, has Play Integrity sign it and the server verify it (PlayIntegrityService).
interface IntegrityService {
    fun fetchNonce(request: PlayIntegrityRequestConfig)
}
