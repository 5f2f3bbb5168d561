/*
 * VICError carries an error category, a correlation id and an optional network error, and derives
 * a status code, reason and description from them. Its toString joins three text pieces built at
 * run time by decryptMessage with the type, correlation id and network error. decryptMessage finds
 * helper methods by reflection through ReflectiveResourceLoader.registry, caching each Method
 * under an integer key after getting its class from invokeDelegateWithArgs and its name from
 * decryptName. The companion's init block runs initTables, which sets encodedTable and seed before
 * any decoding reads them.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import java.lang.reflect.Method

data class VICError(val errorType: VICErrorType, val correlationId: String, val networkError: NetworkError?) {
    // Written from its caller (InitialisationListenerAdapter): the status code, reason and description it copies.
    val statusCode: String?
        get() = networkError?.getStatusCode()?.toString()

    val reason: String
        get() = errorType.name

    val description: String?
        get() = (networkError as? NetworkError.Server)?.message

    override fun toString(): String {
        // decryptMessage returns nothing and writes its result into slot 0, so a one-element array
        // is passed as an out-parameter.
        val prefixHolder = arrayOfNulls<Any>(1)
        decryptMessage(
            TextUtils.lastIndexOf("", '0') - 77,
            (android.os.Process.myTid() shr 22).toShort(),
            -415974659 - TextUtils.indexOf("", '0', 0),
            Color.blue(0).toByte(),
            TextUtils.indexOf("", "", 0) + 113012555,
            prefixHolder
        )
        // The cast succeeds because decryptMessage always stores a String in slot 0 unless it
        // throws first.
        val prefix = (prefixHolder[0] as String).intern()
        val typeText = errorType.toString()
        val separatorHolder = arrayOfNulls<Any>(1)
        decryptMessage(
            View.MeasureSpec.makeMeasureSpec(0, 0) - 81,
            TextUtils.getOffsetAfter("", 0).toShort(),
            -415974640 - TextUtils.getCapsMode("", 0, 0),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte(),
            (ViewConfiguration.getTapTimeout() shr 16) + 113012513,
            separatorHolder
        )
        val separator = (separatorHolder[0] as String).intern()
        val networkLabelHolder = arrayOfNulls<Any>(1)
        decryptMessage(
            -82 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            ExpandableListView.getPackedPositionGroup(0L).toShort(),
            -415974625 - (android.os.Process.myTid() shr 22),
            View.resolveSizeAndState(0, 0, 0).toByte(),
            TextUtils.lastIndexOf("", '0', 0, 0) + 113012514,
            networkLabelHolder
        )
        val networkLabel = (networkLabelHolder[0] as String).intern()
        // networkError is inserted through its own toString, or as null, and a literal closing
        // parenthesis ends the text.
        return "$prefix$typeText$separator$correlationId$networkLabel$networkError)"
    }

    companion object {
        // Mask applied to the stored tables and keys.
        private const val XOR_MASK: Long = -0x4F52C4AA4D6ABC04L

        @JvmField
        var encodedTable: ByteArray? = null

        @JvmField
        var seed: Int = 0

        init {
            // Companion initializers run in textual order, so this runs before byteTable and the
            // keys below are set; initTables must touch only encodedTable and seed, or the later
            // initializers would overwrite its work.
            initTables()
        }

        /**
         * A non-null byteTable selects the byte path everywhere in decryptMessage; shortTable is
         * read only when byteTable is null.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        private var shortTable: ShortArray? = null
        /**
         * xorKey is passed to the length method and, unmasked with XOR_MASK, added to
         * table-derived lengths.
         */
        private var xorKey: Int = -1298840675
        private var offsetKey: Int = -1436678402
        private var lengthKey: Int = 1272369911

        // Decodes an obfuscated string and stores it in output[0].
        private fun decryptMessage(lengthSeed: Int, shift: Short, offset: Int, mask: Byte, initKey: Int, output: Array<Any?>) {
            // DecodeState2 carries position, counter, currentChar and previousChar between the
            // reflective start call and the decoding loop.
            val dec = DecodeState2()
            val str = StringBuilder()
            val found: Int = try {
                val registry = ReflectiveResourceLoader.registry
                // The first call resolves and stores the Method under this key; later calls,
                // including the lookup inside the table branch, reuse the same cached entry.
                var lengthMethod = registry[-436525179]
                if (lengthMethod == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectiveResourceLoader.invokeDelegateWithArgs(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 548,
                        (threadTime.compareTo(-1L) - 1).toChar(),
                        ImageFormat.getBitsPerPixel(0) + 55
                    ) as Class<*>
                    val nameHolder = arrayOfNulls<Any>(1)
                    decryptName(3, 0, 0, nameHolder)
                    lengthMethod = owner.getMethod(nameHolder[0] as String, Integer.TYPE, Integer.TYPE)
                    registry[-436525179] = lengthMethod
                }
                (lengthMethod as Method).invoke(null, lengthSeed, xorKey) as Int
            } catch (e: Throwable) {
                // Reflection wraps failures, so the underlying cause is rethrown when present to
                // surface the real exception.
                throw e.cause ?: e
            }
            var length = found
            // A result of -1 means the length must instead be read from byteTable or shortTable.
            val negative = found == -1
            if (negative) {
                var localTable = byteTable
                if (localTable != null) {
                    val size = localTable.size
                    val transformed = ByteArray(size)
                    // Each byte is passed through a reflectively found single-int method,
                    // producing a separate copy; byteTable itself is left unchanged.
                    for (idx in 0 until size) {
                        val original = localTable[idx]
                        val converted: Byte = try {
                            val registry = ReflectiveResourceLoader.registry
                            var byteMethod = registry[-447902096]
                            if (byteMethod == null) {
                                val owner = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                    1593 - ImageFormat.getBitsPerPixel(0),
                                    (Drawable.resolveOpacity(0, 0) + 7039).toChar(),
                                    TextUtils.indexOf("", "", 0, 0) + 47
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decryptName(0, 0, 0, nameHolder)
                                byteMethod = owner.getMethod(nameHolder[0] as String, Integer.TYPE)
                                registry[-447902096] = byteMethod
                            }
                            (byteMethod as Method).invoke(null, original.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[idx] = converted
                    }
                    localTable = transformed
                }
                if (localTable != null) {
                    val table = byteTable
                    val keyOffset = offsetKey
                    val index: Int = try {
                        val registry = ReflectiveResourceLoader.registry
                        var lengthMethod = registry[-436525179]
                        if (lengthMethod == null) {
                            val owner = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                547 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                Color.rgb(0, 0, 0) + 16777270
                            ) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decryptName(3, 0, 0, nameHolder)
                            lengthMethod = owner.getMethod(nameHolder[0] as String, Integer.TYPE, Integer.TYPE)
                            registry[-436525179] = lengthMethod
                        }
                        (lengthMethod as Method).invoke(null, offset, keyOffset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The stored byte and xorKey are each unmasked, summed and truncated to a
                    // byte, so the length lies in -128..127 and any non-positive result skips
                    // decoding.
                    length = ((table!![index].toLong() xor XOR_MASK).toInt().toByte() +
                            (xorKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // The index is offset plus the unmasked offsetKey; the sum is truncated to a
                    // short.
                    length = ((shortTable!![offset + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
                            (xorKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // For a non-positive length the builder stays empty and that is what output receives.
            if (length > 0) {
                // Position starts at the last entry and the loop reads backwards; for offset 10,
                // length 5 and an unmasked offsetKey k on the non-negative path it starts at 13+k
                // and the four loop steps read 13+k down to 10+k.
                dec.position = offset + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() + (if (negative) 1 else 0)
                val keyLength = lengthKey
                // The start method receives the state, initKey, lengthKey and the builder, and
                // must set dec.currentChar, because its returned builder immediately gets that
                // character appended.
                val started: Any = try {
                    val registry = ReflectiveResourceLoader.registry
                    var startMethod = registry[-1999458868]
                    if (startMethod == null) {
                        val owner = ReflectiveResourceLoader.invokeDelegateWithArgs(
                            2111 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            KeyEvent.getDeadChar(0, 0).toChar(),
                            47 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        // The name lookup's base and shift both come from seed, so changing seed
                        // changes which method name is built.
                        val nameKey = (seed and 7).toByte()
                        val nameShift = (nameKey - 1).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        decryptName(nameKey, nameShift.toShort(), nameShift.toInt(), nameHolder)
                        startMethod = owner.getMethod(nameHolder[0] as String, Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
                        registry[-1999458868] = startMethod
                    }
                    (startMethod as Method).invoke(null, dec, initKey, keyLength, str)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (started as StringBuilder).append(dec.currentChar)
                dec.previousChar = dec.currentChar
                var localTable = byteTable
                if (localTable != null) {
                    val size = localTable.size
                    val unmasked = ByteArray(size)
                    for (idx in 0 until size) {
                        // This unmasked copy only decides useBytes; the loop unmasks each
                        // byteTable entry again as it reads it.
                        unmasked[idx] = (localTable[idx].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    localTable = unmasked
                }
                val useBytes = localTable != null
                dec.counter = 1
                // counter starts at 1 because the first character came from the start method, so
                // length-1 more characters are appended.
                while (dec.counter < length) {
                    if (!useBytes) {
                        val stored = (shortTable!![dec.position--].toLong() xor XOR_MASK).toInt().toShort()
                        // Each character is the previous character plus the stored value plus
                        // shift, truncated, then XORed with mask, so every output character
                        // depends on the one before it.
                        dec.currentChar = (dec.previousChar.code + ((stored + shift).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        val stored = (byteTable!![dec.position--].toLong() xor XOR_MASK).toInt().toByte()
                        dec.currentChar = (dec.previousChar.code + ((stored + shift).toByte().toInt() xor mask.toInt())).toChar()
                    }
                    str.append(dec.currentChar)
                    dec.previousChar = dec.currentChar
                    dec.counter++
                }
            }
            output[0] = str.toString()
        }

        // Builds a method name from encodedTable and stores it in output[0].
        private fun decryptName(base: Byte, start: Short, size: Int, output: Array<Any?>) {
            val table = encodedTable
            // Each unit of start moves the first table index back by two.
            var index = 4 - start * 2
            var decoded = base + 65
            // length is 1 - 2*size, so size must be zero or negative: size 0 builds one byte, size
            // -1 builds three, and any positive size gives a negative array size and throws.
            val length = 1 - size * 2
            val result = ByteArray(length)
            val last = length - 1
            var count: Int
            if (table == null) {
                val next = index + 1
                // Without a table the first byte comes from index and last rather than base, and
                // index is advanced past the first slot.
                decoded = -index + last
                count = 0
                index = next
            } else {
                count = 0
            }
            while (true) {
                result[count] = decoded.toByte()
                // With size 0, last is 0, so the first byte is written and returned before the
                // table is ever read.
                if (count == last) {
                    // The hibyte constructor makes each character's high byte zero and its low
                    // byte one entry of result.
                    output[0] = java.lang.String(result, 0).toString()
                    return
                }
                count++
                val step = table!![index]
                index++
                decoded = -step + decoded
            }
        }

        private fun initTables() {
            // Sets an empty table and a fixed seed; decryptName then reads no table entries for
            // one-byte names, since it returns before reading any.
            encodedTable = byteArrayOf()
            seed = 81
        }
    }
}
