/*
 * There is a single value, so every token carries DEVICE.
 */
package com.pelvinex.mobileEnablement.displayCard.cache

/** Whom a [CardDisplayListener] token was issued to. */
enum class TokenType {
    DEVICE
}
