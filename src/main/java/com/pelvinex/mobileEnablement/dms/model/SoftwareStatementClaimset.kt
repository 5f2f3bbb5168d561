/*
 * Holds the claims of a software statement as a Gson-annotated data class, where two string
 * defaults are built by a decoder in the private companion. The decoder takes ints in pairs and
 * runs sixteen rounds that xor the left half with a round key, mix it, and swap halves. Round keys
 * come from a reflectively loaded method, and three reflective helpers keep their Method objects
 * in the shared map on ReflectiveResourceLoader, keyed by fixed ints.
 */
package com.pelvinex.mobileEnablement.dms.model

import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.google.gson.annotations.SerializedName as FieldName
import java.lang.reflect.Method

/**
 * The two non-null defaults are decoded each time a caller omits them, and intern() makes equal
 * results share one String instance.
 */
data class SoftwareStatementClaimset(
    @FieldName("software_id") val softwareId: String? = null,
    @FieldName("software_version") val softwareVersion: String? = null,
    @FieldName("software_mode_hint") val softwareModeHint: String =
        decodeString(intArrayOf(568528176, -1097638560), 1).intern(),
    @FieldName("client_kid") val clientKid: String? = null,
    @FieldName("ueba_id") val uebaid: String? = null,
    @FieldName("tenancy_context") val tenancyContext: TenancyContext? = null,
    @FieldName("uebas") val uebas: List<Ueba>? = null,
    @FieldName("oauth2_version") val oauth2Version: String =
        decodeString(intArrayOf(481637923, -1851831389), 3).intern(),
    @FieldName("oidc_version") val oidcVersion: String? = null
) {
    private companion object {
        private val methodNameBytes = byteArrayOf()
        private val cipherKeys = intArrayOf()

        // Rethrows the underlying cause of a failed reflective call.
        private fun <T> invokeUnwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Any throwable with a cause is replaced by that cause, so an
                // InvocationTargetException from Method.invoke surfaces as the exception the
                // target threw.
                throw e.cause ?: e
            }

        /**
         * The lookup lambda runs only when the key has no entry, so each key should map to one
         * method; concurrent first calls may each run the lookup before one result is stored.
         */
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[key]
            if (method == null) {
                method = lookup()
                cache[key] = method
            }
            return method as Method
        }

        private fun transformKey(key: Int): Int = invokeUnwrapped {
            val method = cachedMethod(838880005) {
                (ReflectiveResourceLoader.loadClass(1780, '\u0000', 48) as Class<*>)
                    .getMethod(buildMethodName(17, 0, 0), Int::class.java)
            }
            // The result is cast to Int, so the loaded method must return an int-compatible value.
            method.invoke(null, key) as Int
        }

        private fun cipherRound(cipher: BlockCipher, mixed: Int): Int = invokeUnwrapped {
            val method = cachedMethod(35675064) {
                (ReflectiveResourceLoader.loadClass(1548, 1898.toChar(), 46) as Class<*>)
                    .getMethod(
                        buildMethodName(14, 0, 0),
                        Any::class.java, Int::class.java, Any::class.java, Any::class.java
                    )
            }
            // The same cipher instance is passed as three of the four arguments.
            method.invoke(null, cipher, mixed, cipher, cipher) as Int
        }

        /**
         * The decode loop depends on this call to move cipher.position forward, since nothing else
         * in the loop changes it.
         */
        private fun advanceBlock(cipher: BlockCipher) {
            invokeUnwrapped {
                val method = cachedMethod(1973532041) {
                    (ReflectiveResourceLoader.loadClass(2251, '\u0000', 46) as Class<*>)
                        .getMethod("", Any::class.java, Any::class.java)
                }
                method.invoke(null, cipher, cipher)
            }
        }

        // Decodes a string stored as pairs of 32-bit blocks, each pair holding four characters.
        private fun decodeString(encoded: IntArray, length: Int): String {
            val cipher = BlockCipher()
            val block = CharArray(4)
            val out = CharArray(encoded.size * 2)
            val firstPass = IntArray(cipherKeys.size) { transformKey(cipherKeys[it]) }
            val roundKeys = IntArray(firstPass.size)
            // roundKeys receives the values from secondPass, so each key in cipherKeys goes
            // through transformKey twice per decode.
            val secondPass = IntArray(cipherKeys.size) { transformKey(cipherKeys[it]) }
            System.arraycopy(secondPass, 0, roundKeys, 0, firstPass.size)
            cipher.position = 0
            while (cipher.position < encoded.size) {
                val index = cipher.position
                val first = encoded[index]
                block[0] = (first shr 16).toChar()
                block[1] = first.toChar()
                block[2] = (encoded[index + 1] shr 16).toChar()
                block[3] = encoded[index + 1].toChar()
                // Splitting into 16-bit chars and joining them back gives the original int bits.
                // For example, 0x00010002 becomes chars 1 and 2, then 65538.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // Its result is not used, so any effect falls on roundKeys itself, once before and
                // once after each block. Keys for a block can therefore depend on the blocks
                // decoded before it.
                BlockCipher.shuffleKeys(roundKeys)
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val result = cipherRound(cipher, mixed)
                    cipher.left = cipher.right
                    cipher.right = result
                }
                val left = cipher.left
                val right = cipher.right
                // This undoes the swap from the last round and xors in keys 16 and 17, so
                // roundKeys needs at least eighteen entries.
                val newRight = left xor roundKeys[16]
                cipher.right = newRight
                val newLeft = right xor roundKeys[17]
                cipher.left = newLeft
                // ushr and shr give the same char here, because toChar keeps only the low 16 bits.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.shuffleKeys(roundKeys)
                val position = cipher.position
                // A pair of ints at position yields four chars at out[position * 2] through
                // out[position * 2 + 3].
                out[position * 2] = block[0]
                out[position * 2 + 1] = block[1]
                out[position * 2 + 2] = block[2]
                out[position * 2 + 3] = block[3]
                advanceBlock(cipher)
            }
            // Only the first length chars are kept, so with two ints and length 1, three of the
            // four decoded chars are dropped.
            return String(out, 0, length)
        }

        private fun buildMethodName(seed: Short, start: Byte, lengthFactor: Int): String {
            val source = methodNameBytes
            var index = 4 - start * 2
            // With lengthFactor 0 the count is 1, so only the seed byte is written and
            // methodNameBytes is never read.
            val count = 1 - lengthFactor * 2
            val bytes = ByteArray(count)
            var value = seed + 103
            var written = 0
            bytes[written++] = value.toByte()
            while (written != count) {
                val step = source[index]
                index++
                value -= step
                bytes[written++] = value.toByte()
            }
            // Each byte becomes a character with a zero high byte.
            return String(CharArray(count) { (bytes[it].toInt() and 0xff).toChar() })
        }
    }
}
