/*
 * Implementors write only the TransferClient members. Each CacheEntry member has a default body
 * forwarding to one of them, so both views share one session. For example, cardListener(token)
 * stores through authenticate, and the no-argument cardListener() reads it back through
 * getTransferSession.
 */
package com.pelvinex.mobileEnablement.displayCard.cache

import com.pelvinex.mobileFoundation.dataProvider.Content
import java.lang.reflect.Type

// Written from its callers: the message client EncryptedMessageService implements, under its own names; SymbolCache
// hands it out as the CacheEntry its other callers read, so each CacheEntry member is the TransferClient one it names.
interface TransferClient : CacheEntry {
    fun getTransferSession(): TransferSession?

    fun authenticate(info: TransferSession?)

    fun getTransferKey(): String?

    fun getExpiry(): Long

    /**
     * Produces the authorization header; CacheEntry.decode forwards its five arguments here in the
     * same order.
     */
    fun performBioEnrollment(method: String, url: String, queryString: String, body: String?, transferKey: String?): String

    fun encryptList(list: Any): Content

    fun encryptClientRequest(request: Any): Content

    fun encryptObjectParam(param: Any): Content

    /**
     * The only transform returning a String, which is why encodeIdentity maps to it.
     */
    fun transformThingy(input: Any): String

    fun <T> parseWishlistResponse(data: String, modelClass: Type): T

    override val keyId: String? get() = getTransferKey()

    override val expiresAt: Long get() = getExpiry()

    override fun cardListener(): CardDisplayListener? = getTransferSession()

    /**
     * The token is passed as a TransferSession, which the alias below makes the same type, so no
     * conversion happens.
     */
    override fun cardListener(token: CardDisplayListener) = authenticate(token)

    override fun decode(requestMethod: String, uri: String, queryUrl: String, body: String?, scopedAccessToken: String?): String =
        performBioEnrollment(requestMethod, uri, queryUrl, body, scopedAccessToken)

    /**
     * The encoders pair by position, not by name: encode goes to encryptList, encodeRequest to
     * encryptClientRequest and encodeArm to encryptObjectParam.
     */
    override fun encodeRequest(request: Any): Content = encryptClientRequest(request)

    override fun encodeIdentity(request: Any): String = transformThingy(request)

    override fun encodeArm(request: Any): Content = encryptObjectParam(request)

    override fun encode(request: Any): Content = encryptList(request)

    /**
     * Class<T> is itself a Type, so both decryptValue overloads end in the one
     * parseWishlistResponse.
     */
    override fun <T> decryptValue(data: String, type: Class<T>): T = parseWishlistResponse(data, type)

    override fun <T> decryptValue(data: String, type: Type): T = parseWishlistResponse(data, type)
}

// The session a TransferClient keeps is the device token, under the name EncryptedMessageService gives it.
typealias TransferSession = CardDisplayListener
