/*
 * Builds credential header values: basic puts "Basic " before base64 of "user:pass", ticket
 * returns bare base64 of "ticket:pin", and bearer puts "Bearer " before the token unchanged.
 */
package auth

import android.util.Base64

/**
 * Values of the credential headers WebRequestTask sends.
 */
object AuthHeaders {
    /**
     * The Authorization value for a username and password: "Basic " and base64 of "user:pass".
     */
    @JvmStatic
    fun basic(username: String?, password: String?): String = "Basic " + encode("$username:$password")

    /**
     * The lh1-mobile-credentials value for a ticket and its pin: base64 of "ticket:pin".
     */
    @JvmStatic
    fun ticket(ticket: String?, pin: String?): String = encode("$ticket:$pin")

    /**
     * The Authorization value for a token.
     */
    @JvmStatic
    fun bearer(token: String?): String = "Bearer $token"

    /**
     * Encodes the UTF-8 bytes, and NO_WRAP keeps the result on one line; for example, "a:b"
     * becomes YTpi.
     */
    private fun encode(value: String): String =
        Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
