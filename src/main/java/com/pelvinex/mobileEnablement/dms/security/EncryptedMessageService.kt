/*
 * Turns objects into encrypted request bodies, and encrypted responses back into objects. Payloads
 * are serialized to JSON and passed through the signer. Most encrypt calls then wrap the result in
 * a model that is serialized again into Content, while parsing decrypts first and then reads the
 * JSON into the requested type. Session, key and expiry queries go to signer.getAuthentication().
 * updateSession builds an AuthenticatedMessage.Builder whose scheme is a string produced by
 * decodeString. All instances share the companion's counters, which most methods advance modulo
 * 128 and some test for parity to choose between returning and throwing.
 */
package com.pelvinex.mobileEnablement.dms.security

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.cache.SessionDataProvider
import com.pelvinex.mobileEnablement.displayCard.cache.TransferClient
import com.pelvinex.mobileEnablement.displayCard.cache.TransferSession
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.dms.model.AuthenticatedMessage
import com.pelvinex.mobileEnablement.dms.model.BaseEncARMDataModel
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.model.BaseRequestModel
import com.pelvinex.mobileEnablement.service.JsonUtil
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * The default TransferClient: serializes payloads to JSON and encrypts, decrypts and signs them
 * through a MessageSigner.
 */

class EncryptedMessageService(private val provider: SessionDataProvider,
                              private val signer: MessageSigner): TransferClient {

    /**
     * Fetches the signer's current session, logs it after a prefix that decodeString builds from
     * seeds computed with platform calls, and returns that same session, which may be null.
     */
    override fun getTransferSession(): TransferSession? {
        val session = signer.getAuthentication()
        val lengthSeed = -6 - (ViewConfiguration.getEdgeSlop() shr 16)
        val shift = (-96 - TextUtils.getOffsetBefore("", 0)).toShort()
        val tableOffset = Gravity.getAbsoluteGravity(0, 0) + 930317796
        val xorKey = Gravity.getAbsoluteGravity(0, 0).toByte()
        val outputSeed = 1623259133 - AndroidCharacter.getMirror('0').code
        val out = arrayOfNulls<Any>(1)
        decodeString(lengthSeed, shift, tableOffset, xorKey, outputSeed, out)
        // The cast to String holds because decodeString assigns out[0] on every path that returns
        // normally; intern makes equal prefixes share one instance.
        Logger.log((out[0] as String).intern() + session)
        // Example: with counterA still 0 from init, counterB becomes 107.
        val next = counterA + 107
        counterB = next % 128
        return session
    }

    /**
     * Serializes the list to JSON, encrypts that text with signer.encrypt, wraps the ciphertext in
     * BaseEncDataModel and serializes the model again, so the Content holds JSON whose payload is
     * encrypted JSON.
     */
    override fun encryptList(list: Any): Content {
        val encryptedList = signer.encrypt(JsonUtil.convertObjectToJson(list))
        val model = BaseEncDataModel(encryptedList)
        val content = Content(JsonUtil.convertObjectToJson(model))
        val next = counterA + 73
        counterB = next % 128
        return content
    }

    /**
     * Returns the transferKey of the signer's session. Without a session the outcome depends on
     * counterA: an odd counterA + 51 returns null and an even one throws NullPointerException; for
     * example, counterA 0 gives 51, so the result is null.
     */
    override fun getTransferKey(): String? {
        val session = signer.getAuthentication()
        if (session == null) {
            val next = counterA + 51
            counterB = next % 128
            if (next % 2 != 0) {
                return null
            }
            throw NullPointerException()
        }
        val next = counterA + 45
        counterB = next % 128
        return session.transferKey
    }

    /**
     * Reads the session only when counterA + 113 is odd, and then returns 0 if there is none. With
     * a session, the expiry is returned only when the updated counterB + 103 is even; otherwise
     * NullPointerException is thrown. An even first sum throws after querying the signer. Example:
     * counterA 0 gives 113, counterB becomes 113, and 113 + 103 = 216 is even, so the expiry is
     * returned.
     */
    override fun getExpiry(): Long {
        val next = counterA + 113
        counterB = next % 128
        if (next % 2 != 0) {
            val session = signer.getAuthentication()
            if (session != null) {
                val nextCheck = counterB + 103
                counterA = nextCheck % 128
                if (nextCheck % 2 == 0) {
                    return session.expiry
                }
                session.expiry
                throw NullPointerException()
            }
            return 0L
        }
        signer.getAuthentication()
        throw NullPointerException()
    }

    /**
     * Builds the signed request through updateSession and returns its authorization header when
     * counterB + 53 is even; when it is odd, the header is still built and then
     * NullPointerException is thrown. With counterB 1 from init, 54 is even, so the header is
     * returned.
     */
    override fun performBioEnrollment(method: String,
                                      url: String,
                                      queryString: String,
                                      body: String?,
                                      transferKey: String?): String {
        val next = counterB + 53
        counterA = next % 128
        if (next % 2 == 0) {
            val authParams = updateSession(method, url, queryString, body, transferKey)

            return authParams.toAuthorizationHeader()
        }
        updateSession(method, url, queryString, body, transferKey).toAuthorizationHeader()
        throw NullPointerException()
    }

    /**
     * Fills a builder with the request method, URL, query and body, sets its scheme to a string
     * from decodeString and hands it to signer.createAuth; the access token is set on the returned
     * builder only after that call.
     */
    fun updateSession(method: String,
                      url: String,
                      queryString: String,
                      body: String?,
                      transferKey: String?): AuthenticatedMessage.Builder {
        val request = AuthenticatedMessage.Builder()
                .setRequestMethod(method)
                .setRequestUrl(url)
                .setRequestQueryUrl(queryString)
                .setRequestBody(body)
        val lengthSeed = Color.green(0) - 6
        val shift = (30 - (android.os.Process.myPid() shr 22)).toShort()
        val tableOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 930317826
        val pointLength = PointF.length(0.0f, 0.0f)
        val xorKey = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toByte()
        val outputSeed = 1623259097 - View.MeasureSpec.getMode(0)
        val out = arrayOfNulls<Any>(1)
        decodeString(lengthSeed, shift, tableOffset, xorKey, outputSeed, out)
        val authParams = request.setScheme((out[0] as String).intern())

        signer.createAuth(authParams)

        // A null transferKey skips this block, leaving the access token unset and counterA
        // unchanged; otherwise counterA is advanced twice around setting the token.
        transferKey?.let {
            val before = counterB + 23
            counterA = before % 128
            authParams.setAccessToken(transferKey)
            val after = counterB + 11
            counterA = after % 128
        }

        return authParams
    }

    /**
     * Hands the session to the signer first, so that call happens on both paths. Afterwards it
     * returns when counterA + 71 is odd and throws ArithmeticException when it is even; for
     * example, counterA 0 gives 71, so it returns.
     */
    override fun authenticate(info: TransferSession?) {
        val before = counterB + 57
        counterA = before % 128
        signer.authenticate(info)
        val after = counterA + 71
        counterB = after % 128
        if (after % 2 != 0) {
            return
        }
        throw ArithmeticException("/ by zero")
    }

    /**
     * Same pipeline as encryptList, but the ciphertext is wrapped in BaseRequestModel.
     */
    override fun encryptClientRequest(request: Any): Content {
        val encryptedRequest = signer.encrypt(JsonUtil.convertObjectToJson(request))
        val model = BaseRequestModel(encryptedRequest)
        val content = Content(JsonUtil.convertObjectToJson(model))
        val next = counterA + 89
        counterB = next % 128
        return content
    }

    /**
     * Encrypts with signer.encryptForArm instead of signer.encrypt and wraps the result in
     * BaseEncARMDataModel before serializing it into Content.
     */
    override fun encryptObjectParam(param: Any): Content {
        val encryptedJson = signer.encryptForArm(JsonUtil.convertObjectToJson(param))
        val model = BaseEncARMDataModel(encryptedJson)
        val content = Content(JsonUtil.convertObjectToJson(model))
        val next = counterA + 93
        counterB = next % 128
        return content
    }

    /**
     * Uses the same encryptForArm call as encryptObjectParam but returns the ciphertext string
     * itself, with no model wrapper and no second serialization.
     */
    override fun transformThingy(input: Any): String {
        val before = counterB + 9
        counterA = before % 128
        val result = signer.encryptForArm(JsonUtil.convertObjectToJson(input))
        val after = counterA + 85
        counterB = after % 128
        return result
    }

    /**
     * Decrypts data with the signer and parses the plaintext JSON into modelClass, cast unchecked
     * to T. counterB is unchanged between the two checks, and 97 and 85 differ by 12, so both sums
     * share one parity. An odd counterB returns the result; an even one runs decryption and
     * parsing and then throws NullPointerException. Example: counterB 1 gives 98 and 86, both
     * even, so the result is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> parseWishlistResponse(data: String, modelClass: Type): T {
        val next = counterB + 97
        counterA = next % 128
        if (next % 2 == 0) {
            val inputData = signer.decrypt(data)
            val result: Any? = JsonUtil.convertJsonToObject(inputData, modelClass)
            val nextCheck = counterB + 85
            counterA = nextCheck % 128
            if (nextCheck % 2 == 0) {
                return result as T
            }
            throw NullPointerException()
        }
        val inputData = signer.decrypt(data)
        val ignored: Any? = JsonUtil.convertJsonToObject(inputData, modelClass)
        throw NullPointerException()
    }

    companion object {
        /**
         * decodeString XORs table entries and the length and offset keys with this mask after
         * widening them to Long, then narrows the result to Int, Short or Byte, so only the mask's
         * low bits matter for each width.
         */
        private const val XOR_MASK = -0x4F52C4AA4D6ABC04L

        // Data from which the names of the reflectively called methods are built.
        @JvmField
        var methodNameData: ByteArray? = null
        @JvmField
        var methodNameSeed = 0
        /**
         * Read by decodeString in place of byteTable whenever byteTable is null.
         */
        private var shortTable: ShortArray? = null
        /**
         * Bookkeeping for decodeString: several steps store a sum modulo 128 here, and the parity
         * of those sums decides whether the table path is taken and where copying starts.
         */
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        /**
         * Shared by every instance. Each update stores a sum modulo 128, keeping both in 0..127,
         * and several public methods choose their path by the parity of such a sum.
         */
        private var counterA = 0
        private var counterB = 0
        /**
         * Keys handed to the reflective helpers in decodeString; lengthKey and offsetKey are also
         * XORed with XOR_MASK and added to lengths and table indexes.
         */
        private var lengthKey = 0
        private var offsetKey = 0
        private var outputKey = 0
        /**
         * Set to an empty array by init; being non-null, it makes decodeString take the byte-table
         * branches rather than reading shortTable.
         */
        private var byteTable: ByteArray? = null

        /**
         * Runs when the companion is first used, so initData assigns methodNameData before any
         * decodeString call can read it, and the counters and keys get their starting values.
         */
        init {
            initData()

            decodeCounterA = 0
            decodeCounterB = 1
            counterA = 0
            counterB = 1
            lengthKey = -1298840583
            offsetKey = 2048473568
            outputKey = 766135179
            byteTable = byteArrayOf()
        }

        /**
         * Assigns the name data and seed; init calls it before setting the other fields.
         */
        internal fun initData() {
            methodNameData = byteArrayOf()
            methodNameSeed = 66
        }

        /**
         * Builds an obfuscated string from the lookup tables and the given seeds, with the help of
         * methods loaded by reflection, and stores it in out[0].
         */
        private fun decodeString(lengthSeed: Int, shift: Short, tableOffset: Int, xorKey: Byte, outputSeed: Int, out: Array<Any?>) {
            // state carries the read index, the character count and the current and previous
            // characters between the reflective call and the loop below.
            val state = DecodeState2()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            // The length comes from a reflectively loaded static method taking two ints. The
            // Method is cached in ReflectiveResourceLoader.methodCache under a fixed key, so
            // loading the class and decoding its name happen only on a cache miss; the same key is
            // reused further down for the index lookup.
            var length = try {
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[-436525179]
                if (method == null) {
                    val type = ReflectiveResourceLoader.loadClass(KeyEvent.getModifierMetaStateMask().toByte() + 549,
                            Color.argb(0, 0, 0, 0).toChar(),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 54) as Class<*>
                    val nameLength = (methodNameData!![3] - 1).toByte()
                    val nameOffset = nameLength
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(nameLength, nameOffset.toShort(), nameOffset, nameOut)
                    val name = nameOut[0] as String
                    method = type.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-436525179] = method
                }
                (method as Method).invoke(null, lengthSeed, lengthKeyValue) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause passes the target's own
                // exception upward, while errors without a cause propagate unchanged.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            val useTable: Int
            // A result of -1 asks for the length to be read from a table; even then the table path
            // is taken only when decodeCounterB + 87 is even.
            if (length == -1) {
                val next = decodeCounterB + 87
                decodeCounterA = next % 128
                useTable = if (next % 2 == 0) 1 else 0
            } else {
                useTable = 0
            }
            // The table path first maps each byteTable entry through a reflectively loaded one-int
            // method into a fresh copy, leaving byteTable itself untouched.
            if (useTable == 1) {
                var table = byteTable
                if (table != null) {
                    val next = decodeCounterB + 25
                    decodeCounterA = next % 128
                    val size = table.size
                    val copy = ByteArray(size)
                    for (position in 0 until size) {
                        val value = table[position]
                        val decoded = try {
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-447902096]
                            if (method == null) {
                                val type = ReflectiveResourceLoader.loadClass((android.os.Process.myPid() shr 22) + 1594,
                                        (TextUtils.indexOf("", "") + 7039).toChar(),
                                        View.MeasureSpec.getMode(0) + 47) as Class<*>
                                val nameLength = (methodNameData!![3] - 1).toByte()
                                val nameOffset = nameLength
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(nameLength, nameOffset.toShort(), (nameOffset + 3).toByte(), nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache[-447902096] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        copy[position] = decoded
                    }
                    table = copy
                }
                // With a byte table, the length is read from byteTable at an index computed
                // reflectively from tableOffset and offsetKey. Otherwise it is read from
                // shortTable at tableOffset plus the unmasked offsetKey. In both cases the
                // unmasked lengthKey is added and the sum is truncated to the table's element
                // width.
                if (table != null) {
                    val source = byteTable
                    val offsetKeyValue = offsetKey
                    val index = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[-436525179]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val type = ReflectiveResourceLoader.loadClass(548
                                    - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                    54 - TextUtils.indexOf("", "", 0)) as Class<*>
                            val nameLength = (methodNameData!![3] - 1).toByte()
                            val nameOffset = nameLength
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(nameLength, nameOffset.toShort(), nameOffset, nameOut)
                            val name = nameOut[0] as String
                            method = type.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-436525179] = method
                        }
                        (method as Method).invoke(null, tableOffset, offsetKeyValue) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    length = ((source!![index].toLong() xor XOR_MASK).toInt().toByte()
                            + (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![tableOffset + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort()
                            + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, and out[0] becomes an empty string.
            if (length > 0) {
                // start is the table index where reading begins; the loop below reads state.index
                // and then decrements it, so it walks the table downward.
                val start = tableOffset + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt()
                val extra: Int
                if (useTable != 0) {
                    val next = decodeCounterB + 97
                    decodeCounterA = next % 128
                    extra = 1
                } else {
                    extra = 0
                }
                state.index = start + extra
                val outputKeyValue = outputKey
                // The first character comes from a reflectively loaded four-argument static method
                // given state, outputSeed, outputKey and builder; its return value is then treated
                // as a StringBuilder and receives state.current.
                val result = try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-1999458868]
                    if (method == null) {
                        val type = ReflectiveResourceLoader.loadClass(2111 - Drawable.resolveOpacity(0, 0),
                                (android.os.Process.getGidForName("") + 1).toChar(),
                                AndroidCharacter.getMirror('0').code - 1) as Class<*>
                        val nameLength = (methodNameData!![3] - 1).toByte()
                        val nameOffset = nameLength
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(nameLength, nameOffset.toShort(), (nameOffset + 2).toByte(), nameOut)
                        val name = nameOut[0] as String
                        method = type.getMethod(name, Any::class.java, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Any::class.java)
                        cache[-1999458868] = method
                    }
                    (method as Method).invoke(null, state, outputSeed, outputKeyValue, builder)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                // Builds an unmasked copy of byteTable, starting at position 1 when decodeCounterB
                // + 119 is odd. hasTable below records only whether a table exists, while the loop
                // unmasks byteTable entries itself.
                var table = byteTable
                if (table != null) {
                    val next = decodeCounterB + 119
                    decodeCounterA = next % 128
                    val size = table.size
                    val copy = ByteArray(size)
                    var position = if (next % 2 != 0) 1 else 0
                    while (position < size) {
                        copy[position] = (table[position].toLong() xor XOR_MASK).toInt().toByte()
                        position++
                    }
                    table = copy
                }
                val hasTable = if (table != null) 1 else 0
                state.count = 1
                // The count starts at 1 for the first character, so the loop adds length - 1 more.
                // Each one is the previous character plus the unmasked table value offset by
                // shift, truncated to the table's width and XORed with xorKey. For example,
                // previous 'a' (97), value 2, shift 0 and xorKey 0 give 99, 'c'.
                while (state.count < length) {
                    if (hasTable == 0) {
                        val value = (shortTable!![state.index--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = state.previous + ((value + shift).toShort().toInt() xor xorKey.toInt())
                    } else {
                        val next = decodeCounterA + 43
                        decodeCounterB = next % 128
                        val value = (byteTable!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = state.previous + ((value + shift).toByte().toInt() xor xorKey.toInt())
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Reached on every normal return, including the empty case.
            out[0] = builder.toString()
        }

        /**
         * Builds a method name from [methodNameData] and stores it in out[0].
         */
        private fun decodeMethodName(length: Byte, offset: Short, start: Byte, out: Array<Any?>) {
            // The name has length * 2 + 1 characters; a length of 3 gives 7.
            val size = length * 2 + 1
            // The first character is 68 - start, and each later one adds the next data byte to the
            // running value, so methodNameData stores differences between neighbouring characters.
            // With start 2 and a next byte of 3, the values are 66 and 69.
            var value = 68 - start
            val data = methodNameData
            // position is advanced before each read, so the first data byte used is at 4 - offset
            // * 4; an offset of 1 reads from index 0.
            var position = 3 - offset * 4
            val bytes = ByteArray(size)
            var index: Int
            if (data == null) {
                value = size + position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                position++
                if (next == size) {
                    // Each byte becomes the char with the same unsigned value.
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // value accumulates as an Int, but each stored byte keeps only its low 8 bits; a
                // running value of 300 is stored as 44 and becomes char 44.
                value += data!![position]
                index = next
            }
        }
    }

}
