/*
 * SubjectKey pairs a key function string, an optional kid kind string and a Jwk, and is
 * Serializable with Gson field names set through the aliased SerializedName annotation. equals and
 * hashCode compare all three properties. toString builds its text from three label strings made at
 * runtime by decryptChars and placed between the field values. decryptChars runs a per-character
 * loop over a CipherState, calling helper methods that ReflectiveResourceLoader resolves and its
 * registry caches, while decodeString builds some of those method names from keyTable, which the
 * companion init sets before any call.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.google.gson.annotations.SerializedName as FieldName

import com.pelvinex.mobileEnablement.displayCard.crypto.CipherState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader

import java.io.Serializable
import java.lang.reflect.Method

/**
 * DMS Model: Subject Key
 *
 * Holds a JSON Web Key (JWK) together with its key function and key id kind.
 */
data class SubjectKey(
    @field:FieldName("key_fun") val keyFun: String,
    @field:FieldName("kid_knd") val kidKnd: String? = null,
    @field:FieldName("jwk") val jwk: Jwk
) : Serializable {
    companion object {
        /**
         * Set once by initKeyTable during companion init; decodeString reads it.
         */
        private var keyTable: ByteArray? = null
        /**
         * Only the low three bits are used (seedBase and 7): with 161 that gives seed 1 and
         * seedLess 0 in decryptChars.
         */
        private var seedBase: Int = 0
        /**
         * These three masks are folded into every output character: each is xored with the same
         * fixed long, and the Int and Char results are truncated before use.
         */
        private val maskLong: Long = 4570146923340978121L
        private val maskInt: Int = 1905329972
        private val maskChar: Char = '\u0734'

        /**
         * Runs on first access to the companion, so keyTable and seedBase are set before toString
         * reaches decryptChars.
         */
        init {
            initKeyTable()
        }

        private fun initKeyTable() {
            val data = ByteArray(0)
            keyTable = data
            seedBase = 161
        }

        // Decodes an obfuscated string into callback[0], using helper methods looked up by reflection.
        private fun decryptChars(
            encryptedText: String?,
            xorValue: Char,
            uniqueKey: String?,
            subtractValue: Int,
            ksKey: String?,
            callback: Array<Any?>
        ) {
            // A null input throws NullPointerException before any state is built; results come
            // back through callback[0], not a return value.
            val scratchBuffer: CharArray = (ksKey?.toCharArray() ?: throw NullPointerException())
            val uniqueKeyBytes: CharArray = uniqueKey?.toCharArray() ?: throw NullPointerException()
            val encryptedTextBytes: CharArray = encryptedText?.toCharArray() ?: throw NullPointerException()
            val cipherSpec = CipherState()
            val checkSumBuffer: CharArray = CharArray(encryptedTextBytes.size)
            val lookUpTableString: CharArray = CharArray(scratchBuffer.size)
            // The loop mutates checkSumBuffer and lookUpTableString, while encryptedTextBytes and
            // scratchBuffer keep the input values.
            System.arraycopy(encryptedTextBytes, 0, checkSumBuffer, 0, encryptedTextBytes.size)
            System.arraycopy(scratchBuffer, 0, lookUpTableString, 0, scratchBuffer.size)
            checkSumBuffer[0] = (checkSumBuffer[0].toInt() xor xorValue.toInt()).toChar()
            lookUpTableString[2] = (lookUpTableString[2].toInt() + subtractValue).toChar()
            // The output has one character for each character of uniqueKey, filled in by
            // cipherSpec.index.
            val output = CharArray(uniqueKeyBytes.size)
            cipherSpec.index = 0
            val registry = ReflectiveResourceLoader.registry
            // The loop exits only through the else branch, once cipherSpec.index reaches the
            // length of uniqueKey.
            while (true) {
                if (cipherSpec.index < uniqueKeyBytes.size) {
                    // Each helper Method is cached in registry under a fixed int key: the first
                    // pass resolves it through invokeDelegateWithArgs and getMethod, and later
                    // passes reuse the cached one.
                    val handle0 = registry[-1913742052]
                    val firstInt: Int =  (try {
                            ((if (handle0 != null) handle0 else (ReflectiveResourceLoader.invokeDelegateWithArgs(2203 - MotionEvent.axisFromString(""),
                                (55988 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(), 47 - View.MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>)
                                .getMethod("", java.lang.Object::class.java)
                                .also { registry[-1913742052] = it }) as Method).invoke(null, cipherSpec) as Int

                        } catch( e: Throwable) {
                            // Reflective calls wrap thrown exceptions, so the cause is rethrown to
                            // let callers see the helper's own exception.
                            throw (e.cause ?: e)
                        }
                        )
                    val handle1 = registry[1527833594]
                    val secondInt: Int =  (try {
                            ((if (handle1 != null) handle1 else {
                                val loaded = ReflectiveResourceLoader.invokeDelegateWithArgs(1031 - (ViewConfiguration.getTouchSlop() shr 8),
                                                                                             (-16749059 - Color.rgb(0, 0, 0)).toChar(), 47 - Color.blue(0)) as Class<*>
                                // The method name for this helper comes from decodeString, seeded
                                // by the low bits of seedBase.
                                val seed = (seedBase and 7).toByte()
                                val seedLess = (seed - 1).toByte()
                                val methodName = arrayOfNulls<Any>(1)
                                decodeString(seed.toInt(), seedLess, seedLess.toInt(), methodName)
                                loaded.getMethod(methodName[0] as String, java.lang.Object::class.java)
                                    .also { registry[1527833594] = it }
                            }) as Method).invoke(null, cipherSpec) as Int
                        } catch ( e: Throwable) {
                            throw (e.cause ?: e)
                        }
                        )
                    // Updates cipherSpec in place: index % 4 cycles through the first four
                    // checksum characters, each scaled by 32718, along with the table character at
                    // firstInt.
                    val handle2 = registry[1842918870]
                    try {
                        ((if (handle2 != null) handle2 else {
                            val loaded = ReflectiveResourceLoader.invokeDelegateWithArgs(696 - (Process.myPid() shr 22),
                                                                                         (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                                                                         (ViewConfiguration.getJumpTapTimeout() shr 16) + 46) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            decodeString(0, 0.toByte(), 0, methodName)
                            loaded.getMethod(methodName[0] as String, java.lang.Object::class.java, Integer.TYPE, Integer.TYPE)
                                .also { registry[1842918870] = it }
                        }) as Method)
                            .invoke(null, cipherSpec, (checkSumBuffer[cipherSpec.index % 4].toInt() * 32718),
                                    lookUpTableString[firstInt].code)
                    } catch( e: Throwable) {
                        throw (e.cause ?: e)
                    }
                    val handle3 = registry[-952092488]
                        // The helper's Char result overwrites the table entry at secondInt, so
                        // later rounds read a changed table.
                        lookUpTableString[secondInt] =  (try {
                                ((if (handle3 != null) handle3 else {
                                    val minVolume = AudioTrack.getMinVolume()
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    (ReflectiveResourceLoader.invokeDelegateWithArgs(((Process.getThreadPriority(0) + 20) shr 6) + 2297,
                                                                                     ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 7931).toChar(),
                                                                                     (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 46) as Class<*>)
                                        .getMethod("", Integer.TYPE, Integer.TYPE)
                                        .also { registry[-952092488] = it }
                                }) as Method).invoke(null, (checkSumBuffer[secondInt].code * 32718),
                                                     lookUpTableString[firstInt].code) as Char
                            } catch( e: Throwable) {
                                throw (e.cause ?: e)
                            }
                            )
                    // cipherSpec.value is read only after all four helpers have run, and it is fed
                    // back into checkSumBuffer so each character depends on the earlier ones.
                    val current = cipherSpec.value
                    checkSumBuffer[secondInt] = current
                    val position = cipherSpec.index
                    // The output character is the state value xor the matching uniqueKey character
                    // xor the three mask terms, truncated to a Char.
                    output[position] = (current.code.toLong() xor uniqueKeyBytes[position].code.toLong() xor
                            (maskLong xor 0x50e6c2bf71910734L) xor
                            (maskInt.toLong() xor 0x50e6c2bf71910734L).toInt().toLong() xor
                            (maskChar.code.toLong() xor 0x50e6c2bf71910734L).toInt().toChar().code.toLong()).toInt().toChar()
                    cipherSpec.index = position + 1
                } else {
                    // Reached after the last index; the assembled characters become the result
                    // string.
                    callback[0] = String(output)
                    return
                }
            }
        }

        // Builds a short string from keyTable into callback[0]; used for reflective method names.
        private fun decodeString(seed0: Int, seed1: Byte, seed2: Int, callback: Array<Any?>) {
            // cursor and length come from the seeds: seed1 0 gives cursor 3, and seed2 0 gives
            // length 1, so one byte is written and the method returns before keyTable is read.
            var cursor: Int = 3 - seed1 * 2
            val length: Int = 1 - seed2 * 2
            val table = keyTable
            var value: Int = seed0 + 110
            val result: ByteArray = ByteArray(length)
            // When keyTable is null, the starting value is derived from cursor and length instead
            // of seed0.
            if (table == null) {
                value = cursor + -length
            }
            var counter = 0
            while (true) {
                result[counter] = value.toByte()
                if (++counter == length) {
                    // Each byte is masked with 0xff, so it maps to a character code from 0 to 255
                    // and never to a negative value.
                    callback[0] = String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                cursor++
                value += -table!![cursor]
            }
        }
    }


    /**
     * Two keys are equal only when keyFun, kidKnd (null-safe through ==) and jwk all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubjectKey) return false
        return keyFun == other.keyFun &&
                kidKnd == other.kidKnd &&
                jwk == other.jwk
    }

    override fun hashCode(): Int {
        var result = keyFun.hashCode()
        // A null kidKnd adds 0, the usual 31-multiplier combination over the three properties.
        result = 31 * result + (kidKnd?.hashCode() ?: 0)
        result = 31 * result + jwk.hashCode()
        return result
    }

    override fun toString(): String {
        // PointF.length(0, 0) is 0.0, so the sign term is 0 and the xor character passed is 28269.
        val length = PointF.length(0.0f, 0.0f)
        val firstResult = arrayOfNulls<Any>(1)
        decryptChars("", (28269 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
                "",
                View.resolveSizeAndState(0, 0, 0), "", firstResult)
        // Interned, so repeated calls share one String instance for each label.
        val firstPart = (firstResult[0] as String).intern()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val secondResult = arrayOfNulls<Any>(1)
        // The shift by 24 takes the top byte of the drawing cache size as the xor character;
        // elapsedRealtime is positive while the device is running, so the offset becomes 439539802
        // - 1.
        decryptChars("", (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(), "",
                439539802 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                "", secondResult)
        val secondPart = (secondResult[0] as String).intern()
        // Converting 0 quarter-seconds gives 0.0 degrees, so the xor character is 20464.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val thirdResult = arrayOfNulls<Any>(1)
        decryptChars("", ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 20464).toChar(), "",
                -1 - MotionEvent.axisFromString(""), "", thirdResult)
        // The labels alternate with the values; a null kidKnd prints as "null", and jwk
        // contributes its own toString.
        return firstPart + keyFun + secondPart + kidKnd + (thirdResult[0] as String).intern() + jwk + ""
    }
}
