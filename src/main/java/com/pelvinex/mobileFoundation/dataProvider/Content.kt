/*
 * Content pairs a body string with a type string and renders itself as a decoded prefix, the body,
 * a decoded separator and the type. Every piece of literal text comes from decodeString. It maps a
 * shared character table and a key character through static methods found by reflection, decodes
 * the input two characters at a time against that table, then XORs each result character with
 * 0x359a. The reflective methods are looked up once and kept in
 * ReflectiveResourceLoader.methodCache under fixed integer ids, and their names come from
 * decodeName. Results travel back through one-element out arrays.
 */
package com.pelvinex.mobileFoundation.dataProvider

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * As a data class, equals, hashCode and copy use both body and type. When type is omitted,
 * defaultType() runs again for every construction.
 */
data class Content(val body: String, val type: String = defaultType()) {

    /**
     * Replaces the generated data-class toString. The two decoded pieces are interned, so repeated
     * calls return the canonical String instances for them.
     */
    override fun toString(): String {
        // The Android calls here and below are combined with constants to form each decoder length
        // and offset argument.
        val prefixLength = KeyEvent.getDeadChar(0, 0) + 13
        val prefixOffset = (58 - View.resolveSize(0, 0)).toByte()
        val prefixOut = arrayOfNulls<Any>(1)
        decodeString(prefixLength, prefixOffset, "", prefixOut)
        val prefix = (prefixOut[0] as String).intern()
        val body = this.body
        val separatorLength = 7 - (ViewConfiguration.getTapTimeout() shr 16)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        // The sign of the elapsed CPU time, as -1, 0 or 1, is subtracted from 16 to form the
        // separator offset.
        val separatorOffset =
            (16 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toByte()
        val separatorOut = arrayOfNulls<Any>(1)
        decodeString(separatorLength, separatorOffset, "", separatorOut)
        // The parts are joined in a fixed order: prefix, body, separator, type.
        return prefix + body + (separatorOut[0] as String).intern() + type + ""
    }

    companion object {
        /**
         * Parameter type for every int argument in the getMethod lookups; the boxed Integer class
         * would not match a method declared with a primitive int parameter.
         */
        private val intType = Int::class.javaPrimitiveType!!
        /**
         * Parameter type for the reference arguments, such as the shared decode state, in the
         * getMethod lookups.
         */
        private val objectType: Class<*> = Any::class.java

        @JvmField
        val encodedBytes: ByteArray? = byteArrayOf()

        const val tableKey = 251

        /**
         * Source character table. decodeString builds a mapped copy into a local on each call and
         * never assigns this field.
         */
        private var decodeBuffer: CharArray? = charArrayOf()
        /**
         * Passed through the same reflective transform as the table; the resulting code is used as
         * the row width in every row * width + column index.
         */
        private var keyChar = '\u8d8d'

        private fun defaultType(): String {
            // The decoded type text is produced with length normalizeMetaState(0) + 16.
            val length = KeyEvent.normalizeMetaState(0) + 16
            val offset = (98 - TextUtils.getOffsetAfter("", 0)).toByte()
            val out = arrayOfNulls<Any>(1)
            decodeString(length, offset, "", out)
            return (out[0] as String).intern()
        }

        // Decodes a string with a digraph table cipher; the table and key pass through reflectively loaded transforms.
        private fun decodeString(length: Int, offset: Byte, input: String, out: Array<Any?>) {
            // Characters are read by index up to length, so the input has to hold at least length
            // characters.
            val chars = input.toCharArray()
            // One state object carries the position, the current pair and their rows and columns.
            // It is passed to the reflective methods, and its fields are read back after those
            // calls.
            val state = DecodeState3()
            var table = decodeBuffer
            // With a null table the mapping step is skipped and the table stays null.
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val source = table[index]
                    // Each table character is replaced by the Char returned from a static
                    // int-parameter method; invoke with a null receiver only works for static
                    // methods.
                    val mappedChar: Char = try {
                        val args = arrayOf<Any?>(source.code)
                        val cache = ReflectiveResourceLoader.methodCache
                        // The key lookup below uses the same cache id, so whichever lookup runs
                        // first fills the slot for both.
                        var method: Any? = cache[1723265026]
                        if (method == null) {
                            val target = ReflectiveResourceLoader.loadClass(
                                334 - Color.argb(0, 0, 0, 0),
                                (4067 - Color.alpha(0)).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 54
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), zero, zero, nameOut)
                            method = target.getMethod(nameOut[0] as String, intType)
                            cache[1723265026] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Reflection wraps the method's own exception in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception, falling back to the caught one when there is no cause.
                        throw t.cause ?: t
                    }
                    mapped[index] = mappedChar
                }
                table = mapped
            }
            // The key character goes through the same cached method as the table characters.
            val key: Char = try {
                val args = arrayOf<Any?>(keyChar.code)
                val cache = ReflectiveResourceLoader.methodCache
                var method: Any? = cache[1723265026]
                if (method == null) {
                    val classId = 334 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    val classChar = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 4067).toChar()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val target = ReflectiveResourceLoader.loadClass(
                        classId,
                        classChar,
                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 53
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(zero.toInt(), zero, zero, nameOut)
                    method = target.getMethod(nameOut[0] as String, intType)
                    cache[1723265026] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val keyCode = key.code
            val result = CharArray(length)
            // Pairs need an even count. For an odd length, the last character is decoded alone by
            // subtracting offset; for length 13, evenLength is 12 and result[12] = chars[12] -
            // offset.
            val evenLength: Int
            if (length % 2 == 0) {
                evenLength = length
            } else {
                evenLength = length - 1
                result[evenLength] = (chars[evenLength].code - offset).toChar()
            }
            // Walks the input in steps of two; state.position advances by 2 at the end of each
            // pair.
            if (evenLength > 1) {
                state.position = 0
                while (state.position < evenLength) {
                    val pos = state.position
                    val first = chars[pos]
                    state.firstChar = first
                    val second = chars[pos + 1]
                    state.secondChar = second
                    // A pair of identical characters skips the table and only has offset
                    // subtracted from each.
                    if (first == second) {
                        result[pos] = (first.code - offset).toChar()
                        result[pos + 1] = (second.code - offset).toChar()
                    } else {
                        val cache = ReflectiveResourceLoader.methodCache
                        // The returned int is compared with state.secondColumn to choose between
                        // the first branch and the row or rectangle handling.
                        val located: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, keyCode, state, state, keyCode, state,
                                state, keyCode, state, state, keyCode, state
                            )
                            var method: Any? = cache[-1071501503]
                            if (method == null) {
                                val classId = TextUtils.indexOf("", "") + 441
                                val maxVolume = AudioTrack.getMaxVolume()
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val target = ReflectiveResourceLoader.loadClass(
                                    classId,
                                    (2028 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                    55 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                                ) as Class<*>
                                val zero: Byte = 0
                                val one = (zero + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(zero.toInt(), one, (one - 1).toByte(), nameOut)
                                method = target.getMethod(
                                    nameOut[0] as String,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType,
                                    objectType, intType, objectType, objectType, intType, objectType
                                )
                                cache[-1071501503] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // Captured before the branches, so the rectangle case below uses the
                        // second column as it was before any shift.
                        val secondColumn = state.secondColumn
                        if (located == secondColumn) {
                            // In this branch the first output character comes from a table index
                            // returned by another reflective method, and the second sits at the
                            // second character's own row and column.
                            val index: Int = try {
                                val args = arrayOf<Any?>(
                                    state, state, keyCode, keyCode, state, state,
                                    keyCode, keyCode, state, keyCode, state
                                )
                                var method: Any? = cache[350750103]
                                if (method == null) {
                                    val classId = 984 - TextUtils.indexOf("", "", 0)
                                    val classChar = (57993 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val target = ReflectiveResourceLoader.loadClass(
                                        classId,
                                        classChar,
                                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 46
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val three = (zero + 3).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(zero.toInt(), three, (three - 3).toByte(), nameOut)
                                    method = target.getMethod(
                                        nameOut[0] as String,
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                    cache[350750103] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            val secondIndex = state.secondRow * keyCode + state.secondColumn
                            val position = state.position
                            result[position] = table!![index]
                            result[position + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow == secondRow) {
                                // Same row: shift both columns back by one
                                state.firstColumn = (state.firstColumn + keyCode - 1) % keyCode
                                val firstColumn = state.firstColumn
                                // The second column is shifted the same way, starting from the
                                // value captured before this branch.
                                state.secondColumn = (secondColumn + keyCode - 1) % keyCode
                                val shiftedSecondColumn = state.secondColumn
                                val position = state.position
                                result[position] = table!![firstRow * keyCode + firstColumn]
                                result[position + 1] = table[secondRow * keyCode + shiftedSecondColumn]
                            } else {
                                // Rectangle: swap the columns
                                val secondIndex = secondRow * keyCode + state.firstColumn
                                val position = state.position
                                // The first output uses the first row with the second character's
                                // column.
                                result[position] = table!![firstRow * keyCode + secondColumn]
                                result[position + 1] = table[secondIndex]
                            }
                        }
                    }
                    state.position += 2
                }
            }
            // The XOR covers every position, including the odd trailing character and identical
            // pairs.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            // Callers read out[0] back and cast it to String.
            out[0] = String(result)
        }

        // Builds a method name from the encoded byte table.
        private fun decodeName(index: Int, seed: Byte, lengthSeed: Byte, out: Array<Any?>) {
            // Each output byte is derived from the one before it, starting from seed + 113.
            var current = seed + 113
            // The output length is 1 - lengthSeed * 4. Every call shown passes 0 for lengthSeed,
            // so size is 1, and the loop stores the single byte seed + 113 and returns before
            // reading encodedBytes.
            val size = 1 - lengthSeed * 4
            val bytes = encodedBytes
            // Each index step moves the read position in encodedBytes by three, starting at offset
            // 4.
            var cursor = index * 3 + 4
            val result = ByteArray(size)
            val last = size - 1
            var position: Int
            // With no byte table, the cursor is advanced one extra step and the starting value is
            // reflected to last - current.
            if (bytes == null) {
                cursor++
                current = -current + last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                result[position] = current.toByte()
                val next = position + 1
                // The exit check comes after the store, so the byte at the last position is
                // written before the name is built.
                if (position == last) {
                    // ISO-8859-1 maps each byte to one character with the same unsigned value,
                    // giving one character per byte.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = bytes!![cursor]
                cursor++
                current = -delta + current
                position = next
            }
        }
    }
}
