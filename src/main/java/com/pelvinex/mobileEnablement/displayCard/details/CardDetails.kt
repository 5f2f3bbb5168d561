/*
 * Immutable holder for one card's name and number plus optional expiry and token, returned by
 * getters without validation or formatting.
 */
package com.pelvinex.mobileEnablement.displayCard.details

class CardDetails (
    private val name: String,
    private val number: String,
    private val expiry: String?,
    private val token: String?
) {
    fun getName(): String {
        return name
    }
    fun getNumber(): String {
        return number
    }
    fun getExpiry(): String? {
        return expiry
    }
    fun getToken(): String? {
        return token
    }
}
