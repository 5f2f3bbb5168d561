/*
 * Requests flow into the feature plug-in and a TokenSummaryList flows back, with every
 * TokenSummary field nullable.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.model

// Written from its callers (TlcmProvisioningFeature, TlcmTokenDetailsCallback): what the token lifecycle feature
// plug-in is asked (a card's token list, a token's status change) and the token list it answers.
data class TokenDetailsRequest(val vClientAppId: String, val metaData: TokenRequestMetaData?)

data class TokenRequestMetaData(val leafApp: String?, val deviceInfo: String?)

data class TokenStatusRequest(
    val tokenReferenceId: String,
    val tokenRequestorId: String,
    val tokenStatus: Int,
    val tokenNotificationId: Int,
    val preProvisionedTokenId: String
)

data class TokenSummary(
    val tokenRequestorId: String?,
    val tokenRequestorName: String?,
    val tokenReferenceId: String?,
    val tokenType: String?,
    val tokenStatus: String?
)

/**
 * A concrete subclass, so the list type can be named by a plain Class object, which
 * List<TokenSummary> cannot offer under erasure.
 */
class TokenSummaryList : ArrayList<TokenSummary>()
