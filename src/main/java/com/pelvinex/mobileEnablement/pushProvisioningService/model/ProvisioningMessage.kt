/*
 * Holds a serializable pair of a nullable message and a location, compares and hashes them by both
 * fields, and prints them in toString between two strings that are rebuilt on every call. The
 * companion's decode does the rebuilding. It copies its inputs into working arrays and walks a
 * DecodeState4 cursor over each output position. At each position it calls static methods found by
 * reflection to pick table positions, mix characters and update the state, then XORs the state's
 * character with an input character and fixed masks. Each resolved Method is stored in
 * ReflectionCache.methodCache under a fixed integer key and reused while that entry is set.
 */
package com.pelvinex.mobileEnablement.pushProvisioningService.model

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import java.io.Serializable
import java.lang.reflect.Method

class ProvisioningMessage : Serializable {
    var message: String?
        private set

    @JvmField
    var location: String

    internal constructor(message: String?, location: String) {
        this.message = message
        this.location = location
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProvisioningMessage) {
            return false
        }
        // Kotlin's == is null-safe here, so two null messages compare equal and a null message
        // never equals a non-null one.
        if (message != other.message) {
            return false
        }
        return location == other.location
    }

    override fun hashCode(): Int {
        // A null message contributes 0, so a null message with location "a" hashes to 31 * 0 + 97
        // = 97.
        return 31 * (message?.hashCode() ?: 0) + location.hashCode()
    }

    override fun toString(): String {
        val prefixKey = 957701238 - TextUtils.lastIndexOf("", '0', 0, 0)
        val cpuTime = Process.getElapsedCpuTime()
        // The delimiter is 1 minus the sign of the elapsed CPU time: a positive time gives char 0,
        // zero gives char 1 and a negative value gives char 2.
        val prefixDelim = (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
        val prefixStore = arrayOfNulls<Any>(1)
        decode("", prefixKey, "", "\u0000\u0000\u0000\u0000", prefixDelim, prefixStore)
        val prefix = (prefixStore[0] as String).intern()
        // If message is null, string concatenation renders it as the text null.
        val message = this.message
        val separatorKey = -774405064 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val separatorDelim = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
        val separatorStore = arrayOfNulls<Any>(1)
        decode("", separatorKey, "", "\u0000\u0000\u0000\u0000", separatorDelim, separatorStore)
        return prefix + message + (separatorStore[0] as String).intern() + location + ""
    }

    companion object {
        /**
         * Inside decode, each of these masks is XORed with the same 64-bit constant, and all three
         * results are folded into every output character.
         */
        private val intMask = -1229830865
        private val longMask = 6049624579518907695L
        private val charMask = '\u9dbf'

        // Decodes an obfuscated string into store[0].
        private fun decode(
            encodedString: String,
            key: Int,
            password: String,
            salt: String,
            delim: Char,
            store: Array<Any?>
        ) {
            // The parameter roles cross here: salt becomes pwdArray and password becomes
            // saltArray, so the output length follows password.
            val pwdArray = salt.toCharArray()
            val saltArray = password.toCharArray()
            val msgArray = encodedString.toCharArray()
            val state = DecodeState4()
            val parsedMessage = CharArray(msgArray.size)
            val parsedPassword = CharArray(pwdArray.size)
            System.arraycopy(msgArray, 0, parsedMessage, 0, msgArray.size)
            System.arraycopy(pwdArray, 0, parsedPassword, 0, pwdArray.size)
            // Indexing at 0 and 2 requires encodedString to be non-empty and salt to hold at least
            // three chars, and the index % 4 read below needs four message chars; shorter inputs
            // throw ArrayIndexOutOfBoundsException.
            parsedMessage[0] = (parsedMessage[0].code xor delim.code).toChar()
            parsedPassword[2] = (parsedPassword[2].code + key).toChar()
            val result = CharArray(saltArray.size)
            state.index = 0
            // state.index is the position shared with the reflective methods, and only the
            // increment at the end of the body advances it.
            while (state.index < result.size) {
                val cache = ReflectionCache.methodCache
                val tableIndex = try {
                    var method = cache[1986818646]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            View.resolveSize(0, 0),
                            (11827 - View.resolveSize(0, 0)).toChar(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 49
                        ) as Class<*>).getMethod("", Any::class.java)
                        cache[1986818646] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps the target's exceptions in InvocationTargetException, so
                    // rethrowing the cause surfaces the target's own exception; an exception
                    // without a cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                val swapIndex = try {
                    var method = cache[-2096797737]
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionCache.resolveClass(
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) - 1,
                            (11827 - TextUtils.indexOf("", "", 0)).toChar(),
                            TextUtils.indexOf("", "") + 49
                        ) as Class<*>).getMethod("", Any::class.java)
                        cache[-2096797737] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The message char is chosen cyclically by index mod 4 and then scaled by 32718;
                // for index 5 it reads parsedMessage[1].
                val mixedKey = parsedMessage[state.index % 4].code * 32718
                val tableChar = parsedPassword[tableIndex]
                // The return value of this call is ignored, so its effect reaches the loop only
                // through state, whose outputChar is read below.
                try {
                    var method = cache[578337525]
                    if (method == null) {
                        val decoderClass = ReflectionCache.resolveClass(
                            Gravity.getAbsoluteGravity(0, 0),
                            (ExpandableListView.getPackedPositionType(0L) + 11827).toChar(),
                            49 - TextUtils.indexOf("", "", 0, 0)
                        ) as Class<*>
                        method = decoderClass.getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[578337525] = method
                    }
                    (method as Method).invoke(null, state, mixedKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val swapKey = parsedMessage[swapIndex].code * 32718
                val swapChar = parsedPassword[tableIndex]
                val mixedChar = try {
                    var method = cache[529253003]
                    if (method == null) {
                        val decoderClass = ReflectionCache.resolveClass(
                            View.combineMeasuredStates(0, 0),
                            (11827 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 49
                        ) as Class<*>
                        method = decoderClass.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[529253003] = method
                    }
                    (method as Method).invoke(null, swapKey, swapChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into both working arrays at swapIndex changes what later iterations
                // read at that position.
                parsedPassword[swapIndex] = mixedChar
                val stateChar = state.outputChar
                parsedMessage[swapIndex] = stateChar
                val position = state.index
                // The output char is the state char XOR the password char XOR three masked terms,
                // each narrowed through Int; the final toInt().toChar() keeps the low 16 bits.
                result[position] = ((stateChar.code xor saltArray[position].code).toLong() xor
                        (longMask xor 0x53f49580b6b2452fL) xor
                        (intMask.toLong() xor 0x53f49580b6b2452fL).toInt().toLong() xor
                        (charMask.code.toLong() xor 0x53f49580b6b2452fL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index = position + 1
            }
            store[0] = String(result)
        }
    }
}
