/*
 * The request pairs an encrypted payload with optional wallet-token metadata; the answer is a
 * concrete list of entries whose fields may each be null.
 */
package com.pelvinex.mobileEnablement.tlcmService.remote.data

// Written from their callers (ListTokensService, TlcmManager): the token-list request, with the encrypted payload and
// the wallet token it asks about, and its answer, the list of the card's tokens.
data class ListTokensRequest(val encPayload: String, val tokenMetaData: TokenMetaData?)

data class TokenMetaData(val clientWalletAccountId: String?, val tokenLast4: String?)

data class ListToken(
    val tokenRequestorId: String?,
    val tokenRequestorName: String?,
    val tokenReferenceId: String?,
    val tokenType: String?,
    val tokenStatus: String?
)

class ListTokenResponse : ArrayList<ListToken>()
