/*
 * Resolves a configuration value for the display card. It returns the cached value if there is
 * one. Otherwise it reads the value from the app configuration's otherInfo under a decoded key, or
 * fetches it through SessionRepository and caches it. Strings are built at run time: decodeBytes
 * builds short method names from keyBytes, and decode turns charTable entries into characters
 * through three static methods. decode finds these methods by reflection and keeps them in
 * ReflectiveResourceLoader's shared methodCache. The companion holds counters that each call
 * advances modulo 128; their parity picks the branch in decode, and the wrong parity makes
 * loadInfo and toProfilingParams throw.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.codec.EnvironmentConfig
import com.pelvinex.mobileEnablement.displayCard.codec.EnvironmentConfigFactory
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingParams
import com.pelvinex.mobileEnablement.displayCard.profiling.SessionRepository
import com.pelvinex.mobileEnablement.module.inAppCore.AppConfig
import java.lang.reflect.Method

class CardStrings {
    companion object {
        /**
         * decodeBytes adds these entries one by one to build each byte after the first; initKeys
         * makes it non-null, so the null branch there is not taken.
         */
        private var keyBytes: ByteArray? = null

        /**
         * initKeys sets this to 113, and incrementMethodName reads only its low three bits.
         */
        private var keyIndex: Int = 0

        // Flow counters of the string decoder
        private var readA1: Int = 0

        private var readA2: Int = 0

        // Flow counters of the public calls; an unexpected parity throws a NullPointerException
        private var readB: Int = 0

        private var readC: Int = 0

        /**
         * Source characters for decode, read at offset + index.
         */
        private var charTable: CharArray = charArrayOf()

        /**
         * Passed unchanged to the mixing method for every character that decode handles.
         */
        private var decodeKey: Long = 0L

        init {
            keyIndex = 0
            // initKeys runs after the line above, so keyIndex ends at 113, not 0.
            initKeys()
            readA1 = 0
            readA2 = 1
            // With readB at 0, the first loadInfo entry value (0 + 17) and the first
            // toProfilingParams check (0 + 1) are both odd, so neither throws on a fresh start.
            readB = 0
            readC = 1
            charTable = charArrayOf()
            decodeKey = -5846980885822351216L
        }

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyIndex = 113
        }

        // Looks up a method through the shared cache and calls it statically, rethrowing the underlying cause
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                val cache = ReflectiveResourceLoader.methodCache
                // The lookup lambda runs only on a miss, so its expressions are evaluated once per
                // key. Whichever caller fills a key first fixes the Method that all later callers
                // get.
                var method = cache[key]
                if (method == null) {
                    method = lookup()
                    cache[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                // Reflective invoke wraps the target's exception in InvocationTargetException, so
                // its cause is rethrown. A failure with no cause is rethrown as it is.
                throw error.cause ?: error
            }
        }

        /**
         * count is 0, so the buffer holds 1 - 0 * 2 = 1 byte and the name is a single character
         * derived from seed 0 alone.
         */
        private fun charCodeMethodName(): String {
            val name = arrayOfNulls<Any>(1)
            decodeBytes(0, 0, -1, name)
            return name[0] as String
        }

        private fun incrementMethodName(): String {
            // 113 and 7 gives first = 1 and second = 0, so count is 0 and this name is also one
            // byte long; start is -1, as in charCodeMethodName.
            val first = (keyIndex and 7).toByte()
            val second = (first - 1).toByte()
            val name = arrayOfNulls<Any>(1)
            decodeBytes(first, second.toShort(), (second - 1).toByte().toShort(), name)
            return name[0] as String
        }

        /**
         * Builds 1 - 2 * count bytes. The first byte is seed * 9 + 112, and each later byte adds
         * the keyBytes entry after position, which starts at start + 4. The high-byte String
         * constructor with high byte 0 maps each byte to one char in 0..255.
         */
        private fun decodeBytes(
            seed: Byte,
            count: Short,
            start: Short,
            out: Array<Any?>
        ) {
            var position = start + 4
            val table = keyBytes
            var value = seed * 9 + 112
            val size = 1 - count * 2
            val buffer = ByteArray(size)
            val last = size - 1
            var index = 0
            // Only with a null table is the first byte raised by position.
            if (table == null) {
                value += position
            }
            while (true) {
                buffer[index] = value.toByte()
                // The check comes before any advance, so count 0 writes exactly one byte and never
                // reads keyBytes.
                if (index == last) {
                    out[0] = java.lang.String(buffer, 0).toString()
                    return
                }
                position++
                index++
                value += table!![position]
            }
        }

        // Decodes a string from the char table, one reflective step per character
        private fun decode(seed: Char, length: Int, offset: Int, out: Array<Any?>) {
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            // readA2 is set only here within this call, so the branch value, and with it the path,
            // is the same for every character. With readA1 at 0, readA2 becomes 33 and the branch
            // 48, which is even, so the lower path runs.
            val entry = readA1 + 33
            readA2 = entry % 128
            // Nothing else in this loop assigns holder.index, so the loop ends only when the third
            // reflective call brings it to length.
            while (true) {
                val index = holder.index
                if (index >= length) break
                val branch = readA2 + 15
                readA1 = branch % 128
                if (branch % 2 != 0) {
                    // This path shares all three cache keys with the lower path, so whichever path
                    // first fills a key decides the method both paths use.
                    val code = invokeCached(715478038, {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectiveResourceLoader.resolveClass(
                            1735 - elapsedRealtimeNanos.compareTo(0L),
                            (10183 - scrollFriction.compareTo(0f)).toChar(),
                            elapsedCpuTime.compareTo(0L) + 45
                        ) as Class<*>
                        type.getMethod(charCodeMethodName(), Int::class.javaPrimitiveType)
                    }, charTable[offset / index].code) as Long
                    val mixed = invokeCached(-822956943, {
                        val type = ReflectiveResourceLoader.resolveClass(
                            140 - ExpandableListView.getPackedPositionType(0L),
                            (MotionEvent.axisFromString("") + 36973).toChar(),
                            47 - KeyEvent.normalizeMetaState(0)
                        ) as Class<*>
                        type.getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }, code, holder.index.toLong(), decodeKey, seed.code) as Long
                    // Each result depends on the character's code, its index, decodeKey and seed,
                    // passed in that order.
                    values[index] = mixed
                    invokeCached(-1157675660, {
                        val type = ReflectiveResourceLoader.resolveClass(
                            1031 - ExpandableListView.getPackedPositionGroup(0L),
                            (View.MeasureSpec.makeMeasureSpec(0, 0) + 28157).toChar(),
                            (Process.myTid() shr 22) + 47
                        ) as Class<*>
                        type.getMethod(incrementMethodName(), Any::class.java, Any::class.java)
                    }, holder, holder)
                    // Skips the lower path for this character.
                    continue
                }
                // Lower path, taken when the branch value is even. It reads charTable at offset +
                // index, so the table needs at least offset + length entries.
                val code = invokeCached(715478038, {
                    val type = ReflectiveResourceLoader.resolveClass(
                        TextUtils.getTrimmedLength("") + 1734,
                        (Color.argb(0, 0, 0, 0) + 10182).toChar(),
                        TextUtils.indexOf("", "", 0) + 46
                    ) as Class<*>
                    type.getMethod(charCodeMethodName(), Int::class.javaPrimitiveType)
                }, charTable[offset + index].code) as Long
                val mixed = invokeCached(-822956943, {
                    val type = ReflectiveResourceLoader.resolveClass(
                        140 - TextUtils.getOffsetAfter("", 0),
                        (-16740244 - Color.rgb(0, 0, 0)).toChar(),
                        View.resolveSizeAndState(0, 0, 0) + 47
                    ) as Class<*>
                    type.getMethod(
                        "",
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }, code, holder.index.toLong(), decodeKey, seed.code) as Long
                values[index] = mixed
                invokeCached(-1157675660, {
                    val minVolume = AudioTrack.getMinVolume()
                    val minVolume1 = AudioTrack.getMinVolume()
                    val type = ReflectiveResourceLoader.resolveClass(
                        minVolume.compareTo(0f) + 1031,
                        (28157 - minVolume1.compareTo(0f)).toChar(),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 47
                    ) as Class<*>
                    type.getMethod(incrementMethodName(), Any::class.java, Any::class.java)
                }, holder, holder)
            }
            // Second pass: each mixed Long keeps only its low 16 bits as a char, e.g. 0x10041
            // becomes 0x0041.
            val chars = CharArray(length)
            // The reset is needed because the first pass left holder.index at length.
            holder.index = 0
            while (true) {
                val index = holder.index
                if (index >= length) break
                chars[index] = values[index].toInt().toChar()
                invokeCached(-1157675660, {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val type = ReflectiveResourceLoader.resolveClass(
                        scrollFriction.compareTo(0f) + 1030,
                        (28156 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        47 - KeyEvent.normalizeMetaState(0)
                    ) as Class<*>
                    type.getMethod(incrementMethodName(), Any::class.java, Any::class.java)
                }, holder, holder)
            }
            val result = String(chars)
            // After the first call readA1 becomes 33 + 31 = 64, so the next call gets readA2 97
            // and an even branch value of 112 again.
            val exit = readA2 + 31
            readA1 = exit % 128
            out[0] = result
        }

        /**
         * Builds ProfilingParams from the context and this config's baseUrl, clientId and scope.
         * It returns only when readB + 1 is odd, i.e. readB is even, as it is at start (0) and
         * after loadInfo sets it to 44.
         */
        private fun EnvironmentConfig.toProfilingParams(context: Context): ProfilingParams {
            val params = ProfilingParams(context, baseUrl, clientId, scope)
            val check = readB + 1
            readC = check % 128
            if (check % 2 != 0) {
                return params
            }
            throw NullPointerException()
        }

        /**
         * Checks the cache first, then otherInfo, then the network; a hit in either of the last
         * two is written to the cache, so later calls stop at the cache check. Only
         * repository.fetch suspends.
         */
        suspend fun loadInfo(context: Context): String {
            val entry = readB + 17
            readC = entry % 128
            // Throws only when readB is odd. readB starts at 0, and its only other assignment sets
            // it to (readB + 17 + 27) mod 128, which keeps it even, e.g. 0 becomes 44.
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            val appConfig = AppConfig
            // A non-empty cached value is returned at once; an empty one falls through to a fresh
            // lookup.
            if (appConfig.cachedValue().length > 0) return appConfig.cachedValue()
            val keyOut = arrayOfNulls<Any>(1)
            // Decodes the otherInfo key from charTable. The length term is 12 while the process id
            // is below 2^22, and the offset is 0 once elapsedRealtime is positive.
            decode(
                (Process.getElapsedCpuTime().compareTo(0L) + 9264).toChar(),
                (Process.myPid() shr 22) + 12,
                1 - SystemClock.elapsedRealtime().compareTo(0L),
                keyOut
            )
            // intern returns the canonical instance; the map lookup still compares keys by equals.
            val key = (keyOut[0] as String).intern()
            val otherInfo = appConfig.configuration().otherInfo
            // A key mapped to null still passes containsKey, and toString gives the text "null".
            // That text is non-empty, so it is cached and returned.
            if (otherInfo != null && otherInfo.containsKey(key)) {
                val check = readC + 27
                readB = check % 128
                if (otherInfo[key].toString().length > 0) {
                    val next = readB + 49
                    readC = next % 128
                    appConfig.saveCachedValue(otherInfo[key].toString())
                    return otherInfo[key].toString()
                } else {
                    // An empty stored value only updates readC and falls through to the network
                    // fetch.
                    val next = readB + 91
                    readC = next % 128
                }
            }
            // Reached when otherInfo is null, lacks the key, or holds an empty value. The request
            // parameters come from the EnvironmentConfig for the configured environment.
            val repository = SessionRepository()
            val params = EnvironmentConfigFactory.forEnvironment(
                appConfig.configuration().environment
            ).toProfilingParams(context)
            val response = repository.fetch(params)
            // An empty response is cached too, and the cache check above treats it as absent.
            AppConfig.saveCachedValue(response.value)
            return response.value
        }
    }
}
