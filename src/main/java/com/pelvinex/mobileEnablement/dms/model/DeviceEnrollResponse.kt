/*
 * Builds the text form of a device enrollment reply that is read from JSON through Gson field
 * names. toString takes the label for each field from a runtime decoder and joins each label with
 * that field's value. The companion holds two decoders. decodeText runs a seeded StringDecoder
 * pass and then a reflective per-character step, while decodeKeyedText mixes a key and a table
 * through a shared CipherState. Both decoders look up their helper methods by numeric id in
 * ReflectiveResourceLoader.registry and resolve each one only the first time it is needed.
 * decodeMethodName turns small arguments into the names used for those reflective lookups.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName as FieldName
import com.pelvinex.mobileEnablement.displayCard.crypto.CipherState
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.io.Serializable
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds the enrollment fields and implements Serializable. Fields with a null default
 * (subjectType, subjectAuthNames, subjectAuthTokens, clientId) may be missing from the payload,
 * and every other field is a non-null constructor argument.
 */
data class DeviceEnrollResponse(
    @field:FieldName("tenancy_id") val tenancyId: String, @field:FieldName("product_code") val productCode: String, @field:FieldName("app_id") val appId: String,
    @field:FieldName("subject_id") val subjectId: String, @field:FieldName("subject_alias") val subjectAlias: String, @field:FieldName("subject_type") val subjectType: String? = null, @field:FieldName(
        "subject_entity"
    ) val subjectEntity: String, @field:FieldName("subject_auth_names") val subjectAuthNames: MutableList<SubjectAuthName>? = null,
    @field:FieldName("subject_auth_tokens") val subjectAuthTokens: MutableList<SubjectAuthToken>? = null,
    @field:FieldName("subject_preferred_name") val subjectPreferredName: String, @field:FieldName("subject_keys") val subjectKeys: MutableList<SubjectKey>,
    @field:FieldName("client_id") val clientId: String? = null
) : Serializable {
    /**
     * Builds the result by decoding twelve labels, one before each property, and then joining them
     * in declaration order. The string decoders run again on every call because nothing caches the
     * labels.
     */
    override fun toString(): String {
        // Each decoder writes its result into slot 0 of a one-element array instead of returning
        // it, so each label needs a fresh holder that is then cast to String.
        val out0 = arrayOfNulls<Any>(1)
        decodeText("", 1 - Gravity.getAbsoluteGravity(0, 0), out0)
        // intern returns the canonical pooled instance of the decoded label, so equal labels from
        // repeated calls share one object.
        val beforeTenancyId = (out0[0] as String).intern()
        val out1 = arrayOfNulls<Any>(1)
        decodeText("", 1 - View.MeasureSpec.getMode(0), out1)
        val beforeProductCode = (out1[0] as String).intern()
        val out2 = arrayOfNulls<Any>(1)
        // Three labels (app id, subject keys, client id) come from the keyed decoder, and the rest
        // come from decodeText with a seed computed from a platform call.
        decodeKeyedText(
            "", (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), "",
            -1 - TextUtils.indexOf("", '0', 0, 0), "", out2
        )
        val beforeAppId = (out2[0] as String).intern()
        val out3 = arrayOfNulls<Any>(1)
        decodeText("", 1 - Color.red(0), out3)
        val beforeSubjectId = (out3[0] as String).intern()
        val out4 = arrayOfNulls<Any>(1)
        // The seed here is the sign of the elapsed-realtime clock, so its value depends on the
        // clock's reading when the call is made.
        decodeText("", SystemClock.elapsedRealtimeNanos().sign, out4)
        val beforeSubjectAlias = (out4[0] as String).intern()
        val out5 = arrayOfNulls<Any>(1)
        decodeText("", SystemClock.elapsedRealtime().sign, out5)
        val beforeSubjectType = (out5[0] as String).intern()
        val out6 = arrayOfNulls<Any>(1)
        decodeText("", Process.getElapsedCpuTime().sign, out6)
        val beforeSubjectEntity = (out6[0] as String).intern()
        val out7 = arrayOfNulls<Any>(1)
        decodeText("", 1 - TextUtils.getOffsetAfter("", 0), out7)
        val beforeSubjectAuthNames = (out7[0] as String).intern()
        val out8 = arrayOfNulls<Any>(1)
        decodeText("", (ViewConfiguration.getEdgeSlop() shr 16) + 1, out8)
        val beforeSubjectAuthTokens = (out8[0] as String).intern()
        val out9 = arrayOfNulls<Any>(1)
        decodeText("", 1 - TextUtils.getOffsetBefore("", 0), out9)
        val beforeSubjectPreferredName = (out9[0] as String).intern()
        val out10 = arrayOfNulls<Any>(1)
        decodeKeyedText(
            "", (java.lang.Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 63105).toChar(), "",
            Process.myTid() shr 22, "", out10
        )
        val beforeSubjectKeys = (out10[0] as String).intern()
        val out11 = arrayOfNulls<Any>(1)
        decodeKeyedText(
            "", View.combineMeasuredStates(0, 0).toChar(), "",
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 51327118, "", out11
        )
        val beforeClientId = (out11[0] as String).intern()
        // Null properties still appear in the output. Kotlin's string concatenation and the
        // nullable toString extension both print a null subjectType, subjectAuthNames,
        // subjectAuthTokens or clientId as "null" instead of throwing.
        return beforeTenancyId + tenancyId +
                beforeProductCode + productCode +
                beforeAppId + appId +
                beforeSubjectId + subjectId +
                beforeSubjectAlias + subjectAlias +
                beforeSubjectType + subjectType +
                beforeSubjectEntity + subjectEntity +
                beforeSubjectAuthNames + subjectAuthNames.toString() +
                beforeSubjectAuthTokens + subjectAuthTokens.toString() +
                beforeSubjectPreferredName + subjectPreferredName +
                beforeSubjectKeys + subjectKeys.toString() +
                beforeClientId + clientId + ""
    }

    /**
     * Holds the decoding state and helpers shared by every instance, so all instances decode with
     * the same keys and the same method cache.
     */
    companion object {
        /**
         * JvmField exposes the table as a plain static field that Java callers can read.
         * decodeMethodName reads it with the running index.
         */
        @JvmField
        val NAME_TABLE: ByteArray = byteArrayOf()

        @JvmField
        val NAME_TABLE_TAG: Int = 163

        /**
         * decodeText XORs this key with a fixed mask before passing it to StringDecoder.decode,
         * and also passes it unmasked to the per-character helper.
         */
        private val textKey: Long = 3888354820570794914L
        /**
         * The keyed-text key and the two masks below are each XORed with the same 64-bit constant
         * inside the per-character formula of decodeKeyedText.
         */
        private val keyedTextKey: Long = 5829560895177557812L
        private val keyedTextMask: Int = -111048308
        private val keyedTextMaskChar: Char = '\u0734'

        // Helper methods are resolved reflectively and cached in the shared registry by id.
        private fun decodeKeyedText(
            key: String?,
            keyMask: Char,
            encoded: String?,
            tableShift: Int,
            table: String?,
            out: Array<Any?>
        ) {
            // Decodes the encoded text one character at a time. For each position it gets a table
            // index and a swap index from the shared CipherState, mixes key and table characters
            // through reflective helpers, and writes the swapped values back into its working
            // copies.
            val tableChars = table?.toCharArray()
            val encodedChars = encoded?.toCharArray()
            val keyChars = key?.toCharArray()
            val state = CipherState()
            // The key, table and encoded text must all be non-null, because the non-null
            // assertions throw NullPointerException before any decoding starts.
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            val tableLength = tableChars!!.size
            val tableCopy = CharArray(tableLength)
            // The loop overwrites key and table entries in place, so it works on copies and leaves
            // the input arrays untouched.
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
            // Only the first key character is adjusted by keyMask, and the table must hold at
            // least three characters because index 2 is shifted by tableShift.
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + tableShift).toChar()
            val encodedLength = encodedChars!!.size
            val result = CharArray(encodedLength)
            // state.position is the loop counter and the output index, and the reflective helpers
            // below also receive it through state.
            state.position = 0
            while (state.position < encodedLength) {
                val registry = ReflectiveResourceLoader.registry
                val tableIndex: Int
                try {
                    // The lookup is cached by id, so on the first call the class is resolved and
                    // getMethod runs, and on later calls the method stored in the shared registry
                    // is reused.
                    var method = registry[-1913742052]
                    if (method == null) {
                        method = (ReflectiveResourceLoader.resolveClass(
                            2205 - SystemClock.uptimeMillis().sign,
                            (SystemClock.elapsedRealtime().sign + 55987).toChar(),
                            TextUtils.indexOf("", '0', 0, 0) + 48
                        ) as Class<*>).getMethod("", Any::class.java)
                        registry[-1913742052] = method
                    }
                    tableIndex = (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a callee's exception in InvocationTargetException, so
                    // the cause is rethrown to keep the helper's original exception. Other
                    // failures, such as a missing method, are rethrown unchanged.
                    throw e.cause ?: e
                }
                val swapIndex: Int
                try {
                    var method = registry[1527833594]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.resolveClass(
                            1031 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 28157).toChar(),
                            (Process.myTid() shr 22) + 47
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // The helper's name is built at runtime. With start 0 and count 0 the name
                        // is a single byte equal to 119 minus base.
                        decodeMethodName(0, 8, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java)
                        registry[1527833594] = method
                    }
                    swapIndex = (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // position % 4 cycles through key indexes 0 to 3, so the key needs at least four
                // characters once the text is longer than its key.
                val scrambled = keyCopy[state.position % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    var method = registry[1842918870]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.resolveClass(
                            MotionEvent.axisFromString("") + 697,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 46
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 9, 0, name)
                        method = loaded.getMethod(
                            name[0] as String, Any::class.java,
                            Integer.TYPE, Integer.TYPE
                        )
                        registry[1842918870] = method
                    }
                    (method as Method).invoke(null, state, scrambled, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val rescrambled = keyCopy[swapIndex].code * 32718
                val nextTableChar = tableCopy[tableIndex]
                val charValue: Char
                try {
                    var method = registry[-952092488]
                    if (method == null) {
                        method = (ReflectiveResourceLoader.resolveClass(
                            2297 - View.combineMeasuredStates(0, 0),
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 7931).toChar(),
                            47 - (ViewConfiguration.getTouchSlop() shr 8)
                        ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE)
                        registry[-952092488] = method
                    }
                    charValue = (method as Method).invoke(null, rescrambled, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The swap index from state receives the newly mixed table character and the
                // current state.keyChar, which changes the inputs for later positions.
                tableCopy[swapIndex] = charValue
                keyCopy[swapIndex] = state.keyChar
                val keyChar = keyCopy[swapIndex]
                val position = state.position
                // The output character is the XOR of the swapped key character, the encoded
                // character and the three masked constants. Converting through toInt().toChar()
                // keeps only the low 16 bits.
                result[position] =
                    (keyChar.code.toLong() xor encodedChars[position].code.toLong() xor (keyedTextKey xor 0x50e6c2bf71910734L) xor (keyedTextMask.toLong() xor 0x50e6c2bf71910734L).toInt().toLong() xor (keyedTextMaskChar.code.toLong() xor 0x50e6c2bf71910734L).toInt().toChar().code.toLong()).toInt().toChar()
                state.position = position + 1
            }
            out[0] = String(result)
        }

        /**
         * Builds an ASCII-range name as a running sum. The first byte is 119 minus base, and each
         * later byte adds the next NAME_TABLE entry, starting at index start * 3 + 4.
         */
        private fun decodeMethodName(start: Short, base: Byte, count: Short, out: Array<Any?>) {
            var index = start * 3 + 4
            // size is 1 - count * 4, so count 0 gives a one-byte name. For example, with count 0,
            // last is 0 and the loop returns after writing bytes[0] without reading NAME_TABLE.
            val size = 1 - count * 4
            val table = NAME_TABLE
            var value = 119 - base
            val bytes = ByteArray(size)
            val last = size - 1
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += table[index]
                index++
            }
        }

        private fun decodeText(
            encoded: String?,
            seed: Int,
            out: Array<Any?>
        ) {
            // Unlike the keyed decoder, a null encoded text reaches StringDecoder.decode as a null
            // array, with no check made here.
            val chars = encoded?.toCharArray()
            val decoder = StringDecoder()
            // The decoded array carries a four-character header. Those first four characters act
            // as a repeating XOR key for the rest and are left out of the result.
            val decoded = StringDecoder.decode(textKey xor 0x8c7c22df53ece73L, chars, seed)
            // Decoding starts right after the header at index 4, and relativePosition is the
            // zero-based offset into the body that the helper receives.
            decoder.position = 4
            while (true) {
                val position = decoder.position
                if (position >= decoded.size) {
                    out[0] = String(decoded, 4, decoded.size - 4)
                    return
                }
                val relative = position - 4
                decoder.relativePosition = relative
                // Each body character is XORed with header character position % 4 before the
                // helper mixes in its offset and textKey.
                val xored = (decoded[position].code xor decoded[position % 4].code).toLong()
                val registry = ReflectiveResourceLoader.registry
                val charValue: Char
                try {
                    var method = registry[-1159755874]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.resolveClass(
                            (Process.myTid() shr 22) + 495,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                            Drawable.resolveOpacity(0, 0) + 53
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = loaded.getMethod(
                            name[0] as String,
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        registry[-1159755874] = method
                    }
                    charValue = (method as Method).invoke(null, xored, relative.toLong(), textKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The character is replaced in place, so the final String built from index 4
                // contains the fully decoded body.
                decoded[position] = charValue
                try {
                    var method = registry[-320835046]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.resolveClass(
                            TextUtils.getOffsetBefore("", 0) + 2016,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            ViewConfiguration.getZoomControlsTimeout().sign + 47
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 1, 0, name)
                        method = loaded.getMethod(
                            name[0] as String,
                            Any::class.java, Any::class.java
                        )
                        registry[-320835046] = method
                    }
                    (method as Method).invoke(null, decoder, decoder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
    }
}
