/*
 * Holds the result of a push-provisioning request: a status plus optional token, reference and
 * error text. Equality and hashing cover all four values. toString builds its labels at run time:
 * each one comes from the companion's decode, which turns a char array back into text. It does
 * this by looking up pairs of characters in a key grid, using helper methods reached by reflection
 * and cached in ReflectionCache.methodCache. A final XOR step is applied to every character.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecoderState
import java.lang.reflect.Method

/**
 * Only status is required; the three strings default to empty text, not null, but callers may
 * still pass null.
 */
class ProvisionDetails(val status: VPProvisionStatus, val tokenId: String? = "", val referenceId: String? = "", val errorDetails: String? = "")
{

    /**
     * Compares by value over all four properties, in declaration order, so two instances with the
     * same status and strings are equal even if they are distinct objects.
     */
    override fun equals(other: Any?): Boolean
    {
        if (this === other) return true
        if (other !is ProvisionDetails) return false

        if (status != other.status) return false
        if (tokenId != other.tokenId) return false
        if (referenceId != other.referenceId) return false
        return errorDetails == other.errorDetails

    }

    /**
     * Uses the usual 31-multiplier fold over the same four properties that equals compares,
     * keeping hashCode consistent with equals.
     */
    override fun hashCode(): Int
    {
        var result: Int
        result = status.hashCode()
        // A null string adds 0 at its step, so a null tokenId and any tokenId whose hash is 0 fold
        // the same way; equals still tells them apart.
        result = 31 * result + (tokenId?.hashCode() ?: 0)
        result = 31 * result + (referenceId?.hashCode() ?: 0)
        result = 31 * result + (errorDetails?.hashCode() ?: 0)
        return result
    }

    /**
     * Decodes four labels and interleaves them with status, tokenId, referenceId and errorDetails;
     * the labels are rebuilt on every call rather than stored.
     */
    override fun toString(): String
    {
        // The sign comparison below turns this float into -1, 0 or 1, which is subtracted from 37
        // to give the decoded length.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val statusData = arrayOfNulls<Any>(1)
        decode("", 37 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            (29 - TextUtils.getCapsMode("", 0, 0)).toByte(), statusData)
        // decode always writes a String into slot 0, so the cast holds; intern returns the pooled
        // instance of that text.
        val statusLabel = (statusData[0] as String).intern()
        val statusText = status.toString()

        val tokenData = arrayOfNulls<Any>(1)
        decode("", View.MeasureSpec.getMode(0) + 11,
            ((ViewConfiguration.getPressedStateDuration() shr 16) + 57).toByte(), tokenData)
        val tokenLabel = (tokenData[0] as String).intern()

        val threadTime = SystemClock.currentThreadTimeMillis()
        val referenceData = arrayOfNulls<Any>(1)
        decode("", (ViewConfiguration.getTouchSlop() shr 8) + 11,
            ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 61).toByte(), referenceData)
        val referenceLabel = (referenceData[0] as String).intern()

        val complexToFloat = TypedValue.complexToFloat(0)
        val deviceData = arrayOfNulls<Any>(1)
        decode("", 14 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
            ((ViewConfiguration.getTouchSlop() shr 8) + 105).toByte(), deviceData)
        val deviceLabel = (deviceData[0] as String).intern()

        // Kotlin string concatenation prints a null property as the text "null", so null fields do
        // not throw here.
        return statusLabel + statusText + tokenLabel + tokenId + referenceLabel + referenceId + deviceLabel + errorDetails + ""

    }

    /**
     * Shared decoding state: keyChars and keyMask are read by every decode call, and the
     * reflective methods are loaded once per cache key.
     */
    companion object {

        // Decodes an encoded string literal of the given size and writes the result to data[0].
        private fun decode(obfusc: String, size: Int, key1: Byte, data: Array<Any?>) {
            val temp = obfusc.toCharArray()

            // The same DecoderState object is passed to each reflective helper below; its offset,
            // total, count, length and flags fields are read after those calls, so the helpers
            // must run before these fields are used.
            val state = DecoderState()
            // The mapped copy replaces only the local keys reference; keyChars itself is left
            // unchanged, so every call starts again from the stored characters.
            var keys = keyChars
            if (keys != null) {
                val bSize = keys.size
                val temp2 = CharArray(bSize)

                for (index in 0..bSize - 1) {
                    temp2[index] = transformChar(keys[index].code)
                }
                keys = temp2
            }

            // keyMagic acts as the grid width: an index is row * width + column, so every keys
            // lookup below treats keys as rows of keyMagic.code characters.
            val keyMagic = transformChar(keyMask.code)


            val numElements = size




            val result = CharArray(numElements)


            // With an odd length the last character has no partner and is only shifted by key1.
            // For example, size 5 gives pairedLength 4, so indexes 0 to 3 are decoded as pairs and
            // index 4 on its own.
            val pairedLength = if (numElements % 2 == 0) {
                numElements
            } else {
                val rem = numElements - 1
                result[rem] = (temp[rem].code - key1).toChar()
                rem
            }

            if (pairedLength > 1) {
                state.offset = 0

                // state.offset advances by two per pass, so each pass fills result[offset] and
                // result[offset + 1] together.
                while (state.offset < pairedLength) {

                    val previous = temp[state.offset]
                    state.marker = previous

                    val current = temp[state.offset + 1]
                    state.separator = current

                    // A pair of identical characters skips the grid and is shifted by key1, the
                    // same way as the odd tail.
                    if (previous == current) {
                        result[state.offset] = (previous.code - key1).toChar()
                        result[state.offset + 1] = (current.code - key1).toChar()
                    } else {
                        val cache = ReflectionCache.methodCache
                        val objectType = Any::class.java
                        val intType = Int::class.javaPrimitiveType
                        val key = try {
                            // Each reflective Method is cached under a fixed integer key, so the
                            // class load and getMethod run only on the first use of that key.
                            var method = cache[-1039876345]
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                method = (ReflectionCache.loadClass(Color.blue(0),
                                    (11827 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                    49 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)) as Class<*>)
                                    .getMethod("", objectType, objectType, intType, objectType, objectType, intType,
                                        objectType, objectType, intType, objectType, objectType, intType, objectType)
                                cache[-1039876345] = method
                            }
                            (method as Method).invoke(null, state, state, keyMagic.code, state, state, keyMagic.code,
                                state, state, keyMagic.code, state, state, keyMagic.code, state) as Int
                        } catch (e: Throwable) {
                            // Rethrowing the cause surfaces the helper's own exception rather than
                            // the reflection wrapper around it.
                            throw e.cause ?: e
                        }
                        val total = state.total
                        // The returned key decides the branch by matching against state.total. On
                        // a match both characters come from reflectively computed positions;
                        // otherwise the row comparison below picks the rule.
                        if (key == total) {
                            val startOffset = try {
                                var method = cache[-1000580721]
                                if (method == null) {
                                    method = (ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0, 0),
                                        (TextUtils.indexOf("", "", 0, 0) + 11827).toChar(),
                                        49 - View.resolveSize(0, 0)) as Class<*>)
                                        .getMethod("", objectType, objectType, intType, intType, objectType, objectType,
                                            intType, intType, objectType, intType, objectType)
                                    cache[-1000580721] = method
                                }
                                (method as Method).invoke(null, state, state, keyMagic.code, keyMagic.code, state, state,
                                    keyMagic.code, keyMagic.code, state, keyMagic.code, state) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Row state.length, column state.total: the second character's
                            // position in the width-keyMagic grid.
                            val rowOffset = state.length * keyMagic.code + state.total
                            result[state.offset] = keys!![startOffset]
                            result[state.offset + 1] = keys!![rowOffset]
                        } else {
                            val row = state.count
                            val length = state.length
                            // When both characters share a row, each column moves one step left
                            // and wraps around. With a width of 5, column 0 becomes (0 + 5 - 1) %
                            // 5 = 4 and column 3 becomes 2.
                            if (row == length) {
                                val newRowStart = (state.flags + keyMagic.code - 1) % keyMagic.code
                                state.flags = newRowStart
                                val newKey = (total + keyMagic.code - 1) % keyMagic.code
                                state.total = newKey
                                result[state.offset] = keys!![row * keyMagic.code + newRowStart]
                                result[state.offset + 1] = keys!![length * keyMagic.code + newKey]
                            } else {
                                // When the rows differ, the columns are crossed: the first row
                                // takes column total and the second row takes column flags.
                                val rOff = length * keyMagic.code + state.flags
                                result[state.offset] = keys!![row * keyMagic.code + total]
                                result[state.offset + 1] = keys!![rOff]
                            }
                        }
                    }
                    state.offset += 2
                }
            }

            // This XOR runs over every index, including the odd tail and equal pairs, so it is the
            // last step for every character.
            for (index in 0..numElements - 1) {
                result[index] = result[index].code.xor(0x359a).toChar()
            }
            data[0] = String(result)
        }



        /**
         * Maps one code point through a reflectively loaded single-int static method, cached like
         * the others; its return value must be a Char.
         */
        private fun transformChar(encrypted: Int): Char
        {
            try {
                val cache = ReflectionCache.methodCache
                var method = cache[-1905003604]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    method = (ReflectionCache.loadClass(if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1,
                        (Color.green(0) + 11827).toChar(), View.MeasureSpec.getMode(0) + 49) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType)
                    cache[-1905003604] = method
                }
                return (method as Method).invoke(null, encrypted) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }


        /**
         * Read at the start of each decode and mapped through transformChar into a local copy
         * before any grid lookup.
         */
        private var keyChars: CharArray? = CharArray(0)

        /**
         * Also passed through transformChar; the mapped value's code is the grid width used in
         * every row and column calculation.
         */
        private const val keyMask = '\u0a09'


    }

}
