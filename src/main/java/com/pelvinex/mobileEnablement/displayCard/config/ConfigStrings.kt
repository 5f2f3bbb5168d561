/*
 * Keeps a small set of device and session strings in a map shared by every instance and serves
 * them through the DeviceInfo getters. The map keys are built at run time by decode, which shifts
 * each character, passes it through a method found by reflection, and may rotate and reverse the
 * result. reset fills the map from the StringDecryptor provider, while refresh empties it whenever
 * the environment plus app id differs from the last one seen. Because of that, reset has to run
 * again after a refresh that clears the map.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.text.StringDecryptor
import com.pelvinex.mobileEnablement.module.inAppCore.AppConfig
import java.lang.reflect.Method
import java.util.LinkedHashMap

class ConfigStrings : DeviceInfo {

    /**
     * Each getter rebuilds its key with the same decode arguments used here, so the title is what
     * userId returns, the subtitle is secret, the label is appVersion and the correlation is
     * token.
     */
    override fun reset() {
        val cardInfo = StringDecryptor.getProvider()
        val primary = cardInfo.details.getTitle()
        values[decode(194, 13, "", 7, true).intern()] = primary
        val secondary = cardInfo.details.getSubtitle()
        values[decode(195, 17, "", 17, false).intern()] = secondary
        val label = cardInfo.label
        values[decode(197, 10, "", 5, true).intern()] = label
        val correlation = cardInfo.correlation
        values[decode(198, 11, "", 4, true).intern()] = correlation
    }

    override val token: String? get() {
        return values[decode(198, 11, "", 4, true).intern()]
    }

    override val userId: String? get() {
        return values[decode(194, 13, "", 7, true).intern()]
    }

    override val secret: String?
        get() = values[decode(195, 17, "", 17, false).intern()]

    override fun refresh() {
        // The marker key written below is one that reset never writes, so the environment and app
        // id pair survives a reset.
        val stored = values[decode(196, 13, "", 4, true).intern()]
        // Cached values belong to one environment and app id; drop them when either changes.
        if (AppConfig.config.environment + AppConfig.config.appId != stored) {
            // After this clear, token, userId, secret and appVersion all return null until reset
            // runs again.
            values.clear()
            values[decode(196, 13, "", 4, true).intern()] =
                AppConfig.config.environment + AppConfig.config.appId
        }
    }

    override val appVersion: String?
        get() = values[decode(197, 10, "", 5, true).intern()]

    companion object {
        private const val DECODE_KEY = -1325317188
        private val NAME_TABLE = byteArrayOf()
        /**
         * Because this map lives in the companion, every instance reads and writes the same
         * entries, and the map is not synchronized.
         */
        private val values: MutableMap<String, String> = LinkedHashMap()

        // Shifts each character by the offset, maps it through the reflective transform,
        // then optionally rotates and reverses the result.
        private fun decode(offset: Int, length: Int, data: String, rotation: Int, reverse: Boolean): String {
            // The loop reads source[index] for each index below length, so data must hold at least
            // length characters.
            val source = data.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                state.current = source[index]
                val shifted = (offset + state.current.code).toChar()
                chars[index] = shifted
                chars[index] = transformChar(shifted)
                advance(state)
            }
            // This is a left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab". A
            // rotation equal to length leaves the order unchanged, and a larger one makes
            // arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            // Reversal runs after any rotation, so "abcde" with rotation 2 and reverse set gives
            // "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    reversed[index] = chars[length - index - 1]
                    advance(state)
                }
                chars = reversed
            }
            return String(chars)
        }

        // Looks up (and caches) the character transform and applies it to one character.
        private fun transformChar(value: Char): Char {
            try {
                val cache = ReflectiveResourceLoader.methodCache
                // The Method is cached under a fixed int key in the loader's shared cache, so the
                // class load and lookup happen only on the first call.
                var method = cache[938603976]
                if (method == null) {
                    val type = ReflectiveResourceLoader.loadClass(1125, '\u0000', 47) as Class<*>
                    method = type.getMethod(
                        methodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[938603976] = method
                }
                // Passing null as the receiver means the looked-up method must be static, and its
                // result must be a boxed Char or the cast fails.
                return (method as Method).invoke(null, value.code, DECODE_KEY) as Char
            } catch (e: Throwable) {
                // Reflection wraps errors thrown by the target, so the cause is rethrown when
                // present to surface the target's own exception.
                throw e.cause ?: e
            }
        }

        // Looks up (and caches) the step function and moves the decode state on.
        private fun advance(state: DecodeState) {
            try {
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[1646242369]
                if (method == null) {
                    val type = ReflectiveResourceLoader.loadClass(742, '\u0000', 54) as Class<*>
                    // The step method is static and receives the same state object for both
                    // parameters.
                    method = type.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                    cache[1646242369] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the name table.
        private fun methodName(seed: Byte, length: Short, base: Short): String {
            // When length is 0, size is 1, so the loop returns on its first pass with one byte
            // derived from base alone and never reads the table.
            var value = base * 3 + 67
            val size = length * 4 + 1
            val table = NAME_TABLE
            var position = 3 - seed * 2
            val out = ByteArray(size)
            val last = size - 1
            var i = 0
            while (true) {
                out[i] = value.toByte()
                if (i == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                i++
                value += table[position]
            }
        }
    }
}
