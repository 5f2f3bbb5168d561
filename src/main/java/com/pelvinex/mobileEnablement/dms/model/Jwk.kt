/*
 * Holds six optional string properties as a serializable value type with field-by-field equality
 * and hashing. It also provides three public strings and the labels used by toString, all produced
 * at run time by decode rather than stored as literals. decode gets a length and a first character
 * from helper methods that it looks up by reflection and caches in
 * ReflectiveResourceLoader.methodCache, then builds the remaining characters by adding masked
 * deltas read backwards from a table. decodeName supplies the helpers' method names, and the
 * companion's key fields must be set before its init block runs.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import java.io.Serializable
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Every property is nullable with a null default, so an instance can be built from any subset of
 * values; Serializable lets instances go through Java serialization.
 */
data class Jwk(
    val use: String? = null,
    val kid: String? = null,
    val kty: String? = null,
    val crv: String? = null,
    val x: String? = null,
    val y: String? = null
) : Serializable {
    /**
     * All state here is shared by every decode call, including the calls made from toString on
     * each instance.
     */
    companion object {
        @JvmField
        val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Passed as the second argument to the length helper, and also combined with XOR_KEY and
         * added to a raw table value when the length is read from a table.
         */
        private val lengthKey: Int = -1298840672
        /**
         * Passed to the position helper, and combined with XOR_KEY to adjust table indexes in both
         * the length read and the starting character index.
         */
        private val indexKey: Int = 310955674
        /**
         * Handed unchanged to the helper that produces the first character.
         */
        private val charKey: Int = -310859282
        /**
         * When non-null this byte table selects the byte path for reading both the length and the
         * characters; otherwise encodedShorts is used.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedShorts: ShortArray? = null

        // 0xb0ad3b55b29543fc
        private const val XOR_KEY: Long = -0x4F52C4AA4D6ABC04L

        /**
         * These three have no initializer, so Kotlin requires the init block below to assign each
         * one exactly once.
         */
        @JvmField
        val KEY_FUNC_AUTHENTICITY: String
        @JvmField
        val EC: String
        @JvmField
        val CURVE_256: String

        /**
         * Companion properties and init blocks initialize in textual order, so the key fields
         * above are already set when this runs; moving the block above them would make decode see
         * zero and null values.
         */
        init {
            val authenticityOut = arrayOfNulls<Any>(1)
            // Each argument mixes a platform call with an integer constant, and the result comes
            // back through a one-element array because decode returns nothing.
            decode(
                -94 - MotionEvent.axisFromString(""),
                (-106 - Color.argb(0, 0, 0, 0)).toShort(),
                View.MeasureSpec.getSize(0) + 1608676028,
                TextUtils.indexOf("", "").toByte(),
                SystemClock.elapsedRealtime().sign - 1609427410,
                authenticityOut
            )
            // decode always stores builder.toString() in out[0], so the cast holds; intern makes
            // equal strings share one pooled instance.
            KEY_FUNC_AUTHENTICITY = (authenticityOut[0] as String).intern()

            val ecOut = arrayOfNulls<Any>(1)
            decode(
                SystemClock.uptimeMillis().sign - 94,
                (TextUtils.getCapsMode("", 0, 0) - 25).toShort(),
                1608676040 - ExpandableListView.getPackedPositionType(0L),
                KeyEvent.normalizeMetaState(0).toByte(),
                -1609427405 - (KeyEvent.getMaxKeyCode() shr 16),
                ecOut
            )
            EC = (ecOut[0] as String).intern()

            // The if-chains below reduce these floats to -1, 0 or 1, in the same way that sign
            // does for the Long values.
            val complexToFloat = TypedValue.complexToFloat(0)
            val maxVolume = AudioTrack.getMaxVolume()
            val curveOut = arrayOfNulls<Any>(1)
            decode(
                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) - 93,
                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 42).toShort(),
                1608676041 - android.os.Process.getGidForName(""),
                TextUtils.getTrimmedLength("").toByte(),
                ViewConfiguration.getZoomControlsTimeout().sign - 1609427395,
                curveOut
            )
            CURVE_256 = (curveOut[0] as String).intern()
        }

        // Decodes one obfuscated string into out[0], using helper methods looked up by reflection.
        private fun decode(lengthSeed: Int, shift: Short, offset: Int, mask: Byte, charSeed: Int, out: Array<Any?>) {
            // state carries index, counter, currentChar and previousChar between the
            // first-character helper and the loop below.
            val state = DecodeState()
            val builder = StringBuilder()
            // The helper is found once, stored in the cache under a fixed int key, and later calls
            // reuse it without loading the class or building the name again.
            var length: Int = try {
                val cache = ReflectiveResourceLoader.methodCache
                var method: Any? = cache[-436525179]
                if (method == null) {
                    val owner = ReflectiveResourceLoader.loadClass(
                        TextUtils.getOffsetBefore("", 0) + 548,
                        View.MeasureSpec.getSize(0).toChar(),
                        54 - (android.os.Process.myTid() shr 22)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(3, 0, 0, nameOut)
                    // The method must take two int parameters and must be static, because invoke
                    // is called with a null receiver.
                    method = owner.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                    cache[-436525179] = method
                }
                (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (th: Throwable) {
                // invoke wraps exceptions thrown inside the helper in InvocationTargetException;
                // rethrowing the cause surfaces the helper's own exception, and lookup failures
                // with no cause are rethrown as they are.
                throw th.cause ?: th
            }
            // A length of -1 from the helper means the real length must be read from a table.
            val useXorBytes = length == -1
            // Each byte passes through a one-int helper, but the converted copy only serves the
            // null test at the next branch; the later read still uses encodedBytes.
            if (useXorBytes) {
                var xorBytes = encodedBytes
                if (xorBytes != null) {
                    val xorDecoded = ByteArray(xorBytes.size)
                    for (i in xorBytes.indices) {
                        val element = xorBytes[i]
                        xorDecoded[i] = try {
                            val cache = ReflectiveResourceLoader.methodCache
                            var method: Any? = cache[-447902096]
                            if (method == null) {
                                val owner = ReflectiveResourceLoader.loadClass(
                                    1594 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 7039).toChar(),
                                    47 - ExpandableListView.getPackedPositionGroup(0L)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.java)
                                cache[-447902096] = method
                            }
                            (method as Method).invoke(null, element.toInt()) as Byte
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                    }
                    xorBytes = xorDecoded
                }
                // On the byte path, the position helper maps (offset, indexKey) to an index, the
                // value there is combined with XOR_KEY and the adjusted lengthKey, and the byte
                // truncation keeps the length within -128..127; the short path keeps it within
                // -32768..32767.
                length = if (xorBytes != null) {
                    val table = encodedBytes
                    val position: Int = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method: Any? = cache[-436525179]
                        if (method == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 548,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                54 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(3, 0, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                            cache[-436525179] = method
                        }
                        (method as Method).invoke(null, offset, indexKey) as Int
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    ((table!![position].toLong() xor XOR_KEY).toInt().toByte() + (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    ((encodedShorts!![offset + (indexKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort()
                            + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less leaves the builder empty, so the result is an empty string.
            if (length > 0) {
                // The index starts at the end of the character run because the loop reads
                // backwards, decrementing index once per character; the byte path starts one slot
                // further on.
                state.index = offset + length - 2 + (indexKey.toLong() xor XOR_KEY).toInt() + (if (useXorBytes) 1 else 0)
                // The helper receives state, charSeed, charKey and the builder, and it must set
                // state.currentChar and return a StringBuilder for the cast below to succeed.
                val merged: Any? = try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var method: Any? = cache[-1999458868]
                    if (method == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            2111 - (ViewConfiguration.getEdgeSlop() shr 16),
                            View.resolveSizeAndState(0, 0, 0).toChar(),
                            Color.blue(0) + 47
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(1, 0, 0, nameOut)
                        method = owner.getMethod(
                            nameOut[0] as String,
                            Any::class.java, Int::class.java, Int::class.java, Any::class.java
                        )
                        cache[-1999458868] = method
                    }
                    (method as Method).invoke(null, state, charSeed, charKey, builder)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                (merged as StringBuilder).append(state.currentChar)
                // previousChar is the running total that every later character is added onto.
                state.previousChar = state.currentChar
                // The converted copy only decides finalUseXor; the loop reads encodedBytes
                // directly.
                var working = encodedBytes
                if (working != null) {
                    val workerBytes = ByteArray(working.size)
                    for (i in working.indices) {
                        workerBytes[i] = (working[i].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    working = workerBytes
                }
                val finalUseXor = working != null
                // The counter starts at 1 because the first character is already appended, so the
                // loop adds length - 1 more and the string ends with exactly length characters.
                state.counter = 1
                while (state.counter < length) {
                    if (finalUseXor) {
                        val value = (encodedBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous code plus (value + shift) truncated, then
                        // xored with mask; for example, a previous code of 65, value 3, shift 2
                        // and mask 0 gives 70. toChar keeps only the low 16 bits.
                        state.currentChar = (state.previousChar.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.currentChar = (state.previousChar.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.counter++
                }
            }
            // out[0] is always assigned, even when no characters were produced.
            out[0] = builder.toString()
        }

        // Builds a reflective method name from nameBytes into out[0].
        private fun decodeName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            // The output size is 1 - second * 3, so with second 0 there is one byte, last is 0,
            // and the loop writes first + 65 (first 5 gives 70) and returns before reading the
            // table or using third.
            val table = nameBytes
            var position = third * 2 + 4
            var value = first + 65
            val size = 1 - second * 3
            val result = ByteArray(size)
            val last = size - 1
            var index: Int
            // With no table, value is reset to last + start and position moves on one slot.
            if (table == null) {
                val start = position
                position++
                index = 0
                value = last + start
            } else {
                index = 0
            }
            while (true) {
                // Only the low 8 bits of the running value are kept.
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // one char per byte, high byte zero
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // For longer names, each later byte is the previous value plus the next table
                // step, starting at index third * 2 + 4.
                val step = table!![position]
                position++
                index = next
                value += step
            }
        }
    }

    /**
     * All six labels are decoded again on every call, with nothing cached, and placed between the
     * property values; string concatenation renders a null property as "null".
     */
    override fun toString(): String {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val out1 = arrayOfNulls<Any>(1)
        decode(
            TextUtils.indexOf("", '0') - 92,
            (7 - globalActionKeyTimeout.sign).toShort(),
            1608675994 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            (ExpandableListView.getPackedPositionChild(0L) + 1).toByte(),
            (ViewConfiguration.getKeyRepeatDelay() shr 16) - 1609427400,
            out1
        )
        val segment1 = (out1[0] as String).intern()

        val out2 = arrayOfNulls<Any>(1)
        decode(
            -94 - TextUtils.lastIndexOf("", '0'),
            (125 - (android.os.Process.myPid() shr 22)).toShort(),
            Color.rgb(0, 0, 0) + 1625453218,
            (android.os.Process.myPid() shr 22).toByte(),
            -1609427430 - ExpandableListView.getPackedPositionGroup(0L),
            out2
        )
        val segment2 = (out2[0] as String).intern()

        val complexToFloat = TypedValue.complexToFloat(0)
        val out3 = arrayOfNulls<Any>(1)
        decode(
            (android.os.Process.myTid() shr 22) - 93,
            (TextUtils.getOffsetAfter("", 0) + 60).toShort(),
            1608676009 - ViewConfiguration.getZoomControlsTimeout().sign,
            (SystemClock.elapsedRealtimeNanos().sign - 1).toByte(),
            -1609427430 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            out3
        )
        val segment3 = (out3[0] as String).intern()

        val out4 = arrayOfNulls<Any>(1)
        decode(
            Color.rgb(0, 0, 0) + 16777123,
            (SystemClock.uptimeMillis().sign - 4).toShort(),
            TextUtils.indexOf("", "") + 1608676014,
            (ViewConfiguration.getTapTimeout() shr 16).toByte(),
            (ViewConfiguration.getLongPressTimeout() shr 16) - 1609427430,
            out4
        )
        val segment4 = (out4[0] as String).intern()

        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val out5 = arrayOfNulls<Any>(1)
        decode(
            -92 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
            (Gravity.getAbsoluteGravity(0, 0) - 30).toShort(),
            1608676020 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            KeyEvent.keyCodeFromString("").toByte(),
            (ViewConfiguration.getTapTimeout() shr 16) - 1609427430,
            out5
        )
        val segment5 = (out5[0] as String).intern()

        val out6 = arrayOfNulls<Any>(1)
        decode(
            -94 - TextUtils.lastIndexOf("", '0', 0, 0),
            (AndroidCharacter.getMirror('0').code - 158).toShort(),
            TextUtils.getOffsetAfter("", 0) + 1608676024,
            (-1 - ImageFormat.getBitsPerPixel(0)).toByte(),
            -1609427431 - ExpandableListView.getPackedPositionForChild(0, 0).sign,
            out6
        )
        val segment6 = (out6[0] as String).intern()

        return segment1 + use + segment2 + kid + segment3 + kty + segment4 + crv + segment5 + x + segment6 + y + ")"
    }

    /**
     * Reference identity returns true at once; otherwise two instances are equal only when all six
     * properties match under the null-safe ==.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is Jwk) {
                return use == other.use && kid == other.kid && kty == other.kty && crv == other.crv && x == other.x && y == other.y
            }
            return false
        }
        return true
    }

    /**
     * Folds the six hashes with multiplier 31, counts null as 0 and lets Int overflow wrap, so
     * equal instances always hash alike.
     */
    override fun hashCode(): Int {
        return (((((use?.hashCode() ?: 0) * 31 + (kid?.hashCode() ?: 0)) * 31 + (kty?.hashCode() ?: 0)) * 31 + (crv?.hashCode() ?: 0)) * 31 + (x?.hashCode() ?: 0)) * 31 + (y?.hashCode() ?: 0)
    }
}
