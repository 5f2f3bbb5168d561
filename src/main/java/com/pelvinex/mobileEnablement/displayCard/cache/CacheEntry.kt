/*
 * The view of a crypto client that most callers use. TransferClient supplies every member by
 * forwarding to its own names, so reading through this interface reaches the same session the
 * client keeps. Callers store and read the device token through the two cardListener overloads,
 * read its key and expiry through keyId and expiresAt, and pass request objects to the encoders.
 */
package com.pelvinex.mobileEnablement.displayCard.cache

import com.pelvinex.mobileFoundation.dataProvider.Content
import java.lang.reflect.Type

/** A crypto client SymbolCache keeps under its client id: signs requests and encrypts and decrypts their bodies. */
interface CacheEntry {
    /** The transfer key and expiry of the device token it holds, and that token (read, and set after authentication). */
    val keyId: String?

    val expiresAt: Long

    /**
     * Both overloads share one name: with no argument it reads the held token, and with one it
     * stores a token.
     */
    fun cardListener(): CardDisplayListener?

    fun cardListener(token: CardDisplayListener)

    /** The authorization header of a request. */
    fun decode(requestMethod: String, uri: String, queryUrl: String, body: String?, scopedAccessToken: String?): String

    fun encodeRequest(request: Any): Content

    /**
     * The only encoder returning a String; the other three return Content.
     */
    fun encodeIdentity(request: Any): String

    fun encodeArm(request: Any): Content

    fun encode(request: Any): Content

    /**
     * Two overloads, so callers can pass either a plain Class or a generic Type such as a
     * parameterized list type.
     */
    fun <T> decryptValue(data: String, type: Class<T>): T

    fun <T> decryptValue(data: String, type: Type): T
}
