/*
 * Keeps a map of CacheEntry objects by name and builds its string constants through a reflective
 * per-character transform. store puts an entry under a key, replacing any earlier entry for that
 * key, and lookup returns it or throws with a message built by decode. decode and advance fetch
 * their helper methods once and keep them in ReflectiveResourceLoader.registry, so later calls
 * reuse them.
 */
package com.pelvinex.mobileEnablement.displayCard.cache

import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * Registry of [CacheEntry] instances by name.
 */
object SymbolCache {
    private val nameBytes: ByteArray = byteArrayOf()

    private var xorKey = 3409793981499419781L

    private val cache = HashMap<String, CacheEntry>()

    fun store(entry: CacheEntry, key: String) {
        cache[key] = entry
    }

    /**
     * When no key is passed, the default is decoded on every call and interned, so equal decoded
     * strings share one instance.
     */
    fun lookup(key: String = decode("", 55117).intern()): CacheEntry {
        val entry = cache[key]
        if (entry != null) return entry

        // An absent key throws a plain Exception whose message is a decoded prefix followed by the
        // key.
        throw Exception(decode("", 12889).intern() + key)
    }

    /**
     * Works in two passes: the first stores one masked long per input char, the second narrows
     * each to a char; empty input returns an empty string without any reflective call.
     */
    private fun decode(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        val state = DecodeState4()
        state.key = key
        val buf = LongArray(chars.size)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            val op = try {
                val registry = ReflectiveResourceLoader.registry
                var method = registry[1117257377]
                if (method == null) {
                    val type = ReflectiveResourceLoader.invokeDelegateWithArgs(796, '\u0000', 47) as Class<*>
                    method = type.getMethod(
                        methodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    registry[1117257377] = method
                }
                (method as Method).invoke(null, chars[index].code, state, state) as Long
            } catch (e: Throwable) {
                // Unwraps the reflection wrapper so callers see the helper's own throwable.
                throw (e.cause ?: e)
            }
            buf[index] = op xor (xorKey xor 0x7e6e585d636d5fdL)
            // The index moves only through advance, so the reflected helper decides how
            // state.index steps.
            advance(state)
        }
        val out = CharArray(chars.size)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            // toInt().toChar() keeps only the low 16 bits of each long.
            out[index] = buf[index].toInt().toChar()
            advance(state)
        }
        return String(out)
    }

    // Moves the decode state on to the next character.
    private fun advance(state: DecodeState4) {
        try {
            val registry = ReflectiveResourceLoader.registry
            var method = registry[-760800439]
            if (method == null) {
                method = (ReflectiveResourceLoader.invokeDelegateWithArgs(2484, '\u0000', 47) as Class<*>)
                    .getMethod("", Any::class.java, Any::class.java)
                registry[-760800439] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw (e.cause ?: e)
        }
    }

    // Builds a method name from the running sum over nameBytes.
    private fun methodName(count: Short, start: Short, salt: Byte): String {
        // With count 0, n is 1, so the loop returns at k = 0 with the single byte salt*2+103 and
        // never reads nameBytes; longer names add each next source byte to the running sum,
        // truncated to a byte.
        var d = salt * 2 + 103
        val n = count * 4 + 1
        val src = nameBytes
        // Reading of nameBytes starts at index 4 - start*2.
        var localPos = 4 - start * 2
        val arr = ByteArray(n)
        val last = n - 1
        var k = 0
        while (true) {
            arr[k] = d.toByte()
            if (k == last) {
                return String(arr, Charsets.ISO_8859_1)
            }
            k++
            val b = src[localPos]
            localPos++
            d = b + d
        }
    }
}
