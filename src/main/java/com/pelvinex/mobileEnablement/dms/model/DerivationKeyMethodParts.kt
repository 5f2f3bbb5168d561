/*
 * Holds the parts of a derivation key method (key function, key id and length) as a Gson-mapped
 * Serializable data class, plus companion constants for key sizes, key ids and key functions. None
 * of the companion strings or toString labels are literals: each is rebuilt at run time by
 * decodeBlocks, a 16-round Feistel pass over pairs of ints, or by decodeChars, a digraph table
 * substitution followed by an XOR. Both decoders put their result in slot 0 of a one-element array
 * that the caller passes in. Both also depend on invokeCached, which resolves static methods
 * through ReflectiveResourceLoader, names them via methodName and decodeBytes, and caches them by
 * int id. The first companion init block fills the seed fields these decoders read, so it must run
 * before the block that decodes the constants.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName as FieldName
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The derivation key method parts.
 */
data class DerivationKeyMethodParts(

    /**
     * The key function.
     */
    @FieldName("key_fun")
    val keyFun: String? = null,

    /**
     * The key ID.
     */
    @FieldName("kid")
    val kid: String? = null,

    /**
     * The length.
     */
    @FieldName("length")
    val length: Int?
) : Serializable {
    /**
     * Builds the text as prefix label, keyFun, kid label, kid, length label, length. The three
     * labels are decoded again on every call rather than stored, and null fields print as "null"
     * through string concatenation.
     */
    override fun toString(): String {
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val prefix = arrayOfNulls<Any>(1)
        // The second argument is the output length. compareTo maps the timeout's sign to -1, 0 or
        // 1, so the length is 30, 31 or 32. A positive timeout, for example, gives 1 + 31 = 32.
        decodeBlocks(intArrayOf(), zoomControlsTimeout.compareTo(0L) + 31, prefix)
        val kidLabel = arrayOfNulls<Any>(1)
        // Arguments are, in order: the output length, a step subtracted from each character, the
        // source string and the output slot.
        decodeChars(
            TextUtils.getOffsetBefore("", 0) + 6,
            (Gravity.getAbsoluteGravity(0, 0) + 42).toByte(),
            "",
            kidLabel
        )
        // The sign of this value is mapped to -1, 0 or 1 below and added to 9 to give the length
        // of the length label.
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val lengthLabel = arrayOfNulls<Any>(1)
        decodeChars(
            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 9,
            (27 - Process.getGidForName("")).toByte(),
            "",
            lengthLabel
        )
        // Labels are interned so that equal label text shares one String instance.
        return (prefix[0] as String).intern() + keyFun +
                (kidLabel[0] as String).intern() + kid +
                (lengthLabel[0] as String).intern() + length + ""
    }

    /**
     * Property initializers and the two init blocks run in source order. This means the seed
     * fields are set before any constant is decoded.
     */
    companion object {
        /** The key size 128. */
        const val KEY_SIZE_128 = 128

        /** The key size 256. */
        const val KEY_SIZE_256 = 256

        /** Seed bytes from which the reflective method names are derived. */
        private var encodedBytes: ByteArray = byteArrayOf()

        private var byteSeed: Int = 0

        /** Encrypted subkeys used by [decodeBlocks]. */
        private var blockKeys: IntArray = intArrayOf()

        /** Encrypted substitution table used by [decodeChars]. */
        private var charTable: CharArray = charArrayOf()

        /** Encrypted row width of [charTable]. */
        private var encodedTableWidth: Char = '\u0000'

        /**
         * Runs after the field initializers above and overwrites them. It must come before the
         * next init block, because decodeBlocks, decodeChars and methodName all read encodedBytes,
         * blockKeys, charTable and encodedTableWidth.
         */
        init {
            initBytes()
            initTables()
        }

        /** The key id for identity confidentiality. */
        @JvmField
        val KID_FOR_IDENTITY_CONFIDENTIALITY: String

        /** The key id for field confidentiality. */
        @JvmField
        val KID_FOR_FIELD_CONFIDENTIALITY: String

        /** The key id for authenticity. */
        @JvmField
        val KID_FOR_AUTHENTICITY: String

        /** The key id for payload confidentiality. */
        @JvmField
        val KID_FOR_PAYLOAD_CONFIDENTIALITY: String

        /** The key function for identity confidentiality. */
        @JvmField
        val KEY_FUNC_IDENTITY_CONFIDENTIALITY: String

        /** The key function for field confidentiality. */
        @JvmField
        val KEY_FUNC_FIELD_CONFIDENTIALITY: String

        /** The key function for authenticity. */
        @JvmField
        val KEY_FUNC_AUTHENTICITY: String

        /** The key function for payload confidentiality. */
        @JvmField
        val KEY_FUNC_PAYLOAD_CONFIDENTIALITY: String

        /**
         * Each constant gets a fresh one-element slot, is decoded into it, then cast to String and
         * interned. Any exception thrown here fails the class initialisation of the companion.
         */
        init {
            val identityKid = arrayOfNulls<Any>(1)
            // TextUtils.lastIndexOf finds no '0' in an empty string and returns -1, so the negated
            // length is 1.
            decodeBlocks(intArrayOf(1265004308, 222973942), -TextUtils.lastIndexOf("", '0', 0), identityKid)
            KID_FOR_IDENTITY_CONFIDENTIALITY = (identityKid[0] as String).intern()

            val fieldKid = arrayOfNulls<Any>(1)
            // Key codes fit in 16 bits, so the shift yields 0 and the length is 1. Color.red(0) is
            // 0, which leaves a step of 118.
            decodeChars((KeyEvent.getMaxKeyCode() shr 16) + 1, (118 - Color.red(0)).toByte(), "", fieldKid)
            KID_FOR_FIELD_CONFIDENTIALITY = (fieldKid[0] as String).intern()

            val authenticityKid = arrayOfNulls<Any>(1)
            decodeChars(
                1 - KeyEvent.getDeadChar(0, 0),
                (Gravity.getAbsoluteGravity(0, 0) + 26).toByte(),
                "",
                authenticityKid
            )
            KID_FOR_AUTHENTICITY = (authenticityKid[0] as String).intern()

            // One pair of ints forms a single Feistel block. compareTo gives -1, 0 or 1, which is
            // negated here to form the length.
            val payloadKid = arrayOfNulls<Any>(1)
            decodeBlocks(
                intArrayOf(-1366790643, 2017663642),
                -ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                payloadKid
            )
            KID_FOR_PAYLOAD_CONFIDENTIALITY = (payloadKid[0] as String).intern()

            // The sign of the minimum volume becomes -1, 0 or 1 and is added to 24 for the length
            // of the identity key function.
            val minVolume = AudioTrack.getMinVolume()
            val identityFunc = arrayOfNulls<Any>(1)
            decodeBlocks(
                intArrayOf(),
                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 24,
                identityFunc
            )
            KEY_FUNC_IDENTITY_CONFIDENTIALITY = (identityFunc[0] as String).intern()

            // Same sign mapping as above, applied to the maximum volume and added to 20.
            // normalizeMetaState(0) feeds the step.
            val maxVolume = AudioTrack.getMaxVolume()
            val fieldFunc = arrayOfNulls<Any>(1)
            decodeChars(
                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 20,
                (118 - KeyEvent.normalizeMetaState(0)).toByte(),
                "",
                fieldFunc
            )
            KEY_FUNC_FIELD_CONFIDENTIALITY = (fieldFunc[0] as String).intern()

            val authenticityFunc = arrayOfNulls<Any>(1)
            // compareTo yields -1, 0 or 1, so the length is 10, 11 or 12. TextUtils.indexOf on
            // empty text contributes to the step of 11 plus its result.
            decodeChars(
                11 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                (TextUtils.indexOf("", "", 0, 0) + 11).toByte(),
                "",
                authenticityFunc
            )
            KEY_FUNC_AUTHENTICITY = (authenticityFunc[0] as String).intern()

            val payloadFunc = arrayOfNulls<Any>(1)
            // getDeadChar(0, 0) is added to 23 to form the length of the payload key function.
            decodeBlocks(intArrayOf(), KeyEvent.getDeadChar(0, 0) + 23, payloadFunc)
            KEY_FUNC_PAYLOAD_CONFIDENTIALITY = (payloadFunc[0] as String).intern()
        }

        /**
         * Sets the byte seed that decodeBytes reads through encodedBytes. byteSeed is set here
         * alongside it.
         */
        private fun initBytes() {
            encodedBytes = byteArrayOf()
            byteSeed = 140
        }

        /**
         * encodedTableWidth is stored in its encoded form; decodeChars passes it through
         * decodeChar before using it as the table's row width.
         */
        private fun initTables() {
            blockKeys = intArrayOf()
            charTable = charArrayOf()
            encodedTableWidth = '\u8d8e'
        }

        /** Resolves the reflective method cached under [id] on first use and invokes it statically. */
        private fun invokeCached(id: Int, args: Array<Any?>, resolve: () -> Method): Any? {
            // Any failure, from resolving or from invoking, is rethrown. An
            // InvocationTargetException is unwrapped to its cause, so callers see the invoked
            // method's own exception.
            try {
                val registry = ReflectiveResourceLoader.registry
                // The registry is shared by every call site and keyed only by id. A resolved
                // Method is therefore reused by all later calls with the same id, and resolve runs
                // only on a miss.
                var method = registry[id]
                if (method == null) {
                    method = resolve()
                    registry[id] = method
                }
                // The receiver is null, so each resolved method has to be static. Its return value
                // is cast by the caller.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Decodes a reflective method name with decodeBytes. For example, with keyStrLen 0 and
         * decodedKeyStrLen 0 the name is one character long, and that character depends only on
         * step11.
         */
        private fun methodName(step11: Short, keyStrLen: Int, decodedKeyStrLen: Byte): String {
            val name = arrayOfNulls<Any>(1)
            decodeBytes(step11, keyStrLen, decodedKeyStrLen, name)
            return name[0] as String
        }

        /** Decrypts each entry of [keys] through the reflective key decoder. */
        private fun decodeKeyTable(keys: IntArray): IntArray {
            // Each encoded int is passed to one cached static method taking an Int. An empty input
            // returns an empty array without any reflective lookup.
            val decoded = IntArray(keys.size)
            for (index in keys.indices) {
                decoded[index] = invokeCached(838880005, arrayOf<Any?>(keys[index])) {
                    (ReflectiveResourceLoader.invokeDelegateWithArgs(
                        TextUtils.getTrimmedLength("") + 1780,
                        View.MeasureSpec.getSize(0).toChar(),
                        48 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.java)
                } as Int
            }
            return decoded
        }

        /** Decrypts a single character through the reflective character decoder. */
        private fun decodeChar(value: Char): Char =
            invokeCached(1723265026, arrayOf<Any?>(value.code)) {
                (ReflectiveResourceLoader.invokeDelegateWithArgs(
                    334 - View.combineMeasuredStates(0, 0),
                    AndroidCharacter.getMirror('0') + 4019,
                    54 - (ViewConfiguration.getEdgeSlop() shr 16)
                ) as Class<*>).getMethod(
                    methodName((encodedBytes[1] - 1).toByte().toShort(), 0, 0),
                    Int::class.java
                )
            } as Char

        /** Decrypts pairs of ints with a 16-round Feistel scheme keyed by [blockKeys]. */
        private fun decodeBlocks(blocks: IntArray, length: Int, obj: Array<Any?>) {
            val state = DecodeState3()
            val block = CharArray(4)
            val decoded = CharArray(blocks.size * 2)
            // The key table is decoded twice: the first result is used only for its size, and the
            // second is copied into keys. The rounds below index keys 0 to 17, so the decoded
            // table needs at least 18 entries.
            val keyCount = decodeKeyTable(blockKeys).size
            val keys = IntArray(keyCount)
            System.arraycopy(decodeKeyTable(blockKeys), 0, keys, 0, keyCount)
            state.index = 0
            // state.index is advanced only by the reflective call at the end of the loop body.
            // Each pass reads blocks[index] and blocks[index + 1].
            while (state.index < blocks.size) {
                val index = state.index
                // Each int is split into its high and low 16-bit halves as chars. These are then
                // rejoined so that left comes from the first int and right from the second.
                block[0] = (blocks[index] shr 16).toChar()
                block[1] = blocks[index].toChar()
                block[2] = (blocks[index + 1] shr 16).toChar()
                block[3] = blocks[index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Called once before the rounds and once after, so the reordering is applied
                // around every block.
                DecodeState3.reverseKeys(keys)
                // Each round XORs left with that round's key, mixes it, and lets the cached
                // reflective function produce the new right from the state and the mixed value.
                // Left then takes the old right, as in a Feistel swap.
                for (round in 0 until 16) {
                    state.left = state.left xor keys[round]
                    val mixed = DecodeState3.mix(state.left)
                    val next = invokeCached(35675064, arrayOf<Any?>(state, mixed, state, state)) {
                        (ReflectiveResourceLoader.invokeDelegateWithArgs(
                            (Process.myTid() shr 22) + 1548,
                            (Gravity.getAbsoluteGravity(0, 0) + 1898).toChar(),
                            46 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>).getMethod(
                            methodName(3, 0, 0),
                            Any::class.java,
                            Int::class.java,
                            Any::class.java,
                            Any::class.java
                        )
                    } as Int
                    state.left = state.right
                    state.right = next
                }
                val left = state.left
                val right = state.right
                // After the 16 rounds the halves swap places. keys[16] whitens the new right and
                // keys[17] the new left.
                val newRight = left xor keys[16]
                state.right = newRight
                val newLeft = right xor keys[17]
                state.left = newLeft
                // The 32-bit halves are split back into four 16-bit chars. toChar keeps only the
                // low 16 bits.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                DecodeState3.reverseKeys(keys)
                val position = state.index
                // The four chars are written at twice the block index, so the output array is
                // sized blocks.size * 2.
                decoded[position * 2] = block[0]
                decoded[position * 2 + 1] = block[1]
                decoded[position * 2 + 2] = block[2]
                decoded[position * 2 + 3] = block[3]
                // Advances the state to the next block.
                invokeCached(1973532041, arrayOf<Any?>(state, state)) {
                    (ReflectiveResourceLoader.invokeDelegateWithArgs(
                        2251 - View.resolveSize(0, 0),
                        Drawable.resolveOpacity(0, 0).toChar(),
                        45 - ExpandableListView.getPackedPositionChild(0L)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }
            }
            // Only the first length chars become the result, which drops any trailing chars
            // produced by the blocks.
            obj[0] = String(decoded, 0, length)
        }

        @Suppress(
            "NestedForBlockDepth",
            "NestedBlockDepth",
            "ReturnCount",
            "CyclomaticComplexMethod"
        )
        /**
         * Produces decodedKeyStrLen * 3 + 1 bytes as a running sum. The sum starts at 120 - step11
         * and adds encodedBytes from offset keyStrLen * 2 + 4. For example, keyStrLen 0 and
         * decodedKeyStrLen 2 give 7 bytes built from source offsets 4 to 9.
         */
        private fun decodeBytes(
            step11: Short,
            keyStrLen: Int,
            decodedKeyStrLen: Byte,
            obj: Array<Any?>
        ) {
            val decodedLength = decodedKeyStrLen * 3 + 1
            var value = 120 - step11
            var sourceIndex = keyStrLen * 2 + 4
            val source = encodedBytes
            val decoded = ByteArray(decodedLength)
            val lastIndex = decodedLength - 1
            var index = 0
            while (true) {
                // The sum is an Int, and toByte keeps its low 8 bits, so overflow wraps modulo
                // 256.
                decoded[index] = value.toByte()
                if (index == lastIndex) {
                    // Masking with 0xff turns each signed byte into a char from 0 to 255 instead
                    // of a sign-extended value.
                    obj[0] = String(CharArray(decodedLength) { (decoded[it].toInt() and 0xff).toChar() })
                    return
                }
                value += source[sourceIndex]
                sourceIndex++
                index++
            }
        }

        /** Decrypts a string with a digraph substitution over [charTable]. */
        @Suppress(
            "NestedBlockDepth",
            "ReturnCount",
            "CyclomaticComplexMethod",
            "ComplexCondition"
        )
        private fun decodeChars(
            length: Int,
            step3Byte: Byte,
            singleChar: String?,
            obj: Array<Any?>
        ) {
            // A null singleChar leaves source null.
            val source: CharArray? = singleChar?.toCharArray()
            val state = BlockCipher()
            // The substitution table and its width are decoded through decodeChar on every call;
            // nothing here caches them.
            val table = CharArray(charTable.size)
            for (index in charTable.indices) {
                table[index] = decodeChar(charTable[index])
            }
            val width = decodeChar(encodedTableWidth).code
            val decoded = CharArray(length)
            val end: Int
            // With an odd length, the last char is decoded alone by subtracting the step, and
            // pairs cover the rest. For example, length 7 gives pairs at 0, 2 and 4, with char 6
            // handled alone.
            if (length % 2 != 0) {
                end = length - 1
                decoded[end] = (source!![end].code - step3Byte).toChar()
            } else {
                end = length
            }
            // An end of 0 or 1 means there is no pair to decode, so the substitution loop is
            // skipped.
            if (end > 1) {
                state.pos = 0
                while (state.pos < end) {
                    val position = state.pos
                    val first = source!![position]
                    state.first = first
                    val second = source[position + 1]
                    state.second = second
                    // A pair of equal chars bypasses the table; each char is just shifted back by
                    // the step.
                    if (first == second) {
                        decoded[position] = (first.code - step3Byte).toChar()
                        decoded[position + 1] = (second.code - step3Byte).toChar()
                    } else {
                        // Receives the state and the width. The branches below compare its result
                        // with state.colA and then read state.rowA, rowB, colA and colB.
                        val column = invokeCached(
                            -1071501503,
                            arrayOf<Any?>(
                                state, state, width, state, state, width,
                                state, state, width, state, state, width, state
                            )
                        ) {
                            (ReflectiveResourceLoader.invokeDelegateWithArgs(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 441,
                                (TextUtils.lastIndexOf("", '0') + 2028).toChar(),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 54
                            ) as Class<*>).getMethod(
                                methodName(6, 0, 0),
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java
                            )
                        } as Int
                        val colA = state.colA
                        if (column == colA) {
                            // Same column: the first character comes from the reflective lookup.
                            val firstIndex = invokeCached(
                                350750103,
                                arrayOf<Any?>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state
                                )
                            ) {
                                // The reflective method's name is derived from the seed array's
                                // size, and the same value minus 4 (wrapped to a byte) is used for
                                // both length arguments.
                                val nameLength = encodedBytes.size.toByte()
                                val shifted = (nameLength - 4).toByte()
                                (ReflectiveResourceLoader.invokeDelegateWithArgs(
                                    Gravity.getAbsoluteGravity(0, 0) + 984,
                                    ((Process.myTid() shr 22) + 57993).toChar(),
                                    View.MeasureSpec.getMode(0) + 47
                                ) as Class<*>).getMethod(
                                    methodName(nameLength.toShort(), shifted.toInt(), shifted),
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Int::class.java, Any::class.java,
                                    Int::class.java, Any::class.java
                                )
                            } as Int
                            // Table cells are stored row-major. For example, with width 5, rowA 2
                            // and colA 3 give index 2 * 5 + 3 = 13.
                            val secondIndex = state.rowA * width + state.colA
                            val pos = state.pos
                            decoded[pos] = table[firstIndex]
                            decoded[pos + 1] = table[secondIndex]
                        } else {
                            val rowB = state.rowB
                            val rowA = state.rowA
                            if (rowB == rowA) {
                                // Same row: both columns shift back by one.
                                val colB = (state.colB + width - 1) % width
                                // The shifted columns are written back into the state as well as
                                // used for the lookup.
                                state.colB = colB
                                val shiftedColA = (colA + width - 1) % width
                                state.colA = shiftedColA
                                val pos = state.pos
                                decoded[pos] = table[rowB * width + colB]
                                decoded[pos + 1] = table[rowA * width + shiftedColA]
                            } else {
                                // Rectangle: the columns are swapped.
                                val secondIndex = rowA * width + state.colB
                                val pos = state.pos
                                decoded[pos] = table[rowB * width + colA]
                                decoded[pos + 1] = table[secondIndex]
                            }
                        }
                    }
                    // The loop moves one pair at a time until pos reaches end, which is always
                    // even.
                    state.pos += 2
                }
            }
            // The XOR covers every char, including the odd tail and the equal-pair chars. Applying
            // the same XOR again gives back the value before this step.
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }
            // The whole decoded array becomes the result, so its length always equals the length
            // argument.
            obj[0] = String(decoded)
        }
    }

}
