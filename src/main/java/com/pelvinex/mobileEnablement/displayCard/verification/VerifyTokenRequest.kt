package com.pelvinex.mobileEnablement.displayCard.verification

// Written from its callers: the Play Integrity token sent back for the server to verify (TokenVerificationService).
data class VerifyTokenRequest(val token: String, val nonce: String, val reference: String)
