/*
 * Supplies the toString of a response carrying a signed nonce; its leading text is produced at
 * call time by decodeSignedPayload. That decoder adds startOffset to each source character and
 * passes it, with magicSeed, through a transform found by reflection. It can then rotate the
 * buffer left by indexMask and reverse it. The companion's counters are shared by all instances
 * and calls, and their parity decides some branches, so a call's outcome can depend on how many
 * calls came before.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeState2
import java.lang.reflect.Method

/**
 * As a data class, equals, hashCode and copy cover only signedNonce; toString is overridden below.
 */
data class VPInitResponse(val signedNonce: String) {

    override fun toString(): String {
        val suffix = ""
        val obf = arrayOfNulls<Any>(1)
        decodeSignedPayload(122 - ExpandableListView.getPackedPositionChild(0L), 5 - (KeyEvent.getMaxKeyCode() shr 16), "", false, 27 - View.resolveSizeAndState(0, 0, 0), obf)
        // The decoded text comes first, then signedNonce, then the empty suffix.
        val result = (obf[0] as String).intern() + signedNonce + suffix
        // The shared counter advances on every toString, and its parity decides whether the method
        // returns or throws NullPointerException.
        val step = stateIndex + 105
        stateCounter = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }

        return result
    }

    companion object {
        private var rotatingIndexA: Int = 0
        private var rotatingIndexB: Int = 1
        private var magicSeed: Int = 1804813865
        private var stateIndex: Int = 0
        private var stateCounter: Int = 1

        // Decodes an obfuscated string into out[0]; the character transform is looked up reflectively and cached.
        private fun decodeSignedPayload(startOffset: Int, indexMask: Int, transform: String?, invert: Boolean, finalStage: Int, out: Array<Any?>) {
            var counter = rotatingIndexA
            rotatingIndexB = (counter + 93) % 128
            val payload: CharArray?
            if (transform != null) {
                counter += 59
                rotatingIndexB = counter % 128
                if (counter % 2 == 0) {
                    payload = transform.toCharArray()
                    try {
                        val x = 80 / 0
                    } catch (ex: Exception) {
                        throw ex
                    }
                } else {
                    payload = transform.toCharArray()
                }
            } else {
                payload = null
            }

            val state = DecodeState2()
            var buffer = CharArray(finalStage)

            state.index = 0
            while (state.index < finalStage) {
                val step = rotatingIndexA + 1
                rotatingIndexB = step % 128
                val position = state.index
                state.current = payload!![position].code
                // The sum wraps at 16 bits; for example, source code 65 with startOffset 10 gives
                // 75 before the transform runs.
                val shifted = (startOffset + state.current).toChar()
                buffer[position] = shifted
                val cache = ReflectionLoader.methodCache
                // The plain shifted value written above is replaced by the transform of the
                // shifted code and magicSeed, resolved once and cached under a fixed key.
                buffer[position] = try {
                    var method = cache[-1990706931]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = ReflectionLoader.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1,
                            (11828 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                            48 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                        ) as Class<*>
                        method = cls.getMethod("", Int::class.java, Int::class.java)
                        cache[-1990706931] = method
                    }
                    (method as Method).invoke(null, shifted.code, magicSeed) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper, so callers get the transform's own
                    // exception.
                    throw e.cause ?: e
                }
                // Advances state.index
                try {
                    var method = cache[498487190]
                    if (method == null) {
                        method = (ReflectionLoader.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 1,
                            ((android.os.Process.myTid() shr 22) + 11827).toChar(),
                            Color.red(0) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[498487190] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Left rotation by indexMask: with finalStage 4 and mask 1, "wxyz" becomes "xyzw". A
            // mask above finalStage makes a copy length negative and throws
            // IndexOutOfBoundsException.
            if (indexMask > 0) {
                val step = rotatingIndexB + 11
                rotatingIndexA = step % 128

                state.rotation = indexMask
                val temp = CharArray(finalStage).also {
                    System.arraycopy(buffer, 0, it, 0, finalStage)
                }
                System.arraycopy(temp, 0, buffer, finalStage - state.rotation, state.rotation)
                System.arraycopy(temp, state.rotation, buffer, 0, finalStage - state.rotation)
            }

            // Writes the buffer back to front, so "xyzw" becomes "wzyx". The index moves through
            // the same cached Method key as the first loop, so both loops share one lookup.
            if (invert) {
                val step = rotatingIndexB + 49
                rotatingIndexA = step % 128
                val reversed = CharArray(finalStage)
                state.index = 0
                while (state.index < finalStage) {
                    val position = state.index
                    reversed[position] = buffer[finalStage - position - 1]
                    try {
                        val cache = ReflectionLoader.methodCache
                        var method = cache[498487190]
                        if (method == null) {
                            method = (ReflectionLoader.loadClass(
                                ViewConfiguration.getTouchSlop() shr 8,
                                (View.MeasureSpec.getSize(0) + 11827).toChar(),
                                49 - ExpandableListView.getPackedPositionType(0L)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[498487190] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val done = rotatingIndexB + 113
                rotatingIndexA = done % 128
                buffer = reversed
            }

            // If any stage throws, out[0] is never written.
            out[0] = String(buffer)
        }
    }
}
