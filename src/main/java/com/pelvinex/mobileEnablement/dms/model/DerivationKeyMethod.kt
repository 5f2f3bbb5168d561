/*
 * Holds the parameters of a key-derivation method as a Gson-mapped, Serializable data class, and
 * builds its text form from labels decoded at run time instead of plain literals. The companion
 * object keeps shared tables, seeds and char keys, and its init block must run before the decoded
 * constants at its end, because decodeChars reads the char keys. decodeChars runs a 16-round
 * cipher over two-char blocks whose round function is found by reflection, while
 * decodeStringFromParts rebuilds a string from char deltas read backward through a table. Both
 * resolve helpers through ReflectiveResourceLoader's shared method cache, filling an entry on its
 * first miss and reusing it afterwards.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.Cursor2
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.google.gson.annotations.SerializedName as FieldName
import java.io.Serializable
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * Every property is nullable with a null default, and each FieldName annotation maps a JSON key to
 * a property, for example dkm_parts to derivationKeyMethodPartsList.
 */
data class DerivationKeyMethod
    (@FieldName("alg") val alg: String? = null,
     @FieldName("op_profile") val opProfile: String? = null,
     @FieldName("nonce") val nonce: String? = null,
     @FieldName("dkm_parts") val derivationKeyMethodPartsList: ArrayList<DerivationKeyMethodParts>? = null,
     @FieldName("representation_style") val representationStyle: String? = null,
     @FieldName("datalen_size") val dataLenSize: String? = null,
     @FieldName("mac_tag_alg") val macTagAlg: String? = null
) : Serializable {
    // This state lives once per class, so every instance and every thread reads the same tables,
    // seeds and keys.
    companion object {
        @JvmField
        val keyTableSize = 208
        @JvmField
        val keyTableBytes: ByteArray? = byteArrayOf()
        /**
         * initConstants sets encodedBytes to an empty, non-null array, and only initConstants
         * assigns it, so decodeStringFromParts always takes its byte branches and never reads
         * encodedShorts.
         */
        private var encodedBytes: ByteArray? = null
        private var encodedShorts: ShortArray? = null
        /**
         * The seeds are used only after being widened, xored with PART_MASK and cut back to 32
         * bits, which turns each into a table offset or count adjustment.
         */
        private var seedB = -1298840623
        private var seedC = 1928403790
        private var seedE = -520329047
        /**
         * These start as the zero char and get their real values only in initConstants.
         */
        private var charKeyJ: Char = 0.toChar()
        private var charKeyI: Char = 0.toChar()
        private var charKeyG: Char = 0.toChar()
        private var charKeyF: Char = 0.toChar()

        /**
         * Each use is (x.toLong() xor MASK) followed by toInt, toShort, toByte or toChar, so only
         * the low 32, 16 or 8 bits of a mask affect the result.
         */
        private const val PART_MASK = -0x4f52c4aa4d6abc04L
        private const val CHAR_MASK = 0x1b490974d01c68b5L

        /**
         * Companion initializers run in text order, so this runs after the fields above and before
         * OP_PROFILE and the other decoded constants, which need the char keys set.
         */
        init {
            initConstants()
        }

        /**
         * Sets the seeds to their declared values again and is the only place that gives the char
         * keys and encodedBytes their values.
         */
        private fun initConstants() {
            seedB = -1298840623
            seedE = -520329047
            seedC = 1928403790
            encodedBytes = byteArrayOf()
            charKeyG = '\u99e3'
            charKeyJ = '\uc0b8'
            charKeyI = '\ua836'
            charKeyF = '\ue87b'
        }

        // Same as the float comparison result against zero, with NaN giving -1.
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Builds a reflective method name from the key table.
        private fun decodeMethodName(offset: Short, start: Int, seed: Int): String {
            var position = start + 4
            var current = 101 - seed
            val size = 1 - offset * 2
            val table = keyTableBytes
            val out = ByteArray(size)
            val last = size - 1
            var index = 0
            // A null table makes the first byte position - last instead of seed-based;
            // keyTableBytes is a non-null empty array, so this branch is not taken.
            if (table == null) {
                current = -last + position
            }
            while (true) {
                out[index] = current.toByte()
                position++
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                val step = table!![position]
                index++
                current = -step + current
            }
        }

        /**
         * Each block reads two chars, so the input needs an even length; the decoded chars are
         * written back at the same positions, then cut to outputLength.
         */
        private fun decodeChars(input: String, outputLength: Int): String {
            val data = input.toCharArray()
            val cursor = Cursor2()
            val output = CharArray(data.size)
            cursor.position = 0
            val block = CharArray(2)
            while (cursor.position < data.size) {
                block[0] = data[cursor.position]
                block[1] = data[cursor.position + 1]

                // sumState is a plain Int that is never narrowed, so it goes 58224, 17721, -22782
                // over the first rounds and negative values flow into the mixing.
                var sumState = 58224
                var round = 0
                while(round < 16) {
                    val right = block[1]
                    val left = block[0]
                    // The key term is the low 16 bits of charKeyJ xor CHAR_MASK; for a left code
                    // of 1, this gives (1 + 58224) xor (16 + key term) in the first round.
                    val mixedLeft = (left.code + sumState) xor
                        ((left.code shl 4) + (charKeyJ.code.toLong() xor CHAR_MASK).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val keyI = charKeyI
                    val methodCache = ReflectiveResourceLoader.methodCache
                    // The reflective helper gets the old right half, the mixed and shifted left
                    // values and charKeyI, and its Char result becomes the new right half.
                    val newRight = try {
                        // This cache key is shared with the lookup below, so whichever half-round
                        // runs first fills the entry and the other's loader arguments are not used
                        // after that.
                        var roundMethod = methodCache[1877248522]
                        if (roundMethod == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1227,
                                (View.resolveSizeAndState(0, 0, 0) + 27469).toChar(),
                                View.combineMeasuredStates(0, 0) + 45
                            ) as Class<*>
                            roundMethod = owner.getMethod(
                                decodeMethodName(0, -1, -1 + 1),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            methodCache[1877248522] = roundMethod
                        }
                        (roundMethod as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyI.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException; rethrowing its cause surfaces the original
                        // exception to callers.
                        throw e.cause ?: e
                    }
                    block[1] = newRight

                    // The second half-round uses newRight, not the original right, so the two
                    // updates must stay in this order.
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sumState) xor
                        ((newRight.code shl 4) + (charKeyF.code.toLong() xor CHAR_MASK).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val keyG = charKeyG
                    val newLeft = try {
                        var roundMethod = methodCache[1877248522]
                        if (roundMethod == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 1227,
                                (SystemClock.currentThreadTimeMillis().compareTo(-1L) + 27468).toChar(),
                                TextUtils.indexOf("", '0', 0) + 46
                            ) as Class<*>
                            roundMethod = owner.getMethod(
                                decodeMethodName(0, -1, -1 + 1),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            methodCache[1877248522] = roundMethod
                        }
                        (roundMethod as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, keyG.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    // The sum changes once per round, after both halves, so both half-rounds of a
                    // round see the same value.
                    sumState -= 40503
                    round++
                }

                output[cursor.position] = block[0]
                output[cursor.position + 1] = block[1]
                // Moves the cursor on to the next block.
                try {
                    val methodCache = ReflectiveResourceLoader.methodCache
                    var advanceMethod = methodCache[280807649]
                    if (advanceMethod == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            Color.green(0) + 441,
                            (2027 - TextUtils.getOffsetAfter("", 0)).toChar(),
                            54 - ExpandableListView.getPackedPositionGroup(0L)
                        ) as Class<*>
                        advanceMethod = owner.getMethod(
                            decodeMethodName(0, -1, -1 + 4),
                            Any::class.java, Any::class.java
                        )
                        methodCache[280807649] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(output, 0, outputLength)
        }

        /**
         * key and seedB choose the char count through the lookup helper, where -1 means the count
         * is stored in a table. salt places the read position, idx and seedC seed the first char,
         * and length and direction transform every later delta.
         */
        private fun decodeStringFromParts(key: Int, length: Short, salt: Int, direction: Byte, idx: Int): String {
            val state = DecodeState2()
            val builder = StringBuilder()
            val seed = seedB
            var partCount = try {
                val methodCache = ReflectiveResourceLoader.methodCache
                var lookupMethod = methodCache[-436525179]
                if (lookupMethod == null) {
                    val owner = ReflectiveResourceLoader.loadClass(
                        View.combineMeasuredStates(0, 0) + 548,
                        ExpandableListView.getPackedPositionGroup(0L).toChar(),
                        signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 54
                    ) as Class<*>
                    lookupMethod = owner.getMethod(
                        decodeMethodName(0, -1, -1 and 0x21),
                        Int::class.java, Int::class.java
                    )
                    methodCache[-436525179] = lookupMethod
                }
                (lookupMethod as Method).invoke(null, key, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // In the prefix case the count comes from the table, and the start index is moved up
            // by one to skip that stored count.
            val hasPrefix = partCount == -1
            if (hasPrefix) {
                // The converted copy is local; encodedBytes is never changed, and only whether it
                // is null picks the branch below.
                var bytes = encodedBytes
                if (bytes != null) {
                    val converted = ByteArray(bytes.size)
                    for (pos in bytes.indices) {
                        val value = bytes[pos]
                        val result = try {
                            val methodCache = ReflectiveResourceLoader.methodCache
                            var convertMethod = methodCache[-447902096]
                            if (convertMethod == null) {
                                val owner = ReflectiveResourceLoader.loadClass(
                                    1594 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                                    (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 7038).toChar(),
                                    KeyEvent.keyCodeFromString("") + 47
                                ) as Class<*>
                                convertMethod = owner.getMethod(
                                    decodeMethodName(0, -1, -1 and 0x24),
                                    Int::class.java
                                )
                                methodCache[-447902096] = convertMethod
                            }
                            (convertMethod as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[pos] = result
                    }
                    bytes = converted
                }
                if (bytes == null) {
                    // Reads a short at salt plus the seedE offset, unmasks it, adds the seedB
                    // offset and wraps the sum to 16 bits.
                    partCount = ((encodedShorts!![salt + (seedE.toLong() xor PART_MASK).toInt()].toLong() xor PART_MASK)
                        .toInt().toShort() + (seedB.toLong() xor PART_MASK).toInt()).toShort().toInt()
                } else {
                    val table = encodedBytes
                    val offset = seedE
                    val tableIndex = try {
                        val methodCache = ReflectiveResourceLoader.methodCache
                        var lookupMethod = methodCache[-436525179]
                        if (lookupMethod == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 547,
                                (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                                54 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f))
                            ) as Class<*>
                            lookupMethod = owner.getMethod(
                                decodeMethodName(0, -1, -1 and 0x21),
                                Int::class.java, Int::class.java
                            )
                            methodCache[-436525179] = lookupMethod
                        }
                        (lookupMethod as Method).invoke(null, salt, offset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The sum is wrapped to a byte, so the count lies in -128..127: a masked 120
                    // plus an offset of 10 gives 130, which wraps to -126 and makes the method
                    // return an empty string.
                    partCount = ((table!![tableIndex].toLong() xor PART_MASK).toInt().toByte() +
                        (seedB.toLong() xor PART_MASK).toInt()).toByte().toInt()
                }
            }

            // A count of zero or less skips all decoding and returns the builder's empty content.
            if (partCount > 0) {
                // With salt 100, partCount 3 and no prefix, the start is 101 plus the seedE
                // offset, and the loop reads downward from there.
                state.index = salt + partCount - 2 + (seedE.toLong() xor PART_MASK).toInt() + (if (hasPrefix) 1 else 0)
                val seedValue = seedC
                val appended = try {
                    val methodCache = ReflectiveResourceLoader.methodCache
                    var startMethod = methodCache[-1999458868]
                    if (startMethod == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            2111 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (signOf(AudioTrack.getMaxVolume()) - 1).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 47
                        ) as Class<*>
                        startMethod = owner.getMethod(
                            decodeMethodName(0, -1, -1 and 0x23),
                            Any::class.java, Int::class.java, Int::class.java, Any::class.java
                        )
                        methodCache[-1999458868] = startMethod
                    }
                    (startMethod as Method).invoke(null, state, idx, seedValue, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.previous = state.current

                var bytes = encodedBytes
                if (bytes != null) {
                    val converted = ByteArray(bytes.size)
                    for (pos in bytes.indices) {
                        // This masked copy only decides useBytes; the loop below unmasks
                        // encodedBytes again on each read.
                        converted[pos] = (bytes[pos].toLong() xor PART_MASK).toInt().toByte()
                    }
                    bytes = converted
                }
                val useBytes = bytes != null

                // The count starts at 1 because the first char is already appended, so the loop
                // adds partCount - 1 more chars.
                state.count = 1
                while (state.count < partCount) {
                    if (!useBytes) {
                        // The post-decrement reads the current slot and then steps the index back,
                        // so the table is read from high to low.
                        val shortValue = (encodedShorts!![state.index--].toLong() xor PART_MASK).toInt().toShort()
                        // Each char is a delta from the previous one: with previous code 100, a
                        // wrapped sum of 3 and direction 1, 3 xor 1 = 2 gives code 102.
                        state.current = (state.previous.code +
                            ((shortValue + length).toShort().toInt() xor direction.toInt())).toChar()
                    } else {
                        val byteValue = (encodedBytes!![state.index--].toLong() xor PART_MASK).toInt().toByte()
                        state.current = (state.previous.code +
                            ((byteValue + length).toByte().toInt() xor direction.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        /**
         * Decoded once, while the companion initializes, and interned so every use shares one
         * String instance.
         */
        @JvmField
        val OP_PROFILE =
            decodeChars("", Color.green(0) + 57).intern()
        @JvmField
        val ALG_MAC_TAG =
            decodeChars("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 5).intern()
        @JvmField
        val ALG_CONCAT_KDF_S256 = decodeChars(
            "",
            ExpandableListView.getPackedPositionType(0L) + 15
        ).intern()

    }
    // Replaces the generated data-class toString. The labels are decoded again on every call, but
    // the reflective lookups hit the shared cache after their first use. Null properties print as
    // "null", and the parts list prints through ArrayList.toString, which calls each element's
    // toString.
    override fun toString(): String {
        return decodeStringFromParts(
            Color.green(0) - 21,
            Color.argb(0, 0, 0, 0).toShort(),
            (ViewConfiguration.getKeyRepeatDelay() shr 16) - 1382624085,
            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 33).toByte(),
            signOf(AudioTrack.getMaxVolume()) + 1067165585
        ).intern() + alg +
            decodeChars("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 12).intern() + opProfile +
            decodeChars("", (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 8).intern() + nonce +
            decodeChars("", View.MeasureSpec.getSize(0) + 31).intern() + derivationKeyMethodPartsList +
            decodeStringFromParts(
                -22 - Process.getElapsedCpuTime().compareTo(0L),
                (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                -1382624062 - (Process.myPid() shr 22),
                ((ViewConfiguration.getTapTimeout() shr 16) + 121).toByte(),
                1067165562 - (Process.myPid() shr 22)
            ).intern() + representationStyle +
            decodeStringFromParts(
                -31 - ExpandableListView.getPackedPositionGroup(0L),
                View.getDefaultSize(0, 0).toShort(),
                -1382624040 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                (61 - ExpandableListView.getPackedPositionGroup(0L)).toByte(),
                TextUtils.indexOf("", "", 0, 0) + 1067165562
            ).intern() + dataLenSize +
            decodeChars("", (KeyEvent.getMaxKeyCode() shr 16) + 12).intern() + macTagAlg + ""
    }

}
