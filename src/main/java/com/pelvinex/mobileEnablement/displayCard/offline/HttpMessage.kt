/*
 * Holds a message's headers, content and position behind getters, with equality and hashing based
 * on headers and content. The getters, toString and some branches of equals also advance two
 * companion counters, accessCounter and accessStep. Each counter moves by a fixed step modulo 128,
 * and all instances share both counters. toString assembles its text from three fragments produced
 * by decodeString. decodeString calls static helpers that are resolved by reflection and cached in
 * ReflectiveResourceLoader.methodCache, then walks the companion's byte or short table backwards
 * to build characters. The companion's init block runs initTables before any decoding.
 */
package com.pelvinex.mobileEnablement.displayCard.offline

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Content
import com.pelvinex.mobileFoundation.dataProvider.Headers
import java.lang.reflect.Method

class HttpMessage {
    /**
     * Appended last in toString but ignored by equals and hashCode, so two messages that differ
     * only in position compare equal and hash alike.
     */
    private var position: Int = 0
    private var headers: Headers? = null
    private var content: Content? = null

    fun getHeaders(): Headers? {
        // Two counter updates bracket the read. Starting from accessStep 1, accessCounter becomes
        // 32 and then 118. The value returned is always the headers field, whatever the counters
        // hold.
        val step = accessStep
        val next = step + 31
        accessCounter = next % 128
        val parity = next % 2
        val headers = this.headers
        val after = step + 117
        accessCounter = after % 128
        val afterParity = after % 2
        return headers
    }

    fun getPosition(): Int {
        // Starting from accessCounter 0, step is 53 and accessStep becomes 53. The position field
        // is returned only when step is odd.
        val step = accessCounter + 53
        accessStep = step % 128
        if ((if (step % 2 == 0) 21 else 24) != 21) {
            return position
        }
        throw NullPointerException()
    }

    fun getContent(): Content? {
        // accessStep is written first and then read back into next, so accessCounter ends at
        // ((accessCounter + 85) % 128 + 19) % 128. Starting from 0, this gives 85 and then 104.
        val step = accessCounter + 85
        accessStep = step % 128
        val next = accessStep
        val parity = step % 2
        val content = this.content
        val after = next + 19
        accessCounter = after % 128
        val afterParity = after % 2
        return content
    }

    /**
     * The same instance short-cuts to true. For another HttpMessage, headers and content are
     * compared with their own equals, and both must match to give true.
     */
    override fun equals(other: Any?): Boolean {
        val result = true
        if ((if (this === other) 98 else 60) != 98) {
            if ((if (other !is HttpMessage) 20 else 70) != 70) {
                val step = accessStep + 119
                accessCounter = step % 128
                return if (step % 2 == 0) false else result
            }
            val message = other as HttpMessage
            if (headers != message.headers) {
                return false
            }
            if ((if (content != message.content) 1 else 0) != 1) {
                return true
            }
            val step = accessStep + 111
            accessCounter = step % 128
            val parity = step % 2
            return false
        }
        val step = accessStep + 41
        accessCounter = step % 128
        val parity = step % 2
        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields that equals compares, counting null as 0, so equal messages
        // hash alike. For example, headers hashing to 2 and content to 5 give 31 * 2 + 5 = 67.
        return 31 * (headers?.hashCode() ?: 0) + (content?.hashCode() ?: 0)
    }

    override fun toString(): String {
        // The result is built in this order: the first fragment, headers, the second fragment,
        // content, the third fragment, position and a closing parenthesis. Each fragment's five
        // decodeString arguments are computed here from platform calls combined with fixed
        // offsets.
        val firstSeed = -16777248 - Color.rgb(0, 0, 0)
        val firstShift = (ViewConfiguration.getFadingEdgeLength() shr 16).toShort()
        val firstOffset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 760352144
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val firstMask = ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1).toByte()
        val firstKey = (ViewConfiguration.getMinimumFlingVelocity() shr 16) - 324502220
        val firstPart = arrayOfNulls<Any>(1)
        decodeString(firstSeed, firstShift, firstOffset, firstMask, firstKey, firstPart)
        // intern() returns the pooled instance of the decoded text, so repeated toString calls
        // share equal fragment strings.
        val firstText = (firstPart[0] as String).intern()
        // Kotlin's toString on a nullable receiver gives the text null for a null headers field
        // instead of throwing; the same holds for content below.
        val headersText = headers.toString()
        val secondSeed = -33 - TextUtils.lastIndexOf("", '0', 0, 0)
        val uptimeMillis = SystemClock.uptimeMillis()
        val secondShift = (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toShort()
        val length = PointF.length(0.0f, 0.0f)
        val secondOffset = -760352120 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val secondMask = View.resolveSizeAndState(0, 0, 0).toByte()
        val secondKey = (ViewConfiguration.getDoubleTapTimeout() shr 16) - 324502255
        val secondPart = arrayOfNulls<Any>(1)
        decodeString(secondSeed, secondShift, secondOffset, secondMask, secondKey, secondPart)
        val secondText = (secondPart[0] as String).intern()
        val contentText = this.content.toString()
        val thirdSeed = -32 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val thirdShift = KeyEvent.keyCodeFromString("").toShort()
        val elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos()
        val thirdOffset = (if (elapsedRealtimeNanos1 < 0L) -1 else if (elapsedRealtimeNanos1 == 0L) 0 else 1) - 760352111
        val thirdMask = (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte()
        val thirdKey = -324502255 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        val thirdPart = arrayOfNulls<Any>(1)
        decodeString(thirdSeed, thirdShift, thirdOffset, thirdMask, thirdKey, thirdPart)
        val text = firstText + headersText + secondText + contentText + (thirdPart[0] as String).intern() + position + ")"
        // Starting from accessCounter 0, step is 107, which is odd, so the finished text is
        // returned and accessStep becomes 107.
        val step = accessCounter + 107
        accessStep = step % 128
        if ((if (step % 2 == 0) 29 else 6) == 6) {
            return text
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * Increments that the companion's decodeName reads; filled by initTables.
         */
        @JvmField
        var nameTable: ByteArray? = null

        @JvmField
        var nameSeed = 0

        /**
         * Per-character source that decodeString uses when byteTable is null. Each entry is xored
         * with the fixed long constant before use.
         */
        private var shortTable: ShortArray? = null
        /**
         * decodeCounter and decodeStep advance inside decodeString in the same way the access
         * counters advance in the accessors. Each is kept in 0..127 by modulo 128.
         */
        private var decodeCounter = 0
        private var decodeStep = 1
        /**
         * Shared by all instances and updated by the accessors, toString and some equals branches.
         * Values stay in 0..127.
         */
        private var accessCounter = 0
        private var accessStep = 1
        /**
         * charKey, offsetKey and shiftKey are either passed to the reflected helpers or xored with
         * the fixed long constant to recover lengths and table indices inside decodeString.
         */
        private var charKey = -1298840605
        private var offsetKey = -1614328212
        private var shiftKey = -1581072153
        /**
         * Byte source for the character loop in decodeString. It is chosen over shortTable
         * whenever it is non-null.
         */
        private var byteTable: ByteArray? = byteArrayOf()

        init {
            initTables()
        }

        // Rebuilds a string from the obfuscated tables with the help of reflectively resolved helpers.
        private fun decodeString(seed: Int, shift: Short, offset: Int, mask: Byte, key: Int, out: Array<Any?>) {
            // Writes one string into out[0]. First, a reflected (int, int) helper turns seed and
            // charKey into a length. A result of -1 selects the table path, which recomputes the
            // length from byteTable or shortTable at an index derived from offset. A positive
            // length then drives a second reflected helper, which receives state, key, shiftKey
            // and the builder and supplies the first character. The remaining length - 1
            // characters come from walking a table backwards from state.index. A length of 0 or
            // less appends nothing to the builder.
            val state = DecodeState2()
            val builder = StringBuilder()
            val seedKey = charKey
            var length: Int
            val missingFlag: Int
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = seedKey
                args[0] = seed
                val cache = ReflectiveResourceLoader.methodCache
                // Three lookup sites share the key -436525179 with the same (int, int) signature,
                // so whichever site runs first fills the cache for the others.
                var method = cache[-436525179]
                if (method == null) {
                    val cls = ReflectiveResourceLoader.loadClass(
                        548 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                        (-1 - MotionEvent.axisFromString("")).toChar(),
                        Color.rgb(0, 0, 0) + 16777270
                    ) as Class<*>
                    val lengthArg: Byte = 0
                    val valueArg = (lengthArg + 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    // lengthSeed 0 makes the companion decodeName's length 0 * 3 + 1 = 1, so only
                    // the starting value is written and nameTable is not read.
                    decodeName(lengthArg.toShort(), valueArg.toShort(), (valueArg - 4).toByte(), name)
                    val methodName = name[0] as String
                    val types = arrayOfNulls<Class<*>>(2)
                    types[0] = Int::class.javaPrimitiveType
                    types[1] = types[0]
                    method = cls.getMethod(methodName, *types)
                    cache[-436525179] = method
                }
                length = (method as Method).invoke(null, *args) as Int
                missingFlag = if (length == -1) 1 else 0
            } catch (e: Throwable) {
                // Unwraps the target's exception from Method.invoke in the same way as the other
                // reflective calls in this file.
                throw e.cause ?: e
            }
            val tableFlag: Int
            // missingFlag and tableFlag carry the same 0/1 value, and only a length of -1 sets
            // them to 1.
            if (missingFlag != 1) {
                tableFlag = 0
            } else {
                tableFlag = 1
            }
            if ((if (tableFlag != 0) 1 else 0) != 0) {
                // Each byteTable entry is passed through a reflected int-to-Byte helper into a new
                // array, and byteTable itself is left unchanged. After this, table is used only
                // for its null check below.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val raw = table[index]
                        val decodedByte: Byte
                        try {
                            val args = arrayOf<Any?>(raw.toInt())
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-447902096]
                            if (method == null) {
                                val cls = ReflectiveResourceLoader.loadClass(
                                    1594 - View.combineMeasuredStates(0, 0),
                                    (7039 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                                    47 - Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                val lengthArg: Byte = 0
                                val valueArg: Byte = lengthArg
                                val name = arrayOfNulls<Any>(1)
                                decodeName(lengthArg.toShort(), valueArg.toShort(), (valueArg - 1).toByte(), name)
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[-447902096] = method
                            }
                            // The helper's Int argument is the signed byte widened, so a raw value
                            // of -1 stays -1 instead of becoming 255.
                            decodedByte = (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = decodedByte
                    }
                    table = decoded
                }
                if ((if (table != null) 1 else 0) != 0) {
                    // The parity of decodeStep + 101 chooses between two formulas applied to the
                    // same byteTable entry. Both formulas index byteTable by the helper's result
                    // for offset and offsetKey.
                    val step = decodeStep + 101
                    decodeCounter = step % 128
                    val next: Int
                    if (step % 2 != 0) {
                        val source = byteTable
                        val offsetValue = offsetKey
                        val position: Int
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = offsetValue
                            args[0] = offset
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-436525179]
                            if (method == null) {
                                val cls = ReflectiveResourceLoader.loadClass(
                                    -16776668 - Color.rgb(0, 0, 0),
                                    View.MeasureSpec.getSize(0).toChar(),
                                    54 - Color.blue(0)
                                ) as Class<*>
                                val lengthArg: Byte = 0
                                val valueArg = (lengthArg + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(lengthArg.toShort(), valueArg.toShort(), (valueArg - 4).toByte(), name)
                                val methodName = name[0] as String
                                val types = arrayOfNulls<Class<*>>(2)
                                types[0] = Int::class.javaPrimitiveType
                                types[1] = types[0]
                                method = cls.getMethod(methodName, *types)
                                cache[-436525179] = method
                            }
                            position = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        next = (source!![position] / -5715847112808905732L).toInt().toByte().toInt() shl
                            (charKey.toLong() xor -0x4f52c4aa4d6abc04L).toInt()
                    } else {
                        val source = byteTable
                        val offsetValue = offsetKey
                        val position: Int
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = offsetValue
                            args[0] = offset
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-436525179]
                            if (method == null) {
                                val cls = ReflectiveResourceLoader.loadClass(
                                    ExpandableListView.getPackedPositionGroup(0L) + 548,
                                    (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                                    54 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                ) as Class<*>
                                val lengthArg: Byte = 0
                                val valueArg = (lengthArg + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(lengthArg.toShort(), valueArg.toShort(), (valueArg - 4).toByte(), name)
                                val methodName = name[0] as String
                                val types = arrayOfNulls<Class<*>>(2)
                                types[0] = Int::class.javaPrimitiveType
                                types[1] = types[0]
                                method = cls.getMethod(methodName, *types)
                                cache[-436525179] = method
                            }
                            position = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        next = (source!![position].toLong() xor -0x4f52c4aa4d6abc04L).toInt().toByte() +
                            (charKey.toLong() xor -0x4f52c4aa4d6abc04L).toInt()
                    }
                    // Truncating to a signed byte keeps the length in -128..127, whichever formula
                    // produced next.
                    length = next.toByte().toInt()
                } else {
                    // Without byteTable, the length is read from shortTable at offset plus the
                    // recovered offsetKey and truncated to a Short, so it lies in -32768..32767.
                    length = ((shortTable!![offset + (offsetKey.toLong() xor -0x4f52c4aa4d6abc04L).toInt()].toLong() xor
                        -0x4f52c4aa4d6abc04L).toInt().toShort() + (charKey.toLong() xor -0x4f52c4aa4d6abc04L).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // The start index is offset + length - 2 plus the recovered offsetKey, plus 1 more
                // on the table path. The loop reads with index--, so it consumes length - 1
                // entries moving downward from this index.
                state.index = offset + length - 2 + (offsetKey.toLong() xor -0x4f52c4aa4d6abc04L).toInt() +
                    (if ((if (tableFlag != 0) 38 else 17) != 38) 0 else 1)
                val shiftValue = shiftKey
                val result: Any?
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = shiftValue
                    args[1] = key
                    args[0] = state
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-1999458868]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectiveResourceLoader.loadClass(
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 2110,
                            TextUtils.getCapsMode("", 0, 0).toChar(),
                            Color.argb(0, 0, 0, 0) + 47
                        ) as Class<*>
                        val lengthArg: Byte = 0
                        val valueArg = (lengthArg + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(lengthArg.toShort(), valueArg.toShort(), (-valueArg).toByte(), name)
                        val methodName = name[0] as String
                        val types = arrayOfNulls<Class<*>>(4)
                        types[0] = Any::class.java
                        types[1] = Int::class.javaPrimitiveType
                        types[2] = types[1]
                        types[3] = Any::class.java
                        method = cls.getMethod(methodName, *types)
                        cache[-1999458868] = method
                    }
                    result = (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(state.currentChar)
                state.lastChar = state.currentChar
                // This pass fills a new array from byteTable, and only whether the array is null
                // feeds useTable. The loop below reads byteTable directly.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    val step = decodeStep + 5
                    decodeCounter = step % 128
                    val parity = step % 2
                    for (index in 0 until size) {
                        decoded[index] = (table[index].toLong() xor -0x4f52c4aa4d6abc04L).toInt().toByte()
                    }
                    table = decoded
                }
                val useTable: Int
                if ((if (table != null) 80 else 57) != 57) {
                    val step = decodeCounter + 37
                    decodeStep = step % 128
                    val parity = step % 2
                    useTable = 1
                } else {
                    useTable = 0
                }
                // count starts at 1 because the first character was already appended. For a length
                // of 4, the loop adds three more characters.
                state.count = 1
                while (state.count < length) {
                    // Each character is the previous one plus ((value + shift) xor mask), with
                    // value + shift truncated to the table's width. For example, with lastChar
                    // code 65, value 3, shift 0 and mask 0, the next code is 68.
                    if (useTable != 0) {
                        val value = (byteTable!![state.index--].toLong() xor -0x4f52c4aa4d6abc04L).toInt().toByte()
                        state.currentChar = (state.lastChar.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.index--].toLong() xor -0x4f52c4aa4d6abc04L).toInt().toShort()
                        state.currentChar = (state.lastChar.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.lastChar = state.currentChar
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Called from the companion's init block, so nameTable and nameSeed are set before
         * decodeString or decodeName run.
         */
        internal fun initTables() {
            nameTable = byteArrayOf()
            nameSeed = 232
        }

        // Builds a reflective method name from the name table.
        private fun decodeName(lengthSeed: Short, valueSeed: Short, offsetSeed: Byte, out: Array<Any?>) {
            // Uses the same scheme as ApiProbe's decodeName, but the length is lengthSeed * 3 + 1
            // and the start value is valueSeed + 65. offset is advanced before each table read, so
            // the first read is at offsetSeed + 5.
            val length = lengthSeed * 3 + 1
            var value = valueSeed + 65
            var offset = offsetSeed + 4
            val table = nameTable
            val bytes = ByteArray(length)
            val last = length - 1
            var pos: Int
            if (table == null) {
                value += offset
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                bytes[pos] = value.toByte()
                val nextPos = pos + 1
                if (pos == last) {
                    // Bytes map to chars by unsigned value, so a byte of -1 becomes U+00FF.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                offset++
                value += table!![offset]
                pos = nextPos
            }
        }
    }
}
