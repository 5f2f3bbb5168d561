package com.pelvinex.mobileEnablement.tlcmService.remote.data

// Written from its caller (TlcmManager): a token status change, the token, the operation and its reason as the
// service names them, and the encrypted payload that allows it.
data class ApplyTokenLifeCycleRequest(
    val tokenRequestorId: String,
    val tokenReferenceId: String,
    val operationType: String,
    val operationReason: String,
    val encPayload: String
)
