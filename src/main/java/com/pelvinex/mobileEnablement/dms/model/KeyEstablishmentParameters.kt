/*
 * Holds key-establishment settings (an algorithm string plus two lists of AgreementPartyKey) as a
 * Serializable data class that Gson fills from the JSON keys alg, apu_keys and apv_keys. Its
 * toString and the ALG_ECDH_ES constant do not hold their text as literals; decryptString rebuilds
 * each piece at run time from a cipher string, a length and a byte mask. decryptString looks up
 * helper methods by reflection through ReflectiveResourceLoader.registry and caches each Method
 * under an integer key, so each lookup runs once and later calls reuse it. decodeStaticString
 * builds the method names for those lookups from the byte table. The companion's init must fill
 * both tables before its first decryptString call, because both decoders read them.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName as FieldName
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.io.Serializable
import java.lang.reflect.Method

data class KeyEstablishmentParameters(
    @field:FieldName("alg")
    val alg: String? = null,
    @field:FieldName("apu_keys")
    val agreementPartyUKeys: List<AgreementPartyKey>,
    @field:FieldName("apv_keys")
    val agreementPartyVKeys: List<AgreementPartyKey>
) : Serializable {

    /**
     * Joins three decoded literals with alg, the U-key list and the V-key list in that order; a
     * null alg appears as the text null through string concatenation.
     */
    override fun toString(): String {
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val firstPartOut = arrayOfNulls<Any>(1)
        // currentThreadTimeMillis is never negative, so compareTo(-1L) is 1 and the requested
        // length is 32 - 1 = 31.
        decryptString(
            32 - currentThreadTimeMillis.compareTo(-1L),
            (ImageFormat.getBitsPerPixel(0) + 125).toByte(),
            "",
            firstPartOut
        )
        // Interning lets equal decoded text share one String instance across calls.
        val firstPart = (firstPartOut[0] as String).intern()
        val alg = this.alg
        val secondPartOut = arrayOfNulls<Any>(1)
        // TextUtils.lastIndexOf finds no '0' in an empty string and returns -1, so the length is
        // 21 + 1 = 22; packed position 0L is a group, type 0, giving the mask byte 19.
        decryptString(
            21 - TextUtils.lastIndexOf("", '0', 0),
            (19 - ExpandableListView.getPackedPositionType(0L)).toByte(),
            "",
            secondPartOut
        )
        val secondPart = (secondPartOut[0] as String).intern()
        val uKeys = agreementPartyUKeys.toString()
        val thirdPartOut = arrayOfNulls<Any>(1)
        // resolveOpacity returns its first argument when both are equal, so the length is 22;
        // indexOf on an empty string gives -1, so the mask byte is 112.
        decryptString(
            22 - Drawable.resolveOpacity(0, 0),
            (TextUtils.indexOf("", '0', 0) + 113).toByte(),
            "",
            thirdPartOut
        )
        return firstPart + alg + secondPart + uKeys + (thirdPartOut[0] as String).intern() + agreementPartyVKeys + ""
    }

    companion object {
        /**
         * Byte table walked by decodeStaticString when it rebuilds reflected method names.
         */
        @JvmField
        var encodedBytes: ByteArray? = null
        @JvmField
        var encodedSalt: Int = 0
        /**
         * Character table that decryptString maps through the reflected helper before using it as
         * its substitution grid.
         */
        private var encodedChars: CharArray? = null
        /**
         * Passed through the same helper as the table; the resulting char's code becomes the
         * grid's row width in decryptString.
         */
        private var encodedChar: Char = '\u0000'

        @JvmField
        val ALG_ECDH_ES: String

        /**
         * The table setup has to come first: decryptString reads encodedChars and encodedChar, and
         * decodeStaticString reads encodedBytes.
         */
        init {
            initByteTable()
            initCharTable()

            // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so the length is
            // -16777209 + 16777216 = 7.
            val key = -16777209 - Color.rgb(0, 0, 0)
            // Process IDs stay below 2^22, so the shift yields 0 and the mask byte is 86.
            val keyPart1 = (86 - (android.os.Process.myPid() shr 22)).toByte()
            val ciphertext = ""
            val result: Array<Any?> = arrayOfNulls<Any>(1)
            decryptString(key, keyPart1, ciphertext, result)
            ALG_ECDH_ES = (result[0] as String).intern()
        }

        private fun initCharTable() {
            encodedChars = charArrayOf()
            encodedChar = 0x8d8e.toChar()
        }

        private fun initByteTable() {
            encodedBytes = byteArrayOf()
            encodedSalt = 14
        }

        /**
         * Output length is cipherLength * 2 + 1; the first byte is k1Start + 113 and each later
         * byte adds the next table entry, read from index k1Factor * 3 + 4. The bytes become a
         * String through ISO-8859-1, which maps each byte to exactly one char. With cipherLength 0
         * the result is one byte long and the loop returns before it reads the table.
         */
        private fun decodeStaticString(cipherLength: Int, k1Start: Int, k1Factor: Byte, output: Array<Any?>) {
            var k1Idx = k1Factor * 3 + 4
            var k1Val = k1Start + 113
            val resultLen = cipherLength * 2 + 1
            val resultArray = ByteArray(resultLen)
            val k2Arr = encodedBytes
            var idx = 0
            if (k2Arr == null) {
                k1Val += k1Idx
                k1Idx++
            }
            while (true) {
                val next = idx + 1
                resultArray[idx] = k1Val.toByte()
                if (next == resultLen) {
                    output[0] = String(resultArray, Charsets.ISO_8859_1)
                    return
                }
                k1Val += k2Arr!![k1Idx]
                k1Idx++
                idx = next
            }
        }

        // Decodes a pair-substituted string against the character table, then removes the XOR mask.
        private fun decryptString(keyHash: Int, keyXor: Byte, encrypted: String?, output: Array<Any?>) {
            val decryptedArr = encrypted?.toCharArray()
            val state = DecodeState3()
            var table = encodedChars
            var i = 0
            // Builds a mapped copy of the table, one helper call per char; encodedChars itself is
            // not changed.
            if (table != null) {
                val len = table.size
                val tempArr = CharArray(len)
                while (i < len) {
                    val c = table[i]
                    val invokeResult: Char
                    try {
                        val args = arrayOf<Any?>(c.code)
                        val reg = ReflectiveResourceLoader.registry
                        // Both reflective lookups of this helper share key 1723265026, so
                        // whichever runs first stores the Method and the other reuses it.
                        var cachedMethod = reg[1723265026]
                        if (cachedMethod == null) {
                            // The three arguments work out to 334, 4067 and 54: the trimmed length
                            // of an empty string is 0, the small scroll-bar size shifted right by
                            // 8 is 0, and indexOf gives -1.
                            val classResult = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                TextUtils.getTrimmedLength("") + 334,
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 4067).toChar(),
                                53 - TextUtils.indexOf("", '0', 0)
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeStaticString(0, 0, 0, nameHolder)
                            val methodHandle = classResult.getMethod(
                                nameHolder[0] as String,
                                *arrayOf(Int::class.javaPrimitiveType)
                            )
                            reg[1723265026] = methodHandle
                            cachedMethod = methodHandle
                        }
                        invokeResult = (cachedMethod as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exception in InvocationTargetException;
                        // rethrowing the cause passes the helper's own exception to the caller.
                        throw e.cause ?: e
                    }
                    tempArr[i] = invokeResult
                    i++
                }
                table = tempArr
            }
            val ch = encodedChar
            val result1: Char
            try {
                val args = arrayOf<Any?>(ch.code)
                val reg = ReflectiveResourceLoader.registry
                var cachedMethod = reg[1723265026]
                if (cachedMethod == null) {
                    // Same arguments as the lookup above: packed position 0L has child -1, giving
                    // 334; the pid shift gives 0, giving 4067; Color.red(0) is 0, giving 54.
                    val classResult = ReflectiveResourceLoader.invokeDelegateWithArgs(
                        333 - ExpandableListView.getPackedPositionChild(0L),
                        ((android.os.Process.myPid() shr 22) + 4067).toChar(),
                        Color.red(0) + 54
                    ) as Class<*>
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeStaticString(0, 0, 0, nameHolder)
                    val methodHandle = classResult.getMethod(
                        nameHolder[0] as String,
                        *arrayOf(Int::class.javaPrimitiveType)
                    )
                    reg[1723265026] = methodHandle
                    cachedMethod = methodHandle
                }
                result1 = (cachedMethod as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Result length comes from keyHash, not from the cipher string; for an odd length the
            // last char is only unmasked, leaving an even count n for the pair loop.
            val result = CharArray(keyHash)
            var n = keyHash
            if (keyHash % 2 != 0) {
                n = keyHash - 1
                result[n] = (decryptedArr!![n].code - keyXor).toChar()
            }
            if (n > 1) {
                state.position = 0
                // The reflected helpers read and fill the shared DecodeState3 (rows and columns),
                // so each pair is handled with the values they leave behind.
                while (state.position < n) {
                    state.first = decryptedArr!![state.position]
                    val next = state.position + 1
                    state.second = decryptedArr[next]
                    val firstChar = state.first
                    val secondChar = state.second
                    // A pair of equal chars skips the grid and only has keyXor subtracted from
                    // each.
                    if (firstChar == secondChar) {
                        result[state.position] = (firstChar.code - keyXor).toChar()
                        result[state.position + 1] = (secondChar.code - keyXor).toChar()
                    } else {
                        val checkValue: Int
                        try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = result1.code
                            args[10] = state
                            args[9] = state
                            args[8] = result1.code
                            args[7] = state
                            args[6] = state
                            args[5] = result1.code
                            args[4] = state
                            args[3] = state
                            args[2] = result1.code
                            args[1] = state
                            args[0] = state
                            val reg2 = ReflectiveResourceLoader.registry
                            var cachedMethod = reg2[-1071501503]
                            if (cachedMethod == null) {
                                // complexToFraction of 0 is 0, so the folded sign adds 0 and the
                                // char is 2027; resolveSizeAndState in unspecified mode returns 0,
                                // giving 441, and Color.alpha(0) gives 54.
                                val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
                                val classResult = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                    441 - View.resolveSizeAndState(0, 0, 0),
                                    ((if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1)
                                        + 2027).toChar(),
                                    54 - Color.alpha(0)
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeStaticString(0, 1, 0, nameHolder)
                                val methodHandle = classResult.getMethod(
                                    nameHolder[0] as String,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                reg2[-1071501503] = methodHandle
                                cachedMethod = methodHandle
                            }
                            checkValue = (cachedMethod as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The helper's result, compared with the second column, picks one of the
                        // three grid rules.
                        if (checkValue == state.secondColumn) {
                            val firstIndex: Int
                            try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = result1.code
                                args[8] = state
                                args[7] = result1.code
                                args[6] = result1.code
                                args[5] = state
                                args[4] = state
                                args[3] = result1.code
                                args[2] = result1.code
                                args[1] = state
                                args[0] = state
                                val reg3 = ReflectiveResourceLoader.registry
                                var cachedMethod = reg3[350750103]
                                if (cachedMethod == null) {
                                    // complexToFloat(0) is 0, so the second argument is the char
                                    // 57993.
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val classResult = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                        983 - KeyEvent.getModifierMetaStateMask().toByte(),
                                        (57993 - (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1))
                                            .toChar(),
                                        47 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                    ) as Class<*>
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeStaticString(0, 3, 0, nameHolder)
                                    val methodHandle = classResult.getMethod(
                                        nameHolder[0] as String,
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java
                                    )
                                    reg3[350750103] = methodHandle
                                    cachedMethod = methodHandle
                                }
                                firstIndex = (cachedMethod as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The first char comes from the index the helper returned; the second
                            // is read at row * width + column, e.g. width 5, row 2, column 3 gives
                            // index 13.
                            val idx1 = state.secondRow * result1.code + state.secondColumn
                            val idx2 = state.position
                            result[idx2] = table!![firstIndex]
                            result[idx2 + 1] = table[idx1]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // Pairs in different rows swap columns: with width 5, first at row 0
                            // column 1 and second at row 2 column 3, the outputs are table[0*5+3]
                            // = table[3] and table[2*5+1] = table[11].
                            if (firstRow != secondRow) {
                                val idx1 = secondRow * result1.code + state.firstColumn
                                val idx2 = state.position
                                result[idx2] = table!![firstRow * result1.code + state.secondColumn]
                                result[idx2 + 1] = table[idx1]
                            } else {
                                // Pairs in the same row move each column one step left with
                                // wraparound: adding width - 1 before the modulo keeps it
                                // non-negative, so with width 5 column 0 becomes 4.
                                state.firstColumn = (state.firstColumn + result1.code - 1) % result1.code
                                state.secondColumn = (state.secondColumn + result1.code - 1) % result1.code
                                val idx2 = state.position
                                result[idx2] = table!![firstRow * result1.code + state.firstColumn]
                                result[idx2 + 1] = table[secondRow * result1.code + state.secondColumn]
                            }
                        }
                    }
                    state.position += 2
                }
            }

            // The final XOR runs over all keyHash chars, including the odd trailing one and the
            // equal pairs.
            i = 0
            while (i < keyHash) {
                result[i] = (result[i].code xor 0x359a).toChar()
                i++
            }
            output[0] = String(result)
        }
    }
}
