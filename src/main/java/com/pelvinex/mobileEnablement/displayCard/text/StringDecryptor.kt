package com.pelvinex.mobileEnablement.displayCard.text

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

object StringDecryptor {

    /**
     * These four counters are only ever reassigned as another counter plus a constant, modulo 128,
     * so they stay within 0..127. decode, getProvider and setProvider each step them.
     */
    private var counterA: Int = 0
    private var counterB: Int = 1
    private var seqA: Int = 0
    private var seqB: Int = 1

    /**
     * decode passes delimiter's code through the reflective char mapping and uses the result as
     * the width of the square table. charTable holds that table row by row, so a cell at row r and
     * column c sits at index r * width + c.
     */
    private var delimiter: Char = '\u0000'
    private var charTable: CharArray = charArrayOf()

    // key bytes read when unpacking reflective method names
    @JvmField
    var keyBytes: ByteArray? = null
    /**
     * unpackString adds one keyBytes entry to its running value for every output byte after the
     * first.
     */
    @JvmField
    var keyOffset: Int = 0

    /**
     * Stays null until setProvider runs. While it is null, getProvider throws instead of
     * returning.
     */
    private var cachedProvider: CardInfoSource? = null

    init {
        // Runs before any decode or unpackString call, because both read keyBytes, charTable and
        // delimiter.
        initKeyFields()
        initTables()
        val next = seqB + 25
        seqA = next % 128
        val parity = next % 2
    }

    private fun initKeyFields() {
        keyBytes = ByteArray(0)
        keyOffset = 22
    }

    private fun initTables() {
        charTable = charArrayOf()
        delimiter = '\u8d8c'
    }

    /**
     * Decrypts an encoded string: character pairs are substituted through a square
     * character table (Playfair style), then every character is XORed with 0x359a.
     */
    private fun decode(keyIndex: Int, keyByte: Byte, ciphertext: String?, output: Array<Any?>) {
        // keyChars stays null for a null ciphertext, so any later read of it through !! throws a
        // NullPointerException.
        val keyChars: CharArray? = if (ciphertext != null) {
            val next = counterA + 101
            counterB = next % 128
            if (next % 2 == 0) {
                ciphertext.toCharArray()
                throw NullPointerException()
            }
            ciphertext.toCharArray()
        } else null

        // Carries the current pair's index and the row and column of each character between this
        // loop and the reflected helpers, which receive it as an argument.
        val state = DecodeState3()

        // Map every table character through the reflectively loaded char mapping
        val source = charTable
        // Same length as charTable. Each cell holds the mapped form of the character at that
        // position, and these mapped cells are what the substitution writes into result.
        val table = CharArray(source.size)
        for (i in source.indices) {
            val mapped: Char = try {
                val args = arrayOf<Any?>(source[i].code)
                val cache = ReflectiveResourceLoader.methodCache
                // Looked up once and then reused. The width step below reads the same cache key,
                // so both steps call one Method object.
                var method = cache[1723265026]
                if (method == null) {
                    val loaded = ReflectiveResourceLoader.loadClass(
                        -16776882 - Color.rgb(0, 0, 0),
                        (View.combineMeasuredStates(0, 0) + 4067).toChar(),
                        54 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>
                    val low: Byte = 0
                    val high: Byte = low
                    val name = arrayOfNulls<Any>(1)
                    // With zero bytes and a length of 0, unpackString produces a single-byte name
                    // without reading keyBytes.
                    unpackString(low, high, high.toInt(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[1723265026] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps any exception the target throws, so the cause is rethrown to
                // give callers the target's own exception.
                throw e.cause ?: e
            }
            table[i] = mapped
        }

        // Width of the substitution table, mapped the same way as the table characters
        val width: Char = try {
            val args = arrayOf<Any?>(delimiter.code)
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[1723265026]
            if (method == null) {
                val loaded = ReflectiveResourceLoader.loadClass(
                    ExpandableListView.getPackedPositionChild(0L) + 335,
                    (4066 - TextUtils.indexOf("", '0', 0)).toChar(),
                    54 - ((Process.getThreadPriority(0) + 20) shr 6)
                ) as Class<*>
                val low: Byte = 0
                val high: Byte = low
                val name = arrayOfNulls<Any>(1)
                unpackString(low, high, high.toInt(), name)
                method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                cache[1723265026] = method
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // keyIndex is the plaintext length, and the ciphertext must supply at least that many
        // characters.
        val result = CharArray(keyIndex)

        val len: Int
        // An odd length leaves the last character without a partner, so it is restored alone by
        // subtracting keyByte. For example, with keyIndex 5, result[4] is keyChars[4] minus
        // keyByte, and the loop then handles the pairs (0,1) and (2,3).
        if (keyIndex % 2 != 0) {
            len = keyIndex - 1
            result[len] = (keyChars!![len].code - keyByte).toChar()
        } else {
            len = keyIndex
        }

        // With a len of 0 the loop is skipped and only the final XOR applies.
        if (len > 1) {
            state.index = 0
            val next = counterA + 25
            counterB = next % 128
            val parity = next % 2

            while (true) {
                val pos = state.index
                if (pos >= len) {
                    break
                }
                val first = keyChars!![pos]
                state.firstChar = first
                val second = keyChars[pos + 1]
                state.secondChar = second

                // A pair of identical characters cannot be placed in the table, so each of them is
                // only shifted back by keyByte.
                if (first == second) {
                    result[pos] = (first.code - keyByte).toChar()
                    result[pos + 1] = (second.code - keyByte).toChar()
                } else {
                    val cache = ReflectiveResourceLoader.methodCache
                    // This helper receives state and the width repeatedly. Its Int result is
                    // compared with state.secondColumn as the first character's column, and the
                    // helper also leaves each character's row and column in state.
                    val column: Int = try {
                        val args = arrayOfNulls<Any>(13)
                        args[12] = state
                        args[11] = width.code
                        args[10] = state
                        args[9] = state
                        args[8] = width.code
                        args[7] = state
                        args[6] = state
                        args[5] = width.code
                        args[4] = state
                        args[3] = state
                        args[2] = width.code
                        args[1] = state
                        args[0] = state
                        var method = cache[-1071501503]
                        if (method == null) {
                            val loaded = ReflectiveResourceLoader.loadClass(
                                440 - TextUtils.indexOf("", '0'),
                                (2027 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                                54 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>
                            val low: Byte = 0
                            // high is 1 here, so unpackString gets a length of 0 and builds a
                            // one-byte name.
                            val high = (low + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            unpackString(low, high, (high - 1).toByte().toInt(), name)
                            val methodName = name[0] as String
                            val paramTypes = arrayOfNulls<Class<*>>(13)
                            paramTypes[0] = Any::class.java
                            paramTypes[1] = Any::class.java
                            val intType = Int::class.javaPrimitiveType
                            paramTypes[2] = intType
                            paramTypes[3] = Any::class.java
                            paramTypes[4] = Any::class.java
                            paramTypes[5] = intType
                            paramTypes[6] = Any::class.java
                            paramTypes[7] = Any::class.java
                            paramTypes[8] = intType
                            paramTypes[9] = Any::class.java
                            paramTypes[10] = Any::class.java
                            paramTypes[11] = intType
                            paramTypes[12] = Any::class.java
                            method = loaded.getMethod(methodName, *paramTypes)
                            cache[-1071501503] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    val secondColumn = state.secondColumn
                    if (column == secondColumn) {
                        // Both characters share a column
                        val next2 = counterB + 57
                        counterA = next2 % 128
                        val parity2 = next2 % 2
                        // The same-column case gets the first character's table index from another
                        // reflected helper. The second character's index is computed directly from
                        // its row and column.
                        val firstIndex: Int = try {
                            val args = arrayOfNulls<Any>(11)
                            args[10] = state
                            args[9] = width.code
                            args[8] = state
                            args[7] = width.code
                            args[6] = width.code
                            args[5] = state
                            args[4] = state
                            args[3] = width.code
                            args[2] = width.code
                            args[1] = state
                            args[0] = state
                            var method = cache[350750103]
                            if (method == null) {
                                val loaded = ReflectiveResourceLoader.loadClass(
                                    984 - TextUtils.getCapsMode("", 0, 0),
                                    (57993 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                                    TextUtils.indexOf("", "") + 47
                                ) as Class<*>
                                val low: Byte = 0
                                val high = (low + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                unpackString(low, high, (high - 3).toByte().toInt(), name)
                                val methodName = name[0] as String
                                val paramTypes = arrayOfNulls<Class<*>>(11)
                                paramTypes[0] = Any::class.java
                                paramTypes[1] = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                paramTypes[2] = intType
                                paramTypes[3] = intType
                                paramTypes[4] = Any::class.java
                                paramTypes[5] = Any::class.java
                                paramTypes[6] = intType
                                paramTypes[7] = intType
                                paramTypes[8] = Any::class.java
                                paramTypes[9] = intType
                                paramTypes[10] = Any::class.java
                                method = loaded.getMethod(methodName, *paramTypes)
                                cache[350750103] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // For example, with width 5, row 2 and column 3 give index 2 * 5 + 3 = 13.
                        val secondIndex = state.secondRow * width.code + state.secondColumn
                        val at = state.index
                        result[at] = table[firstIndex]
                        result[at + 1] = table[secondIndex]
                    } else {
                        val firstRow = state.firstRow
                        val secondRow = state.secondRow
                        if (firstRow == secondRow) {
                            // Same row: shift both columns one step back
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            val firstColumn = state.firstColumn
                            state.secondColumn = (secondColumn + width.code - 1) % width.code
                            val shiftedSecond = state.secondColumn
                            val at = state.index
                            result[at] = table[firstRow * width.code + firstColumn]
                            result[at + 1] = table[secondRow * width.code + shiftedSecond]
                        } else {
                            // Rectangle: swap the columns
                            val secondIndex = secondRow * width.code + state.firstColumn
                            val at = state.index
                            result[at] = table[firstRow * width.code + secondColumn]
                            result[at + 1] = table[secondIndex]
                            val next3 = counterB + 43
                            counterA = next3 % 128
                            val parity3 = next3 % 2
                        }
                    }
                }
                // Every branch handles exactly two characters, so the index moves on by 2. The
                // loop stops once it reaches len, which is always even.
                state.index += 2
            }
        }

        // The XOR also covers the odd trailing character and any identical pair, so every output
        // character passes through it exactly once.
        for (i in 0 until keyIndex) {
            val next = counterB + 125
            counterA = next % 128
            val parity = next % 2
            result[i] = (result[i].code xor 0x359a).toChar()
        }

        // The plaintext is handed back in the caller's one-slot array rather than as a return
        // value.
        output[0] = String(result)
    }

    /**
     * Returns the provider stored by setProvider. If none is stored yet, it decodes a message and
     * throws it as a plain Exception, so callers must call setProvider first.
     */
    fun getProvider(): CardInfoSource {
        val next = seqA + 111
        var wrapped = next % 128
        seqB = wrapped
        val parity = next % 2

        val provider = cachedProvider
        if (provider != null) {
            wrapped += 33
            seqA = wrapped % 128
            val parity2 = wrapped % 2
            return provider
        }
        val length = 36 - ((Process.getThreadPriority(0) + 20) shr 6)
        val keyByte = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 58).toByte()
        val decoded = arrayOfNulls<Any>(1)
        decode(length, keyByte, "", decoded)
        // Interning makes repeated failures share a single String instance for the message.
        val message = (decoded[0] as String).intern()
        throw Exception(message)
    }

    /**
     * After this runs, getProvider returns the given provider instead of throwing. A later call
     * replaces the stored provider.
     */
    fun setProvider(provider: CardInfoSource) {
        val next = seqA + 113
        seqB = next % 128
        if (next % 2 == 0) {
            cachedProvider = provider
            val fault = 75 / 0
        } else {
            cachedProvider = provider
        }
    }

    /**
     * The seqA and seqB parameters shadow the fields of the same name, so this method never
     * changes the counters. The buffer holds 1 - 2 * length bytes, so a length of 0 gives one byte
     * and each negative step adds two more. The first byte is seqB + 113, plus the starting key
     * index when keyBytes is null. Each later byte adds keyBytes at indices 4 - 4 * seqA, 5 - 4 *
     * seqA and so on.
     */
    private fun unpackString(seqA: Byte, seqB: Byte, length: Int, output: Array<Any?>) {
        val key = keyBytes
        val size = 1 - length * 2
        var value = seqB + 113
        var keyIdx = 3 - seqA * 4
        val buf = ByteArray(size)
        val last = size - 1
        var pos: Int
        if (key == null) {
            pos = 0
            value = keyIdx + value
        } else {
            pos = 0
        }
        while (true) {
            keyIdx++
            buf[pos] = value.toByte()
            // The loop returns only after the last slot is filled, so keyBytes is read size - 1
            // times in total.
            if (pos == last) {
                // each byte becomes the char with the same unsigned value (high byte 0)
                output[0] = String(CharArray(buf.size) { (buf[it].toInt() and 0xff).toChar() })
                return
            }
            pos++
            value += key!![keyIdx]
        }
    }
}
