/*
 * Holds a nullable token string and a nullable slot number, and compares and hashes instances by
 * both fields. toString joins two decoded labels with the field values. To build each label,
 * decodeString expands the input with a masked seed and treats the first four chars as a header.
 * It then decodes every later char through a reflectively loaded method cached by id.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import java.lang.reflect.Method

class CardToken(
    val token: String?,
    val slot: Int?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardToken) return false

        if (token != other.token) return false
        return slot == other.slot
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode returns 0 for a null token, and likewise for a null slot
        // below.
        var result = token.hashCode()
        result = 31 * result + slot.hashCode()
        return result
    }

    override fun toString(): String {
        return decodeString("", 0).intern() + token + decodeString("", 0).intern() + slot + ""
    }

    companion object {
        /**
         * The raw seed goes to the decode method, while the seed xored with SEED_MASK drives
         * IndexPair.expand.
         */
        private const val SEED = 257684976136962887L

        // 0xc613118d20986561 as a signed long
        private const val SEED_MASK = -0x39ecee72df679a9fL

        private const val DECODE_METHOD_ID = -436256253
        private const val ADVANCE_METHOD_ID = -706879805

        // Expands the encoded text and decodes every char after the 4-char header.
        private fun decodeString(encoded: String, keyOffset: Int): String {
            val source = encoded.toCharArray()
            val state = IndexPair()
            val chars = IndexPair.expand(SEED xor SEED_MASK, source, keyOffset)
            // Decoding starts at 4 because chars 0 to 3 are the header that keys every later char.
            state.index = 4
            while (state.index < chars.size) {
                val index = state.index
                state.outputIndex = index - 4
                // The header char is picked cyclically, so index 6 mixes with chars[2] and index 9
                // mixes with chars[1].
                val mixed = (chars[index].code xor chars[index % 4].code).toLong()
                chars[index] = invokeCached(
                    DECODE_METHOD_ID,
                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java),
                    mixed,
                    (index - 4).toLong(),
                    SEED,
                ) as Char
                invokeCached(
                    ADVANCE_METHOD_ID,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    state,
                    state,
                )
            }
            // The header is dropped, so the result is four chars shorter than the expanded array.
            return String(chars, 4, chars.size - 4)
        }

        private fun invokeCached(id: Int, parameterTypes: Array<Class<*>>, vararg args: Any): Any? {
            try {
                val cache = ReflectionCache.methodCache
                var method = cache[id]
                if (method == null) {
                    method = (ReflectionCache.loadClass(0, 11827.toChar(), 49) as Class<*>)
                        .getMethod("", *parameterTypes)
                    cache[id] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // This unwraps the reflective wrapper so that the target method's own exception
                // reaches the caller.
                throw e.cause ?: e
            }
        }
    }
}
