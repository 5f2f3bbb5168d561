/*
 * Holds a slot's serial, label, item limit and index, and exposes them through getters, value
 * equality and a text form. The companion keeps counters mod 128 shared by all instances, and the
 * getters, equals, hashCode and toString step them. Several getters throw depending on the
 * counters' parity, so results depend on earlier calls. toString decodes its field prefixes with
 * decryptString, which pushes each character through two reflectively loaded methods cached in
 * ReflectiveResourceLoader.methodCache; decodeBytes supplies their names.
 */
package com.pelvinex.mobileEnablement.displayCard.crypto

import android.text.TextUtils
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * All four fields are read-only after construction, and all four take part in equals, hashCode and
 * toString.
 */
class CardSlot(
    private val serial: Long,
    private val label: String,
    private val maxItems: Int,
    private val index: Int
) {
    companion object {
        @JvmField
        var stringTable: ByteArray? = null
        @JvmField
        var stringSeed = 0
        /**
         * sequenceHead and sequenceTail are touched only by decryptString, and pendingIndex and
         * guardIndex by the public members. Every update takes % 128 of a non-negative sum,
         * keeping each in 0..127.
         */
        private var sequenceHead      = 0
        private var sequenceTail      = 1
        private var pendingIndex      = 0
        private var guardIndex        = 1
        /**
         * decryptionKey is xored with a constant for StringDecoder.decode and passed unchanged to
         * the per-character method.
         */
        private var decryptionKey: Long = -2764329870597241876L
        /**
         * Runs once on first use of the companion: it fills the string table, then resets the
         * counters and key to their declared values.
         */
        init {
            initStringTable()
            sequenceHead      = 0
            sequenceTail      = 1
            pendingIndex      = 0
            guardIndex        = 1
            decryptionKey     = -2764329870597241876L
        }
        /**
         * The table is empty but not null, so decodeBytes keeps its non-null path and reads no
         * entries for one-byte names.
         */
        private fun initStringTable() {
            stringTable = byteArrayOf()
            stringSeed = 102
        }

        // Decodes an encrypted string literal; the plain text is written to result[0].
        private fun decryptString(strInput: String?, offset: Int, result: Array<Any?>) {
            // Unlike CardRecord's version, non-null input has no exception path here; sequenceHead
            // becomes (sequenceTail + 23) % 128, which is 24 from the initial sequenceTail of 1.
            val decryptionContext_result: CharArray? = if (strInput != null) {
                sequenceHead = (sequenceTail + 23) % 128
                strInput.toCharArray()
            } else {
                null
            }
            val decryptionContext_stateHolder = StringDecoder()
            val decryptionContext_decrypted = StringDecoder.decode(decryptionKey xor 0x8c7c22df53ece73L, decryptionContext_result, offset)
            decryptionContext_stateHolder.position = 4
            // The loop has no increment of its own. It ends when position, which only the second
            // reflective call receives through stateHolder, reaches the decoded array's size; the
            // four leading key chars are then dropped from the result.
            while (true) {
                val decryptionContext_initialPos = decryptionContext_stateHolder.position
                if (decryptionContext_initialPos >= decryptionContext_decrypted.size) {
                    val decryptionContext_resultString = String(decryptionContext_decrypted, 4, decryptionContext_decrypted.size - 4)
                    sequenceHead = (sequenceTail + 53) % 128
                    result[0] = decryptionContext_resultString
                    return
                }
                val decryptionContext_index = decryptionContext_initialPos - 4
                decryptionContext_stateHolder.index = decryptionContext_index
                val decryptionContext_c1 = decryptionContext_decrypted[decryptionContext_initialPos].code
                // The key char cycles through the first four entries by position % 4: at position
                // 9, index is 5 and the key is decrypted[1].
                val decryptionContext_c2 = decryptionContext_decrypted[decryptionContext_initialPos % 4].code
                val decryptionContext_result2 = (decryptionContext_c1 xor decryptionContext_c2).toLong()
                val decryptionContext_charResult = try {
                    // Uses the same cache key as CardRecord's per-character method, so whichever
                    // class resolves it first stores the Method that the other reuses.
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-1159755874]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val loaderClass = ReflectiveResourceLoader.resolveClass(
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 494,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 53
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // decodeBytes(0, 0, 0) gives a one-byte name; the lookup expects three
                        // primitive long parameters, matching the value, index and key passed
                        // below.
                        decodeBytes(0, 0, 0, name)
                        method = loaderClass.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        cache[-1159755874] = method
                    }
                    (method as Method).invoke(null, decryptionContext_result2, decryptionContext_index.toLong(), decryptionKey) as Char
                } catch (e: Throwable) {
                    // Unwraps the cause so a failure inside the invoked method surfaces as its own
                    // exception rather than as InvocationTargetException.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decryptionContext_decrypted[decryptionContext_initialPos] = decryptionContext_charResult
                // After each character, the second cached method receives stateHolder as both
                // arguments.
                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-320835046]
                    if (method == null) {
                        val loaderClass = ReflectiveResourceLoader.resolveClass(
                            (android.os.Process.myPid() shr 22) + 2016,
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            TextUtils.getOffsetBefore("", 0) + 48
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // Here b is 1, so the one-byte name starts from 118 instead of the 119
                        // used by the first lookup.
                        decodeBytes(0, 1, 0, name)
                        method = loaderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[-320835046] = method
                    }
                    (method as Method).invoke(null, decryptionContext_stateHolder, decryptionContext_stateHolder)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
        }

        // Builds a reflective method name from the string table; the name is written to result[0].
        private fun decodeBytes(a: Short, b: Short, c: Int, result: Array<Any?>) {
            // Length is a * 3 + 1, the first byte is 119 - b, and later bytes subtract table
            // entries read from index c * 4 + 4. With a = 0 the loop returns after the first byte
            // without reading the table.
            val decryptionContext_table = stringTable
            val decryptionContext_length = a * 3 + 1
            var decryptionContext_mask1 = 119 - b
            var decryptionContext_i3 = c * 4 + 4
            val decryptionContext_resultBytes = ByteArray(decryptionContext_length)
            val decryptionContext_leftBytes = decryptionContext_length - 1
            var decryptionContext_i1 = 0
            // With no table, the first byte is reduced by length - 1 and reading starts one entry
            // later.
            if (decryptionContext_table == null) {
                decryptionContext_i3++
                decryptionContext_mask1 = -decryptionContext_leftBytes + decryptionContext_mask1
            }
            while (true) {
                decryptionContext_resultBytes[decryptionContext_i1] = decryptionContext_mask1.toByte()
                if (decryptionContext_i1 == decryptionContext_leftBytes) {
                    result[0] = String(decryptionContext_resultBytes, Charsets.ISO_8859_1)
                    return
                }
                decryptionContext_i1++
                val decryptionContext_delta = decryptionContext_table!![decryptionContext_i3]
                decryptionContext_i3++
                decryptionContext_mask1 = -decryptionContext_delta + decryptionContext_mask1
            }
        }
    }

    /**
     * pendingIndex is written twice from the same guardIndex, so only (guardIndex + 91) % 128
     * survives. From guardIndex 1 that is 92, which is even, so index is returned; an odd sum
     * throws NullPointerException.
     */
    fun getIndex(): Int {
        val tail = guardIndex
        pendingIndex = (tail + 43) % 128
        val value = index
        val next = tail + 91
        pendingIndex = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * From guardIndex 1, next is 34, so pendingIndex becomes 34 and serial is returned; an odd sum
     * throws ArithmeticException.
     */
    fun getSerial(): Long {
        val next = guardIndex + 33
        pendingIndex = next % 128
        val value = serial
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Same shape as getIndex: only (guardIndex + 85) % 128 is kept, which is 86 from guardIndex 1,
     * and an odd sum throws NullPointerException.
     */
    fun getLabel(): String {
        val tail = guardIndex
        pendingIndex = (tail + 123) % 128
        val value = label
        val next = tail + 85
        pendingIndex = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Both checks use the starting pendingIndex and need odd sums. From pendingIndex 0 the sums
     * are 111 and 101, guardIndex ends at 101 and maxItems is returned.
     */
    fun getMax_items(): Int {
        val head = pendingIndex
        val next = head + 111
        guardIndex = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        val value = maxItems
        val after = head + 101
        guardIndex = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * After serial, the label, maxItems and index fields are compared in that order; a mismatch in
     * label or index returns false without touching the counters.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardSlot) return false
        if (serial != other.serial) {
            val next = guardIndex + 29
            pendingIndex = next % 128
            return next % 2 != 0
        }
        if (label == other.label) {
            if (maxItems == other.maxItems) {
                if (index != other.index) return false
                guardIndex = (pendingIndex + 89) % 128
                return true
            }
            guardIndex = (pendingIndex + 117) % 128
        }
        return false
    }

    /**
     * The formula is chosen by the parity of guardIndex + 33. From guardIndex 1 the sum is 34, so
     * the multiply-by-31 fold of all four fields is returned.
     */
    override fun hashCode(): Int {
        val next = guardIndex + 33
        pendingIndex = next % 128
        return if (next % 2 == 0) {
            var result = serial.hashCode(); result = 31 * result + label.hashCode(); result = 31 * result + maxItems.hashCode(); result = 31 * result + index.hashCode()
            result
        } else {
            ((serial.hashCode() - 8 + label.hashCode()) * 76 shr maxItems.hashCode()) / 67 - index.hashCode()
        }
    }

    /**
     * Decodes four prefixes from empty inputs and interleaves them with serial, label, maxItems
     * and index, then steps pendingIndex from guardIndex.
     */
    override fun toString(): String {
        val serialPart = arrayOfNulls<Any>(1)
        decryptString("", (ViewConfiguration.getTapTimeout() shr 16) + 1, serialPart)
        val labelPart = arrayOfNulls<Any>(1)
        decryptString("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 1, labelPart)
        val maxItemsPart = arrayOfNulls<Any>(1)
        decryptString("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1, maxItemsPart)
        val indexPart = arrayOfNulls<Any>(1)
        decryptString("", -TextUtils.lastIndexOf("", '0', 0), indexPart)
        val text = buildString {
            append((serialPart[0] as String).intern())
            append(serial)
            append((labelPart[0] as String).intern())
            append(label)
            append((maxItemsPart[0] as String).intern())
            append(maxItems)
            append((indexPart[0] as String).intern())
            append(index)
            append("")
        }
        pendingIndex = (guardIndex + 117) % 128
        return text
    }
}
