/*
 * Sends analytics events to MepAnalyticsEngine after attaching one shared property map to each of
 * them. The constructor stores its optional argument in that map under a key built by the
 * companion's decode routine. setUserProperty adds or replaces entries in the same map, so each
 * later pushEvent carries every property set before it. decode handles each character through two
 * helper methods that it finds by reflection and keeps in ReflectiveResourceLoader.methodCache,
 * and decodeMethodName builds the name of one of those helpers from a byte table.
 */
package com.pelvinex.mobileEnablement.displayCard.analytics

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.mepAnalytics.AnalyticsEvent
import com.pelvinex.mobileEnablement.mepAnalytics.IMepAnalytics
import com.pelvinex.mobileEnablement.mepAnalytics.build
import com.pelvinex.mobileEnablement.mepAnalytics.engines.MepAnalyticsEngine
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils
import java.lang.reflect.Method

class AnalyticsTracker(timestampEnabledVisaSDK: String? = null) : IMepAnalytics {

    /**
     * Lives as long as the tracker, and every pushed event is built from its current contents.
     */
    private val properties = mutableMapOf<String, Any>()

    init {
        // The key is computed once per instance, and intern makes equal keys share one String
        // instance.
        val propertyKey = decode("", TextUtils.lastIndexOf("", '0', 0, 0) + 47382).intern()
        // The constructor argument defaults to null, and Utils.putIfNotNull decides how that case
        // is handled.
        Utils.putIfNotNull(properties, propertyKey, timestampEnabledVisaSDK)
    }

    override fun pushEvent(event: AnalyticsEvent) {
        // build gets the live map, so an event reflects every property set up to the moment it is
        // pushed.
        MepAnalyticsEngine.processEvent(event.build(properties))
    }

    override fun setUserProperty(
        property: String,
        value: Any
    ) {
        // A repeated key replaces the earlier value, and that value then goes out with every later
        // event.
        properties[property] = value
    }

    companion object {
        /**
         * This constant is XORed with a second constant to form the mask applied to every
         * transformed character.
         */
        private const val CIPHER_KEY = 7032790930725859472L

        private val decodeTable: ByteArray? = ByteArray(0)

        // Decodes an obfuscated string one character at a time through reflectively resolved helpers.
        private fun decode(source: String, seed: Int): String {
            val chars = source.toCharArray()
            // The state object carries the seed and the index, and it is passed to both reflective
            // helpers as their object arguments.
            val state = DecodeState4()
            state.seed = seed
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            // This loop never increments state.index itself, so it ends only when the advance
            // helper moves the index forward.
            while (state.index < chars.size) {
                val index = state.index
                val value = try {
                    val cache = ReflectiveResourceLoader.methodCache
                    // The helper class is loaded and the method looked up only on a cache miss,
                    // and the result is stored so that later characters and later calls reuse it.
                    var transform = cache[1117257377]
                    if (transform == null) {
                        val helperClass = ReflectiveResourceLoader.loadClass(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 796,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            View.MeasureSpec.getMode(0) + 47
                        ) as Class<*>
                        // The method takes one int and two Object parameters and is invoked
                        // statically with a null receiver.
                        transform = helperClass.getMethod(
                            decodeMethodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        cache[1117257377] = transform
                    }
                    (transform as Method).invoke(null, chars[index].code, state, state) as Long
                } catch (t: Throwable) {
                    // A failure inside an invoked method comes wrapped as its cause, so the cause
                    // is rethrown when one is present, and otherwise t itself.
                    throw t.cause ?: t
                }
                // Because XOR undoes itself, the same mask applied twice gives back the original
                // value.
                decoded[index] = value xor (CIPHER_KEY xor 0x7e6e585d636d5fdL)
                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var advance = cache[-760800439]
                    if (advance == null) {
                        val classId = 2483 - MotionEvent.axisFromString("")
                        val maxVolume = AudioTrack.getMaxVolume()
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        advance = (ReflectiveResourceLoader.loadClass(
                            classId,
                            ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar(),
                            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 46
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-760800439] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            val result = CharArray(length)
            // The first pass leaves the index at the end of the array, so it must be reset before
            // the second pass.
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                // toInt followed by toChar keeps only the low 16 bits of each decoded long.
                result[index] = decoded[index].toInt().toChar()
                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    // This is the same cache key as in the first loop, so when the source is not
                    // empty the lookup below has already been done.
                    var advance = cache[-760800439]
                    if (advance == null) {
                        advance = (ReflectiveResourceLoader.loadClass(
                            2484 - TextUtils.indexOf("", "", 0, 0),
                            (Process.myPid() shr 22).toChar(),
                            46 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-760800439] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            return String(result)
        }

        // Builds a reflective method name from the decode table.
        private fun decodeMethodName(first: Byte, second: Byte, third: Byte): String {
            var tableIndex = 4 - third * 4
            var value = first * 2 + 103
            val table = decodeTable
            // When second is 0 the length is 1, so the loop returns after writing one byte and
            // never reads the table.
            val length = 1 - second * 2
            val bytes = ByteArray(length)
            val last = length - 1
            // decodeTable is initialized to an empty array rather than null, so this branch only
            // runs if that field is changed.
            if (table == null) {
                value = -value + tableIndex++
            }
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // The 0xff mask maps negative bytes to the range 128–255 instead of
                    // sign-extending them.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                val next = table!![tableIndex]
                tableIndex++
                value = -next + value
            }
        }
    }

}
