/*
 * Serializable error model with value equality over six fields, two of which (reason and
 * errorMessages) can only be assigned inside the class. toString builds its text from labels that
 * decode reconstructs at runtime. decode turns an encoded table back into characters, reverses a
 * pair substitution over that table, and then applies a final XOR mask. The helper lookups it
 * needs are resolved by reflection through ReflectionCache and stored under fixed keys, so each
 * Method is looked up only once.
 */
package com.pelvinex.mobileEnablement.pushProvisioningService.model

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecoderState
import java.io.Serializable
import java.lang.reflect.Method

class ServiceError : Serializable {
     @JvmField
     var httpStatus: String? = null
     @JvmField
     var message: String? = null
     /**
      * Readable from outside, but only code in this class can assign it.
      */
     var reason: String? = null
         private set
     @JvmField
     var correlationId: String? = null
     @JvmField
     var requestId: String? = null
     var errorMessages: List<ProvisioningMessage>? = null
         private set
    /**
     * Kotlin's != is null-safe, so two instances whose fields are all null compare equal.
     * errorMessages is compared with List equality, which is element by element.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ServiceError) return false

        if (this.httpStatus != other.httpStatus) return false
        if (this.message != other.message) return false
        if (this.reason != other.reason) return false
        if (this.correlationId != other.correlationId) return false
        if (this.requestId != other.requestId) return false
        if (this.errorMessages != other.errorMessages) return false


        return true
    }

    override fun hashCode(): Int {
       // A null field contributes 0. Each step multiplies by 31 before adding, so the same values
       // in different fields give different hashes, consistent with equals.
       var result = httpStatus?.hashCode() ?: 0
        result = 31*result + (message?.hashCode() ?: 0)
        result = 31*result + (reason?.hashCode() ?: 0)
        result = 31*result + (correlationId?.hashCode() ?: 0)
        result =31*result + (requestId?.hashCode() ?: 0)
        result =31*result + (errorMessages?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Every label is decoded again on each call. intern then makes repeated results share one
        // String instance, and null fields appear as the text null in the concatenation.
        return decode("", 26, 51).intern() + httpStatus +
                decode("", 10, 120).intern() + message +
                decode("", 9, 120).intern() + reason +
                decode("", 16, 91).intern() + correlationId +
                decode("", 12, 1).intern() + requestId +
                decode("", 16, 61).intern() + errorMessages + ""
    }

    companion object {
        // Encoded digraph table and its encoded row width
        private var encodedAlphabet = charArrayOf()
        /**
         * Passed through decodeChar before use, giving the row width of the table.
         */
        private var encodedWidth = '\u0a09'

        /**
         * Keys into ReflectionCache.cache, one per reflective helper, so each Method is resolved
         * once and then reused.
         */
        private const val CHAR_DECODER_KEY = -1905003604
        private const val COLUMN_LOOKUP_KEY = -1039876345
        private const val INDEX_LOOKUP_KEY = -1000580721

        // Decodes an obfuscated string by reversing the digraph substitution and the XOR mask
        private fun decode(encoded: String, length: Int, shift: Byte): String {
            val source = encoded.toCharArray()
            val state = DecoderState()
            // The whole table is decoded again on every call, because nothing stores the decoded
            // copy.
            val alphabet = CharArray(encodedAlphabet.size)
            for (position in encodedAlphabet.indices) {
                alphabet[position] = decodeChar(encodedAlphabet[position])
            }
            val width = decodeChar(encodedWidth)
            val result = CharArray(length)
            val pairLength: Int
            // An odd length leaves one trailing character outside the pairs, and it is shifted
            // back on its own. For example, length 9 gives pairLength 8: pairs cover indices 0 to
            // 7, and index 8 is handled here.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (source[pairLength].code - shift).toChar()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.index = 0
                while (state.index < pairLength) {
                    val position = state.index
                    state.firstChar = source[position]
                    state.secondChar = source[position + 1]
                    // A pair of identical characters has no substitution to reverse, so both are
                    // simply shifted back.
                    if (state.firstChar == state.secondChar) {
                        result[position] = (state.firstChar.code - shift).toChar()
                        result[position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The returned column is compared with state.secondColumn. The branches
                        // below then choose by whether the two characters share a column, share a
                        // row, or neither.
                        val column = lookupColumn(state, width)
                        val secondColumn = state.secondColumn
                        if (column == secondColumn) {
                            val firstIndex = lookupIndex(state, width)
                            // Row-major index: row times width plus column.
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            val target = state.index
                            result[target] = alphabet[firstIndex]
                            result[target + 1] = alphabet[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Each column moves one step left with wraparound. Adding width
                                // minus 1 instead of subtracting 1 keeps the value non-negative:
                                // with width 5, column 0 becomes (0+4)%5 = 4.
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.secondColumn = (secondColumn + width.code - 1) % width.code
                                val target = state.index
                                result[target] = alphabet[firstRow * width.code + state.firstColumn]
                                result[target + 1] = alphabet[secondRow * width.code + state.secondColumn]
                            } else {
                                // Neither row nor column is shared, so the columns are swapped.
                                // The first output keeps the first row with the second column, and
                                // the second keeps the second row with the first column.
                                val secondIndex = secondRow * width.code + state.firstColumn
                                val target = state.index
                                result[target] = alphabet[firstRow * width.code + secondColumn]
                                result[target + 1] = alphabet[secondIndex]
                            }
                        }
                    }
                    state.index += 2
                }
            }
            // The mask is applied to every position, including an odd trailing character, after
            // all pairs are resolved.
            for (position in 0 until length) {
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /**
         * Resolves a static method that takes an int, caches it, and invokes it with the
         * character's code. Unwrapping e.cause surfaces the exception thrown inside the invoked
         * method instead of the reflective wrapper, and falls back to e itself when there is no
         * cause.
         */
        private fun decodeChar(value: Char): Char {
            try {
                val cache = ReflectionCache.cache
                var method = cache[CHAR_DECODER_KEY]
                if (method == null) {
                    val type = ReflectionCache.findClass(0, 11827.toChar(), 49) as Class<*>
                    method = type.getMethod("", Int::class.javaPrimitiveType)
                    cache[CHAR_DECODER_KEY] = method
                }
                return (method as Method).invoke(null, value.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Resolves and caches a thirteen-parameter static method, then calls it with the same
         * state object and width in the positions its signature declares. The parameter types
         * passed to getMethod must match that signature in order, or the lookup throws.
         */
        private fun lookupColumn(state: DecoderState, width: Char): Int {
            try {
                val cache = ReflectionCache.cache
                var method = cache[COLUMN_LOOKUP_KEY]
                if (method == null) {
                    val type = ReflectionCache.findClass(0, 11827.toChar(), 49) as Class<*>
                    val intType = Int::class.javaPrimitiveType
                    val objectType = Any::class.java
                    method = type.getMethod("", objectType, objectType, intType, objectType, objectType, intType,
                            objectType, objectType, intType, objectType, objectType, intType, objectType)
                    cache[COLUMN_LOOKUP_KEY] = method
                }
                val size = width.code
                return (method as Method).invoke(null, state, state, size, state, state, size,
                        state, state, size, state, state, size, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Same pattern as lookupColumn, with an eleven-parameter signature whose order of object
         * and int positions differs. The argument list must follow the parameter types passed to
         * getMethod.
         */
        private fun lookupIndex(state: DecoderState, width: Char): Int {
            try {
                val cache = ReflectionCache.cache
                var method = cache[INDEX_LOOKUP_KEY]
                if (method == null) {
                    val type = ReflectionCache.findClass(0, 11827.toChar(), 49) as Class<*>
                    val intType = Int::class.javaPrimitiveType
                    val objectType = Any::class.java
                    method = type.getMethod("", objectType, objectType, intType, intType, objectType, objectType,
                            intType, intType, objectType, intType, objectType)
                    cache[INDEX_LOOKUP_KEY] = method
                }
                val size = width.code
                return (method as Method).invoke(null, state, state, size, size, state, state,
                        size, size, state, size, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }

}
