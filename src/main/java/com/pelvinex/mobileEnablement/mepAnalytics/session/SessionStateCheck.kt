/*
 * Decides at session start whether the device session counts as a first call, logs that flag with
 * a message built at runtime, and resets the session when it is a first call; stop does nothing.
 * start reads DeviceSessionManager and passes the message through the companion's decode. decode
 * maps each character through two static helpers found by reflection on classes from
 * ReflectiveResourceLoader, storing each Method in the loader's shared methodCache, and can then
 * rotate and reverse the characters. decodeString builds the helper method names from
 * encodedBytes, which the companion's init sets when the class loads, before any decode can run.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.session

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

class SessionStateCheck internal constructor() : SessionManager {

    override suspend fun start() {
        // A session counts as first when none is active, or when the active one has expired; an
        // active, unexpired session gives false.
        val isFirstCall: Boolean = if (!DeviceSessionManager.isActive()) {
            true
        } else {
            DeviceSessionManager.isSessionExpired()
        }

        Logger.log("${decode(203 - KeyEvent.getModifierMetaStateMask().toByte(), 46 - SystemClock.uptimeMillis().compareTo(0L), "", 15 - (ViewConfiguration.getScrollDefaultDelay() shr 16), true).intern()}$isFirstCall")

        // Only the first-call case resets, and the ?. call skips the reset when getSession returns
        // null.
        if (isFirstCall) {
            DeviceSessionManager.getSession()?.reset()
        }
    }

    override suspend fun stop() {
        // no-op
    }

    companion object {
        var encodedBytes: ByteArray = byteArrayOf()
        var seed: Int = 103
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var indexA: Int = 0
        private var indexC: Int = 1
        private var keyValue: Int = -1325317236

        /**
         * Runs once when the class loads, so encodedBytes and seed are set before decode or
         * decodeString read them; the counters and keyValue are then set again to their declared
         * values.
         */
        init {
            initEncoded()
            counterA = 0
            counterB = 1
            indexA = 0
            indexC = 1
            keyValue = -1325317236
        }

        // Transforms each char through reflectively resolved helpers, then rotates and optionally reverses the result.
        private fun decode(
            offset: Int,
            keyIn: Int,
            input: String,
            shift: Int,
            isReversed: Boolean
        ): String {
            val chars = input.toCharArray()
            val state = DecodeState()
            val result = CharArray(keyIn)

            state.position = 0
            // Each pass adds offset to chars[position], maps the result with the first helper and
            // keyValue, then hands the DecodeState to the second helper. The loop ends only once
            // state.position reaches keyIn, and no line here advances it, so that rests on the
            // second helper.
            while (state.position < keyIn) {
                state.current = chars[state.position]
                val code = (offset + state.current.code).toChar()
                val cache = ReflectiveResourceLoader.methodCache
                try {
                    // The Method is resolved once and kept under this key in the shared cache;
                    // later calls reuse it, and the reverse loop below reuses the entry for the
                    // other key.
                    var method = cache[938603976]
                    if (method == null) {
                        val loaderClass = ReflectiveResourceLoader.loadClass(
                            View.combineMeasuredStates(0, 0) + 1125,
                            (1 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).toChar(),
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 46
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString(0, 1, 0, name)
                        method = loaderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[938603976] = method
                    }
                    result[state.position] = (method as Method).invoke(null, code.code, keyValue) as Char
                } catch (e: Throwable) {
                    // A reflective invoke wraps a helper's exception in InvocationTargetException,
                    // so rethrowing the cause passes the helper's own exception to the caller.
                    throw e.cause ?: e
                }
                try {
                    var method = cache[1646242369]
                    if (method == null) {
                        val loaderClass = ReflectiveResourceLoader.loadClass(
                            743 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                            Drawable.resolveOpacity(0, 0).toChar(),
                            TextUtils.indexOf("", '0', 0) + 55
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString(0, 0, 0, name)
                        method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[1646242369] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                counterA = (counterB + 81) % 128
            }

            // Rotates left by shift: with keyIn 5 and shift 2, copy positions 0 and 1 move to 3
            // and 4, while 2 to 4 move to 0 to 2. A shift larger than keyIn makes arraycopy throw.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(keyIn)
                System.arraycopy(result, 0, copy, 0, keyIn)
                System.arraycopy(copy, 0, result, keyIn - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, keyIn - state.shift)
            }

            if (isReversed) {
                counterA = (counterB + 13) % 128
                val reversed = CharArray(keyIn)
                state.position = 0
                // Fills reversed from the end of result, so with keyIn 3 it takes result[2],
                // result[1], then result[0]; as above, advancing position is left to the helper.
                while (state.position < keyIn) {
                    reversed[state.position] = result[keyIn - state.position - 1]
                    try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1646242369]
                        if (method == null) {
                            val loaderClass = ReflectiveResourceLoader.loadClass(
                                742 - View.resolveSizeAndState(0, 0, 0),
                                TextUtils.indexOf("", "", 0).toChar(),
                                55 - SystemClock.elapsedRealtime().compareTo(0L)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 0, name)
                            method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1646242369] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(reversed)
            }
            return String(result)
        }

        /**
         * Builds one string into output[0] from a byte buffer of 1 - 2*sign entries, so a sign of
         * 0 gives a single byte.
         */
        private fun decodeString(sign: Byte, pos: Int, span: Int, output: Array<Any?>) {
            val data = encodedBytes
            var j = 3 - span * 3
            var keyStream = 70 - pos * 3
            val size = 1 - sign * 2
            val buf = ByteArray(size)
            val last = buf.lastIndex
            var idx = 0
            if (data == null) keyStream += j
            // Writes the running value into the buffer and stops after the last slot. Only then
            // does it add encodedBytes[j], so a one-byte buffer reads no encoded data.
            while (true) {
                j++
                buf[idx] = keyStream.toByte()
                if (idx == last) break
                keyStream += data[j]
                idx++
            }
            // This String constructor takes a high byte, here 0, so each byte becomes a char in
            // the range 0 to 255.
            output[0] = java.lang.String(buf, 0)
        }

        private fun initEncoded() {
            encodedBytes = byteArrayOf()
            seed = 103
        }
    }

}
