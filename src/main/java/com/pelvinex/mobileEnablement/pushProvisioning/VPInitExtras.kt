/*
 * Produces the two public string constants when the class loads, by running a shared decoder over
 * an int descriptor and a salt string. decodeString first maps every key character through a
 * transform found by reflection. It then copies a slice of the result and, if salt is given,
 * chains each character with the previous output. Finally it rotates, reverses and shifts the
 * characters, writing the string into a one-slot array. The companion's counters are mutable state
 * shared by every call, and their parity picks branches, so the init block's call order matters.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import java.lang.reflect.Method
import java.nio.charset.Charset

class VPInitExtras {
    companion object {
        @JvmField
        val SAMSUNG_PAY_SERVICE_ID: String
        @JvmField
        val SAMSUNG_PAY_TSP_ISSUER_NAME: String
        /**
         * Character source for every decode; decodeString maps it into a fresh array before
         * slicing, so decoding itself never reassigns this field.
         */
        private var keyChars: CharArray?
        private var rotatingIndexA: Int
        private var rotatingIndexB: Int
        private var seedBase: Int
        private var stashedIndex: Int

        // Decodes an obfuscated string into out[0]; the character transforms are looked up reflectively and cached.
        private fun decodeString(input: IntArray, saltString: String?, reverse: Boolean, out: Array<Any?>) {
            val saltBytes = if (saltString != null) saltString.toByteArray(Charset.forName("")) else null
            val state = IndexHolder()
            val offset = input[0]
            val length = input[1]
            val shift = input[2]
            val ops = input[3]

            // When keyChars is null, src stays null and the arraycopy below throws
            // NullPointerException.
            val keySource = keyChars
            var src = keySource
            if (keySource != null) {
                val decoded = CharArray(keySource.size)
                for (i in keySource.indices) {
                    val step = rotatingIndexB + 101
                    rotatingIndexA = step % 128
                    val cache = ReflectionLoader.methodCache
                    // Each transform Method is resolved once and stored in
                    // ReflectionLoader.methodCache under a fixed int key, so later characters and
                    // later calls skip the class lookup.
                    decoded[i] = try {
                        var method = cache[-1904824858]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val complexToFloat1 = TypedValue.complexToFloat(0)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = (ReflectionLoader.loadClass(
                                if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1,
                                (11827 - (if (complexToFloat1 > 0.0f) 1 else if (complexToFloat1 == 0.0f) 0 else -1)).toChar(),
                                (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 48
                            ) as Class<*>).getMethod("", Int::class.java)
                            cache[-1904824858] = method
                        }
                        (method as Method).invoke(null, keySource[i].code) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps the InvocationTargetException from
                        // Method.invoke, so callers see the transform's own exception instead of
                        // the reflection wrapper.
                        throw e.cause ?: e
                    }
                    val next = rotatingIndexB + 45
                    rotatingIndexA = next % 128
                }
                src = decoded
            }
            // The slice is length characters starting at offset; offset plus length must not
            // exceed the key array size, or arraycopy throws IndexOutOfBoundsException.
            var chars = CharArray(length)
            System.arraycopy(src, offset, chars, 0, length)

            // Each output character is computed from the current character and the previous output
            // character, which starts at code 0, so a change at one position alters every later
            // one.
            if (saltBytes != null) {
                var prev = 0.toChar()
                val rot = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    val step = rotatingIndexB + 105
                    rotatingIndexA = step % 128
                    // The salt byte at the same position picks the transform, and the byte value
                    // that selects the first one flips with counter parity: an odd step picks it
                    // on byte 0, an even step on byte 1. saltBytes must be at least length long.
                    val firstTable = if (step % 2 != 0) saltBytes[position].toInt() == 0 else saltBytes[position].toInt() == 1
                    val cache = ReflectionLoader.methodCache
                    if (firstTable) {
                        rot[position] = try {
                            var method = cache[1131654466]
                            if (method == null) {
                                val cls = ReflectionLoader.loadClass(
                                    (android.os.Process.getThreadPriority(0) + 20) shr 6,
                                    ((ViewConfiguration.getScrollBarSize() shr 8) + 11827).toChar(),
                                    49 - TextUtils.getOffsetBefore("", 0)
                                ) as Class<*>
                                method = cls.getMethod("", Int::class.java, Int::class.java)
                                cache[1131654466] = method
                            }
                            (method as Method).invoke(null, chars[position].code, prev.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        rot[position] = try {
                            var method = cache[-1388305468]
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val cls = ReflectionLoader.loadClass(
                                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1,
                                    (Color.argb(0, 0, 0, 0) + 11827).toChar(),
                                    KeyEvent.normalizeMetaState(0) + 49
                                ) as Class<*>
                                method = cls.getMethod("", Int::class.java, Int::class.java)
                                cache[-1388305468] = method
                            }
                            (method as Method).invoke(null, chars[position].code, prev.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val next = rotatingIndexB + 25
                        rotatingIndexA = next % 128
                    }
                    prev = rot[state.index]
                    // Advances state.index
                    try {
                        var method = cache[-1795246648]
                        if (method == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            method = (ReflectionLoader.loadClass(
                                -1 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (11826 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 49
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-1795246648] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = rot
            }

            // Left rotation by ops: with length 5 and ops 2, "abcde" becomes "cdeab", since
            // tmp[0..1] go to the end and tmp[2..4] to the front. ops larger than length gives a
            // negative copy length and an IndexOutOfBoundsException.
            if (ops > 0) {
                val tmp = CharArray(length)
                System.arraycopy(chars, 0, tmp, 0, length)
                System.arraycopy(tmp, 0, chars, length - ops, ops)
                System.arraycopy(tmp, ops, chars, 0, length - ops)
                val next = rotatingIndexA + 81
                rotatingIndexB = next % 128
            }

            // Runs after rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                val rev = CharArray(length)
                for (i in 0 until length) {
                    rev[i] = chars[length - i - 1]
                }
                chars = rev
            }

            // The branch is chosen from rotatingIndexA, which this loop does not change, so every
            // character takes the same branch. On the odd branch each code drops by shift, for
            // example 72 with shift 3 becomes 69.
            if (shift > 0) {
                var i = 0
                while (i < length) {
                    val step = rotatingIndexA + 105
                    rotatingIndexB = step % 128
                    if (step % 2 == 0) {
                        chars[i] = (chars[i].code % input[4]).toChar()
                        i = i ushr 1
                    } else {
                        chars[i] = (chars[i].code - shift).toChar()
                        i++
                    }
                }
            }

            out[0] = String(chars)
        }

        /**
         * Counters and the key array are set first because decodeString reads them. The issuer
         * name is decoded before the service id, and that order matters because each call advances
         * the shared counters.
         */
        init {
            keyChars = CharArray(0)
            rotatingIndexA = 0
            rotatingIndexB = 1
            seedBase = 1
            stashedIndex = 0
            var tmp: Array<Any?> = arrayOfNulls(1)
            decodeString(intArrayOf(), "", true, tmp)
            // intern() returns the pooled instance, so equal strings elsewhere share identity with
            // this constant.
            SAMSUNG_PAY_TSP_ISSUER_NAME = (tmp[0] as String).intern()
            tmp = arrayOfNulls(1)
            decodeString(intArrayOf(), "", false, tmp)
            SAMSUNG_PAY_SERVICE_ID = (tmp[0] as String).intern()
            // Recomputed from seedBase once both constants exist: (1 + 33) % 128 gives 34.
            stashedIndex = (seedBase + 33) % 128
        }
    }
}
