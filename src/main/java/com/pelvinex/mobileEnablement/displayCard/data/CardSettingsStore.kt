/*
 * Keeps display card values in a key-value storage under keys computed at runtime, and resolves
 * the helper methods for that computation by reflection with a shared method cache. Each key
 * property decodes its name through decodeKey, which remaps a character table, derives a shift
 * from seed and walks the input backwards while advance steps a DecodeState5. refresh wipes
 * storage whenever the stored correlation value differs from the session base URL, and clear fills
 * the four keys from StringDecryptor's provider.
 */
package com.pelvinex.mobileEnablement.displayCard.data

import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.text.StringDecryptor
import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder
import com.pelvinex.mobileFoundation.storage.StorageInterface
import java.lang.reflect.Method

/**
 * Stores display card values in [StorageInterface] and clears them when the session base URL changes.
 */
internal open class CardSettingsStore(private val storage: StorageInterface) : CardDataSource {

    /**
     * Shared by every instance: keyBytes feeds both the remapping arguments and decodeName, and
     * the two flags pick which decodeKey input is read.
     */
    companion object {
        @JvmField
        var keyBytes: ByteArray? = byteArrayOf()
        const val keyOffset = 185
        private var usePrimaryKey = true
        private var useSecondaryKey = true
        private var seed = -818025291
        private var keyChars: CharArray? = charArrayOf()

        // Decodes an obfuscated storage key through the reflective character table.
        private fun decodeKey(offset: Int, chars: String?, codes: IntArray?, encoded: String?): String {
            val bytes = encoded?.toByteArray(charset(""))
            val charData = chars?.toCharArray()
            val state = DecodeState5()
            // When keyChars is set, every table character is first passed through a reflectively
            // resolved method, and the lookups below use the remapped copy.
            var table = keyChars
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = try {
                        val first = keyBytes!!.size.toByte()
                        val second = (first - 4).toByte()
                        val method = cachedMethod(1206387600, 1272, 0.toChar(), 47,
                            first.toInt(), second.toInt(), Int::class.java)
                        method.invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, so its cause is rethrown to surface the real
                        // error.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            // The shift subtracted from every output character is computed from seed by another
            // reflective call.
            val shift = try {
                val method = cachedMethod(1313072508, 441, 2027.toChar(), 54, 3, 0, Int::class.java)
                method.invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The first enabled flag wins: usePrimaryKey reads the encoded bytes, useSecondaryKey
            // reads chars, otherwise codes is used.
            if (usePrimaryKey) {
                state.length = bytes!!.size
                val out = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    // The input is read in reverse, so with length 3 out[0] comes from index 2 and
                    // out[2] from index 0; each value plus offset indexes the table, then shift is
                    // subtracted.
                    out[state.position] =
                        (table!![bytes[state.length - 1 - state.position] + offset].code - shift).toChar()
                    advance(state)
                }
                return String(out)
            }
            if (useSecondaryKey) {
                state.length = charData!!.size
                val out = CharArray(state.length)
                state.position = 0
                while (state.position < state.length) {
                    out[state.position] =
                        (table!![charData[state.length - 1 - state.position].code - offset].code - shift).toChar()
                    advance(state)
                }
                return String(out)
            }
            state.length = codes!!.size
            val out = CharArray(state.length)
            state.position = 0
            while (state.position < state.length) {
                out[state.position] =
                    (table!![codes[state.length - 1 - state.position] - offset].code - shift).toChar()
                // Unlike the two paths above, this loop moves position itself instead of calling
                // advance.
                state.position = state.position + 1
            }
            return String(out)
        }

        /**
         * The stepping logic lives in a reflectively loaded method that receives the same state
         * object as both arguments.
         */
        private fun advance(state: DecodeState5) {
            try {
                val method = cachedMethod(1390514453, 1548, 1898.toChar(), 46, 0, 0,
                    Any::class.java, Any::class.java)
                method.invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Returns the cached Method for cacheKey when present; otherwise it loads the owner class,
         * resolves a public method by decoded name and parameter types, and stores it. A cache hit
         * ignores all other arguments.
         */
        private fun cachedMethod(
            cacheKey: Int,
            classId: Int,
            classTag: Char,
            classLength: Int,
            nameFirst: Int,
            nameSecond: Int,
            vararg parameterTypes: Class<*>
        ): Method {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[cacheKey]
            if (method == null) {
                val owner = ReflectiveResourceLoader.loadClass(classId, classTag, classLength) as Class<*>
                method = owner.getMethod(decodeName(nameFirst, nameSecond, nameSecond.toShort()), *parameterTypes)
                cache[cacheKey] = method
            }
            return method as Method
        }

        private fun decodeName(first: Int, second: Int, third: Short): String {
            // The name has second * 3 + 1 bytes; for second = 0 that is one byte, and the loop
            // returns before reading source.
            val length = second * 3 + 1
            val source = keyBytes
            // position is incremented before each read, so the first byte read from source is at 4
            // - third * 4.
            var position = 3 - third * 4
            var value = 109 - first
            val out = ByteArray(length)
            if (source == null) {
                value = length + -position
            }
            var index = 0
            while (true) {
                out[index] = value.toByte()
                position++
                if (++index == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each following byte is the previous value minus the next source byte, truncated
                // to a byte when written.
                value += -source!![position]
            }
        }
    }

    /**
     * Each key is recomputed through decodeKey on every access and interned.
     */
    private val LabelKey: String
        get() = decodeKey(127, null, null, "").intern()
    private val cardNameKey: String
        get() = decodeKey(127, null, null, "").intern()
    private val cardNumberKey: String
        get() = decodeKey(127, null, null, "").intern()
    private val cardCorrelationIdKey: String
        get() = decodeKey(127, null, null, "").intern()

    /**
     * A mismatch wipes every stored entry and then stores the base URL, so the next call matches
     * and keeps the data; a missing stored value only matches a null base URL.
     */
    override fun refresh() {
        storage.getString(cardCorrelationIdKey).let {
            if (it != SessionDataHolder.sessionData.baseUrl) {
                storage.clear()
                storage.put(cardCorrelationIdKey, SessionDataHolder.sessionData.baseUrl)
            }
        }
    }
    /**
     * These overrides return CardDataSource's own implementation unchanged.
     */
    override val complete: Boolean get() {
        return super.complete
    }

    override val expiry: Long get() {
        return super.expiry
    }

    override val deviceManufacturer: String? get() {
        return super.deviceManufacturer
    }

    /**
     * Shares its key with refresh and saveSecondValue, so it holds whichever of the base URL or
     * provider correlation was written last.
     */
    override val correlation: String? get() {
        return storage.getString(cardCorrelationIdKey)
    }

    override val details: String? get() {
        return storage.getString(LabelKey)
    }

    /**
     * Writes provider values rather than removing entries: title goes to the key read by
     * sessionId, subtitle to the one read by details, correlation to correlation's key and label
     * to cardNumber's key.
     */
    override fun clear() {
        StringDecryptor.getProvider().let { provider ->
            saveThirdValue(provider.details.getTitle())
            saveFirstValue(provider.details.getSubtitle())
            saveSecondValue(provider.correlation)
            saveFourthValue(provider.label)
        }
    }

    override val cardHolder: String? get() {
        return super.cardHolder
    }

    override val cardNumber: String? get() {
        return storage.getString(cardNumberKey)
    }

    override val sessionId: String? get() {
        return storage.getString(cardNameKey)
    }

    /**
     * Each save helper skips null, so an earlier stored value under that key stays in place.
     */
    private fun saveFirstValue(value: String?) {
        value?.let { contents ->
            storage.put(LabelKey, contents)
        }
    }

    private fun saveSecondValue(value: String?) {
        value?.let { contents ->
            storage.put(cardCorrelationIdKey, contents)
        }
    }

    private fun saveThirdValue(value: String?) {
        value?.let { contents ->
            storage.put(cardNameKey, contents)
        }
    }

    private fun saveFourthValue(value: String?) {
        value?.let { contents ->
            storage.put(cardNumberKey, contents)
        }
    }
}
