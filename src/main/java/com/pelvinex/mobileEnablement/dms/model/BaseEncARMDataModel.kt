/*
 * Holds a single request string as a data class whose toString, equals and hashCode also advance
 * counters kept in the companion object. toString puts text from decryptChunks in front of the
 * request. decryptChunks first maps each word of chunkBuffer through a reflectively resolved
 * method to build round keys. It then runs each pair of input ints through a 16-round Feistel loop
 * and writes four chars per pair. Reflective methods are looked up in
 * ReflectiveResourceLoader.methodCache by integer id and resolved only on a miss, so later calls
 * reuse the cached Method, and decodeLiteral supplies their names from the stateChunks byte table.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * ARM data model holding a request.
 */
data class BaseEncARMDataModel(
    val request: String
) {

    /**
     * Returns a string representation of this object: a decoded prefix,
     * the request data and a closing parenthesis.
     *
     * @return a string representation of this object, including the request data
     */
    override fun toString(): String {
        val values = intArrayOf()
        // length is how many chars decryptChunks takes from its output buffer; it is a fixed count
        // minus the result of a platform text call.
        val length = 28 - TextUtils.getOffsetAfter("", 0)
        // intern() returns the pooled copy of the prefix before the request and a closing
        // parenthesis are appended.
        val text = decryptChunks(values, length).intern() + request + ")"
        // state2 and state3 live in the companion object and are shared by all instances; each
        // update is reduced modulo 128, so from their non-negative starts they stay in 0..127.
        // Example: state2 = 0 gives next = 47, so state3 becomes 47.
        val next = state2 + 47
        state3 = next % 128
        // The text is returned only when the sum is odd; an even sum reaches the throw below.
        if (next % 2 != 0) {
            return text
        }
        throw NullPointerException()
    }

    /**
     * Compares this object to the specified object to determine equality.
     * Two objects are considered equal if they are of the same type and their
     * request data match.
     *
     * @param other the object to compare with
     * @return `true` if the objects are equal, `false` otherwise
     */
    override fun equals(other: Any?): Boolean {
        // The counter is read once and used both for the state2 update here and for the
        // mismatched-type update below.
        val current = state3
        val next = current + 3
        state2 = next % 128
        if (this === other) return true
        // Any other type, including null, returns false after state2 is set from the saved
        // counter; for example current = 1 gives state2 = 28.
        if (other !is BaseEncARMDataModel) {
            state2 = (current + 27) % 128
            return false
        }
        // The request strings are the only field compared; this path returns without another
        // counter update.
        if (request == other.request) {
            return true
        }
        // For differing requests, false is returned only when state2 + 89 is odd.
        val step = state2 + 89
        state3 = step % 128
        if (step % 2 != 0) {
            return false
        }
        throw NullPointerException()
    }

    /**
     * Returns the hash code value for this object.
     *
     * @return a hash code value for this object
     */
    override fun hashCode(): Int {
        // Only request feeds the hash, which matches the field equals compares.
        val next = state2 + 119
        state3 = next % 128
        val hash = request.hashCode()
        val step = state3 + 33
        state2 = step % 128
        // Worked case: state2 = 0 gives state3 = 119, then step = 152, which is even, so the hash
        // is returned and state2 becomes 24.
        if (step % 2 == 0) {
            return hash
        }
        throw NullPointerException()
    }

    /**
     * Holds the shared counters, the key table and the helpers used by every instance; its mutable
     * fields are plain statics that are not synchronized, so calls from several threads can
     * interleave their updates.
     */
    companion object BaseEncARMDataModelLoader {

        /**
         * Byte table read by decodeLiteral, whose entries are added in turn to a running value;
         * JvmField exposes it as a plain static field.
         */
        @JvmField
        val stateChunks: ByteArray? = byteArrayOf()
        const val initialState5 = 82

        /**
         * state is rewritten from state1 in decryptChunks, while state1 is only read in this file.
         */
        private var state = 0
        private var state1 = 1
        private var state2 = 0
        private var state3 = 1
        /**
         * Key words for decryptChunks. They are transformed element by element before use, and
         * they need at least 18 entries because the block loop reads roundKeys[16] and
         * roundKeys[17].
         */
        private var chunkBuffer: IntArray? = intArrayOf()

        /**
         * Deciphers the given 32-bit blocks with the key table; the key words and
         * the round function are resolved reflectively and cached by id.
         */
        private fun decryptChunks(values: IntArray, length: Int): String {
            val blockCipher = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(values.size * 2)
            // The first pass maps each key word through the cached method 838880005. A null buffer
            // skips this pass, but keys!! below then throws.
            var keys = chunkBuffer
            if (keys != null) {
                val count = keys.size
                val transformed = IntArray(count)
                for (index in 0 until count) {
                    val key = keys[index]
                    val value = try {
                        val args = arrayOf<Any?>(key)
                        val cache = ReflectiveResourceLoader.methodCache
                        // On a cache miss, the class is loaded with arguments computed from
                        // platform calls, and the single-int method named by decodeLiteral is
                        // found. The Method is then stored under the same id, so later lookups
                        // skip class loading.
                        var method = cache[838880005]
                        if (method == null) {
                            val loaded = ReflectiveResourceLoader.loadClass(
                                1779 - Process.getGidForName(""),
                                (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                AndroidCharacter.getMirror('0').code
                            ) as Class<*>
                            method = loaded.getMethod(decodeLiteral(0, 0, 0), Int::class.javaPrimitiveType)
                            cache.put(838880005, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the target in
                        // InvocationTargetException; rethrowing the cause passes the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                keys = transformed
            }
            // Only the length of the transformed keys is kept here; the contents of roundKeys come
            // from the second pass below.
            val size = keys!!.size
            val roundKeys = IntArray(size)
            // The second pass re-reads chunkBuffer from the start, not the first pass's output,
            // and maps it through the same cached method.
            var source = chunkBuffer
            if (source != null) {
                val counter = state1 + 117
                state = counter % 128
                val count = source.size
                val transformed = IntArray(count)
                var index = 0
                while (true) {
                    if (index >= count) {
                        source = transformed
                        break
                    }
                    val step = state1 + 13
                    state = step % 128
                    // state1 does not change inside this loop, so every iteration takes the same
                    // branch, chosen by the parity of state1 + 13.
                    if (step % 2 != 0) {
                        val key = source!![index]
                        val value = try {
                            val args = arrayOf<Any?>(key)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[838880005]
                            if (method == null) {
                                val loaded = ReflectiveResourceLoader.loadClass(
                                    1780 - Drawable.resolveOpacity(0, 0),
                                    ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 48
                                ) as Class<*>
                                method = loaded.getMethod(decodeLiteral(0, 0, 0), Int::class.javaPrimitiveType)
                                cache.put(838880005, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                        index = index shr 1
                    } else {
                        val key = source!![index]
                        val value = try {
                            val args = arrayOf<Any?>(key)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[838880005]
                            if (method == null) {
                                val classId = 1779 - TextUtils.indexOf("", '0', 0)
                                val classChar = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val loaded = ReflectiveResourceLoader.loadClass(
                                    classId,
                                    classChar,
                                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 48
                                ) as Class<*>
                                method = loaded.getMethod(decodeLiteral(0, 0, 0), Int::class.javaPrimitiveType)
                                cache.put(838880005, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                        index++
                    }
                }
            }
            // Copies size transformed words into roundKeys; both passes read the same buffer, so
            // the arrays have that same length.
            System.arraycopy(source, 0, roundKeys, 0, size)

            blockCipher.i = 0
            // Each pass reads values[i] and values[i + 1] and writes four chars starting at
            // output[i * 2]. A second int must therefore exist at every position the loop visits.
            while (true) {
                val position = blockCipher.i
                if (position >= values.size) {
                    break
                }
                val first = values[position]
                // Each int is split into its high and low 16-bit halves, which are then rejoined
                // into l and r. Example: 0x00010002 gives block[0] = 1 and block[1] = 2.
                block[0] = (first shr 16).toChar()
                block[1] = first.toChar()
                block[2] = (values[position + 1] shr 16).toChar()
                block[3] = values[position + 1].toChar()
                blockCipher.l = (block[0].code shl 16) + block[1].code
                blockCipher.r = (block[2].code shl 16) + block[3].code
                BlockCipher.expandKey(roundKeys)
                var round = 0
                // In each of the sixteen rounds, l is XORed with its round key and transformed,
                // and the cached method 35675064 combines that value with the cipher state. The
                // halves then rotate, so the round output becomes the new right half.
                while (round < 16) {
                    blockCipher.l = blockCipher.l xor roundKeys[round]
                    val mixed = BlockCipher.transform(blockCipher.l)
                    val result = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = blockCipher
                        args[2] = blockCipher
                        args[1] = mixed
                        args[0] = blockCipher
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[35675064]
                        if (method == null) {
                            val classId = 1548 - View.combineMeasuredStates(0, 0)
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val loaded = ReflectiveResourceLoader.loadClass(
                                classId,
                                (1899 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                                46 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            ) as Class<*>
                            // The method is resolved with one int and three Object parameters,
                            // matching the four-element argument array built above.
                            method = loaded.getMethod(
                                decodeLiteral(0, 1, 0),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            cache.put(35675064, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    blockCipher.l = blockCipher.r
                    blockCipher.r = result
                    round++
                    val counter = state1 + 87
                    state = counter % 128
                }
                val left = blockCipher.l
                val right = blockCipher.r
                // After the rounds the halves swap, and key words 16 and 17 are XORed into the new
                // right and left halves.
                val newRight = left xor roundKeys[16]
                blockCipher.r = newRight
                val newLeft = right xor roundKeys[17]
                blockCipher.l = newLeft
                // ushr takes the high 16 bits without sign extension; toChar keeps the low 16.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.expandKey(roundKeys)
                val index = blockCipher.i
                output[index * 2] = block[0]
                output[index * 2 + 1] = block[1]
                output[index * 2 + 2] = block[2]
                output[index * 2 + 3] = block[3]
                // Nothing else in this loop changes blockCipher.i, so the loop ends only if this
                // cached two-argument call advances it to values.size or beyond.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = blockCipher
                    args[0] = blockCipher
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1973532041]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectiveResourceLoader.loadClass(
                            2251 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                            46 - ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(1973532041, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Returns the first length chars of the output buffer, so length must not exceed
            // values.size * 2.
            return String(output, 0, length)
        }

        /**
         * Builds a method name from the encoded byte table.
         */
        private fun decodeLiteral(index: Int, shift: Byte, lengthSeed: Byte): String {
            // The start value drops by three for each unit of shift; each later byte adds the next
            // table entry to the running value.
            var value = 120 - shift * 3
            // The length is 1 - 4 * lengthSeed; with lengthSeed 0 the loop writes one byte and
            // returns without reading the table.
            val size = 1 - lengthSeed * 4
            val source = stateChunks
            var position = index * 4 + 4
            val decoded = ByteArray(size)
            val last = size - 1
            var count = 0
            // With a null table, the first byte is taken from the position instead; any length
            // above one then fails at the table read.
            if (source == null) {
                value = position + last
                position++
            }
            while (true) {
                decoded[count] = value.toByte()
                if (count == last) {
                    // ISO-8859-1 maps each byte to one char, so the string has exactly size chars.
                    return String(decoded, Charsets.ISO_8859_1)
                }
                val next = source!![position]
                count++
                position++
                value += next
            }
        }
    }
}
