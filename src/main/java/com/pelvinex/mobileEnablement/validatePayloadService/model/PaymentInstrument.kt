/*
 * Holds a card brand and last four digits and renders them as text whose fixed parts are built at
 * runtime. toString calls decodeString twice, once for a prefix and once for a separator, then
 * joins them with the fields and a closing parenthesis. decodeString reads characters from
 * decodedChars and transforms each one through two methods looked up by reflection and cached in
 * ReflectiveResourceLoader.registry. It then advances its index through a third such method. The
 * names for those lookups come from decodeStringFromTable, which reads encodedBytes, so the
 * companion init must have run first.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import java.lang.reflect.Method

data class PaymentInstrument (
    val cardBrand: String,
    val last4: String
) {
    companion object {
        /**
         * Byte table read by decodeStringFromTable; its first byte seeds every method-name lookup.
         */
        @JvmField
        var encodedBytes: ByteArray? = null
        @JvmField
        var encodedKey: Int = 0

        /**
         * Resets the table and key; the companion init calls it before assigning the other state.
         */
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            encodedKey = 46
        }

        // Decodes `length` characters of the char table starting at `offset`, keyed by `key`,
        // through reflectively resolved helper methods; the result is stored in result[0].
        private fun decodeString(key: Char, length: Int, offset: Int, result: Array<Any?>) {
            // The index lives in an object so the reflective advance method can update it in
            // place.
            val indexHolder = IndexHolder()
            // One transformed value per output character, narrowed to chars in the second loop.
            val ls = LongArray(length)
            indexHolder.index = 0
            while (indexHolder.index < length) {
                val position = indexHolder.index
                val tableChar = decodedChars[offset + position]
                val registry = ReflectiveResourceLoader.registry
                // First transform takes the table char's code and returns a Long. On a registry
                // miss it loads the class, decodes the method name and stores the Method, so later
                // characters skip the lookup.
                val mixed = try {
                    var method = registry[715478038]
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val loadedClass = ReflectiveResourceLoader.loadClass(
                            (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 1733,
                            ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 10182).toChar(),
                            ImageFormat.getBitsPerPixel(0) + 47
                        ) as Class<*>
                        val b = encodedBytes!![0]
                        val nameHolder = arrayOfNulls<Any?>(1)
                        decodeStringFromTable(b.toShort(), b.toInt(), b.toShort(), nameHolder)
                        method = loadedClass.getMethod(nameHolder[0] as String, Int::class.java)
                        registry[715478038] = method
                    }
                    (method as Method).invoke(null, tableChar.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps thrown errors in InvocationTargetException; rethrowing the
                    // cause surfaces the original error to the caller.
                    throw e.cause ?: e
                }
                val counter = indexHolder.index.toLong()
                val seed = decodeSeed
                // Second transform combines the first result with the loop counter, decodeSeed and
                // the key's code, and its Method is cached under its own registry key.
                val decoded = try {
                    var method = registry[-822956943]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val loadedClass = ReflectiveResourceLoader.loadClass(
                            188 - AndroidCharacter.getMirror('0').code,
                            (36972 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 47
                        ) as Class<*>
                        method = loadedClass.getMethod(
                            "", Long::class.java, Long::class.java, Long::class.java,
                            Int::class.java
                        )
                        registry[-822956943] = method
                    }
                    (method as Method).invoke(null, mixed, counter, seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ls[position] = decoded
                // Advances indexHolder.index
                try {
                    var method = registry[-1157675660]
                    if (method == null) {
                        val loadedClass = ReflectiveResourceLoader.loadClass(
                            View.MeasureSpec.getMode(0) + 1031,
                            (Color.blue(0) + 28157).toChar(),
                            KeyEvent.normalizeMetaState(0) + 47
                        ) as Class<*>
                        val b = encodedBytes!![0]
                        val nameHolder = arrayOfNulls<Any?>(1)
                        // Unlike the first lookup, this name is decoded from a base one above the
                        // table's first byte.
                        decodeStringFromTable((b + 1).toByte().toShort(), b.toInt(), b.toShort(), nameHolder)
                        method = loadedClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        registry[-1157675660] = method
                    }
                    (method as Method).invoke(null, indexHolder, indexHolder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val cs = CharArray(length)
            indexHolder.index = 0
            stateHigh = (stateLow + 63) % 128
            while (indexHolder.index < length) {
                val position = indexHolder.index
                val step = stateLow + 121
                stateHigh = step % 128
                // stateLow is 0 and is reassigned only in init, so step is 0 + 121 = 121. That
                // value is odd, so this branch is skipped and the path below handles every
                // character.
                if (step % 2 == 0) {
                    cs[position] = ls[position].toInt().toChar()
                    try {
                        val registry = ReflectiveResourceLoader.registry
                        var method = registry[-1157675660]
                        if (method == null) {
                            val loadedClass = ReflectiveResourceLoader.loadClass(
                                MotionEvent.axisFromString("") + 1032,
                                (28157 - TextUtils.indexOf("", "")).toChar(),
                                TextUtils.lastIndexOf("", '0') + 48
                            ) as Class<*>
                            val b = encodedBytes!![0]
                            val nameHolder = arrayOfNulls<Any?>(1)
                            decodeStringFromTable((b + 1).toByte().toShort(), b.toInt(), b.toShort(), nameHolder)
                            method = loadedClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            registry[-1157675660] = method
                        }
                        (method as Method).invoke(null, indexHolder, indexHolder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // Narrows each Long to its low 16 bits; for example, 0x10041 becomes 'A' (0x41).
                cs[position] = ls[position].toInt().toChar()
                try {
                    val registry = ReflectiveResourceLoader.registry
                    var method = registry[-1157675660]
                    if (method == null) {
                        val loadedClass = ReflectiveResourceLoader.loadClass(
                            1031 - Color.green(0),
                            (28157 - Color.argb(0, 0, 0, 0)).toChar(),
                            47 - TextUtils.getOffsetAfter("", 0)
                        ) as Class<*>
                        val b = encodedBytes!![0]
                        val nameHolder = arrayOfNulls<Any?>(1)
                        decodeStringFromTable((b + 1).toByte().toShort(), b.toInt(), b.toShort(), nameHolder)
                        method = loadedClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        registry[-1157675660] = method
                    }
                    (method as Method).invoke(null, indexHolder, indexHolder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The one-slot holder is the method's only output channel.
            result[0] = String(cs)
        }

        private var stateLow:Int = 0
        private var stateHigh:Int = 1
        private var decodedChars:CharArray = CharArray(0)
        /**
         * Passed unchanged as the seed argument of the second transform for every character.
         */
        private var decodeSeed:Long = -7935174883159126891L

        /**
         * Runs once when the companion is first used, setting encodedBytes and the decode state
         * before any decode reads them.
         */
        init{
                initEncodedBytes()
                stateLow = 0
                stateHigh = 1
                decodedChars = CharArray(0)
                decodeSeed = -7935174883159126891L

        }

        // Builds a method name from the encoded byte table; result[0] receives the string.
        private fun decodeStringFromTable(base: Short, count: Int, start: Short, result: Array<Any?>) {
            val bs = encodedBytes
            // Running value: it starts at base*9+112, and each later byte is the previous value
            // minus the next table entry. For example, base 1 gives a first byte of 121.
            var value = base * 9 + 112
            var position = start * 2 + 4
            // Output length is odd: count 3 yields 7 bytes.
            val size = count * 2 + 1
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            if (bs == null) {
                value = -value + position
                position++
            }
            while (true) {
                // toByte keeps the low 8 bits, so value may leave byte range without affecting the
                // stored bytes.
                bytes[index] = value.toByte()
                // Stops after the last slot, so the table is read count*2 times, starting at
                // start*2+4.
                if (index == last) {
                    // Each byte maps to the char with the same low 8 bits
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = -bs!![position] + value
                position++
            }
        }

    }

    /**
     * Decodes the two fixed parts first, then concatenates them around cardBrand and last4.
     */
    override fun toString(): String {
        val prefixHolder = arrayOfNulls<Any?>(1)
        // The offset is Color.red(0), which is 0, so the prefix is read from the start of the char
        // table.
        decodeString(
            ((KeyEvent.getMaxKeyCode() shr 16) + 9996).toChar(),
            MotionEvent.axisFromString("") + 29,
            Color.red(0),
            prefixHolder
        )
        // intern returns the pooled instance, so repeated calls share one String for the prefix.
        val prefix = (prefixHolder[0] as String).intern()
        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val separatorHolder = arrayOfNulls<Any?>(1)
        // The offset is 29 minus the sign of the global-action timeout: 28 when it is positive, 29
        // when it is zero.
        decodeString(
            Color.blue(0).toChar(),
            (ViewConfiguration.getScrollBarSize() shr 8) + 8,
            29 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
            separatorHolder
        )
        // Only the fixed parts are decoded; cardBrand and last4 are inserted unchanged.
        return prefix + cardBrand + (separatorHolder[0] as String).intern() + last4 + ")"
    }

}
