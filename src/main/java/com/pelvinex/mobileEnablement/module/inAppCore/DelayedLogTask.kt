/*
 * Waits a configured number of seconds inside a coroutine, logs a message before and after the
 * wait, and then calls initialize on the InAppCoreModule it was given. The log text is built at
 * run time by decode, which maps an encoded string through a digraph-style character table. The
 * table characters and the table width come from static methods found by reflection and cached in
 * ReflectiveResourceLoader.methodCache. The names of those methods are built by decodeName from
 * the nameData bytes. The companion's counters and toggles are shared by all instances, and each
 * decode and run updates them.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Holds the wait length and the module to start once the wait ends. delayMillis is multiplied by
 * 1000 before use, so a value of 5 gives a 5000 ms delay.
 */
internal class DelayedLogTask(
    private var delayMillis: Long,
    private val task: InAppCoreModule
) {
    /**
     * State stored once for every instance; each decode, runSuspend and execute call updates the
     * counter pairs below.
     */
    companion object {
        /**
         * Each update sets one member of a pair to (the other member + a constant) % 128, so the
         * values stay in 0..127; for example, a decodeCounter of 0 makes decodeToggle 25 at the
         * start of decode.
         */
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var stepCounter = 0
        private var stepToggle = 1
        /**
         * When non-null, every character is passed through the reflected char method before being
         * used as the lookup table; as initialised it is empty, so that loop runs zero times.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed through the same reflected method; the code of the result becomes the table
         * width.
         */
        private var keyChar = '\u8d8e'
        /**
         * decode reads element 0 before every reflected name lookup, so a null or empty array
         * throws at that point.
         */
        private var nameData: ByteArray? = byteArrayOf()
        private var nameDataKey = 52

        // Decodes an encoded string into out[0] through a digraph table loaded by reflection.
        private fun decode(length: Int, offset: Byte, encoded: String?, out: Array<Any?>) {
            // Null when encoded is null; the later input!! reads then throw NullPointerException.
            val input: CharArray? = encoded?.toCharArray()
            // Carries the pair index, the two characters and their row and column values, which
            // the reflected methods read and set.
            val decodeState3 = DecodeState3()
            var table: CharArray? = charTable
            if (table != null) {
                val step = decodeCounter + 25
                decodeToggle = step % 128
                val size = table.size
                val transformed = CharArray(size)
                for (i in 0 until size) {
                    val tableChar = table[i]
                    val converted: Char
                    try {
                        val args = arrayOf<Any?>(tableChar.code)
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1723265026]
                        if (method == null) {
                            // The class comes from invokeDelegateWithArgs, using constants
                            // adjusted by platform calls; View.combineMeasuredStates(0, 0) is 0,
                            // so the last argument is 54.
                            val cls = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                ExpandableListView.getPackedPositionGroup(0L) + 334,
                                (4067 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                                View.combineMeasuredStates(0, 0) + 54
                            ) as Class<*>
                            val nameByte = nameData!![0]
                            val nameOut = arrayOfNulls<Any?>(1)
                            // The name is built from the first nameData byte, with a start value
                            // three below it.
                            decodeName(0, nameByte.toInt(), (nameByte - 3).toByte().toInt(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[1723265026] = method
                        }
                        // Invoked with a null receiver, so the method must be static; it takes the
                        // character code and returns a Char.
                        converted = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps errors thrown by the target in an
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // error.
                        throw e.cause ?: e
                    }
                    transformed[i] = converted
                }
                // Only the local copy is replaced; the charTable field keeps its untransformed
                // characters.
                table = transformed
            }
            val tableWidth: Char
            try {
                val args = arrayOf<Any?>(keyChar.code)
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[1723265026]
                if (method == null) {
                    val first = 334 - View.getDefaultSize(0, 0)
                    val second = (Color.red(0) + 4067).toChar()
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val cls = ReflectiveResourceLoader.invokeDelegateWithArgs(
                        first,
                        second,
                        packedPositionForGroup.sign + 54
                    ) as Class<*>
                    val nameByte = nameData!![0]
                    val nameOut = arrayOfNulls<Any?>(1)
                    decodeName(0, nameByte.toInt(), (nameByte - 3).toByte().toInt(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    cache[1723265026] = method
                }
                tableWidth = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Used as the row length, so a cell at (row, column) sits at index row * width +
            // column.
            val width = tableWidth.code
            // The output is sized by the length argument, not by the length of the input string.
            val cArr3 = CharArray(length)
            val n: Int
            // With an odd length, one character is handled on its own before pairing; in the
            // even-step branch, length 5 gives n = 4, shifts input[4] down by offset, and pairs
            // cover positions 0 to 3.
            if (length % 2 != 0) {
                val step = decodeToggle + 89
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    n = length + 118
                    cArr3[n] = (input!![n].code % offset).toChar()
                } else {
                    n = length - 1
                    cArr3[n] = (input!![n].code - offset).toChar()
                }
            } else {
                // With an even length, every character belongs to a pair.
                n = length
            }
            if (n > 1) {
                val step = decodeToggle + 67
                decodeCounter = step % 128
                // The parity of the step chooses whether pairing begins at position 0 or 1.
                decodeState3.index = if (step % 2 != 0) 1 else 0
                while (true) {
                    val i3 = decodeState3.index
                    if (i3 >= n) {
                        break
                    }
                    val loopStep = decodeCounter + 57
                    decodeToggle = loopStep % 128
                    val firstChar = input!![i3]
                    decodeState3.firstChar = firstChar
                    val secondChar = input[i3 + 1]
                    decodeState3.secondChar = secondChar
                    if (firstChar != secondChar) {
                        val cache = ReflectiveResourceLoader.methodCache
                        val column: Int
                        try {
                            val args = arrayOf<Any?>(
                                decodeState3,
                                decodeState3,
                                width,
                                decodeState3,
                                decodeState3,
                                width,
                                decodeState3,
                                decodeState3,
                                width,
                                decodeState3,
                                decodeState3,
                                width,
                                decodeState3
                            )
                            // This reflected method receives the shared state and the width
                            // several times and returns a column value that is then compared with
                            // decodeState3.secondColumn.
                            var method = cache[-1071501503]
                            if (method == null) {
                                val cls = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                    441 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    (2027 - TextUtils.indexOf("", "", 0)).toChar(),
                                    54 - (Process.myPid() shr 22)
                                ) as Class<*>
                                val seed: Byte = 0
                                val nameOffset = (seed + 2).toByte()
                                val nameOut = arrayOfNulls<Any?>(1)
                                // All calls shown use seed 0; here the offset is 2 and the start
                                // value is 0.
                                decodeName(seed, nameOffset.toInt(), (nameOffset - 2).toByte().toInt(), nameOut)
                                val intType = Int::class.javaPrimitiveType
                                method = cls.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java,
                                    Any::class.java,
                                    intType,
                                    Any::class.java
                                )
                                cache[-1071501503] = method
                            }
                            column = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = decodeState3.secondColumn
                        // When the columns match, a second reflected method gives the table index
                        // for the first output character, and the second character comes from
                        // secondRow and secondColumn.
                        if (column == secondColumn) {
                            val tableIndex: Int
                            try {
                                val args = arrayOf<Any?>(
                                    decodeState3,
                                    decodeState3,
                                    width,
                                    width,
                                    decodeState3,
                                    decodeState3,
                                    width,
                                    width,
                                    decodeState3,
                                    width,
                                    decodeState3
                                )
                                var method = cache[350750103]
                                if (method == null) {
                                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val first = 983 - packedPositionForChild.sign
                                    val second = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 57993).toChar()
                                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val cls = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                        first,
                                        second,
                                        globalActionKeyTimeout.sign + 46
                                    ) as Class<*>
                                    val seed: Byte = 0
                                    val nameOffset: Byte = seed
                                    val nameOut = arrayOfNulls<Any?>(1)
                                    decodeName(seed, nameOffset.toInt(), nameOffset.toInt(), nameOut)
                                    val intType = Int::class.javaPrimitiveType
                                    method = cls.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java,
                                        Any::class.java,
                                        intType,
                                        intType,
                                        Any::class.java,
                                        Any::class.java,
                                        intType,
                                        intType,
                                        Any::class.java,
                                        intType,
                                        Any::class.java
                                    )
                                    cache[350750103] = method
                                }
                                tableIndex = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = decodeState3.secondRow * width + decodeState3.secondColumn
                            val position = decodeState3.index
                            cArr3[position] = table!![tableIndex]
                            cArr3[position + 1] = table[secondIndex]
                        } else {
                            val firstRow = decodeState3.firstRow
                            val secondRow = decodeState3.secondRow
                            // When the rows match, each column moves one place left and wraps;
                            // with width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            if (firstRow == secondRow) {
                                decodeState3.firstColumn = (decodeState3.firstColumn + width - 1) % width
                                val firstColumn = decodeState3.firstColumn
                                decodeState3.secondColumn = (secondColumn + width - 1) % width
                                val newSecondColumn = decodeState3.secondColumn
                                val position = decodeState3.index
                                cArr3[position] = table!![firstRow * width + firstColumn]
                                cArr3[position + 1] = table[secondRow * width + newSecondColumn]
                                val rowStep = decodeCounter + 123
                                decodeToggle = rowStep % 128
                            } else {
                                // When the rows and columns both differ, the pair swaps columns: a
                                // first cell at (1, 3) and a second at (2, 0) produce (1, 0) and
                                // (2, 3).
                                val secondIndex = secondRow * width + decodeState3.firstColumn
                                val position = decodeState3.index
                                cArr3[position] = table!![firstRow * width + secondColumn]
                                cArr3[position + 1] = table[secondIndex]
                            }
                        }
                    } else {
                        cArr3[i3] = (firstChar.code - offset).toChar()
                        cArr3[i3 + 1] = (secondChar.code - offset).toChar()
                    }
                    // Moves to the next pair, since each pass writes two output positions.
                    decodeState3.index += 2
                    val nextStep = decodeCounter + 15
                    decodeToggle = nextStep % 128
                }
            }
            // In the final pass, the parity of each step decides the operation: an odd step ORs
            // the character with 0x227e and jumps 92 positions, while an even step XORs it with
            // 0x359a and moves one position.
            var i6 = 0
            while (i6 < length) {
                val step = decodeToggle + 21
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    cArr3[i6] = (cArr3[i6].code or 0x227e).toChar()
                    i6 += 92
                    continue
                }
                cArr3[i6] = (cArr3[i6].code xor 0x359a).toChar()
                i6++
            }
            // The result goes into out[0] because the function returns nothing; callers read it
            // from there.
            out[0] = String(cArr3)
        }

        // Builds a reflected member name from nameData into out[0].
        private fun decodeName(seed: Byte, offset: Int, start: Int, out: Array<Any?>) {
            // With seed 0, which is used by every call shown, the size is 1, so the loop stores
            // value once and returns before reading data.
            val size = 1 - seed * 4
            // The first byte is 116 minus offset; a null data array replaces it with last -
            // position.
            var value = 116 - offset
            val data = nameData
            var position = 3 - start * 3
            val result = ByteArray(size)
            val last = size - 1
            var index: Int
            if (data == null) {
                value = last + -position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                position++
                result[index] = value.toByte()
                if (index == last) {
                    // This constructor takes a high byte of 0, so each byte becomes one char whose
                    // high byte is zero.
                    out[0] = java.lang.String(result, 0) as String
                    return
                }
                index++
                value += -data!![position]
            }
        }
    }

    /**
     * Executes the delayed work; the scope parameter is not read here.
     */
    suspend fun runSuspend(scope: CoroutineScope) {
        // runStep and invokeStep keep their unreduced values, because the parity checks after
        // execute test them directly.
        val invokeStep = stepCounter + 83
        stepToggle = invokeStep % 128
        val runStep = stepToggle + 89
        stepCounter = runStep % 128
        val createStep = stepToggle + 1
        stepCounter = createStep % 128
        execute()
        if (runStep % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        val returnStep = stepCounter + 101
        stepToggle = returnStep % 128
        if (returnStep % 2 == 0) {
            throw NullPointerException()
        }
        if (invokeStep % 2 == 0) {
            throw NullPointerException()
        }
    }

    private suspend fun execute() {
        val entryStep = stepCounter + 79
        stepToggle = entryStep % 128
        if (entryStep % 2 == 0) {
            throw NullPointerException()
        }
        // Each decode call writes its text into a one-element array; the length argument fixes the
        // length of the text.
        val prefixOut = arrayOfNulls<Any?>(1)
        decode(
            26 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 124).toByte(),
            "",
            prefixOut
        )
        // Interning returns the shared canonical instance of equal text.
        val prefix = (prefixOut[0] as String).intern()
        // The value logged equals the delay passed to delay below, so the log shows the wait in
        // milliseconds.
        val delayValue = delayMillis * 1000L
        // Converting 0 quarter-seconds gives 0.0, so the sign term below is 0 and the offset is
        // 34.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val middleOut = arrayOfNulls<Any?>(1)
        decode(
            (ViewConfiguration.getTapTimeout() shr 16) + 17,
            ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 34).toByte(),
            "",
            middleOut
        )
        // The first log line joins the prefix, the wait in milliseconds, the middle text and the
        // current time.
        Logger.log(prefix + delayValue + (middleOut[0] as String).intern() + System.currentTimeMillis())
        // Suspends without blocking the thread; if the coroutine is cancelled, a
        // CancellationException is thrown here and the steps below are skipped.
        delay(delayMillis * 1000L)
        val fm11 = arrayOfNulls<Any?>(1)
        decode(
            17 - (Process.myPid() shr 22),
            (ExpandableListView.getPackedPositionForChild(0, 0).sign + 17).toByte(),
            "",
            fm11
        )
        // The second log line is written once the wait ends, followed by the current time.
        Logger.log((fm11[0] as String).intern() + System.currentTimeMillis())
        // The module is started only after the full wait.
        task.initialize()
        val exitStep = stepToggle + 49
        stepCounter = exitStep % 128
        if (exitStep % 2 != 0) {
            throw NullPointerException()
        }
    }
}
