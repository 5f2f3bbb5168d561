/*
 * Reacts to lifecycle start and stop events: each handler builds a message with decodeString, logs
 * it and changes InAppCoreManager's state. The companion initializer sets up cipher bytes, a
 * character table and a seed key, then uses them to build TAG. decodeString passes each character
 * through three helper methods that it finds by reflection and caches in
 * ReflectiveResourceLoader.methodCache, and decodeMethodName derives some of their names from
 * cipherBytes. Four shared counters, stateA to stateD, are rewritten modulo 128 as the methods are
 * entered and left.
 */
package com.pelvinex.mobileEnablement.inAppCore

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

internal class VisaInAppCoreApplicationObserver: LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        // Counters move in steps: with stateC at 0, entry is 9, so stateD becomes 9 and the parity
        // is 1; the modulo keeps non-negative results within 0 to 127.
        val entry = stateC + 9
        stateD = entry % 128
        val entryParity = entry % 2
        // Shifting right by 16 turns any timeout under 65536 into 0, which leaves the key at
        // 12718.
        val key = (12718 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // Only the sign of the friction matters: length is 24 when it is positive, 25 when it is
        // zero and 26 when it is negative.
        val length = 25 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        val offset = 24 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(key, length, offset, decoded)
        // decodeString always stores a String in decoded[0], so the cast holds; intern returns the
        // pooled instance of that text.
        Logger.log((decoded[0] as String).intern())
        InAppCoreManager.markIdle()
        val exit = stateD + 21
        stateC = exit % 128
        val exitParity = exit % 2
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        val entry = stateD + 63
        stateC = entry % 128
        val entryParity = entry % 2
        val key = (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // This is the same sign test as in onForeground, added to 23 here: the length is 24 for
        // positive friction, 23 for zero and 22 for negative.
        val length = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 23
        val offset = ViewConfiguration.getDoubleTapTimeout() shr 16
        val decoded = arrayOfNulls<Any>(1)
        decodeString(key, length, offset, decoded)
        Logger.log((decoded[0] as String).intern())
        InAppCoreManager.markActive()
        val exit = stateC + 31
        stateD = exit % 128
        if (exit % 2 != 0) {
            return
        }
        throw NullPointerException()
    }

    companion object {
        private var stateA: Int = 0
        private var stateB: Int = 0
        private var stateC: Int = 0
        private var stateD: Int = 1
        @JvmField
        var cipherBytes: ByteArray? = null
        @JvmField
        var cipherOffset: Int = 0
        /**
         * decodeString reads this table at offset + position with !!, so initTables must have run
         * before any decode.
         */
        private var charTable: CharArray? = null
        /**
         * The same value is passed to the second helper for every character.
         */
        private var seedKey: Long = 0L

        private val TAG: String

        /**
         * Order matters here, because decodeString reads charTable and cipherOffset, so initCipher
         * and initTables run first; TAG gets its only value at the end of this block.
         */
        init {
            cipherOffset = 0
            initCipher()
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            initTables()
            val key = (48 - AndroidCharacter.getMirror('0').code).toChar()
            val length = KeyEvent.getDeadChar(0, 0) + 32
            // makeMeasureSpec(0, 0) combines size 0 with mode 0 into 0, so the offset is 48.
            val offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 48
            val decoded = arrayOfNulls<Any>(1)
            decodeString(key, length, offset, decoded)
            TAG = (decoded[0] as String).intern()
            val next = stateD + 27
            stateC = next % 128
            val nextParity = next % 2
        }

        /**
         * Decodes [length] characters of [charTable] starting at [offset] with [key],
         * using reflectively loaded helper methods, and stores the result in out[0].
         */
        private fun decodeString(key: Char, length: Int, offset: Int, out: Array<Any?>) {
            // holder.invoke is the loop index, and it is passed to the third helper; nothing else
            // in either loop changes it, so the loops depend on that call to move forward.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.invoke = 0
            while (holder.invoke < length) {
                val position = holder.invoke
                val inputChar = charTable!![offset + position]
                val methodCache = ReflectiveResourceLoader.methodCache
                // The first helper takes the character code and returns a Long.
                val mixed = try {
                    val args = arrayOf<Any?>(inputChar.code)
                    // Each method is looked up once per cache key, so later calls skip both class
                    // loading and name building.
                    var method: Any? = methodCache[715478038]
                    if (method == null) {
                        val helper = ReflectiveResourceLoader.loadClass(
                            TextUtils.indexOf("", "", 0) + 1734,
                            (10182 - TextUtils.getOffsetBefore("", 0)).toChar(),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 47
                        ) as Class<*>
                        // With cipherOffset at 45, seed is 1 and start is 0; size is then 0, so
                        // decodeMethodName builds a one-byte name without reading cipherBytes.
                        val seed = (cipherOffset and 3).toByte()
                        val start = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(seed.toShort(), start.toShort(), start.toInt(), name)
                        method = helper.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        methodCache[715478038] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception from the callee in
                    // InvocationTargetException; rethrowing its cause brings up the original
                    // exception, or e itself when there is no cause.
                    throw e.cause ?: e
                }
                val index = holder.invoke.toLong()
                val seed = seedKey
                val encoded = try {
                    // The second helper combines the first result with the position, seedKey and
                    // key, and the Long it returns is kept for that position.
                    val args = arrayOf<Any?>(mixed, index, seed, key.code)
                    var method: Any? = methodCache[-822956943]
                    if (method == null) {
                        val helper = ReflectiveResourceLoader.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 140,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 36972).toChar(),
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 47
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = helper.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        methodCache[-822956943] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = encoded
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method: Any? = methodCache[-1157675660]
                    if (method == null) {
                        val helper = ReflectiveResourceLoader.loadClass(
                            ExpandableListView.getPackedPositionChild(0L) + 1032,
                            (28157 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                            47 - Color.red(0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = helper.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[-1157675660] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val chars = CharArray(length)
            holder.invoke = 0
            val phase = stateA + 101
            stateB = phase % 128
            val phaseParity = phase % 2
            while (holder.invoke < length) {
                val position = holder.invoke
                // Converting with toInt and then toChar keeps the low 16 bits, so 0x10041 becomes
                // the char 0x41.
                chars[position] = values[position].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    val methodCache = ReflectiveResourceLoader.methodCache
                    // This uses the same cache key as the first loop, so the method is already
                    // stored whenever that loop has run at least once.
                    var method: Any? = methodCache[-1157675660]
                    if (method == null) {
                        val helper = ReflectiveResourceLoader.loadClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1031,
                            (28157 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                            47 - ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = helper.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[-1157675660] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val step = stateB + 119
                stateA = step % 128
                val stepParity = step % 2
            }
            // When length is zero, both loops are skipped and the String has no characters.
            out[0] = String(chars)
        }

        /** Builds a method name from [cipherBytes] and stores it in out[0]. */
        private fun decodeMethodName(seed: Short, start: Short, size: Int, out: Array<Any?>) {
            // index starts at start * 2 + 4, the output holds size * 3 + 1 bytes, and the first
            // byte is 121 - seed * 9. For example, seed 0 with size 0 gives length 1, so only 121
            // is written.
            var index = start * 2 + 4
            val source = cipherBytes
            val length = size * 3 + 1
            var current = 121 - seed * 9
            val result = ByteArray(length)
            var written = 0
            // When source is null, the first value becomes index - current, and only a length of 1
            // finishes without reading source.
            if (source == null) {
                current = index + -current
                index++
            }
            while (true) {
                val next = written + 1
                result[written] = current.toByte()
                if (next == length) {
                    // String(byte[], hibyte): each byte becomes one char
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // Subtracting a negative byte makes current larger, and toByte on the next write
                // keeps only its low 8 bits.
                current += -source!![index]
                index++
                written = next
            }
        }

        /**
         * The companion initializer calls this before TAG is decoded, and it replaces both
         * charTable and seedKey.
         */
        private fun initTables() {
            charTable = charArrayOf()
            seedKey = 995250980120999922L
        }

        /**
         * This sets cipherOffset to 45, replacing the 0 assigned just before, which gives
         * decodeString its seed of 1.
         */
        private fun initCipher() {
            cipherBytes = byteArrayOf()
            cipherOffset = 45
        }
    }
}
