/*
 * Holds a device authentication request whose properties Gson maps to snake_case JSON keys, and
 * builds its text form from labels made at runtime by a private decoder. The companion's init
 * block fills a byte table and a char table, then calls decode three times to set the public
 * constants; toString calls decode six times for its field labels. decode gets its helper methods
 * through ReflectiveResourceLoader and caches each Method in that loader's methodCache under a
 * fixed key; methodName builds some of those method names from the byte table. All of this
 * companion state is shared, so both tables must be set before the first decode, which the init
 * block does by calling the two init helpers first.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.os.Process
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName as FieldName

import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader

import java.io.Serializable
import java.lang.reflect.Method

/**
 * Each property carries Gson's SerializedName, imported as FieldName, so the JSON keys differ from
 * the Kotlin names. Only grantType is required and the rest default to null. The companion's
 * counters and tables are static, so Java serialization does not carry them with an instance.
 */
data class DeviceAuthenticationRequest(
    @FieldName("grant_type") val grantType: String,
    @FieldName("assertion") val assertion: String? = null,
    @FieldName("response_types") val responseTypes: List<String>? = null,
    @FieldName("response_type") val responseType: String? = null,
    @FieldName("response_mode") val responseMode: List<String>? = null,
    @FieldName("software_statement") val softwareStatement: String? = null
) : Serializable {

    /**
     * The result alternates six decoded labels with the six property values in declaration order.
     * A null property is appended as "null", and calling toString on a null list also gives "null"
     * through Kotlin's Any?.toString extension.
     */
    override fun toString(): String {
        // decode does not return its text; it writes it into slot 0 of a one-element array, which
        // the caller then casts to String.
        val out = arrayOfNulls<Any>(1)
        decode("", false, intArrayOf(), out)
        // intern returns the pooled instance, so equal labels share one String object.
        val grantTypeLabel = (out[0] as String).intern()
        val out1 = arrayOfNulls<Any>(1)
        decode("", true, intArrayOf(), out1)
        val assertionLabel = (out1[0] as String).intern()
        val out2 = arrayOfNulls<Any>(1)
        decode("", true, intArrayOf(), out2)
        val responseTypesLabel = (out2[0] as String).intern()
        val out3 = arrayOfNulls<Any>(1)
        decode("", false, intArrayOf(), out3)
        val responseTypeLabel = (out3[0] as String).intern()
        val out4 = arrayOfNulls<Any>(1)
        decode("", false, intArrayOf(), out4)
        val responseModeLabel = (out4[0] as String).intern()
        val out5 = arrayOfNulls<Any>(1)
        decode("", false, intArrayOf(), out5)
        val result = grantTypeLabel + grantType + assertionLabel + assertion + responseTypesLabel +
            responseTypes.toString() + responseTypeLabel + responseType + responseModeLabel +
            responseMode.toString() + (out5[0] as String).intern() + softwareStatement + ""
        // The step is taken modulo 128, so oddCounter stays in 0..127; for example, evenCounter 0
        // gives tick 3 and sets oddCounter to 3.
        val tick = evenCounter + 3
        oddCounter = tick % 128
        // The counters keep a fixed parity, so this branch never runs.
        if (tick % 2 == 0) {
            val quotient = 60 / 0
        }
        return result
    }

    companion object {
        /**
         * JvmField exposes this as a plain static field on the outer class; initMethodNameBytes
         * sets it and methodName reads it.
         */
        @JvmField
        var methodNameBytes: ByteArray? = null
        @JvmField
        var methodNameSeed = 0
        /**
         * This is the char table decode copies its output slice from, after mapping each char.
         */
        private var encodedChars: CharArray? = null
        /**
         * The four counters are only ever set to a sum taken modulo 128, so they stay in 0..127
         * once the init block has seeded them.
         */
        private var decodeEvenCounter = 0
        private var decodeOddCounter = 0
        private var evenCounter = 0
        private var oddCounter = 0
        @JvmField
        val RESPONSE_TYPE_TOKEN: String
        @JvmField
        val UNAUTHORIZED_GRANT_TYPE: String
        @JvmField
        val AUTHORIZED_GRANT_TYPE: String

        /**
         * The order matters: decode reads encodedChars and calls methodName, which reads
         * methodNameBytes, so both init helpers run before the first decode.
         */
        init {
            initMethodNameBytes()
            decodeEvenCounter = 0
            decodeOddCounter = 1
            evenCounter = 0
            oddCounter = 1
            initEncodedChars()
            val out = arrayOfNulls<Any>(1)
            decode("", true, intArrayOf(), out)
            RESPONSE_TYPE_TOKEN = (out[0] as String).intern()
            val out1 = arrayOfNulls<Any>(1)
            decode("", false, intArrayOf(), out1)
            UNAUTHORIZED_GRANT_TYPE = (out1[0] as String).intern()
            val out2 = arrayOfNulls<Any>(1)
            decode("", false, intArrayOf(), out2)
            AUTHORIZED_GRANT_TYPE = (out2[0] as String).intern()
            val tick = evenCounter + 123
            oddCounter = tick % 128
            // The counters keep a fixed parity, so this branch never runs.
            if (tick % 2 == 0) {
                val quotient = 58 / 0
            }
        }

        // Decodes a string; params holds start, length, shift and rotation.
        private fun decode(encoded: String?, reverse: Boolean, params: IntArray, out: Array<Any?>) {
            // When encoded is null, bytes is null and the per-position transform stage below is
            // skipped. params needs at least four entries, read as start, length, shift and
            // rotation.
            val bytes = encoded?.toByteArray(charset(""))
            val cursor = IndexHolder2()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // Each char of the table passes through a reflective method that takes an int and
            // returns a Char. The mapped copy replaces chars only for this call, and encodedChars
            // itself is left as it was.
            var chars = encodedChars
            if (chars != null) {
                val step = decodeOddCounter + 125
                decodeEvenCounter = step % 128
                val size = chars.size
                val mapped = CharArray(size)
                var i = 0
                while (i < size) {
                    val ch = chars[i]
                    val charValue = try {
                        val args = arrayOf<Any?>(ch.code)
                        val cache = ReflectiveResourceLoader.methodCache
                        // The Method is looked up once and then reused from the cache under this
                        // key. Each loadClass argument adds a sign term of -1, 0 or 1 from a
                        // system value to a fixed base.
                        var method: Any? = cache[483157040]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ReflectiveResourceLoader.loadClass(
                                2159 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                (Gravity.getAbsoluteGravity(0, 0) + 29287).toChar(),
                                ExpandableListView.getPackedPositionType(0L) + 46
                            ) as Class<*>).getMethod("", Integer.TYPE)
                            cache[483157040] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // exception.
                        throw t.cause ?: t
                    }
                    mapped[i] = charValue
                    i++
                    val tick = decodeEvenCounter + 23
                    decodeOddCounter = tick % 128
                }
                chars = mapped
            }
            var result = CharArray(length)
            // This copies length chars starting at start, so start + length must not exceed the
            // table size, or arraycopy throws.
            System.arraycopy(chars, start, result, 0, length)
            if (bytes != null) {
                val step = decodeOddCounter + 23
                decodeEvenCounter = step % 128
                val decoded: CharArray
                var previous: Char
                if (step % 2 != 0) {
                    decoded = CharArray(length)
                    cursor.index = 0
                    previous = '\u0001'
                } else {
                    decoded = CharArray(length)
                    cursor.index = 0
                    previous = '\u0000'
                }
                while (true) {
                    val pos = cursor.index
                    if (pos < length) {
                        if (bytes[pos].toInt() != 1) {
                            val current = result[pos]
                            decoded[pos] = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ReflectiveResourceLoader.methodCache
                                var method: Any? = cache[1398093311]
                                if (method == null) {
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val owner = ReflectiveResourceLoader.loadClass(
                                        843 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                        ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 36385).toChar(),
                                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 47
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val nameOut = arrayOfNulls<Any>(1)
                                    methodName(zero, zero, zero, nameOut)
                                    // Both candidate methods take two ints, with the current char
                                    // in args[0] and the previous char in args[1].
                                    method = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE)
                                    cache[1398093311] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                        } else {
                            val tick = decodeEvenCounter + 57
                            decodeOddCounter = tick % 128
                            val current = result[pos]
                            decoded[pos] = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ReflectiveResourceLoader.methodCache
                                var method: Any? = cache[-1850527581]
                                if (method == null) {
                                    val first = (ViewConfiguration.getLongPressTimeout() shr 16) + 441
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val owner = ReflectiveResourceLoader.loadClass(
                                        first,
                                        (2028 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                                        54 - (Process.myPid() shr 22)
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val nameOut = arrayOfNulls<Any>(1)
                                    methodName(zero, zero, (zero + 3).toByte(), nameOut)
                                    method = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE)
                                    cache[-1850527581] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                        }
                        // Feeding each output into the next position makes every decoded char
                        // depend on all earlier ones.
                        previous = decoded[cursor.index]
                        // The loop reads its position back from cursor, which is passed as both
                        // arguments here, so the loop ends only if this call moves cursor.index
                        // forward.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = cursor
                            args[0] = cursor
                            val cache = ReflectiveResourceLoader.methodCache
                            var method: Any? = cache[-21365627]
                            if (method == null) {
                                val owner = ReflectiveResourceLoader.loadClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1734,
                                    ((ViewConfiguration.getTapTimeout() shr 16) + 10182).toChar(),
                                    46 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                methodName(zero, zero, (zero + 5).toByte(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache[-21365627] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        continue
                    }
                    val tick = decodeOddCounter + 5
                    decodeEvenCounter = tick % 128
                    // The decoded array replaces result only after every position below length has
                    // been processed.
                    result = decoded
                    break
                }
            }
            var pos: Int
            if (rotation > 0) {
                val tick = decodeEvenCounter + 5
                decodeOddCounter = tick % 128
                // An odd tick picks 89 and takes this branch, which rotates left by rotation. For
                // example, with "abcde" and rotation 2, split is 3: "ab" moves to the end and
                // "cde" to the front, giving "cdeab".
                if ((if (tick % 2 == 0) 22 else 89) != 22) {
                    val copy = CharArray(length)
                    pos = 0
                    System.arraycopy(result, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, result, split, rotation)
                    System.arraycopy(copy, rotation, result, 0, split)
                } else {
                    pos = 0
                    val copy = CharArray(length)
                    System.arraycopy(result, 1, copy, 0, length)
                    System.arraycopy(copy, 1, result, length * rotation, rotation)
                    System.arraycopy(copy, rotation, result, 0, length / rotation)
                }
            } else {
                pos = 0
            }
            // The reversal fills a new array from the back, so "abc" becomes "cba"; cursor only
            // holds the index here.
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    cursor.index = pos
                    pos = cursor.index
                    if (pos >= length) {
                        result = reversed
                        break
                    }
                    reversed[pos] = result[length - pos - 1]
                    pos++
                }
            }
            // A positive shift subtracts params[2] from every char code, so 'd' with a shift of 3
            // becomes 'a'; a zero or negative shift leaves the chars unchanged.
            if (shift > 0) {
                var i = 0
                while (true) {
                    cursor.index = i
                    i = cursor.index
                    if (i >= length) {
                        break
                    }
                    val tick = decodeEvenCounter + 117
                    decodeOddCounter = tick % 128
                    result[i] = result[i] - params[2]
                    i++
                }
            }
            // The final chars become the output string in slot 0, after the optional rotation,
            // reversal and shift have been applied in that order.
            out[0] = String(result)
        }

        // Builds a method name from methodNameBytes.
        private fun methodName(b: Byte, b1: Byte, b2: Byte, out: Array<Any?>) {
            // The first byte is b2 + 97, and each later byte adds the next entry of
            // methodNameBytes, starting at index b1 * 4 + 4. The size is 1 - b * 4, so with b = 0
            // the loop writes only the one byte and returns without reading the table.
            var pos = b1 * 4 + 4
            var value = b2 + 97
            val size = 1 - b * 4
            val source = methodNameBytes
            val name = ByteArray(size)
            val last = size - 1
            var i: Int
            // With no table, the start values are adjusted, but any name longer than one byte
            // would then reach source!! and throw NullPointerException.
            if (source == null) {
                pos++
                i = 0
                value = last + value
            } else {
                i = 0
            }
            while (true) {
                name[i] = value.toByte()
                val next = i + 1
                if (i == last) {
                    // ISO-8859-1 maps each byte to the char of the same value.
                    out[0] = String(name, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![pos]
                pos++
                i = next
                value = delta + value
            }
        }

        /**
         * This assigns the char table that every decode call copies from.
         */
        private fun initEncodedChars() {
            encodedChars = charArrayOf()
        }

        /**
         * This runs first in the init block because methodName, which decode calls, reads
         * methodNameBytes.
         */
        private fun initMethodNameBytes() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 216
        }
    }
}
