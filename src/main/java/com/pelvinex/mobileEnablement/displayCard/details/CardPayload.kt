/*
 * Pairs a list of ids with a JSON metadata object, giving value-style equality and hashing over
 * both fields and a toString whose fixed text is built at runtime rather than stored as literals.
 * The companion's decode reads an encoded input back to front, maps each code through a character
 * table and subtracts a key; both the table and the key pass through static methods found by
 * reflection. The member names for those lookups are rebuilt by decodeName from a byte-delta
 * array. Each resolved Method is cached in ReflectiveResourceLoader.methodCache under a fixed
 * integer, so later calls skip loading the class.
 */
package com.pelvinex.mobileEnablement.displayCard.details

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method
import kotlin.math.sign
import org.json.JSONObject

class CardPayload(val ids: List<Long>, val metadata: JSONObject) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Subclass instances also pass this check.
        if (other !is CardPayload) return false
        if (ids != other.ids) return false
        // JSONObject keeps the default identity equals, so payloads with equal JSON content held
        // in separate instances are not equal.
        if (metadata != other.metadata) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ids.hashCode()
        // Uses the same two fields as equals, so equal payloads always hash alike.
        result = 31 * result + metadata.hashCode()
        return result
    }

    override fun toString(): String {
        // TextUtils.indexOf finds nothing in an empty sequence and returns -1, so the offset works
        // out to 126 - (-1) = 127.
        val prefixOffset = 126 - TextUtils.indexOf("", '0', 0)
        val prefixOut = arrayOfNulls<Any>(1)
        // decode hands back its text through the one-slot array instead of a return value.
        decode(prefixOffset, null, null, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val idsText = ids.toString()
        // lastIndexOf on the empty sequence also gives -1, so the separator is decoded with offset
        // 127 as well.
        val separatorOffset = 126 - TextUtils.lastIndexOf("", '0', 0)
        val separatorOut = arrayOfNulls<Any>(1)
        decode(separatorOffset, null, null, "", separatorOut)
        // The result reads as the decoded prefix, the ids list text, the decoded separator, then
        // the JSON text of metadata.
        return prefix + idsText + (separatorOut[0] as String).intern() + metadata + ""
    }

    companion object {
        /**
         * These flags choose decode's input: bytes first, then chars, and the int codes only when
         * both are false.
         */
        private var decodeFromBytes: Boolean = true
        private var decodeFromChars: Boolean = true
        /**
         * Passed through a reflected Int method to get the key subtracted from every table
         * character.
         */
        private var keySeed: Int = -818025071
        /**
         * Indexed by each input code shifted by the offset; decode maps a copy, so this field
         * itself is left unchanged.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Deltas read by decodeName; its size also sets the starting value of one rebuilt name.
         */
        private val nameBytes: ByteArray = byteArrayOf()

        // Decodes a stored string into out[0]; the lookup table and key are mapped through reflectively loaded helpers
        private fun decode(offset: Int, chars: String?, codes: IntArray?, bytes: String?, out: Array<Any?>) {
            // Only the input for the enabled mode is needed; that one is dereferenced with !! and
            // throws if it is null.
            val byteData = bytes?.toByteArray(charset(""))
            val charData = chars?.toCharArray()
            // Shared cursor: length and index live here so the reflected stepping method can read
            // and move them.
            val state = DecodeState5()
            var table = charTable
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    // Each table entry is replaced by the Char that a static Int-taking method
                    // returns for its code.
                    val mappedChar = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        // A cache hit skips both the class load and the rebuilding of the method
                        // name.
                        var method = cache[1206387600]
                        if (method == null) {
                            val loaderClass = ReflectiveResourceLoader.loadClass(
                                SystemClock.elapsedRealtime().sign + 1271,
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                46 - KeyEvent.getModifierMetaStateMask().toByte()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val nameOut = arrayOfNulls<Any>(1)
                            // A count of 0 gives size 1, so decodeName emits only start + 105 and
                            // reads no deltas.
                            decodeName(first, second, (second - 1).toByte().toShort(), nameOut)
                            method = loaderClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[1206387600] = method
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException; rethrowing the
                        // cause surfaces the underlying exception, or the error itself when there
                        // is no cause.
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                    index++
                }
                table = mapped
            }
            // The key is computed once per call and applied to every output character.
            val seed = keySeed
            val key = try {
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[1313072508]
                if (method == null) {
                    val loaderClass = ReflectiveResourceLoader.loadClass(
                        441 - TextUtils.getCapsMode("", 0, 0),
                        (2027 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                        -16777162 - Color.rgb(0, 0, 0)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first + 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    // Again a count of 0: the one-byte name starts from 1 + 105.
                    decodeName(first, second, (-second).toByte().toShort(), nameOut)
                    method = loaderClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[1313072508] = method
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (decodeFromBytes) {
                val data = byteData!!
                state.length = data.size
                val result = CharArray(state.length)
                state.index = 0
                // Nothing in this loop body changes state.index; it moves only through the
                // reflected call, which receives state as both arguments.
                while (state.index < state.length) {
                    val index = state.index
                    // Output is filled front to back from input read back to front: for a 3-byte
                    // input, result[0] uses data[2] and result[2] uses data[0]. This path adds the
                    // offset to the signed byte, while the other paths subtract it.
                    result[index] = (table!![data[state.length - 1 - index] + offset].code - key).toChar()
                    try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1390514453]
                        if (method == null) {
                            val loaderClass = ReflectiveResourceLoader.loadClass(
                                1548 - View.combineMeasuredStates(0, 0),
                                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 1898).toChar(),
                                (Process.myTid() shr 22) + 46
                            ) as Class<*>
                            val nameLength = nameBytes.size.toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            // The count is 0 again, so the name is one byte, starting from
                            // nameBytes.size + 105 truncated to a byte.
                            decodeName(0, nameLength, (nameLength - 5).toByte().toShort(), nameOut)
                            method = loaderClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[1390514453] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // Mirrors the byte path, but takes each character's code and subtracts the offset
            // before indexing the table.
            if (decodeFromChars) {
                val data = charData!!
                state.length = data.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val index = state.index
                    result[index] = (table!![data[state.length - 1 - index].code - offset].code - key).toChar()
                    try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1390514453]
                        if (method == null) {
                            val loaderClass = ReflectiveResourceLoader.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1548,
                                (MotionEvent.axisFromString("") + 1899).toChar(),
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 46
                            ) as Class<*>
                            val nameLength = nameBytes.size.toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, nameLength, (nameLength - 5).toByte().toShort(), nameOut)
                            method = loaderClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            cache[1390514453] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }
            // The int-code path advances the index itself, writing it back into state each pass so
            // the shared cursor stays in step.
            val data = codes!!
            state.length = data.size
            val result = CharArray(state.length)
            var index = 0
            while (true) {
                state.index = index
                index = state.index
                if (index >= state.length) {
                    break
                }
                result[index] = (table!![data[state.length - 1 - index] - offset].code - key).toChar()
                index++
            }
            out[0] = String(result)
        }

        // Builds a member name from the stored byte deltas into out[0]
        private fun decodeName(count: Byte, start: Byte, position: Short, out: Array<Any?>) {
            // Each output byte is the previous one minus the next stored delta, beginning from
            // start + 105.
            var value = start + 105
            // A count of 0 yields one byte; a count of 2 yields 7.
            val size = count * 3 + 1
            val source = nameBytes
            // index is incremented before each write, so the first delta is read from position +
            // 5.
            var index = position + 4
            val result = ByteArray(size)
            val last = size - 1
            var written = 0
            while (true) {
                index++
                result[written] = value.toByte()
                if (written == last) {
                    // ISO-8859-1 maps each byte to the char of the same 0–255 value, so the byte
                    // arithmetic carries straight into the name.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                written++
                value = -source[index] + value
            }
        }
    }
}
