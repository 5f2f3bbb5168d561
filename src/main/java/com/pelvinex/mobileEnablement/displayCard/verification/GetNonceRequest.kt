package com.pelvinex.mobileEnablement.displayCard.verification

// Written from its callers: the body of the integrity nonce request (NonceApi).
data class GetNonceRequest(val appId: String, val packageName: String, val deviceId: String)

// Written from its callers: the nonce the server answers with.
data class GetNonceResponse(val nonce: String)
