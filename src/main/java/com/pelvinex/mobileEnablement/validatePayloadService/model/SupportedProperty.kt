/*
 * Holds a named property as two nullable strings, and its string form joins them with two text
 * fragments that are rebuilt at run time. toString asks decode for each fragment. decode maps a
 * character table through a method found by reflection, gets a shift from a second such method,
 * and then reads its input from the end to the start. A third method, called on a shared state
 * object after each character, moves the loop on. decodeName rebuilds the method names used for
 * these lookups from methodNameData. The methods are kept in ReflectiveResourceLoader.methodCache,
 * so the lookup work runs only on the first call for each key.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import java.lang.reflect.Method

/**
 * Both fields default to an empty string, but a caller may still pass null, which then shows up in
 * toString as the text "null".
 */
data class SupportedProperty (
    val propertyTypeName: String? = "",
    val propertyTypeValue: String? = "")
{
    /**
     * Builds the text in the order prefix, name, separator, value; each fragment comes from a
     * one-slot array that decode fills.
     */
    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decode(TextUtils.getCapsMode("", 0, 0) + 127, null, null,
            "",
            prefix)
        val prefixText = (prefix[0] as String).intern()
        val name = propertyTypeName
        val separator = arrayOfNulls<Any>(1)
        // View.MeasureSpec.getMode(0) is zero, so the offset passed here is 127.
        decode(View.MeasureSpec.getMode(0) + 127, null, null,
            "",
            separator)
        val text = prefixText + name + (separator[0] as String).intern() + propertyTypeValue + ""
        val step = accessStep + 43
        accessSeed = step % 128
        val stepParity = step % 2
        return text
    }

    companion object {
        /**
         * decodeStep, decodeSeed, accessStep and accessSeed are counters kept modulo 128 by decode
         * and toString; the text they build does not depend on them.
         */
        @JvmStatic
        private var decodeStep: Int = 0
        @JvmStatic
        private var decodeSeed: Int = 1
        @JvmStatic
        private var accessStep: Int = 0
        @JvmStatic
        private var accessSeed: Int = 1
        /**
         * useByteInput is checked first in decode, so while it is true the string input is always
         * decoded and the other input forms are never read.
         */
        @JvmStatic
        private var useByteInput: Boolean = true
        @JvmStatic
        private var useCharInput: Boolean = true
        /**
         * shiftSeed is passed to a method found by reflection, and the Int it returns is taken
         * away from every character that decode outputs.
         */
        @JvmStatic
        private var shiftSeed: Int = -818025301
        /**
         * decodeTable is copied through a mapping on every decode call and is not changed in
         * place; when it is null, the later table!! lookups throw.
         */
        @JvmStatic
        private var decodeTable: CharArray? = charArrayOf()
        @JvmStatic
        var methodNameKey: Int = 177
        /**
         * methodNameData holds the byte deltas that decodeName subtracts in turn; its size also
         * sets the name length used for the first lookup.
         */
        @JvmStatic
        var methodNameData: ByteArray? = byteArrayOf()

        /**
         * Decodes a string through the character table; the result is stored in [out] at index 0.
         */
        @JvmStatic
        private fun decode(offset: Int, charInput: String?, intInput: IntArray?, byteInput: String?, out: Array<Any?>) {
            val step = decodeSeed + 65
            decodeStep = step % 128
            val stepParity = step % 2
            val bytes = byteInput?.toByteArray(charset(""))
            val chars = charInput?.toCharArray()
            val state = DecodeState5()
            // Each table entry goes through the method cached under key 1206387600, and the mapped
            // copy takes the place of the raw table for the rest of this call.
            var table = decodeTable
            if (table != null) {
                val tableStep = decodeSeed + 65
                decodeStep = tableStep % 128
                val length = table.size
                val mapped = CharArray(length)
                var position = 0
                while (position < length) {
                    val code = table[position].code
                    val mappedChar: Char = try {
                        val args = arrayOf<Any?>(code)
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1206387600]
                        // On a cache miss, decode loads the holder class, rebuilds the method name
                        // and stores the Method, so later calls skip this block.
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtime()
                            val holder = ReflectiveResourceLoader.loadClass(
                                Color.argb(0, 0, 0, 0) + 1272,
                                (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                                48 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                            ) as Class<*>
                            val nameLength = methodNameData!!.size.toByte()
                            val nameShift = (nameLength - 5).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameLength.toInt(), nameShift, (nameShift + 1).toByte().toInt(), name)
                            method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1206387600] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (eventTargetCause: Throwable) {
                        // Method.invoke wraps errors in InvocationTargetException; throwing its
                        // cause lets callers see the exception the target raised.
                        throw eventTargetCause.cause ?: eventTargetCause
                    }
                    mapped[position] = mappedChar
                    position++
                }
                val endStep = decodeSeed + 51
                decodeStep = endStep % 128
                val endParity = endStep % 2
                table = mapped
            }
            val seed = shiftSeed
            // The shift comes from the method cached under key 1313072508, which receives
            // shiftSeed each time decode is called.
            val shift: Int = try {
                val args = arrayOf<Any?>(seed)
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[1313072508]
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val holder = ReflectiveResourceLoader.loadClass(
                        (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 441,
                        (2026 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar(),
                        TextUtils.lastIndexOf("", '0') + 55
                    ) as Class<*>
                    val nameLength: Byte = 3
                    val nameShift = (nameLength - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameLength.toInt(), nameShift, (nameShift + 1).toByte().toInt(), name)
                    method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[1313072508] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (eventTargetCause: Throwable) {
                throw eventTargetCause.cause ?: eventTargetCause
            }
            // Output is built from the back: for an input of length 3, result[0] reads byte 2,
            // result[1] reads byte 1 and result[2] reads byte 0, each looked up at its byte value
            // plus offset and reduced by shift.
            if (useByteInput) {
                state.length = bytes!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (true) {
                    val index = state.index
                    var last = state.length
                    if (index >= last) {
                        out[0] = String(result)
                        return
                    }
                    val loopStep = decodeStep + 115
                    decodeSeed = loopStep % 128
                    val loopParity = loopStep % 2
                    last--
                    result[index] = (table!![bytes[last - index] + offset].code - shift).toChar()
                    // The loop never changes state.index itself; only the method cached under key
                    // 1390514453, which receives the state twice, can move it so that the loop
                    // ends.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1390514453]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val holder = ReflectiveResourceLoader.loadClass(
                                View.resolveSize(0, 0) + 1548,
                                (TextUtils.getOffsetAfter("", 0) + 1898).toChar(),
                                46 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val nameLength: Byte = 0
                            val nameShift = (nameLength - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameLength.toInt(), nameShift, (nameShift + 1).toByte().toInt(), name)
                            method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1390514453] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (eventTargetCause: Throwable) {
                        throw eventTargetCause.cause ?: eventTargetCause
                    }
                }
            }
            // Character input takes offset away from each char code before the table lookup, where
            // byte input adds it.
            if (useCharInput) {
                val charStep = decodeStep + 23
                decodeSeed = charStep % 128
                val charParity = charStep % 2
                state.length = chars!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (true) {
                    val index = state.index
                    var last = state.length
                    if (index >= last) {
                        out[0] = String(result)
                        return
                    }
                    last--
                    result[index] = (table!![chars[last - index].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1390514453]
                        if (method == null) {
                            val complex = TypedValue.complexToFloat(0)
                            val holder = ReflectiveResourceLoader.loadClass(
                                1548 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                                (View.getDefaultSize(0, 0) + 1898).toChar(),
                                45 - ExpandableListView.getPackedPositionChild(0L)
                            ) as Class<*>
                            val nameLength: Byte = 0
                            val nameShift = (nameLength - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameLength.toInt(), nameShift, (nameShift + 1).toByte().toInt(), name)
                            method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1390514453] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (eventTargetCause: Throwable) {
                        throw eventTargetCause.cause ?: eventTargetCause
                    }
                }
            }
            // The int branch advances its own local index and writes it back into state, so no
            // reflective call is needed here.
            var index = 0
            state.length = intInput!!.size
            val result = CharArray(state.length)
            while (true) {
                state.index = index
                index = state.index
                var last = state.length
                if (index >= last) {
                    break
                }
                last--
                result[index] = (table!![intInput[last - index] - offset].code - shift).toChar()
                index++
            }
            out[0] = String(result)
        }

        /**
         * Builds a method name for reflective lookup from [methodNameData]; the result is stored in [out] at index 0.
         */
        @JvmStatic
        private fun decodeName(start: Int, shift: Byte, size: Int, out: Array<Any?>) {
            // Reading starts at index shift + 4 and moves forward one step before each data byte
            // is read.
            var position = shift + 4
            val data = methodNameData
            // The output length is 1 - 2·size; for example, size 0 gives one byte, so the loop
            // writes that byte and returns without reading data.
            val length = 1 - size * 2
            // The first byte is 109 - start, and each later byte is the one before it minus the
            // next data byte.
            var value = 109 - start
            val bytes = ByteArray(length)
            val last = length - 1
            var index = 0
            if (data == null) {
                // When data is null, value is lowered by last; this does not matter for a one-byte
                // name, where last is 0.
                value += -last
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 turns each byte into exactly one char, so the name has the same
                    // length as the byte array.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                val delta = data!![position]
                index++
                value += -delta
            }
        }
    }
}
