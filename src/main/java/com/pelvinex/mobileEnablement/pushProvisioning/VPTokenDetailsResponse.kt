/*
 * Holds the token status returned for a token details request as a value type whose equality and
 * hash depend only on tokenStatus. Its toString builds a label by running a private decoder and
 * then appending tokenStatus. The decoder resolves helper methods by reflection and caches each
 * Method in ReflectionCache.methods under a fixed integer key, so later calls reuse it. It then
 * walks the input two characters at a time through a square grid, keeping position, characters,
 * rows and columns in one shared DecoderState. A final XOR pass over every character produces the
 * string it writes to out[0].
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecoderState
import java.lang.reflect.Method

data class VPTokenDetailsResponse (
    // Variable to store 'tokenStatus' response.
    val tokenStatus: String
) {
    companion object {
        // Lookup grid and grid key used by the string decoder.
        private val table: CharArray = charArrayOf()
        /**
         * Passed through the reflected char mapping to produce size, the side length of the grid
         * used in every row * size + column index below.
         */
        private val gridKey: Char = '\u0a0a'

        // Decodes an obfuscated string pair by pair through the lookup grid and stores it in out[0].
        @JvmStatic
        private fun decode(input: String, length: Int, offset: Byte, out: Array<Any?>) {
            val chars = input.toCharArray()
            val state = DecoderState()
            var grid = table
            val mapped = CharArray(grid.size)
            // Every grid character is first mapped through a reflected static method that takes
            // one int and returns a Char. The mapped copy replaces grid for all later lookups, so
            // table itself stays unchanged.
            for (index in grid.indices) {
                val mappedChar = try {
                    val args = arrayOf<Any?>(grid[index].code)
                    val cache = ReflectionCache.methods
                    // findClass and getMethod run only when this key has no cached entry. The same
                    // key is used again for size below, so whichever call runs first fills the
                    // cache for both.
                    var method = cache[-1905003604]
                    if (method == null) {
                        method = (ReflectionCache.findClass(
                            Color.red(0),
                            (TextUtils.getTrimmedLength("") + 11827).toChar(),
                            TextUtils.getOffsetBefore("", 0) + 49
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1905003604] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own exception rather than the
                    // wrapper.
                    throw e.cause ?: e
                }
                mapped[index] = mappedChar
            }
            grid = mapped

            // Indices are computed as row * size + column, so grid must hold at least size * size
            // mapped characters for those lookups to stay in range.
            val size = try {
                val args = arrayOf<Any?>(gridKey.code)
                val cache = ReflectionCache.methods
                var method = cache[-1905003604]
                if (method == null) {
                    val scrollBits = ViewConfiguration.getScrollBarSize() shr 8
                    val keyChar = (11827 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    method = (ReflectionCache.findClass(
                        scrollBits,
                        keyChar,
                        50 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1905003604] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // With an odd length the last character has no partner, so it is only shifted down by
            // offset and the pair loop stops before it. For example, length 7 gives pairEnd 6,
            // with pairs at 0-1, 2-3 and 4-5 and index 6 handled here.
            val result = CharArray(length)
            val pairEnd: Int
            if (length % 2 != 0) {
                pairEnd = length - 1
                result[pairEnd] = (chars[pairEnd].code - offset).toChar()
            } else {
                pairEnd = length
            }
            // When pairEnd is below 2 there is no pair, so only the odd-character step and the XOR
            // pass touch result. A length of 0 yields an empty string.
            if (pairEnd > 1) {
                state.position = 0
                while (true) {
                    var position = state.position
                    if (position >= pairEnd) {
                        break
                    }
                    val first = chars[position]
                    state.firstChar = first
                    val second = chars[position + 1]
                    state.secondChar = second
                    // Identical characters in a pair skip the grid entirely, and each is just
                    // shifted down by offset.
                    if (first == second) {
                        result[position] = (first.code - offset).toChar()
                        position++
                        result[position] = (second.code - offset).toChar()
                    } else {
                        val cache = ReflectionCache.methods
                        // The reflected call receives the shared state and size and returns the
                        // first character's column. The branches below then read firstRow,
                        // secondRow, firstColumn and secondColumn from state, so they depend on
                        // the values left there.
                        val column = try {
                            val args = arrayOf<Any?>(
                                state, state, size.code, state, state, size.code, state,
                                state, size.code, state, state, size.code, state
                            )
                            var method = cache[-1039876345]
                            if (method == null) {
                                val classId = ExpandableListView.getPackedPositionChild(0L) + 1
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val lookupClass = ReflectionCache.findClass(
                                    classId,
                                    (11827 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar(),
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 49
                                ) as Class<*>
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = lookupClass.getMethod(
                                    "",
                                    objectType, objectType, intType, objectType, objectType, intType, objectType,
                                    objectType, intType, objectType, objectType, intType, objectType
                                )
                                cache[-1039876345] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        if (column == secondColumn) {
                            // Both characters share a column.
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, size.code, size.code, state, state,
                                    size.code, size.code, state, size.code, state
                                )
                                var method = cache[-1000580721]
                                if (method == null) {
                                    val lookupClass = ReflectionCache.findClass(
                                        Gravity.getAbsoluteGravity(0, 0),
                                        (11827 - Color.blue(0)).toChar(),
                                        (KeyEvent.getMaxKeyCode() shr 16) + 49
                                    ) as Class<*>
                                    val objectType = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    method = lookupClass.getMethod(
                                        "",
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                    cache[-1000580721] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Only the first index comes from a reflected call; the second is
                            // computed directly. For example, with size 8, secondRow 2 and
                            // secondColumn 5 it is 2 * 8 + 5 = 21.
                            val secondIndex = state.secondRow * size.code + state.secondColumn
                            val pairStart = state.position
                            result[pairStart] = grid[firstIndex]
                            result[pairStart + 1] = grid[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            if (firstRow != secondRow) {
                                // Rectangle case: swap the columns.
                                val secondIndex = secondRow * size.code + state.firstColumn
                                val pairStart = state.position
                                result[pairStart] = grid[firstRow * size.code + secondColumn]
                                result[pairStart + 1] = grid[secondIndex]
                            } else {
                                // Same row: shift both columns one step back.
                                state.firstColumn = (state.firstColumn + size.code - 1) % size.code
                                val firstColumn = state.firstColumn
                                state.secondColumn = (secondColumn + size.code - 1) % size.code
                                val shiftedSecondColumn = state.secondColumn
                                val pairStart = state.position
                                result[pairStart] = grid[firstRow * size.code + firstColumn]
                                result[pairStart + 1] = grid[secondRow * size.code + shiftedSecondColumn]
                            }
                        }
                    }
                    // Every path writes two slots, so position moves by two. The equal-pair path
                    // advanced only its local copy, so state.position is still the pair's start at
                    // this point.
                    state.position += 2
                }
            }
            for (index in 0 until length) {
                // Every slot, including the odd trailing one, is XORed with the same constant.
                // That is why this pass runs only after all grid and offset work is done.
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            // The result is handed back through out[0] instead of a return value, and callers cast
            // it to String.
            out[0] = String(result)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VPTokenDetailsResponse) return false

        if (tokenStatus != other.tokenStatus) return false

        return true
    }


    override fun hashCode(): Int {
        // Uses only tokenStatus.hashCode(), which is consistent with equals comparing only that
        // field.
        var result = tokenStatus.hashCode()
        return result
    }


    override fun toString(): String {
        // The length and offset passed to decode are platform values shifted right by 16 plus
        // fixed amounts. The decoded prefix is interned, and tokenStatus is appended after it.
        val length = (ViewConfiguration.getTapTimeout() shr 16) + 35
        val offset = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 65).toByte()
        val out = arrayOfNulls<Any>(1)
        decode("", length, offset, out)
        var result = (out[0] as String).intern()
        result += tokenStatus
        result += ""
        return result
    }
}
