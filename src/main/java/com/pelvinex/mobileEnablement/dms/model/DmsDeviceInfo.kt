/*
 * Holds one device's id, key id and Base64-encoded public and private keys, and is Serializable so
 * it can be passed whole. Its toString places four separator strings around deviceId, deviceKeyId
 * and base64EncodedPublicKey, and decodeString rebuilds each separator at runtime from numbers
 * computed through Android API calls. decodeString shifts each char by start, replaces it with the
 * result of a method found by reflection through ReflectiveResourceLoader, then may rotate and
 * reverse the chars. The reflected methods are stored in ReflectiveResourceLoader.methodCache
 * under fixed keys, so only the first lookup of each key pays the reflection cost.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.io.Serializable
import java.lang.reflect.Method

/**
 * As a data class, equals, hashCode and copy cover all four constructor properties; only toString
 * is overridden.
 */
data class DmsDeviceInfo(
    val deviceId: String,
    val deviceKeyId: String,
    val base64EncodedPublicKey: String,
    val base64EncodedPrivateKey: String
) : Serializable {
    /**
     * Joins the pieces in the order separator, deviceId, separator, deviceKeyId, separator,
     * base64EncodedPublicKey, separator; base64EncodedPrivateKey is not appended. Each decoded
     * piece is interned, so equal pieces share one pooled String.
     */
    override fun toString(): String {
        return decodeString(
            226 - View.combineMeasuredStates(0, 0),
            23 - Color.blue(0),
            "",
            19 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            true
        ).intern() + deviceId +
            decodeString(
                (android.os.Process.myTid() shr 22) + 219,
                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 13,
                "",
                (ViewConfiguration.getTouchSlop() shr 8) + 8,
                false
            ).intern() +
            deviceKeyId +
            decodeString(
                ViewConfiguration.getScrollFriction().compareTo(0.0f) + 220,
                25 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
                "",
                24 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                true
            ).intern() + base64EncodedPublicKey +
            decodeString(
                223 - TextUtils.indexOf("", "", 0, 0),
                26 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                "",
                (ViewConfiguration.getEdgeSlop() shr 16) + 16,
                false
            ).intern() +
            ""
    }

    /**
     * Private, so decodeString and methodName are reachable only from this class.
     */
    private companion object {
        // byte steps used by methodName to build reflective method names
        val tableBytes = byteArrayOf()
        /**
         * Passed as the second Int to every call of the first reflected method.
         */
        const val keySeed: Int = -1325317277

        /**
         * Arguments are start (added to each char code), length (chars produced), value (source
         * chars), shift (left rotation) and flag (reverse when true).
         */
        fun decodeString(start: Int, length: Int, value: String, shift: Int, flag: Boolean): String {
            val source = value.toCharArray()
            // index, currentChar and shift live in DecodeState rather than locals because the
            // second reflected method receives the same object and advances it.
            val decodeState = DecodeState()
            var out = CharArray(length)
            decodeState.index = 0
            // This method never increments decodeState.index itself; the loop moves on only
            // through the reflected call at its end.
            while (decodeState.index < length) {
                val index = decodeState.index
                decodeState.currentChar = source[index]
                // The sum is cut to 16 bits by toChar, so start 100 and code 65 give code 165.
                val shifted = (start + decodeState.currentChar.code).toChar()
                out[index] = shifted
                val methodCache = ReflectiveResourceLoader.methodCache
                val decoded = try {
                    // Looks up the shared cache first; on a miss the class is loaded, the (Int,
                    // Int) method is resolved and stored for later chars.
                    var method = methodCache[938603976]
                    if (method == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1125,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
                            47 - TypedValue.complexToFloat(0).compareTo(0.0f)
                        ) as Class<*>
                        method = owner.getMethod(
                            methodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methodCache[938603976] = method
                    }
                    (method as Method).invoke(null, shifted.code, keySeed) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the helper's own exception, so its cause is rethrown;
                    // failures with no cause, such as a lookup error, are rethrown as they are.
                    throw e.cause ?: e
                }
                // Overwrites the shifted char written before the call with the helper's result.
                out[index] = decoded
                // the loaded helper steps decodeState.index forward
                try {
                    // The reverse loop below uses the same key, so whichever loop resolves it
                    // first saves the lookup for the other.
                    var method = methodCache[1646242369]
                    if (method == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            741 - TextUtils.lastIndexOf("", '0', 0, 0),
                            View.resolveSize(0, 0).toChar(),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 54
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 1, 0), Any::class.java, Any::class.java)
                        methodCache[1646242369] = method
                    }
                    (method as Method).invoke(null, decodeState, decodeState)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // For length 5 and shift 2, "abcde" becomes "cdeab"; a shift larger than length makes
            // arraycopy throw.
            if (shift > 0) {
                // rotate the decoded characters left by shift
                decodeState.shift = shift
                val part1 = CharArray(length)
                System.arraycopy(out, 0, part1, 0, length)
                System.arraycopy(part1, 0, out, length - decodeState.shift, decodeState.shift)
                System.arraycopy(part1, decodeState.shift, out, 0, length - decodeState.shift)
            }
            // Reverses the chars, so "cdeab" becomes "baedc", again relying on the reflected call
            // to step the index.
            if (flag) {
                val rotated = CharArray(length)
                decodeState.index = 0
                while (decodeState.index < length) {
                    val index = decodeState.index
                    rotated[index] = out[length - index - 1]
                    try {
                        val methodCache = ReflectiveResourceLoader.methodCache
                        var method = methodCache[1646242369]
                        if (method == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                TextUtils.indexOf("", '0', 0) + 743,
                                TextUtils.getTrimmedLength("").toChar(),
                                53 - MotionEvent.axisFromString("")
                            ) as Class<*>
                            method = owner.getMethod(methodName(0, 1, 0), Any::class.java, Any::class.java)
                            methodCache[1646242369] = method
                        }
                        (method as Method).invoke(null, decodeState, decodeState)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed array replaces out so the returned String uses it.
                out = rotated
            }
            return String(out)
        }

        /**
         * Writes count * 4 + 1 bytes, starting at seed * 3 + 67 and adding tableBytes entries from
         * offset 4 - step * 4. With count 0 and seed 1 it writes the single byte 70 and returns
         * without reading the table.
         */
        fun methodName(count: Int, seed: Short, step: Byte): String {
            var offset = 4 - step * 4
            val size = count * 4 + 1
            var current = seed * 3 + 67
            val table = tableBytes
            val bytes = ByteArray(size)
            val last = size - 1
            var position = 0
            while (true) {
                bytes[position] = current.toByte()
                if (position == last) {
                    // each byte becomes the char of the same unsigned value
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // Only reached when count > 0, where each further byte needs the next tableBytes
                // entry.
                position++
                current += table[offset]
                offset++
            }
        }
    }
}
