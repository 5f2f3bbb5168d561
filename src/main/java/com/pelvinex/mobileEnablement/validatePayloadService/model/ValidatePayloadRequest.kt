/*
 * Holds an SDK type and an encrypted payload as a value object whose equality and hash depend on
 * both fields. Its string form joins those fields with two text pieces built at run time by
 * decodeString. decodeString runs a 16-round transform over two-character blocks, using a round
 * method and a cursor-step method found by reflection and kept in ReflectiveResourceLoader's
 * shared cache. decodeStringAgain builds the names of those methods.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.model

import android.graphics.Color
import android.os.Process
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.Cursor2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

data class ValidatePayloadRequest(
    val sdkType: String,
    val encPayload: String
) {

    companion object {
        /**
         * decodeStringAgain reads this array as a chain of subtrahends, starting at offset
         * indexSeed*4+4.
         */
        private val encodedBytes = byteArrayOf()
        private var keyB = '\u1F6C'
        private var keyC = '\u07E7'
        private var keyD = '\u8937'
        /**
         * Starting round key for every block in decodeString.
         */
        private val seedValue = 58224
        private var keyE = '\u91FE'

        // Builds the name of a reflectively looked-up helper method from a seed value and the encoded bytes.
        private fun decodeStringAgain(indexSeed: Short, valueSeed: Short, lengthSeed: Int, out: Array<Any?>) {
            val bytes = encodedBytes
            // The first output byte is valueSeed*3+98, and each later byte is the previous one
            // minus the next encoded byte.
            var reg = valueSeed * 3 + 98
            // len is 1 - lengthSeed*4, so 0 gives 1 and -1 gives 5; a positive lengthSeed gives a
            // negative size and ByteArray throws.
            val len = 1 - lengthSeed * 4
            var idx = indexSeed * 4 + 4
            val working = ByteArray(len)
            var i = 0
            // The exit check comes after each store, so when len is 1 the loop stores one byte and
            // never reads encodedBytes.
            while (true) {
                working[i] = (reg).toByte()
                i++
                if (i == len) break
                val next = bytes[idx]
                idx++
                reg = reg - (next).toInt()
            }
            // Masking with 0xFF maps each byte into 0..255, so a byte of -1 becomes char 255
            // instead of being sign-extended.
            val resultChars = CharArray(working.size) { k -> (working[k].toInt() and 0xFF).toChar() }
            out[0] = String(resultChars)
        }

        // Decrypts the string two chars at a time in 16 rounds; the round function and the
        // cursor advance are methods looked up reflectively and cached.
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
            val seqChars = encoded.toCharArray()
            val cursor = Cursor2()
            val decoded = CharArray(seqChars.size)
            cursor.position = 0
            val chunk = CharArray(2)

            // The loop ends only when cursor.position reaches the input size, so the cached step
            // method must move position forward. Each block reads pos+1, so the input length must
            // be even.
            while (true) {
                val pos = cursor.position
                if (pos >= seqChars.size) break

                chunk[0] = seqChars[pos]
                chunk[1] = seqChars[pos + 1]

                // The key drops by 40503 each round, so from 58224 the second round uses 17721 and
                // the third uses -22782.
                var roundKey = seedValue

                for (s in 0 until 16) {
                    val nextCharIdx = chunk[1]
                    val prevCharIdx = chunk[0]

                    val word = prevCharIdx.code
                    // keyD is widened to Long, XORed with the constant and cut to 16 bits by
                    // toInt().toChar() before it is added to word shl 4.
                    val mask = (word shl 4) + (keyD.code.toLong() xor 0x1B490974D01C68B5L).toInt().toChar().code
                    val shifted = word ushr 5
                    val rotated = (roundKey + word) xor mask

                    val updated = try {
                        val cache = ReflectiveResourceLoader.cache
                        // Both round calls share this cache key, so the method resolved by
                        // whichever call runs first serves both.
                        var method: Any? = cache[1877248522]
                        if (method == null) {
                            // The shr 16 terms are zero while the system values stay below 65536,
                            // and Color.blue(0) is 0, so the arguments settle at 1227, 27469 and
                            // 45.
                            val owner = ReflectiveResourceLoader.loadResource(
                                1227 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (27469 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                45 - Color.blue(0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeStringAgain(0, 1, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[1877248522] = method
                        }
                        (method as Method).invoke(null, nextCharIdx.code, rotated, shifted, keyB.code) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps errors from the target in InvocationTargetException,
                        // so rethrowing the cause surfaces the original error. Other throwables
                        // have no cause here and pass through unchanged.
                        throw t.cause ?: t
                    }

                    // The second call reads updated, so the right half must be replaced before the
                    // left half is computed.
                    chunk[1] = updated

                    val leftIter = chunk[0]
                    val expand = (updated.code + roundKey) xor ((updated.code shl 4) + (keyC.code.toLong() xor 0x1B490974D01C68B5L).toInt().toChar().code)
                    val shiftLeft = updated.code ushr 5
                    val mask2 = keyE.code

                    val newCode = try {
                        val cache = ReflectiveResourceLoader.cache
                        var method: Any? = cache[1877248522]
                        if (method == null) {
                            val owner = ReflectiveResourceLoader.loadResource(
                                (Process.getThreadPriority(0) + 20 shr 6) + 1227,
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 27469).toChar(),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 45
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeStringAgain(0, 1, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[1877248522] = method
                        }
                        (method as Method).invoke(null, leftIter.code, expand, shiftLeft, mask2) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }

                    chunk[0] = newCode
                    roundKey += -40503
                }

                // The block is written back at the position it was read from, before the cursor
                // moves.
                val writeAt = cursor.position
                decoded[writeAt] = chunk[0]
                decoded[writeAt + 1] = chunk[1]
                try {
                    val cache = ReflectiveResourceLoader.cache
                    var method: Any? = cache[280807649]
                    if (method == null) {
                        val owner = ReflectiveResourceLoader.loadResource(
                            441 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            ((Process.myTid() shr 22) + 2027).toChar(),
                            54 - (ViewConfiguration.getTapTimeout() shr 16)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeStringAgain(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[280807649] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }

            // Only the first length characters are returned, so length must not exceed the input
            // size.
            out[0] = String(decoded, 0, length)
        }
    }

    /**
     * Two requests are equal when both sdkType and encPayload match, compared in that order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValidatePayloadRequest) return false

        if (sdkType != other.sdkType) return false
        return encPayload == other.encPayload
    }

    override fun hashCode(): Int {
        var result = sdkType.hashCode()
        // For example, hashes 1 and 2 give 31*1+2 = 33.
        result = 31 * result + encPayload.hashCode()
        return result
    }

    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        // makeMeasureSpec(0, 0) returns 0, so the prefix length is 31. resolveSizeAndState(0, 0,
        // 0) returns 0, so the separator length is 13.
        decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0) + 31, prefix)
        val separator = arrayOfNulls<Any>(1)
        decodeString("", 13 - View.resolveSizeAndState(0, 0, 0), separator)
        // intern returns the canonical instance, so repeated calls share one String for each
        // distinct piece.
        return "${(prefix[0] as String).intern()}$sdkType${(separator[0] as String).intern()}$encPayload${""}"
    }
}
