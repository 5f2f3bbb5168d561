/*
 * Produces one string on demand by running the data string through a pair-wise substitution over a
 * character grid, then XOR-ing every character with 0x359a. invoke and invokeString pick a length
 * and key byte from the parity of a shared phase counter and pass them to decodeString.
 * decodeString remaps the grid and finds the grid width through static methods looked up by
 * reflection. It then walks the input two characters at a time, calling two more reflective
 * helpers that share a DecodeState3 with it. decodeBytes builds the method names for these
 * lookups, and ReflectiveResourceLoader.methodCache keeps each found Method under a fixed integer
 * key, so each lookup runs only when its key is absent.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method
import kotlin.jvm.internal.Lambda

// Supplies a configuration string that is decoded from an obfuscated literal
// with a digraph substitution over a reflectively resolved character table.
internal object environmentsGetVdcaDev4VpnEnvConfig1 : Lambda<String>(0), () -> String {

    /**
     * Read by decodeBytes as a run of increments starting at index 4*salt+4; set by initByteTable.
     */
    var byteTable: ByteArray? = null
    var byteTableMarker: Int = 0
    /**
     * Grid indexed as row*width+column; decodeString works on a remapped local copy and never
     * writes that copy back here.
     */
    private var charTable: CharArray? = null
    /**
     * Passed through the same reflective char mapping as the grid; the result is used as the grid
     * width.
     */
    private var sentinel: Char = '\u0000'
    /**
     * Counters kept in 0..127 by every update in decodeString and init.
     */
    private var cursor: Int = 0
    private var cursorNext: Int = 1
    /**
     * invokeString takes its branch from the parity of phaseNext+93.
     */
    private var phaseCounter: Int = 0
    private var phaseNext: Int = 1

    /**
     * Both phase fields stay in 0..127. After init phaseNext is 121, so the first call sets
     * phaseCounter to 50 and runs invokeString with phase 214.
     */
    override fun invoke(): String {
        phaseCounter = (phaseNext + 57) % 128
        val result = invokeString()
        phaseNext = (phaseCounter + 73) % 128
        return result
    }

    /**
     * Writes length+113 as the first byte, then adds each following table entry to get the next
     * byte, for 1-3*offset bytes. With offset 0, as every caller passes, the buffer holds one
     * byte, the loop returns at once and no table entry is read.
     */
    private fun decodeBytes(offset: Short, length: Short, salt: Byte, out: Array<Any?>) {
        val table = byteTable
        val readOffset = 1 - (3 * offset)
        var writeIndex = length + 113
        var readIdx = (4 * salt) + 4
        // A positive offset gives a negative size here and throws.
        val buf = ByteArray(readOffset)
        val loopEnd = readOffset - 1
        var fallbackIdx = 0
        if (table == null) {
            writeIndex = loopEnd + readIdx
            readIdx++
        }
        while (true) {
            buf[fallbackIdx] = writeIndex.toByte()
            if (fallbackIdx == loopEnd) {
                // ISO_8859_1 maps each byte to the char with the same unsigned code, so negative
                // bytes become chars 128..255.
                out[0] = String(buf, Charsets.ISO_8859_1)
                return
            }
            fallbackIdx++
            val step = table!![readIdx]
            readIdx++
            writeIndex += step
        }
    }

    /**
     * Fills out[0] with a chunkLen-character string. Odd tail and equal pairs are shifted down by
     * keyByte, other pairs go through the grid, and then every character is XOR-ed.
     */
    private fun decodeString(chunkLen: Int, keyByte: Byte, data: String, out: Array<Any?>) {
        val chars = data.toCharArray()
        val state = DecodeState3()
        var resolvedTable = charTable
        // Each grid character is mapped through the method cached under 1723265026; the second
        // lookup below shares that key, so whichever runs first fills it for both.
        if (resolvedTable != null) {
            val length = resolvedTable.size
            val decoded = CharArray(length)
            for (i in 0 until length) {
                val c = resolvedTable[i]
                val resolved: Char = try {
                    val args = arrayOf<Any?>(c.code)
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1723265026]
                    if (method == null) {
                        val classIndex = TextUtils.lastIndexOf("", '0') + 335
                        val classKey = (4067 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                        // The elapsedRealtime sign term is 1 for any positive uptime.
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectiveResourceLoader.loadClass(
                            classIndex, classKey,
                            55 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        ) as Class<*>
                        val firstByte: Byte = 0
                        val secondByte: Byte = firstByte
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(firstByte.toShort(), secondByte.toShort(), secondByte, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[1723265026] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException that Method.invoke raises, so the
                    // helper's own exception reaches the caller; a throwable with no cause is
                    // rethrown as is.
                    throw e.cause ?: e
                }
                decoded[i] = resolved
            }
            resolvedTable = decoded
        }
        // The mapped sentinel code serves as the grid width in every index below.
        val loadedValue: Char = try {
            val args = arrayOf<Any?>(sentinel.code)
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[1723265026]
            if (method == null) {
                val classIndex = View.MeasureSpec.getMode(0) + 334
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val owner = ReflectiveResourceLoader.loadClass(
                    classIndex,
                    (4068 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                    54 - ExpandableListView.getPackedPositionGroup(0L)
                ) as Class<*>
                val firstByte: Byte = 0
                val secondByte: Byte = firstByte
                val nameOut = arrayOfNulls<Any>(1)
                decodeBytes(firstByte.toShort(), secondByte.toShort(), secondByte, nameOut)
                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[1723265026] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val output = CharArray(chunkLen)
        val finalLen: Int
        // For an odd length the last character is shifted on its own and the pairs cover the rest.
        // For example, chunkLen 7 gives finalLen 6, output[6] = chars[6]-keyByte, and pairs start
        // at 0, 2 and 4.
        if (chunkLen % 2 != 0) {
            finalLen = chunkLen - 1
            output[finalLen] = (chars[finalLen].code - keyByte).toChar()
        } else {
            finalLen = chunkLen
        }
        // With finalLen 0 no pair runs and only the XOR loop applies.
        if (finalLen > 1) {
            cursorNext = (cursor + 19) % 128
            state.position = 0
            while (state.position < finalLen) {
                val pos = state.position
                val idx = cursor
                cursorNext = (idx + 33) % 128
                val prev = chars[pos]
                state.firstChar = prev
                val next = chars[pos + 1]
                state.secondChar = next
                // Equal characters are not looked up in the grid; each one is just shifted by
                // keyByte.
                if (prev == next) {
                    output[pos] = (prev.code - keyByte).toChar()
                    output[pos + 1] = (next.code - keyByte).toChar()
                    cursorNext = (idx + 45) % 128
                } else {
                    val cache = ReflectiveResourceLoader.methodCache
                    // The row and column fields read after this call are not set anywhere in this
                    // method, so they are whatever state holds once the helper returns.
                    val match: Int = try {
                        val args = arrayOf<Any?>(
                            state, state, loadedValue.code, state, state, loadedValue.code,
                            state, state, loadedValue.code, state, state, loadedValue.code, state
                        )
                        var method = cache[-1071501503]
                        if (method == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                441 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (2027 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 54
                            ) as Class<*>
                            val firstByte: Byte = 0
                            val secondByte = (firstByte + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBytes(firstByte.toShort(), secondByte.toShort(), (secondByte - 1).toByte(), nameOut)
                            val methodName = nameOut[0] as String
                            val intType = Int::class.javaPrimitiveType
                            val paramTypes = arrayOf<Class<*>?>(
                                Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java,
                                intType, Any::class.java, Any::class.java, intType, Any::class.java,
                                Any::class.java, intType, Any::class.java
                            )
                            method = owner.getMethod(methodName, *paramTypes)
                            cache[-1071501503] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val hash = state.secondColumn
                    // When the helper's result equals secondColumn, the first output comes from
                    // the second helper's index. The second output comes from
                    // secondRow*width+secondColumn.
                    if (match == hash) {
                        val firstIndex: Int = try {
                            val args = arrayOf<Any?>(
                                state, state, loadedValue.code, loadedValue.code, state, state,
                                loadedValue.code, loadedValue.code, state, loadedValue.code, state
                            )
                            var method = cache[350750103]
                            if (method == null) {
                                val classIndex = 984 - View.MeasureSpec.getMode(0)
                                val length = PointF.length(0.0f, 0.0f)
                                val owner = ReflectiveResourceLoader.loadClass(
                                    classIndex,
                                    (57993 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
                                    47 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                ) as Class<*>
                                val firstByte: Byte = 0
                                val secondByte = (firstByte + 3).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytes(firstByte.toShort(), secondByte.toShort(), (secondByte - 3).toByte(), nameOut)
                                val methodName = nameOut[0] as String
                                val intType = Int::class.javaPrimitiveType
                                val paramTypes = arrayOf<Class<*>?>(
                                    Any::class.java, Any::class.java, intType, intType, Any::class.java,
                                    Any::class.java, intType, intType, Any::class.java, intType, Any::class.java
                                )
                                method = owner.getMethod(methodName, *paramTypes)
                                cache[350750103] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val e2 = state.secondRow * loadedValue.code + state.secondColumn
                        val idx2 = state.position
                        output[idx2] = resolvedTable!![firstIndex]
                        output[idx2 + 1] = resolvedTable[e2]
                        cursorNext = (cursor + 121) % 128
                    } else {
                        val firstRow = state.firstRow
                        val secondRow = state.secondRow
                        // Same row: each column moves one place left and wraps. With width 5,
                        // column 0 becomes 4 and column 3 becomes 2.
                        if (firstRow == secondRow) {
                            cursorNext = (cursor + 79) % 128
                            state.firstColumn = (state.firstColumn + loadedValue.code - 1) % loadedValue.code
                            val firstColumn = state.firstColumn
                            state.secondColumn = (hash + loadedValue.code - 1) % loadedValue.code
                            val secondColumn = state.secondColumn
                            val idx2 = state.position
                            output[idx2] = resolvedTable!![firstRow * loadedValue.code + firstColumn]
                            output[idx2 + 1] = resolvedTable[secondRow * loadedValue.code + secondColumn]
                        } else {
                            val sum = secondRow * loadedValue.code + state.firstColumn
                            val idx2 = state.position
                            output[idx2] = resolvedTable!![firstRow * loadedValue.code + hash]
                            output[idx2 + 1] = resolvedTable[sum]
                        }
                    }
                }
                // Advances by a pair; finalLen is even, so pos+1 stays below finalLen.
                state.position += 2
            }
        }
        // The XOR covers every position, including shifted and substituted ones, so one more XOR
        // with 0x359a would restore the pre-XOR values.
        for (k in 0 until chunkLen) {
            output[k] = (output[k].code xor 0x359a).toChar()
        }
        out[0] = String(output)
    }

    /**
     * invokeString does not change phaseNext, and invoke adds 166 to it modulo 128, which keeps
     * its parity. Starting from 121, phase is 214, 124, 162 and so on, all even, so the second
     * branch runs.
     */
    fun invokeString(): String {
        val phase = phaseNext + 93
        phaseCounter = phase % 128
        val out = if (phase % 2 != 0) {
            val outArr = arrayOfNulls<Any>(1)
            decodeString(
                97 shl Gravity.getAbsoluteGravity(1, 1),
                (62 shr (ViewConfiguration.getLongPressTimeout() shr 105)).toByte(), "", outArr
            )
            outArr[0]
        } else {
            val outArr = arrayOfNulls<Any>(1)
            // getAbsoluteGravity(0, 0) returns 0, so chunkLen is 7. The key is 29 while the
            // long-press timeout is under 65536 ms.
            decodeString(
                Gravity.getAbsoluteGravity(0, 0) + 7,
                (29 - (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(), "", outArr
            )
            outArr[0]
        }
        // intern returns the canonical instance, so equal results from repeated calls are the same
        // object.
        return (out as String).intern()
    }

    /**
     * Sets the grid and the sentinel whose mapped code gives the grid width.
     */
    private fun initTables() {
        charTable = charArrayOf()
        sentinel = '\u8d8b'
    }

    private fun initByteTable() {
        byteTable = ByteArray(0)
        byteTableMarker = 134
    }

    /**
     * initByteTable runs first so byteTable is set before anything reads it. check is 0+121, which
     * leaves phaseNext at 121, an odd value, so the throw branch is skipped.
     */
    init {
        initByteTable()
        cursor = 0
        cursorNext = 1
        phaseCounter = 0
        phaseNext = 1
        initTables()
        val check = phaseCounter + 121
        phaseNext = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
    }
}
