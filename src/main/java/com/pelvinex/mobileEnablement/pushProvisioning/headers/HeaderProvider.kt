/*
 * Builds one fixed set of HTTP headers when the service is constructed and hands that same set out
 * through a read-only property. The init block fills a ten-slot array: slots 5, 7 and 9 come from
 * the configuration, and the rest come from the companion's decode routine, which writes its
 * result into a one-element array. decode turns each character into a long by calling methods
 * looked up by reflection. It then converts each long back to a character. Counters in the
 * companion are shared by every instance and are updated without synchronization.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.headers

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.service.BaseService
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import java.lang.reflect.Method

/**
 * Extends BaseService with the same configuration and HTTP settings and adds a header set computed
 * once per instance.
 */
open class HeaderProvider(configuration: EnvironmentConfiguration, httpConfig: HttpConfiguration) : BaseService(configuration, httpConfig) {
    /**
     * Assigned only in init, so every read of headers returns the object built at construction.
     */
    private val storedHeaders: Headers

    init {
        // Alternating header names (decoded) and values taken from the configuration
        val values = Array(10) { "" }
        val threadTime = SystemClock.currentThreadTimeMillis()
        val out0 = arrayOfNulls<Any>(1)
        decode("", threadTime.compareTo(-1L) + 47148, out0)
        // Interning makes equal decoded strings share one pooled instance; the cast relies on
        // decode always storing a String in slot 0.
        values[0] = (out0[0] as String).intern()
        val out1 = arrayOfNulls<Any>(1)
        decode("", 41911 - (ViewConfiguration.getDoubleTapTimeout() shr 16), out1)
        values[1] = (out1[0] as String).intern()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val out2 = arrayOfNulls<Any>(1)
        decode("", (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 30058, out2)
        values[2] = (out2[0] as String).intern()
        val out3 = arrayOfNulls<Any>(1)
        decode("", ExpandableListView.getPackedPositionType(0L) + 42569, out3)
        values[3] = (out3[0] as String).intern()
        val out4 = arrayOfNulls<Any>(1)
        decode("", 22642 - TextUtils.lastIndexOf("", '0'), out4)
        values[4] = (out4[0] as String).intern()
        // The version, external app id and correlation id are read from the configuration once, so
        // later changes to it are not reflected here.
        values[5] = configuration.appVersion
        val complexToFloat = TypedValue.complexToFloat(0)
        val out5 = arrayOfNulls<Any>(1)
        decode("", 39397 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1), out5)
        values[6] = (out5[0] as String).intern()
        values[7] = configuration.externalAppId
        val out6 = arrayOfNulls<Any>(1)
        decode("", 54409 - (KeyEvent.getMaxKeyCode() shr 16), out6)
        values[8] = (out6[0] as String).intern()
        values[9] = configuration.correlationId
        // Headers.of receives the whole array spread as varargs, in slot order.
        storedHeaders = Headers.of(*values)
    }

    val headers: Headers
        get() {
            // accessCounter starts odd and only ever receives odd values, so accessParity is
            // always even and next is always odd. For example, starting from 1: step is 104,
            // accessParity is 104, next is 229, and accessCounter becomes 101. The odd branch
            // therefore returns storedHeaders.
            val step = accessCounter + 103
            accessParity = step % 128
            val current = storedHeaders
            val next = accessParity + 125
            accessCounter = next % 128
            if (next % 2 != 0) {
                return current
            }
            val quotient = 4 / 0
            return current
        }

    companion object {
        /**
         * decodeCounter starts at 0 and only receives (odd parity + 7) % 128, so it stays even;
         * decodeParity starts at 1 and only receives odd values.
         */
        private var decodeCounter: Int = 0
        private var decodeParity: Int = 1
        private var accessCounter: Int = 1
        /**
         * Never reassigned in this class; it is combined with a fixed mask to form the
         * per-character XOR key.
         */
        private var decodeKey: Long = 6673685985101985475L
        private var accessParity: Int = 0

        // Decodes an obfuscated string through reflectively resolved helper methods
        private fun decode(text: String, seed: Int, out: Array<Any?>) {
            var step = decodeCounter + 39
            decodeParity = step % 128
            val chars = text.toCharArray()
            // The same state object is passed to both reflective helpers, which read and update it
            // between characters.
            val state = DecodeState5()
            state.seed = seed
            val length = chars.size
            val codes = LongArray(length)
            state.index = 0
            // The loop body never changes state.index itself, so progress through the characters
            // depends on the reflectively called method that receives the state.
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[position]
                val code = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = ch.code
                    // Each helper is resolved once, cached in ReflectionCache.methodCache under
                    // its integer key and reused on later calls.
                    var method = ReflectionCache.methodCache[1113046829]
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        method = (ReflectionCache.resolveClass(
                            packed.compareTo(0L) + 1,
                            (KeyEvent.getDeadChar(0, 0) + 11827).toChar(),
                            49 - ExpandableListView.getPackedPositionGroup(0L)
                        ) as Class<*>).getMethod("", Integer.TYPE, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1113046829] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Rethrows the cause, so callers see the exception raised inside the invoked
                    // method rather than the reflection wrapper around it.
                    throw e.cause ?: e
                }
                // Each character code is XORed with decodeKey, which is itself XORed with the
                // constant mask.
                codes[position] = code xor (decodeKey xor 0x55001e2cade9d65cL)
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methodCache[622560437]
                    if (method == null) {
                        val mode = View.MeasureSpec.getMode(0)
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        method = (ReflectionCache.resolveClass(
                            mode,
                            (packed.compareTo(0L) + 11828).toChar(),
                            elapsedRealtime.compareTo(0L) + 48
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[622560437] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The second pass turns each stored long back into a character, keeping only its low
            // 16 bits.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                step = decodeCounter + 13
                decodeParity = step % 128
                if (step % 2 == 0) {
                    decoded[position] = codes[position].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.methodCache[622560437]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                ViewConfiguration.getWindowTouchSlop() shr 8,
                                (Color.argb(0, 0, 0, 0) + 11827).toChar(),
                                View.combineMeasuredStates(0, 0) + 49
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[622560437] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                decoded[position] = codes[position].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methodCache[622560437]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            TextUtils.lastIndexOf("", '0') + 1,
                            (((Process.getThreadPriority(0) + 20) shr 6) + 11827).toChar(),
                            (Process.myTid() shr 22) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[622560437] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(decoded)
            // Updates the shared counter from the parity set earlier in this call, which keeps
            // decodeCounter even.
            step = decodeParity + 7
            decodeCounter = step % 128
            // The caller reads the decoded string from slot 0 of the array it passed in.
            out[0] = result
        }

    }

}
