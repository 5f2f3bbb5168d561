/*
 * Posts a JSON request body to a remote endpoint and returns the resulting NetworkResult.
 * submitCardData is the public entry point. It updates shared counters and calls postCardData,
 * which gets a path and an auth value from decodeString, turns the JSONObject into a Gson tree,
 * wraps it as Content and calls dataProvider.post. decodeString builds a character table by
 * passing each alphabet character through a method loaded by reflection, decodes its input in
 * pairs against that table with a DecodeState3, and then applies a masking pass. decodeBytes
 * produces the method names used for those lookups, and all counters live in the companion, so
 * every instance shares them.
 */
package com.pelvinex.mobileEnablement.displayCard.s

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.dms.security.defaultWithAuthHeaders
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

import com.google.gson.JsonElement as JsonNode
import com.google.gson.JsonObject as JsonObjectNode
import com.google.gson.JsonParser as JsonTreeParser

import org.json.JSONObject

import java.lang.reflect.Method

/**
 * Both configurations go straight to BaseService; environmentConfig.baseUrl and dataProvider, used
 * below, are reached through that base class.
 */
class CardRemoteService(
    environmentConfig: EnvironmentConfiguration,
    httpConfig: HttpConfiguration
) : BaseService(environmentConfig, httpConfig) {

    /**
     * The path is decoded first because it is used twice: once for the endpoint URL and again as
     * an argument to the header builder.
     */
    private suspend fun postCardData(requestDict: JSONObject): NetworkResult<Any> {
        // TextUtils.lastIndexOf finds no match in an empty string and returns -1, so pathLength is
        // 24 + 1 = 25.
        val pathLength = 24 - TextUtils.lastIndexOf("", '0', 0)
        // Shifting right by 16 clears any velocity below 65536, so for such values the shift is 3,
        // and toByte keeps only the low 8 bits.
        val pathShift = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 3).toByte()
        // decodeString returns nothing and writes its string into slot 0 of this single-element
        // array.
        val pathResult = arrayOfNulls<Any>(1)
        decodeString(pathLength, pathShift, "", pathResult)
        val path = (pathResult[0] as String).intern()

        // The org.json object is re-read from its text so the body can be handled as a Gson tree.
        val result: JsonNode = JsonTreeParser().parse(requestDict.toString())
        val encryptedCardData: JsonObjectNode?
        if (result !is JsonObjectNode) {
            // A tree that is not an object leaves this null, and Kotlin's toString on null then
            // makes the request body the text "null".
            encryptedCardData = null
        } else {
            // Traced from the initial values: submitCardData has set requestTurn to (0 + 21) % 128
            // = 21, so step is 86, requestStep becomes 86 and nothing is thrown.
            val step = requestTurn + 65
            var turn = step % 128
            requestStep = turn
            // An odd step throws NullPointerException before the body is assigned, so no request
            // is sent.
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            encryptedCardData = result
            // Continuing the example, (86 + 55) % 128 leaves requestTurn at 13.
            turn += 55
            requestTurn = turn % 128
        }

        val content = Content(encryptedCardData.toString())
        // The decoded path is appended directly to baseUrl, with no separator added here.
        val endpoint = Endpoint(environmentConfig.baseUrl + path)

        // MeasureSpec.getSize(0) and KeyEvent.normalizeMetaState(0) both give 0, so this value is
        // decoded with length 4 and shift 17.
        val authLength = 4 - View.MeasureSpec.getSize(0)
        val authShift = (KeyEvent.normalizeMetaState(0) + 17).toByte()
        val authResult = arrayOfNulls<Any>(1)
        decodeString(authLength, authShift, "", authResult)
        // The header builder receives the decoded value, the same path as the endpoint and the
        // serialized body, so headers can only be built after content exists.
        val headers: Headers = defaultWithAuthHeaders(
            (authResult[0] as String).intern(),
            path,
            body = content.body
        )

        // Gson's TypeToken needs a concrete subclass to capture its type argument; here that
        // argument is Any, passed to post as the response type.
        val type = ResponseTypeToken().type
        return dataProvider.post(endpoint, headers, content, type)
    }

    class ResponseTypeToken : TypeToken<Any>()

    /**
     * Updates requestTurn before and after the request and returns postCardData's result
     * unchanged, including any failure it carries.
     */
    suspend fun submitCardData(requestDict: JSONObject): NetworkResult<Any> {
        val step = requestStep + 21
        requestTurn = step % 128

        val responseData: NetworkResult<Any> = postCardData(requestDict)

        /**
         * With the example numbers, requestStep is 86 by now, so requestTurn ends at (86 + 123) %
         * 128 = 81.
         */
        val nextStep = requestStep + 123
        requestTurn = nextStep % 128
        return responseData
    }

    companion object {
        @JvmField
        val decodeKey: ByteArray? = byteArrayOf()

        @JvmField
        val decodeSalt: Int = 23

        /**
         * Each assignment to these four counters takes a remainder by 128, so after any update
         * they stay between 0 and 127.
         */
        private var decodeStep: Int = 0
        private var decodeTurn: Int = 1
        private var requestStep: Int = 0
        private var requestTurn: Int = 1
        /**
         * The array is empty, so the substitution loop in decodeString runs no iterations and
         * table stays empty.
         */
        private var alphabet: CharArray? = charArrayOf()
        /**
         * Its code goes to the reflective method whose Char result sets the row width for table
         * lookups.
         */
        private var padChar: Char = '\u8d8d'

        /**
         * Writes its result to output[0] rather than returning it. Input is read up to length
         * characters, so it must hold at least that many; a null input fails on the first
         * character read.
         */
        private fun decodeString(
            length: Int,
            shift: Byte,
            input: String?,
            output: Array<Any?>
        ) {
            val chars: CharArray?
            if (input != null) {
                // With input present, an even decodeStep + 57 (that is, an odd decodeStep) throws
                // ArithmeticException before anything is decoded.
                val step = decodeStep + 57
                decodeTurn = step % 128
                if (step % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                chars = input.toCharArray()
            } else {
                chars = null
            }
            // One DecodeState3 carries the position and the row and column fields across every
            // pair in this call.
            val state = DecodeState3()
            var table: CharArray? = alphabet

            // Each table character is substituted through a reflectively loaded method
            if (table != null) {
                val step = decodeTurn + 107
                decodeStep = step % 128
                val size = table.size
                val substitutedChars = CharArray(size)
                for (idx in 0 until size) {
                    val innerStep = decodeStep + 9
                    decodeTurn = innerStep % 128
                    val original = table[idx]
                    val substituted: Char
                    try {
                        val args = arrayOf<Any?>(original.code)
                        val cache = ReflectiveResourceLoader.methodCache
                        // Lookups are keyed by an integer. The first miss loads the class and
                        // resolves the method, and later calls reuse the cached Method.
                        var method: Any? = cache[1723265026]
                        if (method == null) {
                            val classOffset = TextUtils.indexOf("", "") + 334
                            val classKey = ((ViewConfiguration.getScrollBarSize() shr 8) + 4067).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val loaded = ReflectiveResourceLoader.loadClass(
                                classOffset,
                                classKey,
                                55 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val nameOffset: Byte = 0
                            val nameSeed: Byte = nameOffset
                            val nameResult = arrayOfNulls<Any>(1)
                            // decodeBytes is called with length 0, so the name comes from the seed
                            // alone and decodeKey is never indexed.
                            decodeBytes(nameOffset.toInt(), nameSeed.toShort(), nameSeed.toShort(), nameResult)
                            method = loaded.getMethod(nameResult[0] as String, Int::class.javaPrimitiveType)
                            cache[1723265026] = method
                        }
                        // Passing null as the receiver works only for a static method; the Int
                        // argument is the character's code.
                        substituted = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps reflection's InvocationTargetException, so
                        // callers see the exception raised inside the invoked method.
                        throw e.cause ?: e
                    }
                    substitutedChars[idx] = substituted
                }
                table = substitutedChars
            }

            val padCharResult: Char
            try {
                val args = arrayOf<Any?>(padChar.code)
                val cache = ReflectiveResourceLoader.methodCache
                // This uses the same cache key as the substitution loop, so whichever step runs
                // first stores the Method that both use.
                var method: Any? = cache[1723265026]
                if (method == null) {
                    val loaded = ReflectiveResourceLoader.loadClass(
                        KeyEvent.getModifierMetaStateMask().toByte() + 335,
                        (View.MeasureSpec.getSize(0) + 4067).toChar(),
                        54 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    ) as Class<*>
                    val nameOffset: Byte = 0
                    val nameSeed: Byte = nameOffset
                    val nameResult = arrayOfNulls<Any>(1)
                    decodeBytes(nameOffset.toInt(), nameSeed.toShort(), nameSeed.toShort(), nameResult)
                    method = loaded.getMethod(nameResult[0] as String, Int::class.javaPrimitiveType)
                    cache[1723265026] = method
                }
                // The result serves as the table's row width and as the modulus for column
                // wrap-around below.
                padCharResult = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // The array is sized by length alone, so the decoded string always has exactly length
            // characters.
            val outputChars = CharArray(length)
            val adjustedLength: Int

            // An odd trailing character is only shifted
            if (length % 2 != 0) {
                // Example: with length 25, index 24 is the lone character and is written as its
                // code minus shift; the pairs cover indices 0 to 23.
                val step = decodeTurn + 43
                decodeStep = step % 128
                adjustedLength = length - 1
                outputChars[adjustedLength] = (chars!![adjustedLength].code - shift).toChar()
            } else {
                adjustedLength = length
            }

            // Characters are decoded in pairs against the table
            if (adjustedLength > 1) {
                // position starts at 0 and advances by 2, so the pairs are (0,1), (2,3) and so on
                // until it reaches adjustedLength.
                state.position = 0
                while (true) {
                    val pos = state.position
                    if (pos >= adjustedLength) {
                        break
                    }
                    val first = chars!![pos]
                    state.firstChar = first
                    val second = chars[pos + 1]
                    state.secondChar = second
                    // Identical characters skip the table entirely and are only shifted.
                    if (first == second) {
                        outputChars[pos] = (first.code - shift).toChar()
                        outputChars[pos + 1] = (second.code - shift).toChar()
                    } else {
                        val cache = ReflectiveResourceLoader.methodCache
                        val indexFromChars: Int
                        try {
                            // The same state object fills several parameter slots. The invoked
                            // method gets it along with padCharResult's code and returns an int
                            // that is compared with secondColumn below.
                            val args = arrayOf<Any?>(
                                state,
                                state,
                                padCharResult.code,
                                state,
                                state,
                                padCharResult.code,
                                state,
                                state,
                                padCharResult.code,
                                state,
                                state,
                                padCharResult.code,
                                state
                            )
                            var method: Any? = cache[-1071501503]
                            if (method == null) {
                                val loaded = ReflectiveResourceLoader.loadClass(
                                    (ViewConfiguration.getTouchSlop() shr 8) + 441,
                                    (2027 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                    TextUtils.getTrimmedLength("") + 54
                                ) as Class<*>
                                val nameOffset: Byte = 0
                                val nameSeed = (nameOffset + 1).toByte()
                                val nameResult = arrayOfNulls<Any>(1)
                                // The seed here is 1, not the 0 used for key 1723265026, so a
                                // different name is produced while length stays 0.
                                decodeBytes(nameOffset.toInt(), nameSeed.toShort(), (nameSeed - 1).toShort(), nameResult)
                                val methodName = nameResult[0] as String
                                val intType = Int::class.javaPrimitiveType
                                val parameterTypes = arrayOf<Class<*>?>(
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java
                                )
                                method = loaded.getMethod(methodName, *parameterTypes)
                                cache[-1071501503] = method
                            }
                            indexFromChars = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The branches below use the row and column fields of state as they stand
                        // after the invoked call.
                        val secondColumn = state.secondColumn
                        if (indexFromChars != secondColumn) {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // When both characters share a row, each column moves one step left
                            // with wrap-around. With width 5, column 0 becomes (0 + 5 - 1) % 5 = 4
                            // and column 3 becomes 2, and each output is table[row * 5 + column].
                            if (firstRow == secondRow) {
                                val step = decodeStep + 79
                                decodeTurn = step % 128
                                state.firstColumn =
                                    (state.firstColumn + padCharResult.code - 1) % padCharResult.code
                                val newFirstColumn = state.firstColumn
                                state.secondColumn =
                                    (secondColumn + padCharResult.code - 1) % padCharResult.code
                                val newSecondColumn = state.secondColumn
                                val current = state.position
                                outputChars[current] =
                                    table!![firstRow * padCharResult.code + newFirstColumn]
                                outputChars[current + 1] =
                                    table[secondRow * padCharResult.code + newSecondColumn]
                            } else {
                                // When the rows differ, the columns swap. With width 5, rows 1 and
                                // 3 and columns 2 and 4, the first output is table[1 * 5 + 4] =
                                // table[9] and the second is table[3 * 5 + 2] = table[17].
                                val newIndex: Int = secondRow * padCharResult.code + state.firstColumn
                                val current = state.position
                                outputChars[current] =
                                    table!![firstRow * padCharResult.code + secondColumn]
                                outputChars[current + 1] = table[newIndex]
                            }
                        } else {
                            // This branch runs when the returned index equals secondColumn. The
                            // first character then comes from a flat index returned by a second
                            // reflective method, and the second from secondRow and secondColumn as
                            // usual.
                            val columnIndex: Int
                            try {
                                val args = arrayOf<Any?>(
                                    state,
                                    state,
                                    padCharResult.code,
                                    padCharResult.code,
                                    state,
                                    state,
                                    padCharResult.code,
                                    padCharResult.code,
                                    state,
                                    padCharResult.code,
                                    state
                                )
                                var method: Any? = cache[350750103]
                                if (method == null) {
                                    val loaded = ReflectiveResourceLoader.loadClass(
                                        984 - Drawable.resolveOpacity(0, 0),
                                        (57993 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                        46 - TextUtils.lastIndexOf("", '0')
                                    ) as Class<*>
                                    val nameOffset: Byte = 0
                                    val nameSeed = (nameOffset + 3).toByte()
                                    val nameResult = arrayOfNulls<Any>(1)
                                    // The seed here is 3, so this name differs from those of the
                                    // other two cache keys.
                                    decodeBytes(nameOffset.toInt(), nameSeed.toShort(), (nameSeed - 3).toShort(), nameResult)
                                    val methodName = nameResult[0] as String
                                    val intType = Int::class.javaPrimitiveType
                                    val parameterTypes = arrayOf<Class<*>?>(
                                        Any::class.java,
                                        Any::class.java,
                                        intType,
                                        intType,
                                        Any::class.java,
                                        Any::class.java,
                                        intType,
                                        intType,
                                        Any::class.java,
                                        intType,
                                        Any::class.java
                                    )
                                    method = loaded.getMethod(methodName, *parameterTypes)
                                    cache[350750103] = method
                                }
                                columnIndex = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val newIndex: Int = state.secondRow * padCharResult.code + state.secondColumn
                            val current = state.position
                            outputChars[current] = table!![columnIndex]
                            outputChars[current + 1] = table[newIndex]
                        }
                    }
                    // Advancing by 2 after every branch keeps pos even, so pos + 1 stays below
                    // adjustedLength whenever the loop body runs.
                    state.position += 2
                }
            }

            // Final masking pass over the whole output
            var idx = 0
            while (idx < length) {
                // decodeStep does not change inside this loop, so step has the same parity on
                // every pass. An odd step XORs every character with 0x359a; an even step ANDs only
                // indices 0, 17, 34 and so on with 0x729e and leaves the rest as decoded.
                val step = decodeStep + 23
                decodeTurn = step % 128
                if (step % 2 == 0) {
                    outputChars[idx] = (outputChars[idx].code and 0x729e).toChar()
                    idx += 17
                    continue
                }
                outputChars[idx] = (outputChars[idx].code xor 0x359a).toChar()
                idx++
            }

            // Convert the modified character array into a single output string
            output[0] = String(outputChars)
        }

        /**
         * Builds a string of length * 4 + 1 characters, one per byte. value starts at seed + 113,
         * and after each byte except the last it adds the next decodeKey entry, starting at index
         * 4 - offset * 4; each byte keeps only the low 8 bits of value.
         */
        private fun decodeBytes(offset: Int, seed: Short, length: Short, output: Array<Any?>) {
            var value = seed + 113
            var index = 3 - offset * 4
            val key = decodeKey
            val size = length * 4 + 1
            val arr = ByteArray(size)
            var i = -1
            val last = size - 1
            // A null key restarts value at index + last, so the first byte then depends on offset
            // and length rather than on seed.
            if (key == null) {
                value = index + last
                i = -1
            }
            // The exit check follows each write, so the final byte is stored before returning and
            // key is read only between bytes; with length 0 the loop stops after one byte.
            while (true) {
                i++
                arr[i] = value.toByte()
                index++
                if (i == last) {
                    // Each byte becomes one character with a zero high byte
                    output[0] = String(CharArray(arr.size) { (arr[it].toInt() and 0xFF).toChar() })
                    return
                }
                value += key!![index]
            }
        }
    }
}
