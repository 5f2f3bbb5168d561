/*
 * Wraps one request string and gives it a custom toString, equals and hashCode, with the
 * text-decoding routines kept in the companion object. toString asks decodeChars for a prefix and
 * appends request to it. decodeChars remaps charTable, turns seedChar into a row width, and
 * decodes the input two characters at a time. Its helper methods are found by reflection and
 * cached in ReflectiveResourceLoader.registry under integer keys, with their names built by
 * decodeName from keyBytes. The cursor and slot counters are shared by all instances and updated
 * without synchronization, so results from equals and hashCode depend on earlier calls.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

data class BaseRequestModel(
  val request: String
) {
    companion object {
        /**
         * Each update takes a value modulo 128, so once written these counters stay in 0..127.
         */
        private var cursorA = 0
        private var cursorB = 1

        /**
         * Only read, never reassigned here, so each decodeChars call remaps it again. If it were
         * null, the remapping would be skipped and the pair branches would throw on table!!.
         */
        private var charTable: CharArray? = CharArray(0)
        /**
         * Supplies the steps decodeName subtracts, and its first byte seeds every length and
         * offset passed to decodeName from decodeChars.
         */
        @JvmField
        val keyBytes: ByteArray? = ByteArray(0)
        /**
         * Never used directly as the width: decodeChars first passes it through the reflected
         * helper, and the code of that result becomes the row width.
         */
        private var seedChar: Char = '\u8d8c'
        @JvmField
        val keyShift = 13
        /**
         * Read and written by toString, equals and hashCode; hashCode reads slotA and writes
         * slotB, while equals reads slotB and writes slotA.
         */
        private var slotA = 0
        private var slotB = 1

        // Builds a string from keyBytes, one byte per character.
        @JvmStatic
        private fun decodeName(lengthSeed: Short, startSeed: Byte, offsetSeed: Short, out: Array<Any?>) {
            val key = keyBytes
            // lengthSeed 0 gives one byte and an immediate return, and lengthSeed -3 gives seven
            // bytes. Any positive lengthSeed makes length negative, so the ByteArray allocation
            // below throws.
            val length = 1 - lengthSeed * 2
            var value = 116 - startSeed
            // keyIndex is incremented before each read, so the first key byte used is at 4 - 4 *
            // offsetSeed; offsetSeed 0 reads keyBytes[4], then [5], and so on.
            var keyIndex = 3 - offsetSeed * 4
            val bytes = ByteArray(length)
            var pos = 0

            // Without a key, the first byte comes from length and keyIndex instead of startSeed.
            if (key == null) {
                value = length + -keyIndex
            }

            while (true) {
                val next = pos + 1
                bytes[pos] = value.toByte()
                keyIndex++

                if (next == length) {
                    // ISO_8859_1 turns each byte into exactly one character, so the name has
                    // length characters.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }

                // Each later byte is the previous value minus the next key byte; startSeed 16
                // gives a first byte of 100, and a key byte of 3 then gives 97.
                value += -key!![keyIndex]
                pos = next
            }
        }

        // Decodes the input two characters at a time, using charTable as a grid with rows seedChar wide.
        @JvmStatic
        private fun decodeChars(length: Int, shift: Byte, encoded: String, out: Array<Any?>) {
            // Needs at least length characters, otherwise the pair loop or the odd-tail step goes
            // out of bounds.
            val input: CharArray = encoded.toCharArray()
            val state = DecodeState3()
            var table = charTable

            if (table != null) {
                val src = table
                val size = src.size
                val decodedTable = CharArray(size)

                for (index in 0 until size) {
                    val c = src[index]
                    val args = arrayOf<Any?>(c.code)
                    val result = try {
                        val reg = ReflectiveResourceLoader.registry
                        // The first lookup resolves the class and method and stores them under
                        // this key; later characters and calls reuse the cached Method.
                        var m: Method? = (reg[1723265026]) as Method?

                        if (m == null) {
                            val p0 = 333 - TextUtils.indexOf("", '0', 0)
                            val p1 = (AndroidCharacter.getMirror('0').code + 4019).toChar()
                            val v = Process.getElapsedCpuTime()
                            val p2 = 55 - (if (v < 0L) -1 else (if (v == 0L) 0 else 1))
                            val clazz = ReflectiveResourceLoader.invokeDelegateWithArgs(p0, p1, p2) as Class<*>
                            val k = (keyBytes!![0] - 1).toByte()
                            val ka = (k + 3).toByte()
                            val dna = arrayOfNulls<Any>(1)
                            decodeName(k.toShort(), ka, (ka - 3).toByte().toShort(), dna)
                            m = clazz.getMethod(dna[0] as String, Integer.TYPE)
                            reg[1723265026] = m
                        }

                        (m as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exception in InvocationTargetException,
                        // so its cause is rethrown to surface the original error.
                        throw e.cause ?: e
                    }
                    decodedTable[index] = result
                }

                cursorB = (cursorA + 121) % 128
                // Only this local copy is replaced; charTable keeps its original contents.
                table = decodedTable
            }

            val sAr = arrayOf<Any?>(seedChar.code)
            val seedE = try {
                val reg = ReflectiveResourceLoader.registry
                // Shares the registry key with the table loop above, so when that loop already
                // ran, this lookup hits the cache.
                var mSeed: Method? = (reg[1723265026]) as Method?

                if (mSeed == null) {
                    val classSeed = ReflectiveResourceLoader.invokeDelegateWithArgs(334 - KeyEvent.keyCodeFromString(""),
                      ((ViewConfiguration.getEdgeSlop() shr 16) + 4067).toChar(), Color.blue(0) + 54) as Class<*>
                    val ks = (keyBytes!![0] - 1).toByte()
                    val kAs = (ks + 3).toByte()
                    val ds = arrayOfNulls<Any>(1)
                    decodeName(ks.toShort(), kAs, (kAs - 3).toByte().toShort(), ds)
                    mSeed = classSeed.getMethod(ds[0] as String, Integer.TYPE)
                    reg[1723265026] = mSeed
                }

                (mSeed as Method).invoke(null, *sAr) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(length)
            val evenLength: Int

            // An odd length leaves one character outside the pairs: with length 5, evenLength is 4
            // and input[4] is only shifted down by shift.
            if (length % 2 != 0) {
                evenLength = length - 1
                output[evenLength] = (input[evenLength].code - shift).toChar()
            } else {
                evenLength = length
            }

            if (evenLength > 1) {
                state.position = 0

                while (state.position < evenLength) {
                    cursorA = (cursorB + 65) % 128
                    state.firstChar = input[state.position]
                    state.secondChar = input[state.position + 1]

                    // Equal characters skip the table lookups and are just shifted by shift.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = (state.firstChar.code - shift).toChar()
                        output[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The arguments alternate state, state, width to match the parameter types
                        // built below. The branches that follow read the row and column fields of
                        // state, which this method does not set before the call.
                        val key1 = arrayOfNulls<Any>(13)
                        key1[12] = state
                        key1[11] = seedE.code
                        key1[10] = state
                        key1[9] = state
                        key1[8] = seedE.code
                        key1[7] = state
                        key1[6] = state
                        key1[5] = seedE.code
                        key1[4] = state
                        key1[3] = state
                        key1[2] = seedE.code
                        key1[1] = state
                        key1[0] = state

                        val reg = ReflectiveResourceLoader.registry
                        val idxRaw = try {
                            var m1: Method? = (reg[-1071501503]) as Method?
                            if (m1 == null) {
                                val p0 = (ViewConfiguration.getTouchSlop() shr 8) + 441
                                val packed = ExpandableListView.getPackedPositionForGroup(0)
                                val p1 = (2027 - (if (packed < 0L) -1 else (if (packed == 0L) 0 else 1))).toChar()
                                val p2 = 54 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                val classPack = ReflectiveResourceLoader.invokeDelegateWithArgs(p0, p1, p2) as Class<*>
                                val k2 = (keyBytes!![0] - 1).toByte()
                                val k2b = (k2 + 2).toByte()
                                val dna2 = arrayOfNulls<Any>(1)
                                decodeName(k2.toShort(), k2b, (k2b - 2).toByte().toShort(), dna2)
                                val mName1 = dna2[0] as String
                                val pInt1 = Integer.TYPE
                                val pTypes1 = arrayOf<Class<*>>(
                                  Any::class.java, Any::class.java, pInt1,
                                  Any::class.java, Any::class.java, pInt1,
                                  Any::class.java, Any::class.java, pInt1,
                                  Any::class.java, Any::class.java, pInt1,
                                  Any::class.java
                                )

                                m1 = classPack.getMethod(mName1, *pTypes1)
                                reg[-1071501503] = m1
                            }

                            (m1 as Method).invoke(null, *key1) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn

                        // In this case a second reflected helper picks the first output character,
                        // and the second one comes from secondRow and secondColumn.
                        if (idxRaw == secondColumn) {
                            // Laid out to match pTypes2: two state slots followed by two width
                            // slots, ending with width and then state.
                            val key2 = arrayOfNulls<Any>(11)
                            key2[10] = state
                            key2[9] = seedE.code
                            key2[8] = state
                            key2[7] = seedE.code
                            key2[6] = seedE.code
                            key2[5] = state
                            key2[4] = state
                            key2[3] = seedE.code
                            key2[2] = seedE.code
                            key2[1] = state
                            key2[0] = state

                            val idxRaw2 = try {
                                var m2: Method? = (reg[350750103]) as Method?
                                if (m2 == null) {
                                    val t2 = ReflectiveResourceLoader.invokeDelegateWithArgs(KeyEvent.keyCodeFromString("") + 984,
                                      (57993 - KeyEvent.normalizeMetaState(0)).toChar(),
                                      46 - TextUtils.lastIndexOf("", '0', 0)) as Class<*>
                                    val k3 = (keyBytes!![0] - 1).toByte()
                                    val dna3 = arrayOfNulls<Any>(1)
                                    decodeName(k3.toShort(), k3, k3.toShort(), dna3)
                                    val mName2 = dna3[0] as String
                                    val pInt2 = Integer.TYPE
                                    val pTypes2 = arrayOf<Class<*>>(
                                      Any::class.java, Any::class.java, pInt2, pInt2,
                                      Any::class.java, Any::class.java, pInt2, pInt2,
                                      Any::class.java, pInt2, Any::class.java
                                    )
                                    m2 = t2.getMethod(mName2, *pTypes2)
                                    reg[350750103] = m2
                                }

                                (m2 as Method).invoke(null, *key2) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val idxA = state.secondRow * seedE.code + state.secondColumn
                            output[state.position] = table!![idxRaw2]
                            output[state.position + 1] = table[idxA]
                        } else if (state.firstRow != state.secondRow) {
                            val idxB = state.secondRow * seedE.code + state.firstColumn
                            output[state.position] = table!![state.firstRow * seedE.code + secondColumn]
                            output[state.position + 1] = table[idxB]
                            cursorA = (cursorB + 45) % 128
                        } else {
                            // Same row: each column moves one place left, wrapping around. Adding
                            // width - 1 before the modulo keeps the value non-negative, so column
                            // 0 with width 5 becomes 4. The new columns are written back into
                            // state.
                            state.firstColumn = (state.firstColumn + seedE.code - 1) % seedE.code
                            state.secondColumn = (secondColumn + seedE.code - 1) % seedE.code
                            val idxD = state.firstRow * seedE.code + state.firstColumn
                            val idxA = state.secondRow * seedE.code + state.secondColumn
                            output[state.position] = table!![idxD]
                            output[state.position + 1] = table[idxA]
                        }
                    }

                    state.position += 2
                    cursorA = (cursorB + 27) % 128
                }
            }

            // Runs after every other step, so pair outputs and the odd tail are all XORed with the
            // same constant.
            for (i2 in 0 until length) {
                output[i2] = (output[i2].code xor 13722).toChar()
            }

            out[0] = String(output)
        }
    }

    override fun toString(): String {
        val p0 = 25 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        val p1 = (61 - TextUtils.getOffsetBefore("", 0)).toByte()
        val charDec = arrayOfNulls<Any>(1)
        // The decoded text goes into charDec[0], as every decoder here returns its result through
        // a one-element array.
        decodeChars(p0, p1, "", charDec)

        // The decoded prefix is interned and request is appended after it.
        val text = (charDec[0] as String).intern() + request + ""
        // Writes slotA, which is the value hashCode reads next.
        slotA = (slotB + 113) % 128
        return text
    }

    // The result of the first two checks depends on the parity of the call counter.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            val i = slotB + 83
            slotA = i % 128
            return i % 2 == 0
        }
        if (other !is BaseRequestModel) {
            val i = slotB + 101
            slotA = i % 128
            return i % 2 != 0
        }

        // Past the identity and type checks, the only field compared is request.
        if (request != other.request) {
            slotA = (slotB + 59) % 128
            return false
        }
        return true
    }

    // An even call counter ends in a NullPointerException.
    override fun hashCode(): Int {
        // Repeated calls with no equals or toString in between give the same outcome: slotA 0
        // gives i = 29, which is odd, so the hash is returned and slotB becomes 29.
        val i = slotA + 29
        slotB = i % 128
        if (i % 2 != 0) {
            return request.hashCode()
        }
        request.hashCode()
        throw NullPointerException()
    }
}
