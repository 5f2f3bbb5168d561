/*
 * Turns an integer state code into a TokenStatus, falling back to UNKNOWN.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decode

// Written from its caller (TokenProvisioner): a wallet token's state, from the state code the wallet's TokenInfo
// gives (Play services TapAndPay's token states).
enum class TokenStatus(val code: Int) {
    UNTOKENIZED(1), PENDING(2), NEEDS_IDENTITY_VERIFICATION(3), SUSPENDED(4), ACTIVE(5),
    FELICA_PENDING_PROVISIONING(6), UNKNOWN(-1)
}

object TokenStatusResolver {
    /**
     * First matching code wins: 5 gives ACTIVE, while 0, 7 or -1 all give UNKNOWN.
     */
    fun resolve(state: Int): TokenStatus = TokenStatus.values().firstOrNull { it.code == state } ?: TokenStatus.UNKNOWN
}
