/*
 * Holds the parts of one outgoing HTTP request and, through its Builder, turns them into a signed
 * Authorization value. The Builder gathers the identifiers, the tokens, the HMAC key and the
 * request details. build() copies them into a read-only AuthenticatedMessage, while
 * toAuthorizationHeader() reads the same Builder fields to build a JWS header and claim set, signs
 * them with HS256 and puts the scheme in front. Constants and log labels come from companion
 * helpers that compute strings at run time from embedded data, and each of their inner steps goes
 * through a reflectively found static method that invokeCached stores under a numeric id.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.jose.Encoders
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.nimbusds.jose.crypto.MACSigner as HmacSigner
import java.lang.reflect.Method
import java.util.Calendar
import java.util.Locale

/**
 * Each field is read from the Builder once in init, so later setter calls on that Builder do not
 * change an instance that is already built.
 */
class AuthenticatedMessage(builder: Builder) {
    /**
     * Not read by the header path, which works from the Builder directly.
     */
    private val deviceSubjectId: String

    private val appInstanceId: String

    /**
     * May be null; it is passed unchanged into the confirmation claim.
     */
    private val accessToken: String?

    private val authenticityKey: ByteArray?

    private val refreshToken: String?

    private val requestMethod: String

    /**
     * Used as the path claim as given, with no parsing.
     */
    private val requestUrl: String

    /**
     * Treated as a raw query string and split into name/value pairs, not as a URL.
     */
    private val requestQueryUrl: String?

    private val requestBody: String?

    private val scheme: String
    fun getDeviceSubjectId(): String {
        return deviceSubjectId
    }

    fun getAppInstanceId(): String {
        return appInstanceId
    }

    fun getAccessToken(): String? {
        return accessToken
    }

    /**
     * Returns the same array reference that init took from the Builder.
     */
    fun getAuthenticityKey(): ByteArray? {
        return authenticityKey
    }

    fun getRefreshToken(): String? {
        return refreshToken
    }

    fun getRequestMethod(): String {
        return requestMethod
    }

    fun getRequestUrl(): String {
        return requestUrl
    }

    fun getRequestQueryUrl(): String? {
        return requestQueryUrl
    }

    fun getRequestBody(): String? {
        return requestBody
    }

    fun getScheme(): String {
        return scheme
    }

    /**
     * A chainable collector in which every setter returns this. It also acts as the signer,
     * because toAuthorizationHeader reads its fields directly, so build() is not needed to produce
     * a header.
     */
    class Builder {
        /**
         * Reading this before setSubjectId throws UninitializedPropertyAccessException, which
         * build() triggers through init.
         */
        internal lateinit var deviceSubjectId: String

        internal lateinit var appInstanceId: String

        internal var accessToken: String? = null

        /**
         * The HMAC secret. If it is still null when toAuthorizationHeader runs, nothing is signed
         * and an exception is thrown.
         */
        internal var authenticityKey: ByteArray? = null

        /**
         * A non-null value selects the R token type hint instead of A in the confirmation claim.
         */
        internal var refreshToken: String? = null

        internal lateinit var requestMethod: String

        internal lateinit var requestUrl: String

        internal var requestQueryUrl: String? = null

        internal var requestBody: String? = null

        /**
         * Written before the serialized JWS, separated from it by a single space.
         */
        internal lateinit var scheme: String
        fun setSubjectId(deviceSubjectId: String): Builder {
            this.deviceSubjectId = deviceSubjectId
            return this
        }

        fun setAppInstanceId(appInstanceId: String): Builder {
            this.appInstanceId = appInstanceId
            return this
        }

        fun setAccessToken(accessToken: String?): Builder {
            this.accessToken = accessToken
            return this
        }

        /**
         * This is the only way the key becomes non-null, since the parameter is non-nullable.
         */
        fun setAuthenticityKey(authenticityKey: ByteArray): Builder {
            this.authenticityKey = authenticityKey
            return this
        }

        fun setRefreshToken(refreshToken: String): Builder {
            this.refreshToken = refreshToken
            return this
        }

        fun setRequestMethod(requestMethod: String): Builder {
            this.requestMethod = requestMethod
            return this
        }

        fun setRequestUrl(requestUrl: String): Builder {
            this.requestUrl = requestUrl
            return this
        }

        fun setRequestQueryUrl(requestQueryUrl: String?): Builder {
            this.requestQueryUrl = requestQueryUrl
            return this
        }

        fun setRequestBody(requestBody: String?): Builder {
            this.requestBody = requestBody
            return this
        }

        fun setScheme(scheme: String): Builder {
            this.scheme = scheme
            return this
        }

        /**
         * Throws if any lateinit field was never set, because init reads all of them.
         */
        fun build(): AuthenticatedMessage {
            return AuthenticatedMessage(this)
        }

        // Signs the claim set with the authenticity key and returns "<scheme> <jws>" for the Authorization header.
        fun toAuthorizationHeader(): String {
            // Built first so it can be logged. It carries HS256, a typ value and a key id.
            val header = createAMHeader()
            Logger.log(decodeText(intArrayOf(), View.getDefaultSize(0, 0) + 13).intern() + header)
            // The claim set comes from the Builder's current fields, so setters called after this
            // point have no effect on this header.
            val claimSet = createAMClaimSet(
                appInstanceId, requestMethod, requestUrl,
                requestQueryUrl, requestBody, accessToken, refreshToken
            )
            Logger.log(decodeText(intArrayOf(), 13 - floatSign(AudioTrack.getMaxVolume())).intern())
            // The claim set's toString output is exactly what gets signed, so any change to that
            // format changes the signature.
            val payload = Payload(claimSet.toString())
            val jwsObject = JWSObject(header, payload)
            // Copied to a local val so the null check smart-casts it for the signer.
            val key = this.authenticityKey
            if (key != null) {
                // Nimbus MACSigner rejects secrets shorter than 256 bits, so a key under 32 bytes
                // makes this constructor throw.
                jwsObject.sign(HmacSigner(key))
                // Produces the compact header.payload.signature form.
                val signedMessage = jwsObject.serialize()
                // The result is the scheme, a space, the JWS, then a suffix returned by
                // decodeLabel.
                return scheme + " " + signedMessage + decodeLabel("", Color.green(0) + 1).intern()
            }
            // Reached only when the authenticity key was never set.
            throw Exception(decodeText(intArrayOf(), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 27).intern())
        }

        /**
         * Combines the audience, the confirmation and authorization claims, the optional query and
         * body claims, and time claims taken from one Calendar snapshot.
         */
        private fun createAMClaimSet(
            appInstanceId: String, requestMethod: String, requestUrl: String,
            requestQueryUrl: String?, requestBody: String?, accessToken: String?, refreshToken: String?
        ): AMClaimSet {
            // Calendar.getInstance fixes one instant, so iat, exp and nbf share a base second. For
            // example, at 1,700,000,000 s, iat and nbf are that value and exp is 1,700,000,059.
            val calendar = Calendar.getInstance()
            val builder = AMClaimSet.Builder()
            builder.setAud(arrayOf(SERVICE_PROVIDER_AUD))
            builder.setConfirmationClaim(createConfirmationClaim(appInstanceId, accessToken, refreshToken))
            builder.setAuthorization(createAuthorizationParams())
            // Null for a null or empty query, in which case the query claim is left out.
            val queryStringParams = getQueryStringParams(requestQueryUrl)
            if (queryStringParams != null) {
                builder.setQueryParamList(queryStringParams)
            }
            // An empty body is left out entirely, and the body and its hash are always set
            // together.
            if (requestBody != null && requestBody.length != 0) {
                builder.setBody(requestBody).setBodyHash(Encoders.hash(requestBody))
            }
            // iss, issKnd and sub all take appInstanceId. jti is a separate millisecond clock read
            // and does not come from the Calendar.
            builder.addMethod(requestMethod).addPath(requestUrl).setIss(appInstanceId).setIssKnd(appInstanceId)
                .setSub(appInstanceId).setIssuedAt(calendar.timeInMillis / 1000L)
                .setExpiry(calendar.timeInMillis / 1000L + 59L)
                .setNbf((calendar.timeInMillis / 1000L).toString())
                .setJti(System.currentTimeMillis().toString())
            return builder.build()
        }

        /**
         * Adds a key id produced by decodeText from two ints. The second argument to decodeText is
         * the number of output chars it keeps.
         */
        private fun createAMHeader(): JWSHeader {
            val builder = JWSHeader.Builder(JWSAlgorithm.HS256).type(JOSEObjectType(JOSE_AUTHENTICATED_MESSAGE))
            val headerValue = decodeText(
                intArrayOf(607359076, -1224721050),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1
            ).intern()
            return builder.keyID(headerValue).build()
        }

        /**
         * Builds the authorization claim: scheme SCHEME_POP with a single name/value parameter
         * that pairs CREDENTIAL_TYPE with AUTHENTICATED_MESSAGE. The result is logged before it is
         * returned.
         */
        private fun createAuthorizationParams(): Auth {
            val builder = Auth.Builder()
            builder.setScheme(SCHEME_POP)
            val paramsBuilder = Params.Builder(Params.Type.AUTH, Params.IncludeType.NAME_VALUE)
            paramsBuilder.putKeyAndValue(CREDENTIAL_TYPE, AUTHENTICATED_MESSAGE)
            val auth = builder.setParams(paramsBuilder.build()).build()
            Logger.log(decodeLabel("", -16777215 - Color.rgb(0, 0, 0)).intern() + auth)
            return auth
        }

        private fun createConfirmationClaim(
            appInstanceId: String, accessToken: String?,
            refreshToken: String?
        ): ConfirmationClaim {
            // The hint is the lowercased toString of the chosen TokenTypeHint, using the default
            // locale.
            val tokenTypeHint = if (refreshToken == null) {
                ConfirmationClaim.TokenTypeHint.A.toString().lowercase(Locale.getDefault())
            } else {
                ConfirmationClaim.TokenTypeHint.R.toString().lowercase(Locale.getDefault())
            }
            // The access token is passed even when the R hint is chosen, and it may be null.
            return ConfirmationClaim.Builder(appInstanceId, tokenTypeHint, accessToken).build()
        }

        // Splits the query string into key/value pairs.
        private fun getQueryStringParams(query: String?): Params? {
            // Stays null unless the query is non-empty.
            var params: Params? = null
            if (query != null && query.length > 0) {
                val builder = Params.Builder(Params.Type.QUERY_STRING, Params.IncludeType.NAME_VALUE)
                val pairSeparator = decodeText(
                    intArrayOf(-1025721939, -885994054),
                    View.MeasureSpec.getSize(0) + 1
                ).intern()
                // The separator is used as a regex with limit 0. dropLastWhile removes trailing
                // empty pieces, so a trailing separator adds no pair, while empty pieces in the
                // middle are kept as pairs with an empty key.
                val pairs = Regex(pairSeparator).split(query, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (pair in pairs) {
                    val valueSeparator = decodeLabel("", 1 - TextUtils.getOffsetBefore("", 0)).intern()
                    // Only the first occurrence splits a piece, so a value can contain the
                    // separator. A piece without it becomes a key with an empty value.
                    val separatorIndex = pair.indexOf(valueSeparator)
                    val key = if (separatorIndex < 0) pair else pair.substring(0, separatorIndex)
                    // Skips exactly one char after the index, which assumes a one-char value
                    // separator.
                    val value = if (separatorIndex < 0) "" else pair.substring(separatorIndex + 1)
                    builder.putKeyAndValue(key, value)
                }
                params = builder.build()
                // The params are logged only when a query was present.
                Logger.log(decodeLabel("", longSign(SystemClock.uptimeMillis())).intern() + params)
            }
            return params
        }

        companion object {
            /**
             * Used twice in decodeLabel: XORed with a second constant to seed expand, and passed
             * as the third argument of every per-char call.
             */
            private const val LABEL_SEED = -3605817688112782822L
            private val methodNameTable = byteArrayOf()
            private val cipherKey = intArrayOf()

            // Decodes an obfuscated string stored as pairs of 32-bit blocks.
            private fun decodeText(encoded: IntArray, length: Int): String {
                // This object carries index, left and right, and it is passed to the reflective
                // round and step methods that read or change it.
                val state = BlockCipher()
                val block = CharArray(4)
                val decoded = CharArray(encoded.size * 2)
                // transformKey runs twice, once for the length and once for the contents.
                val keyLength = transformKey(cipherKey).size
                val schedule = IntArray(keyLength)
                System.arraycopy(transformKey(cipherKey), 0, schedule, 0, keyLength)
                state.index = 0
                // Nothing in this loop changes state.index, so the loop ends only because the
                // reflective step method advances it.
                while (state.index < encoded.size) {
                    val position = state.index
                    val first = encoded[position]
                    block[0] = (first shr 16).toChar()
                    block[1] = first.toChar()
                    block[2] = (encoded[position + 1] shr 16).toChar()
                    block[3] = encoded[position + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    BlockCipher.toggleSchedule(schedule)
                    // Sixteen rounds: XOR left with schedule[round], compute a new value from it
                    // through the reflective round method, then shift right into left and the new
                    // value into right.
                    for (round in 0 until 16) {
                        state.left = state.left xor schedule[round]
                        val mixed = BlockCipher.mix(state.left)
                        // The arguments match locateRoundMethod's signature of (Any, Int, Any,
                        // Any).
                        val next = invokeCached(35675064, ::locateRoundMethod, state, mixed, state, state) as Int
                        state.left = state.right
                        state.right = next
                    }
                    val left = state.left
                    val right = state.right
                    // After the rounds, the halves are swapped back and XORed with schedule[16]
                    // and schedule[17], so the schedule needs at least 18 entries.
                    val newRight = left xor schedule[16]
                    state.right = newRight
                    val newLeft = right xor schedule[17]
                    state.left = newLeft
                    // toChar keeps the low 16 bits, so each half goes back out as two chars.
                    block[0] = (newLeft ushr 16).toChar()
                    block[1] = newLeft.toChar()
                    block[2] = (newRight ushr 16).toChar()
                    block[3] = newRight.toChar()
                    BlockCipher.toggleSchedule(schedule)
                    val index = state.index
                    // Four chars are written starting at twice the current index. decoded holds
                    // two chars per input int.
                    decoded[index * 2] = block[0]
                    decoded[index * 2 + 1] = block[1]
                    decoded[index * 2 + 2] = block[2]
                    decoded[index * 2 + 3] = block[3]
                    invokeCached(1973532041, ::locateBlockStepMethod, state, state)
                }
                // Only the first length chars are returned. A length greater than decoded.size
                // makes the String constructor throw.
                return String(decoded, 0, length)
            }

            /**
             * Maps each key int through the reflective int method with id 838880005. The output
             * has the same size as the input.
             */
            private fun transformKey(key: IntArray): IntArray {
                val transformed = IntArray(key.size)
                for (i in key.indices) {
                    transformed[i] = invokeCached(838880005, ::locateKeyMethod, key[i]) as Int
                }
                return transformed
            }

            // Decodes an obfuscated string label; the first four decoded chars are a prefix that is dropped.
            private fun decodeLabel(encoded: String, key: Int): String {
                val chars = encoded.toCharArray()
                val decoder = StringDecoder()
                // expand builds the working char array. Its first four entries act as rotating
                // keys for the rest.
                val decoded = StringDecoder.expand(LABEL_SEED xor 0x8c7c22df53ece73L, chars, key)
                decoder.index = 4
                while (decoder.index < decoded.size) {
                    val index = decoder.index
                    val offset = index - 4
                    decoder.offset = offset
                    // Each char from index 4 on is XORed with one of the first four chars, chosen
                    // by index % 4. For example, index 9 uses char 1. The result then passes
                    // through the reflective per-char method with its offset and LABEL_SEED.
                    val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                    decoded[index] = invokeCached(
                        -1159755874, ::locateCharMethod,
                        mixed, offset.toLong(), LABEL_SEED
                    ) as Char
                    // Advances decoder.index. Without this call the loop would not end.
                    invokeCached(-320835046, ::locateLabelStepMethod, decoder, decoder)
                }
                // Drops the four key chars, so decoded must hold at least four.
                return String(decoded, 4, decoded.size - 4)
            }

            /**
             * Each locate method resolves a class with ReflectiveResourceLoader.loadClass and then
             * a public method by name and parameter types. invokeCached calls it only when its id
             * has nothing in the cache.
             */
            private fun locateKeyMethod(): Method {
                val owner = ReflectiveResourceLoader.loadClass(
                    1780 - Drawable.resolveOpacity(0, 0),
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 48
                ) as Class<*>
                // The single Int parameter matches the per-key call in transformKey.
                return owner.getMethod(methodName(3, 0, (-1).toShort()), Int::class.javaPrimitiveType)
            }

            private fun locateRoundMethod(): Method {
                val owner = ReflectiveResourceLoader.loadClass(
                    TextUtils.lastIndexOf("", '0') + 1549,
                    (1898 - Color.alpha(0)).toChar(), 46 - TextUtils.indexOf("", "")
                ) as Class<*>
                return owner.getMethod(
                    methodName(0, 0, (-1).toShort()), Any::class.java, Int::class.javaPrimitiveType,
                    Any::class.java, Any::class.java
                )
            }

            private fun locateBlockStepMethod(): Method {
                val owner = ReflectiveResourceLoader.loadClass(
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 2251,
                    View.MeasureSpec.getMode(0).toChar(),
                    46 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                ) as Class<*>
                return owner.getMethod("", Any::class.java, Any::class.java)
            }

            private fun locateCharMethod(): Method {
                val owner = ReflectiveResourceLoader.loadClass(
                    494 - TextUtils.indexOf("", '0'),
                    (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                    53 - (ViewConfiguration.getScrollBarSize() shr 8)
                ) as Class<*>
                // The three long parameters match the per-char call in decodeLabel.
                return owner.getMethod(
                    methodName(2, 0, (-1).toShort()), Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                )
            }

            private fun locateLabelStepMethod(): Method {
                val owner = ReflectiveResourceLoader.loadClass(
                    2016 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                    48 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                ) as Class<*>
                // Takes two Any parameters, matching the decoder step call.
                return owner.getMethod(methodName(1, 0, (-1).toShort()), Any::class.java, Any::class.java)
            }

            // Builds a reflective method name from the name table.
            private fun methodName(seed: Int, length: Int, offset: Short): String {
                val table = methodNameTable
                // Produces length*3+1 bytes. With length 0, the single byte is seed+117 and the
                // table is never read.
                val size = length * 3 + 1
                // The first table read happens at offset+5, because position is incremented before
                // each subtraction.
                var position = offset + 4
                var value = seed + 117
                val bytes = ByteArray(size)
                var index = -1
                val last = size - 1
                while (true) {
                    index++
                    position++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        // ISO_8859_1 turns each byte into exactly one char.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    // Each later byte is the previous value minus the next table entry.
                    value += -table[position]
                }
            }
        }
    }

    /**
     * These vals are computed when the class initializes, so an exception thrown in decodeConstant
     * surfaces as ExceptionInInitializerError.
     */
    companion object {
        /**
         * XORed with another constant, and the result is XORed into every mixed value.
         */
        private const val CONSTANT_SEED = -6087567946970441393L
        private val constantNameTable = byteArrayOf()

        /**
         * These public constants feed the audience, the authorization parameter name and value,
         * the scheme and the header typ.
         */
        val SERVICE_PROVIDER_AUD: String =
            decodeConstant("", 33390 - KeyEvent.getModifierMetaStateMask().toByte()).intern()
        val CREDENTIAL_TYPE: String = decodeConstant("", Color.red(0) + 59077).intern()
        val AUTHENTICATED_MESSAGE: String =
            decodeConstant("", 14851 - floatSign(AudioTrack.getMinVolume())).intern()
        val SCHEME_POP: String = decodeConstant("", 30851 - Color.green(0)).intern()
        val JOSE_AUTHENTICATED_MESSAGE: String =
            decodeConstant("", longSign(ExpandableListView.getPackedPositionForGroup(0)) + 1931).intern()

        // Decodes an obfuscated string constant.
        private fun decodeConstant(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            // Holds key and index, and it is shared with the reflective mix and advance methods.
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The first pass maps each char code through the mix method to a long. The second pass
            // reduces each long to a char.
            while (state.index < chars.size) {
                val position = state.index
                val mixed = invokeCached(1117257377, ::locateMixMethod, chars[position].code, state, state) as Long
                values[position] = mixed xor (CONSTANT_SEED xor 0x7e6e585d636d5fdL)
                // Both passes use id -760800439, so they share one cached advance method.
                invokeCached(-760800439, ::locateAdvanceMethod, state, state)
            }
            val decoded = CharArray(length)
            // Reset so the second pass starts over at the first value.
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                // toInt().toChar() keeps only the low 16 bits. For example, 0x1_0000_0041L becomes
                // 0x41.
                decoded[position] = values[position].toInt().toChar()
                invokeCached(-760800439, ::locateAdvanceMethod, state, state)
            }
            return String(decoded)
        }

        private fun locateMixMethod(): Method {
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            val owner = ReflectiveResourceLoader.loadClass(
                796 - longSign(packedPosition),
                (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                46 - TextUtils.indexOf("", '0', 0)
            ) as Class<*>
            // The parameters (Int, Any, Any) match the mix call in decodeConstant.
            return owner.getMethod(
                lookupName(0, 0, 0), Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java
            )
        }

        private fun locateAdvanceMethod(): Method {
            val owner = ReflectiveResourceLoader.loadClass(
                2484 - Gravity.getAbsoluteGravity(0, 0),
                (ViewConfiguration.getScrollBarSize() shr 8).toChar(), TextUtils.indexOf("", "") + 47
            ) as Class<*>
            return owner.getMethod("", Any::class.java, Any::class.java)
        }

        // Builds a reflective method name from the name table.
        private fun lookupName(seed: Int, length: Byte, offset: Byte): String {
            // Reading starts at table[4 - 2*offset]. The first byte is seed*2+103, and each later
            // byte adds the next table entry.
            var position = 4 - offset * 2
            var value = seed * 2 + 103
            val table = constantNameTable
            // With length 0, the single byte is returned without reading the table.
            val size = length * 4 + 1
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value += table[position]
                position++
            }
        }
    }

    /**
     * Reads every lateinit Builder field. Any field left unset throws
     * UninitializedPropertyAccessException here.
     */
    init {
        deviceSubjectId = builder.deviceSubjectId
        appInstanceId = builder.appInstanceId
        accessToken = builder.accessToken
        authenticityKey = builder.authenticityKey
        refreshToken = builder.refreshToken
        requestMethod = builder.requestMethod
        requestUrl = builder.requestUrl
        requestQueryUrl = builder.requestQueryUrl
        requestBody = builder.requestBody
        scheme = builder.scheme
    }
}

// Looks a method up once, caches it under the given id and invokes it statically, rethrowing the underlying cause.
private fun invokeCached(id: Int, locate: () -> Method, vararg args: Any?): Any? {
    try {
        // All helpers share this cache, so each id must name exactly one method.
        val cache = ReflectiveResourceLoader.methodCache
        var method = cache[id]
        if (method == null) {
            method = locate()
            cache[id] = method
        }
        // The null receiver means every located method must be static.
        return (method as Method).invoke(null, *args)
    } catch (error: Throwable) {
        // Method.invoke wraps the callee's exception in InvocationTargetException, so rethrowing
        // the cause lets callers see the original exception.
        throw error.cause ?: error
    }
}

/**
 * Returns 1, 0 or -1. NaN fails both comparisons, so it gives -1.
 */
private fun floatSign(value: Float): Int {
    return if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1
}

/**
 * Returns -1, 0 or 1 according to the sign of value.
 */
private fun longSign(value: Long): Int {
    return if (value < 0L) -1 else if (value == 0L) 0 else 1
}
