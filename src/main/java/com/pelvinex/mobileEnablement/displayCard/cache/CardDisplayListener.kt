/*
 * A data class, so equality, hashCode and copy come from the three constructor values. The two
 * aliases are computed on each read and add no state.
 */
package com.pelvinex.mobileEnablement.displayCard.cache

/** The device's access token from the device management service: the token, its lifetime in seconds and its type. */
data class CardDisplayListener(val accessToken: String, val expiresIn: Long, val tokenType: TokenType) {
    /** The token and lifetime under the names EncryptedMessageService reads them (as its TransferSession). */
    val transferKey: String get() = accessToken

    val expiry: Long get() = expiresIn
}
