package com.pelvinex.mobileEnablement.displayCard.jose

import com.pelvinex.mobileEnablement.service.utils.encodeToBase64Url
import java.security.MessageDigest

/** The encodings the SDK's JOSE messages use. */
object Encoders {
    /** URL-safe Base64 of [bytes], without padding. */
    @JvmStatic
    fun encode(bytes: ByteArray): String = encodeToBase64Url(bytes)

    /** URL-safe Base64 of the SHA-256 digest of [text] in UTF-8. */
    @JvmStatic
    fun hash(text: String): String = encode(MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)))
}
