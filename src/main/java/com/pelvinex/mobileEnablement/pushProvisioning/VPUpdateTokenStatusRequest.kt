/*
 * Carries an operation type and reason as integers, with equality and hash taken over both in
 * declaration order. toString assembles a label from two decoded fragments placed around
 * operationType and operationReason. The decoder lets IndexPair.prepare build a char buffer from
 * the input and a derived key. It then rewrites each character from index 4 onward with a
 * reflected three-long helper and advances the shared IndexPair through a second reflected call.
 * The first four characters serve only as a mixing source and are left out of the output.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.graphics.Color
import android.media.AudioTrack
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import java.lang.reflect.Method

data class VPUpdateTokenStatusRequest (
    val operationType: Int,

    val operationReason: Int
) {
    companion object {
        // Key used by the string decoder.
        private val cipherKey: Long = 5475682304818375509L

        // Decodes an obfuscated string with a key stream and stores it in out[0].
        @JvmStatic
        private fun decode(input: String, length: Int, out: Array<Any?>) {
            val chars = input.toCharArray()
            val pair = IndexPair()
            // prepare receives cipherKey XORed with a second constant, while the per-character
            // helper below receives cipherKey itself.
            val decoded = IndexPair.prepare(cipherKey xor 0xc613118d20986561UL.toLong(), chars, length)
            pair.index = 4
            while (true) {
                val index = pair.index
                if (index >= decoded.size) {
                    // The loop ends once index passes the buffer, and the returned string skips
                    // the first four slots, so a buffer of size 10 yields six characters.
                    out[0] = String(decoded, 4, decoded.size - 4)
                    return
                }
                pair.offset = index - 4
                val offset = pair.offset
                // Each character is XORed with one of the first four slots, chosen by index % 4;
                // for example, index 9 mixes with slot 1. Position is measured from the start of
                // the output rather than the buffer.
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                val position = offset.toLong()
                val key = cipherKey
                val cache = ReflectionCache.methods
                val decodedChar = try {
                    val args = arrayOf<Any?>(mixed, position, key)
                    var method = cache[-436256253]
                    if (method == null) {
                        val measuredStates = View.combineMeasuredStates(0, 0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val lookupClass = ReflectionCache.findClass(
                            measuredStates,
                            (11828 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 49
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = lookupClass.getMethod("", longType, longType, longType)
                        cache[-436256253] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = decodedChar
                // The pair is passed twice, and nothing else in the loop writes pair.index, so the
                // loop relies on this call to advance it and eventually terminate.
                try {
                    val args = arrayOf<Any?>(pair, pair)
                    var method = cache[-706879805]
                    if (method == null) {
                        method = (ReflectionCache.findClass(
                            ExpandableListView.getPackedPositionGroup(0L),
                            (View.resolveSizeAndState(0, 0, 0) + 11827).toChar(),
                            KeyEvent.getModifierMetaStateMask().toByte() + 50
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-706879805] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VPUpdateTokenStatusRequest) return false

        if (operationType != other.operationType) return false
        if (operationReason != other.operationReason) return false

        return true
    }


    override fun hashCode(): Int {
        var result = operationType.hashCode()
        // Multiplies the first hash by 31 and adds the second, so equal pairs of fields hash
        // equally, as equals requires.
        result = 31 * result + operationReason.hashCode()
        return result
    }


    override fun toString(): String {
        val green = Color.green(0)
        val out = arrayOfNulls<Any>(1)
        decode("", green, out)
        var result = (out[0] as String).intern()
        result += operationType
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // This is 1 minus the sign of the scroll friction: 0 when it is positive, 1 when it is
        // zero and 2 when it is negative. The result is used as the separator's decode length.
        val separatorLength = 1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        val separatorOut = arrayOfNulls<Any>(1)
        decode("", separatorLength, separatorOut)
        result += (separatorOut[0] as String).intern()
        result += operationReason
        result += ""
        return result
    }
}
