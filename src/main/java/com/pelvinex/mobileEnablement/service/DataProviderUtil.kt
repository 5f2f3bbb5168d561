/*
 * Writes a log line for each kind of network error, with each line's fixed text built at runtime
 * by decodeString from a source string and an integer shift. decodeString makes two passes over
 * the characters with one shared DecodeState4: the first passes each character code to a method
 * found by reflection and mixes the result with decodeKey, and the second turns each long into a
 * char. Both passes advance the state through a second reflected method. Both Method handles are
 * cached in ReflectiveResourceLoader.cache under fixed integer keys, so each is looked up once and
 * then reused. The init block sets decodeKey before any decoding can run.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import java.lang.reflect.Method

object DataProviderUtil {
    @JvmField
    val encodedBytes: ByteArray? = byteArrayOf()

    @JvmField
    val byteModulus: Int = 128

    /**
     * Set only by initKey and read by both transform branches of decodeString; at zero, the
     * division branch would throw ArithmeticException.
     */
    private var decodeKey = 0L
    /**
     * decodeSeed and decodeStep roll modulo 128, and the parity of decodeStep + 77 chooses which
     * transform branch handles each character.
     */
    private var decodeSeed = 0
    private var decodeStep = 1
    private var logSeed = 0
    private var logStep = 1

    /**
     * Runs once, when the object is first accessed, so decodeKey is set before logNetworkError can
     * reach decodeString.
     */
    init {
        initKey()
        val next = logStep + 15
        logSeed = next % 128
        val parity = next % 2
    }

    /**
     * Writes the decoded text into result[0] instead of returning it, and changes the shared
     * decode counters as a side effect.
     */
    private fun decodeString(source: String?, shift: Int, result: Array<Any?>) {
        val chars: CharArray?
        if (source == null) {
            chars = null
        } else {
            chars = source.toCharArray()
            val step = decodeStep + 71
            decodeSeed = step % 128
            val parity = step % 2
        }
        val state = DecodeState4()
        state.shift = shift
        // A null source reaches this line with chars null, so it fails here with a
        // NullPointerException.
        val length = chars!!.size
        val decoded = LongArray(length)
        // The loop reads index from the state and never increments it itself; only the reflected
        // advance call moves state.index forward.
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            val step = decodeStep + 77
            decodeSeed = step % 128
            // For example, with decodeStep at its starting value of 1, step is 78, which is even,
            // so the xor branch below handles the character.
            if (step % 2 != 0) {
                val current = chars[index]
                val cache: MutableMap<Int, Any>
                val value: Long
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = current.code
                    // The cache is shared with other users of ReflectiveResourceLoader, so the
                    // fixed keys must stay unique across them.
                    cache = ReflectiveResourceLoader.cache
                    var transform = cache[1117257377]
                    if (transform == null) {
                        val loaderClass = ReflectiveResourceLoader.loadClass(
                            795 - ImageFormat.getBitsPerPixel(0),
                            (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                            47 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(zero, minusOne.toShort(), (minusOne + 1).toByte().toShort(), nameOut)
                        transform = loaderClass.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        cache[1117257377] = transform
                    }
                    // The reflected method is static, so it is invoked with a null receiver, and
                    // its boxed result is cast to Long.
                    value = (transform as Method).invoke(null, *args) as Long
                } catch (thrown: Throwable) {
                    // Method.invoke wraps exceptions in InvocationTargetException, so rethrowing
                    // the cause surfaces the exception the reflected method itself threw.
                    throw thrown.cause ?: thrown
                }
                // This branch divides the transformed value by decodeKey reduced modulo the
                // constant.
                decoded[index] = value / (decodeKey % 569394765896275453L)
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // A cache hit skips class loading, so the loadClass arguments below only
                    // matter on the first call.
                    var advance = cache[-760800439]
                    if (advance == null) {
                        advance = (ReflectiveResourceLoader.loadClass(
                            TextUtils.getCapsMode("", 0, 0) + 2484,
                            (-1 - TextUtils.indexOf("", '0')).toChar(),
                            TextUtils.indexOf("", "", 0) + 47
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-760800439] = advance
                    }
                    (advance as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            } else {
                val current = chars[index]
                val cache: MutableMap<Int, Any>
                val value: Long
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = current.code
                    cache = ReflectiveResourceLoader.cache
                    var transform = cache[1117257377]
                    if (transform == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val loaderClass = ReflectiveResourceLoader.loadClass(
                            795 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                            ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toChar(),
                            46 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(zero, minusOne.toShort(), (minusOne + 1).toByte().toShort(), nameOut)
                        transform = loaderClass.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        cache[1117257377] = transform
                    }
                    value = (transform as Method).invoke(null, *args) as Long
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                // This branch xors the transformed value with decodeKey xored with a fixed mask.
                decoded[index] = value xor (decodeKey xor 0x7e6e585d636d5fdL)
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var advance = cache[-760800439]
                    if (advance == null) {
                        val first = 2484 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        advance = (ReflectiveResourceLoader.loadClass(
                            first,
                            (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                            47 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-760800439] = advance
                    }
                    (advance as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // decodeSeed was set from decodeStep + 77, so decodeStep advances by 114 modulo 128
            // per character, and because 114 is even its parity never changes.
            val next = decodeSeed + 37
            decodeStep = next % 128
            val parity = next % 2
        }
        val decodedChars = CharArray(length)
        // The second pass must reset the index, since the first pass left the state at the end of
        // the array.
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            // Narrowing Long to Int and then to Char keeps only the low 16 bits of each decoded
            // value.
            decodedChars[index] = decoded[index].toInt().toChar()
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                val cache: MutableMap<Int, Any> = ReflectiveResourceLoader.cache
                var advance = cache[-760800439]
                if (advance == null) {
                    val first = Color.argb(0, 0, 0, 0) + 2484
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    advance = (ReflectiveResourceLoader.loadClass(
                        first,
                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                        47 - TextUtils.indexOf("", "", 0, 0)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[-760800439] = advance
                }
                (advance as Method).invoke(null, *args)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }
        val text = String(decodedChars)
        val next = decodeSeed + 99
        decodeStep = next % 128
        val parity = next % 2
        // result[0] is always a String here, which the callers' casts rely on.
        result[0] = text
    }

    /**
     * Every branch logs exactly one line through Logger.log, and the log counters it updates never
     * affect the output.
     */
    fun logNetworkError(tag: String, networkError: NetworkError) {
        val entry = logStep + 67
        logSeed = entry % 128
        val entryParity = entry % 2
        when (networkError) {
            is NetworkError.NoNetwork -> {
                // Each error kind passes its own shift to decodeString, so changing a shift
                // changes the text logged for that kind.
                val shift = TextUtils.getOffsetAfter("", 0) + 61583
                val out = arrayOfNulls<Any>(1)
                decodeString("", shift, out)
                Logger.log(tag + (out[0] as String).intern())
            }
            is NetworkError.Timeout -> {
                val shift = Color.argb(0, 0, 0, 0) + 40949
                val out = arrayOfNulls<Any>(1)
                decodeString("", shift, out)
                // The decoded text is interned, so equal texts share one pooled String instance.
                Logger.log(tag + (out[0] as String).intern())
            }
            is NetworkError.Server -> {
                val shift = View.resolveSize(0, 0) + 9511
                val out = arrayOfNulls<Any>(1)
                decodeString("", shift, out)
                val prefix = (out[0] as String).intern()
                // Only Server errors add detail, appending the HTTP status code, a space and the
                // message after the decoded prefix.
                Logger.log(tag + prefix + networkError.httpStatusCode + " " + networkError.message)
            }
            else -> {
                val shift = 51071 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                val out = arrayOfNulls<Any>(1)
                decodeString("", shift, out)
                // Unlike the other branches, this one logs the decoded text without the tag.
                Logger.log((out[0] as String).intern())
                val next = logSeed + 59
                logStep = next % 128
                val parity = next % 2
            }
        }
    }

    private fun initKey() {
        // Must run before any decodeString call, which the init block ensures.
        decodeKey = 4110402700614439173L
    }

    // Builds a reflective method name from the encoded byte table.
    private fun decodeMethodName(b: Byte, s: Short, s1: Short, result: Array<Any?>) {
        val table = encodedBytes
        var tableIndex = s + 4
        // With b = 0, as both callers pass, size is 1, so the loop stores one byte and returns
        // before it indexes the table.
        val size = b * 3 + 1
        var value = 103 - s1 * 4
        val nameBytes = ByteArray(size)
        val last = size - 1
        var position: Int
        // When the table is null, the starting value is reflected against the last position;
        // otherwise value stays as computed.
        if (table == null) {
            position = 0
            value = last + -value
        } else {
            position = 0
        }
        // Each step stores the current value, then moves to the next table byte and subtracts it
        // for the following position.
        while (true) {
            nameBytes[position] = value.toByte()
            if (position == last) {
                // The String(byte[], hibyte) constructor maps each byte to a char with a zero high
                // byte, so no charset decoding takes place.
                result[0] = java.lang.String(nameBytes, 0).toString()
                return
            }
            tableIndex++
            val delta = table!![tableIndex]
            position++
            value += -delta
        }
    }
}
