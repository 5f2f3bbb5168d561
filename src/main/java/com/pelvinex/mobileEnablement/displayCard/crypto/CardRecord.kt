/*
 * Holds one card's id, label, number, timestamp, limit and expiry, and exposes them through
 * getters, a number setter, value equality and a text form. Every getter, the setter, equals,
 * hashCode and toString also advance two counters kept mod 128 in the companion. Those counters
 * are shared by all instances, so each call's outcome depends on the calls made before it, on any
 * instance. toString builds its field prefixes with decryptString. decryptString runs each
 * character through two methods found by reflection and cached in
 * ReflectiveResourceLoader.methodCache, and decodeBytes supplies those methods' names.
 */
package com.pelvinex.mobileEnablement.displayCard.crypto

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * Only cardNumber can change after construction, through setCardNumber; the other five fields are
 * fixed, and all six take part in equals, hashCode and toString.
 */
class CardRecord(
    private val cardId: Long,
    private val label: String,
    private var cardNumber: String,
    private val timestamp: Long,
    private val limit: Int,
    private val expiry: Long
) {
    /**
     * State here belongs to the class rather than to an instance, so the counters below are
     * stepped by calls on every CardRecord.
     */
    companion object {
        @JvmField
        var stringTable: ByteArray? = null
        @JvmField
        var stringSeed = 0
        /**
         * sequenceHead and sequenceTail are stepped only by decryptString; pendingIndex and
         * guardIndex are stepped by the public members. All four stay in 0..127 because each
         * update takes % 128 of a non-negative sum.
         */
        private var sequenceHead      = 0
        private var sequenceTail      = 1
        private var pendingIndex      = 0
        private var guardIndex        = 1
        /**
         * cipherKey goes to StringDecoder.decode after an xor with a constant, and unchanged to
         * the per-character reflective method.
         */
        private var cipherKey: Long   = 3177537352718325492L
        /**
         * Runs once when the companion is first used: it fills the string table, then sets the
         * counters and key to the same values as their declarations.
         */
        init {
            initStringTable()
            sequenceHead      = 0
            sequenceTail      = 1
            pendingIndex      = 0
            guardIndex        = 1
            cipherKey         = 3177537352718325492L
        }
        /**
         * Leaves stringTable non-null but empty, so decodeBytes never takes its null branch and
         * reads the table only when more than one byte is requested.
         */
        private fun initStringTable() {
            stringTable = byteArrayOf()
            stringSeed = 153
        }

        // Decodes an encrypted string literal; the plain text is written to result[0].
        private fun decryptString(strInput: String?, offset: Int, result: Array<Any?>) {
            sequenceTail = (sequenceHead + 25) % 128
            val decryptionContext_processBuffer: CharArray? = if (strInput != null) {
                val next = sequenceTail + 25
                sequenceHead = next % 128
                // Non-null input throws NullPointerException when sequenceTail + 25 is odd. From
                // sequenceHead 0, sequenceTail is 25 and next is 50, so sequenceHead becomes 50
                // and the characters are kept.
                if (next % 2 != 0) {
                    strInput.toCharArray()
                    throw NullPointerException()
                }
                strInput.toCharArray()
            } else {
                null
            }
            // stateHolder carries position and index between passes; decode returns a char array
            // whose first four chars serve only as xor keys and are dropped from the result.
            val decryptionContext_stateHolder = StringDecoder()
            val decryptionContext_decrypted = StringDecoder.decode(cipherKey xor 0x8c7c22df53ece73L, decryptionContext_processBuffer, offset)
            decryptionContext_stateHolder.position = 4
            // The loop body never increments position itself, so it ends only once the second
            // reflective call, which receives stateHolder, moves position to the array end.
            while (decryptionContext_stateHolder.position < decryptionContext_decrypted.size) {
                val decryptionContext_marker1 = decryptionContext_stateHolder.position
                val decryptionContext_index = decryptionContext_marker1 - 4
                decryptionContext_stateHolder.index = decryptionContext_index
                // Each char from position 4 on is xored with one of the first four chars, picked
                // by position % 4: at position 6, index is 2 and the key char is decrypted[2].
                val decryptionContext_c2 = decryptionContext_decrypted[decryptionContext_marker1].code
                val decryptionContext_c3 = decryptionContext_decrypted[decryptionContext_marker1 % 4].code
                val decryptionContext_result = (decryptionContext_c2 xor decryptionContext_c3).toLong()
                val decryptionContext_decryptedResult = try {
                    // The per-character method is resolved once under a fixed int key in the
                    // shared cache and reused afterwards; the lookup takes its name from
                    // decodeBytes and expects three primitive long parameters.
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-1159755874]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val loaderClass = ReflectiveResourceLoader.resolveClass(
                            495 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (android.os.Process.myPid() shr 22).toChar(),
                            53 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 1, name)
                        method = loaderClass.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        cache[-1159755874] = method
                    }
                    (method as Method).invoke(null, decryptionContext_result, decryptionContext_index.toLong(), cipherKey) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException, so its
                    // cause is rethrown to surface the original; an error with no cause propagates
                    // as it is.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decryptionContext_decrypted[decryptionContext_marker1] = decryptionContext_decryptedResult
                // A second cached method, taking two Object parameters, is called with stateHolder
                // in both places after each character is written.
                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-320835046]
                    if (method == null) {
                        val loaderClass = ReflectiveResourceLoader.resolveClass(
                            2016 - ExpandableListView.getPackedPositionGroup(0L),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            Color.blue(0) + 48
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, name)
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
                // sequenceHead is recomputed from sequenceTail on every pass, so after any number
                // of characters it is (sequenceTail + 41) % 128.
                sequenceHead = (sequenceTail + 41) % 128
            }
            // Skips the four key chars; a decoded array of exactly four chars gives an empty
            // string.
            result[0] = String(decryptionContext_decrypted, 4, decryptionContext_decrypted.size - 4)
        }

        // Builds a reflective method name from the string table; the name is written to result[0].
        private fun decodeBytes(a: Byte, b: Byte, c: Short, result: Array<Any?>) {
            // When the table is present, the first output byte is c + 118; each later byte
            // subtracts the next table entry, read from index b * 3 + 4 onward.
            var decryptionContext_key = c + 118
            var decryptionContext_decodeIdx2 = b * 3 + 4
            // Output length is 1 - a * 4, so the a = 0 used by decryptString gives one byte: the
            // loop writes the key and returns before touching the table, which keeps the empty
            // table from being indexed.
            val decryptionContext_targetLen = 1 - a * 4
            val decryptionContext_table = stringTable
            val decryptionContext_buffer = ByteArray(decryptionContext_targetLen)
            val decryptionContext_last = decryptionContext_targetLen - 1
            var decryptionContext_idx = 0
            // With no table, the first byte becomes the start index minus the key, and reading
            // begins one entry later.
            if (decryptionContext_table == null) {
                decryptionContext_key = decryptionContext_decodeIdx2 - decryptionContext_key
                decryptionContext_decodeIdx2++
            }
            while (true) {
                decryptionContext_buffer[decryptionContext_idx] = decryptionContext_key.toByte()
                if (decryptionContext_idx == decryptionContext_last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has targetLen
                    // chars.
                    result[0] = String(decryptionContext_buffer, Charsets.ISO_8859_1)
                    return
                }
                decryptionContext_idx++
                val decryptionContext_delta = decryptionContext_table!![decryptionContext_decodeIdx2]
                decryptionContext_decodeIdx2++
                decryptionContext_key -= decryptionContext_delta
            }
        }
    }

    /**
     * Reads pendingIndex once; guardIndex is written twice and ends at (pendingIndex + 93) % 128,
     * and this getter has no exception path.
     */
    fun getCardId(): Long {
        val head = pendingIndex
        guardIndex = (head + 99) % 128
        val value = cardId
        guardIndex = (head + 93) % 128
        return value
    }

    /**
     * Returns label only when guardIndex + 23 is even and throws ArithmeticException otherwise.
     * From pendingIndex 0, guardIndex is 85 and next is 108, so pendingIndex becomes 108 and label
     * is returned.
     */
    fun getLabel(): String {
        guardIndex = (pendingIndex + 85) % 128
        val value = label
        val next = guardIndex + 23
        pendingIndex = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Two parity checks guard the return: next must be odd and after must be even. From
     * pendingIndex 0, guardIndex becomes 101, after is 192, pendingIndex becomes 64 and timestamp
     * is returned.
     */
    fun getTimestamp(): Long {
        val next = pendingIndex + 101
        guardIndex = next % 128
        val value = timestamp
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        val after = guardIndex + 91
        pendingIndex = after % 128
        if (after % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * From pendingIndex 0, guardIndex is 29 and next is 104, which is even, so pendingIndex
     * becomes 104 and the number is returned; an odd next throws ArithmeticException.
     */
    fun getCardNumber(): String {
        guardIndex = (pendingIndex + 29) % 128
        val value = cardNumber
        val next = guardIndex + 75
        pendingIndex = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    /**
     * Throws NullPointerException when pendingIndex + 101 is even; otherwise guardIndex ends at
     * (pendingIndex + 1) % 128, which is 1 from pendingIndex 0.
     */
    fun getLimit(): Int {
        val head = pendingIndex
        val next = head + 101
        guardIndex = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        val value = limit
        guardIndex = (head + 1) % 128
        return value
    }

    /**
     * Has no exception path; it sets pendingIndex from guardIndex, then guardIndex from the new
     * pendingIndex.
     */
    fun getExpiry(): Long {
        pendingIndex = (guardIndex + 81) % 128
        val value = expiry
        guardIndex = (pendingIndex + 59) % 128
        return value
    }

    /**
     * The field is assigned before the parity check, so when guardIndex + 9 is odd the new number
     * is kept even though ArithmeticException is thrown. From guardIndex 1, next is 10 and the
     * call returns normally.
     */
    fun setCardNumber(cardNumber: String) {
        val next = guardIndex + 9
        pendingIndex = next % 128
        this.cardNumber = cardNumber
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Compares all six fields in order and returns at the first mismatch; some mismatch branches
     * also step a counter, and no branch throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardRecord) {
            pendingIndex = (guardIndex + 9) % 128
            return false
        }
        if (cardId != other.cardId) {
            return false
        } else if (label != other.label) {
            guardIndex = (pendingIndex + 39) % 128
            return false
        } else if (cardNumber != other.cardNumber) {
            return false
        } else if (timestamp != other.timestamp) {
            pendingIndex = (guardIndex + 39) % 128
            return false
        } else if (limit != other.limit) {
            guardIndex = (pendingIndex + 85) % 128
            return false
        } else if (expiry != other.expiry) {
            guardIndex = (pendingIndex + 53) % 128
            return false
        }
        return true
    }

    /**
     * Folds the six fields with the multiply-by-31 scheme, so equal records hash alike, but it
     * throws NullPointerException when pendingIndex + 45 is even. From pendingIndex 0, next is 45
     * and the hash is returned.
     */
    override fun hashCode(): Int {
        guardIndex = (pendingIndex + 109) % 128
        var result = cardId.hashCode(); result = result * 31 + label.hashCode(); result = 31 * result + cardNumber.hashCode(); result = result * 31 + timestamp.hashCode()
        result = 31 * (31 * result + limit.hashCode()) + expiry.hashCode()
        val next = pendingIndex + 45
        guardIndex = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Each prefix comes from decryptString on an empty input, with an offset built from framework
     * calls. TextUtils.indexOf on an empty string finds nothing and returns -1, so the first
     * offset is 1.
     */
    override fun toString(): String {
        val cardIdPart = arrayOfNulls<Any>(1)
        decryptString("", -TextUtils.indexOf("", '0', 0, 0), cardIdPart)
        val labelPart = arrayOfNulls<Any>(1)
        decryptString("", 1 - Color.alpha(0), labelPart)
        val cardNumberPart = arrayOfNulls<Any>(1)
        decryptString("", -ExpandableListView.getPackedPositionChild(0L), cardNumberPart)
        val timestampPart = arrayOfNulls<Any>(1)
        decryptString("", 1 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), timestampPart)
        val limitPart = arrayOfNulls<Any>(1)
        decryptString("", 1 - TextUtils.indexOf("", ""), limitPart)
        val expiryPart = arrayOfNulls<Any>(1)
        decryptString("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1, expiryPart)
        // The prefixes are interned and interleaved with the field values in declaration order;
        // the trailing empty append adds nothing.
        val text = buildString {
            append((cardIdPart[0] as String).intern())
            append(cardId)
            append((labelPart[0] as String).intern())
            append(label)
            append((cardNumberPart[0] as String).intern())
            append(cardNumber)
            append((timestampPart[0] as String).intern())
            append(timestamp)
            append((limitPart[0] as String).intern())
            append(limit)
            append((expiryPart[0] as String).intern())
            append(expiry)
            append("")
        }
        pendingIndex = (guardIndex + 79) % 128
        return text
    }
}
