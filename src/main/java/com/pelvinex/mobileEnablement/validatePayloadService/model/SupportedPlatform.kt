/*
 * SupportedPlatform holds a platform's name and description and renders them as text whose fixed
 * pieces are rebuilt at runtime instead of being stored as literals. toString derives two argument
 * sets from Android framework queries and passes each to the companion's decodeChunk, which writes
 * its string into a one-slot array. decodeChunk calls helper methods found through
 * ReflectiveResourceLoader, caches each one in methodCache under an integer id, and gets each
 * helper's name from decodeMethodName. The companion keeps mutable static counters, keys and
 * tables that every call reads and some calls update, so calls share state.
 */
package com.pelvinex.mobileEnablement.validatePayloadService.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * Data class equality, hashing and copy use name and description, while toString is overridden
 * below and does not use the generated format.
 */
data class SupportedPlatform(
    val name: String,
    val description: String
) {

    /**
     * Returns prefix + name + separator + description + ")", where prefix and separator are each
     * produced by one decodeChunk call and read back from a holder array.
     */
    override fun toString(): String {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // The timeout is reduced to its sign and offset by 19, so a positive timeout gives 1 - 19
        // = -18 and a zero timeout gives -19.
        val prefixSeed = (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 19
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val prefixShift = ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1).toShort()
        // TextUtils.indexOf finds nothing in an empty string and returns -1, so prefixStart is -1
        // - 1940212786 = -1940212787.
        val prefixStart = TextUtils.indexOf("", '0', 0) - 1940212786
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val prefixMask = ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 52).toByte()
        val prefixKey = View.resolveSize(0, 0) + 1891770430
        // One-slot out parameter; decodeChunk stores its result in slot 0.
        val prefixHolder = arrayOfNulls<Any>(1)
        decodeChunk(prefixSeed, prefixShift, prefixStart, prefixMask, prefixKey, prefixHolder)
        // The cast assumes decodeChunk stored a String; intern returns the canonical instance of
        // that text.
        val prefix = (prefixHolder[0] as String).intern()
        val name = this.name
        // combineMeasuredStates(0, 0) merges two empty state sets into 0, so separatorSeed is -18.
        val separatorSeed = -18 - View.combineMeasuredStates(0, 0)
        val complexToFloat = TypedValue.complexToFloat(0)
        val separatorShift = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toShort()
        // For a long-press timeout below 65536 ms, the shift by 16 yields 0 and separatorStart is
        // -1940212764.
        val separatorStart = -1940212764 - (ViewConfiguration.getLongPressTimeout() shr 16)
        val separatorMask = (TextUtils.indexOf("", "", 0, 0) - 42).toByte()
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        // Like the other sign mappings, this turns the packed position into -1, 0 or 1 before
        // adding the constant.
        val separatorKey = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1891770392
        val separatorHolder = arrayOfNulls<Any>(1)
        decodeChunk(separatorSeed, separatorShift, separatorStart, separatorMask, separatorKey, separatorHolder)
        val text = prefix + name + (separatorHolder[0] as String).intern() + description + ")"
        // accessCounter is only read here; accessParity takes step mod 128, so its value is always
        // between 0 and 127.
        val step = accessCounter + 107
        accessParity = step % 128
        if (step % 2 == 0) {
            val failure = 53 / 0
        }
        return text
    }

    /**
     * Companion state is static and unsynchronized, so every SupportedPlatform instance and thread
     * shares the same counters, keys and tables.
     */
    companion object {

        /**
         * Source bytes for decodeMethodName, which reads them only when it must build a name
         * longer than one character.
         */
        @JvmField
        val methodNameBytes: ByteArray? = byteArrayOf()

        @JvmField
        val methodNameKey: Int = 251

        // Same bits as 0xb0ad3b55b29543fc
        private const val MASK = -0x4f52c4aa4d6abc04L

        /**
         * Used only on paths where cipherBytes is null, and dereferenced with !!, so it has to be
         * filled before those paths run.
         */
        private var shortTable: ShortArray? = null
        private var decodeCounter = 0
        private var decodeParity = 1
        private var accessCounter = 0
        private var accessParity = 1
        /**
         * keyOffset, indexKey and charKey are combined with MASK or passed to helpers to derive
         * lengths and start positions.
         */
        private var keyOffset = -1298840595
        private var indexKey = -1053814833
        private var charKey = 1034462185
        /**
         * Non-null, so decodeChunk takes its byte-based branches; because the array is empty, the
         * per-byte conversion loops do no work.
         */
        private var cipherBytes: ByteArray? = byteArrayOf()

        // Rebuilds an obfuscated string; helper methods are resolved reflectively and cached by id.
        private fun decodeChunk(
            seed: Int,
            keyA: Short,
            key1: Int,
            byteValue: Byte,
            totalItemCount: Int,
            result: Array<Any?>
        ) {
            // Carries position, counter, currentChar and lastChar between the reflective helper
            // and the character loop below.
            val state = DecodeState2()
            val builder = StringBuilder()
            val offsetKey = keyOffset
            // The helper cached under id -436525179 takes (seed, keyOffset) and returns the
            // length; -1 means the length is read from a table.
            var length: Int = try {
                val args = arrayOf<Any?>(seed, offsetKey)
                val cache = ReflectiveResourceLoader.methodCache
                // Lookup and storage under the same id make class loading and getMethod happen
                // only on the first miss.
                var method = cache[-436525179]
                if (method == null) {
                    val type = ReflectiveResourceLoader.loadClass(
                        548 - ExpandableListView.getPackedPositionType(0L),
                        ExpandableListView.getPackedPositionGroup(0L).toChar(),
                        54 - KeyEvent.keyCodeFromString("")
                    ) as Class<*>
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, nameHolder)
                    method = type.getMethod(
                        nameHolder[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[-436525179] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Reflection wraps the helper's own exception, so its cause is rethrown to let
                // callers see the real failure; failures without a cause are rethrown unchanged.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            // Besides choosing the table path, this flag adds 1 to the starting position computed
            // later.
            val fromTable = length == -1
            if (fromTable) {
                var data = cipherBytes
                if (data != null) {
                    val size = data.size
                    val converted = ByteArray(size)
                    // Each byte is mapped through the helper cached under id -447902096; the
                    // result only replaces the local data copy, while later reads still use the
                    // cipherBytes field.
                    for (index in 0 until size) {
                        val value = data[index]
                        val mapped: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-447902096]
                            if (method == null) {
                                val type = ReflectiveResourceLoader.loadClass(
                                    1594 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    (7039 - Color.red(0)).toChar(),
                                    47 - TextUtils.indexOf("", "")
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 3, nameHolder)
                                method = type.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                                cache[-447902096] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        converted[index] = mapped
                    }
                    data = converted
                }
                if (data != null) {
                    // decodeParity becomes (decodeCounter + 41) mod 128, and the parity of that
                    // step picks which of the two length formulas runs.
                    val step = decodeCounter + 41
                    decodeParity = step % 128
                    val decoded: Int
                    if (step % 2 == 0) {
                        val table = cipherBytes
                        val indexKeyValue = indexKey
                        // Both branches get the table index from the same helper as the length,
                        // this time called with (key1, indexKey).
                        val position: Int = try {
                            val args = arrayOf<Any?>(key1, indexKeyValue)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-436525179]
                            if (method == null) {
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectiveResourceLoader.loadClass(
                                    548 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    54 - TextUtils.getOffsetBefore("", 0)
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 0, nameHolder)
                                method = type.getMethod(
                                    nameHolder[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-436525179] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        decoded = (table!![position] % -5715847112808905732L).toInt().toByte() /
                                (keyOffset - -5715847112808905732L).toInt()
                    } else {
                        val table = cipherBytes
                        val indexKeyValue = indexKey
                        val position: Int = try {
                            val args = arrayOf<Any?>(key1, indexKeyValue)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[-436525179]
                            if (method == null) {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val type = ReflectiveResourceLoader.loadClass(
                                    549 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                    Color.blue(0).toChar(),
                                    54 - View.MeasureSpec.getSize(0)
                                ) as Class<*>
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 0, nameHolder)
                                method = type.getMethod(
                                    nameHolder[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-436525179] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        // XOR with MASK keeps only the low 32 bits after toInt, so each operand
                        // becomes a plain int before the sum.
                        decoded = (table!![position].toLong() xor MASK).toInt().toByte() +
                                (keyOffset.toLong() xor MASK).toInt()
                    }
                    // Narrowing to a signed byte limits the length to the range -128..127.
                    length = decoded.toByte().toInt()
                } else {
                    // Used when cipherBytes is null: one shortTable entry gives the length,
                    // narrowed to a short.
                    length = ((shortTable!![key1 + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK)
                        .toInt().toShort() + (keyOffset.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or below skips all decoding, and the result is an empty string.
            if (length > 0) {
                // Start index for the backward walk: the loop below reads at this position and
                // then decrements it for each further character.
                state.position = key1 + length - 2 + (indexKey.toLong() xor MASK).toInt() + (if (fromTable) 1 else 0)
                val charKeyValue = charKey
                val appended: Any? = try {
                    // The helper cached under id -1999458868 receives state, totalItemCount,
                    // charKey and the builder, and must return a StringBuilder and set
                    // state.currentChar for the first character.
                    val args = arrayOf<Any?>(state, totalItemCount, charKeyValue, builder)
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-1999458868]
                    if (method == null) {
                        val classIndex = 2111 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val classKey = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ReflectiveResourceLoader.loadClass(
                            classIndex,
                            classKey,
                            47 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 2, nameHolder)
                        method = type.getMethod(
                            nameHolder[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[-1999458868] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                (appended as StringBuilder).append(state.currentChar)
                // Each later character is derived from the one before it, so lastChar must be set
                // before the loop begins.
                state.lastChar = state.currentChar
                // As with the earlier conversion, the converted copy stays local, and only its
                // non-null status affects the loop.
                var data = cipherBytes
                if (data != null) {
                    val step = decodeParity + 37
                    decodeCounter = step % 128
                    val size = data.size
                    val converted = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        converted[index] = (data[index].toLong() xor MASK).toInt().toByte()
                        index++
                        val next = decodeCounter + 23
                        decodeParity = next % 128
                    }
                    data = converted
                }
                val useBytes = data != null
                // Counting starts at 1 because the first character was already appended, so the
                // loop adds length - 1 more.
                state.counter = 1
                while (state.counter < length) {
                    if (useBytes) {
                        // Example: lastChar code 65, value + keyA = 3 and byteValue 1 give 3 xor 1
                        // = 2, so the next character has code 67.
                        val value = (cipherBytes!![state.position--].toLong() xor MASK).toInt().toByte()
                        state.currentChar =
                            (state.lastChar.code + ((value + keyA).toByte().toInt() xor byteValue.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor MASK).toInt().toShort()
                        state.currentChar =
                            (state.lastChar.code + ((value + keyA).toShort().toInt() xor byteValue.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.lastChar = state.currentChar
                    state.counter++
                }
            }
            // The built text, possibly empty, goes into slot 0 for the caller to read and cast.
            result[0] = builder.toString()
        }

        // Builds the name of a reflectively invoked helper method from methodNameBytes.
        private fun decodeMethodName(index: Short, offset: Byte, shift: Short, result: Array<Any?>) {
            // The first byte is 68 - shift, so the calls with shift 0, 2 and 3 start with codes
            // 68, 66 and 65.
            var current = 68 - shift
            val source = methodNameBytes
            // index 0, which every shown call passes, gives length 1, so the loop writes one byte
            // and returns before it reads source.
            val length = index * 3 + 1
            var position = 3 - offset * 4
            val bytes = ByteArray(length)
            var count: Int
            // With a null source the position is added to the first byte; both branches start
            // count at 0.
            if (source == null) {
                count = 0
                current = position + current
            } else {
                count = 0
            }
            // Each pass writes the current byte, stops once length bytes exist, and otherwise
            // moves position forward and adds the next source byte to the running value.
            while (true) {
                val next = count + 1
                position++
                bytes[count] = current.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to one character in the range 0..255, so the name
                    // has exactly length characters.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val value = source!![position]
                count = next
                current = value + current
            }
        }
    }
}
