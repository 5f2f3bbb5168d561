/*
 * Keeps session values in one map shared by every instance, under keys computed at run time by
 * decryptKey instead of written as literals. clear() copies non-null credentials, session id and
 * region from ConfigRepository into the map. refresh() empties the map and stores the session base
 * URL whenever that URL differs from the stored one. The getters read entries back. decryptKey
 * runs a 16-round Feistel loop whose helper steps are found by reflection, with their method names
 * built by decodeName, and each Method is cached in ReflectiveResourceLoader.methodCache after its
 * first lookup.
 */
package com.pelvinex.mobileEnablement.displayCard.data

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.config.ConfigRepository
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.mepAnalytics.session.SessionDataHolder
import java.lang.reflect.Method
import java.util.LinkedHashMap

class SessionSettings : CardDataSource {

    companion object {
        @JvmField
        var nameBytes: ByteArray? = null

        @JvmField
        var nameSeed = 0

        /**
         * Each entry goes through transformKeyEntry before use as a round key; being lateinit, any
         * read before initKeyTable runs throws.
         */
        private lateinit var keyTable: IntArray

        /**
         * Companion initializers run in declaration order, so this block fills the tables before
         * the cache initializer below runs.
         */
        init {
            initData()
            initKeyTable()
        }

        /**
         * Lives in the companion, so every SessionSettings instance reads and writes the same map.
         */
        private val cache: MutableMap<String, String?> = LinkedHashMap()

        @JvmStatic
        private fun initData() {
            nameBytes = byteArrayOf()
            nameSeed = 50
        }

        @JvmStatic
        private fun initKeyTable() {
            keyTable = intArrayOf()
        }

        // Runs the key table entry through the reflectively resolved transform.
        @JvmStatic
        private fun transformKeyEntry(value: Int): Int {
            // On a cache miss the method id is resolved once through loadClass and decodeName,
            // then stored. Every later call skips the lookup and invokes statically with a null
            // receiver. The catch rethrows the cause so callers see the helper's own exception
            // instead of the reflection wrapper.
            try {
                val methods = ReflectiveResourceLoader.methodCache
                var method = methods[838880005]
                if (method == null) {
                    val owner = ReflectiveResourceLoader.loadClass(
                        1780 - TextUtils.getOffsetBefore("", 0),
                        Drawable.resolveOpacity(0, 0).toChar(),
                        View.MeasureSpec.getMode(0) + 48
                    ) as Class<*>
                    // With count 0, decodeName builds a one-character name and reads nothing from
                    // nameBytes.
                    method = owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                    methods[838880005] = method
                }
                return (method as Method).invoke(null, value) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        private fun mixRound(cipher: BlockCipher, value: Int): Int {
            try {
                val methods = ReflectiveResourceLoader.methodCache
                var method = methods[35675064]
                if (method == null) {
                    val owner = ReflectiveResourceLoader.loadClass(
                        1548 - (Process.myPid() shr 22),
                        ((Process.myPid() shr 22) + 1898).toChar(),
                        45 - TextUtils.indexOf("", '0', 0)
                    ) as Class<*>
                    method = owner.getMethod(
                        decodeName(0, 0, 1),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    methods[35675064] = method
                }
                // The same cipher object fills the three Any parameters of the reflected
                // signature.
                return (method as Method).invoke(null, cipher, value, cipher, cipher) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Moves the cipher on to the next block.
        @JvmStatic
        private fun advance(cipher: BlockCipher) {
            try {
                val methods = ReflectiveResourceLoader.methodCache
                var method = methods[1973532041]
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = (ReflectiveResourceLoader.loadClass(
                        2250 - java.lang.Long.signum(packedPosition),
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                        (Process.myPid() shr 22) + 46
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    methods[1973532041] = method
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decrypts a map key stored as packed 32-bit blocks.
        @JvmStatic
        private fun decryptKey(encryptedKey: IntArray, length: Int): String {
            val cipher = BlockCipher()
            val keyChars = CharArray(4)
            // Two chars come out of each int, so a key of n ints yields at most 2n chars.
            val decrypted = CharArray(encryptedKey.size * 2)

            // Only the size of this first copy is used.
            val keyLength = IntArray(keyTable.size) { transformKeyEntry(keyTable[it]) }.size
            // The loop reads indexes 0 through 17, so keyTable needs at least 18 entries.
            val roundKeys = IntArray(keyLength)
            val transformed = IntArray(keyTable.size) { transformKeyEntry(keyTable[it]) }
            System.arraycopy(transformed, 0, roundKeys, 0, keyLength)

            cipher.index = 0
            // Blocks are two ints wide, and advance moves cipher.index on. The block at position p
            // reads p and p+1.
            while (cipher.index < encryptedKey.size) {
                val position = cipher.index
                val first = encryptedKey[position]
                // toChar keeps the low 16 bits, so the shifted value gives the high half and the
                // plain value the low half.
                keyChars[0] = (first shr 16).toChar()
                keyChars[1] = first.toChar()
                keyChars[2] = (encryptedKey[position + 1] shr 16).toChar()
                keyChars[3] = encryptedKey[position + 1].toChar()

                // Recombining the halves restores each int exactly: 0x00120034 splits into 0x12
                // and 0x34 and shifts back to 0x00120034.
                cipher.left = (keyChars[0].code shl 16) + keyChars[1].code
                cipher.right = (keyChars[2].code shl 16) + keyChars[3].code

                BlockCipher.expandKey(roundKeys)

                // Each round XORs the left half with round key i and passes it through transform
                // and mixRound into the new right half. The old right half becomes the new left.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.transform(cipher.left)
                    val result = mixRound(cipher, mixed)
                    cipher.left = cipher.right
                    cipher.right = result
                }

                val left = cipher.left
                val right = cipher.right
                // Keys 16 and 17 are applied after the rounds, crosswise, which also reverses the
                // last round's swap.
                val newRight = left xor roundKeys[16]
                cipher.right = newRight
                val newLeft = right xor roundKeys[17]
                cipher.left = newLeft

                keyChars[0] = (newLeft ushr 16).toChar()
                keyChars[1] = newLeft.toChar()
                keyChars[2] = (newRight ushr 16).toChar()
                keyChars[3] = newRight.toChar()

                BlockCipher.expandKey(roundKeys)

                val outIndex = cipher.index
                // The block at int position p fills chars 2p to 2p+3. For a 4-int key, the second
                // block fills chars 4 to 7 of the 8-char array.
                decrypted[outIndex * 2] = keyChars[0]
                decrypted[outIndex * 2 + 1] = keyChars[1]
                decrypted[outIndex * 2 + 2] = keyChars[2]
                decrypted[outIndex * 2 + 3] = keyChars[3]

                advance(cipher)
            }
            // length trims the output, and a length above twice the input size throws in the
            // String constructor.
            return String(decrypted, 0, length)
        }

        // Decodes a reflective method name from the name byte table.
        @JvmStatic
        private fun decodeName(count: Byte, offset: Int, seed: Short): String {
            val source = nameBytes
            // The first byte is 120 minus three times seed. Each later byte is the previous one
            // minus the next nameBytes entry, starting at 4 - offset*3.
            var value = 120 - seed * 3
            // count 1 gives a 4-byte name and reads three entries of nameBytes.
            val size = count * 3 + 1
            var index = 4 - offset * 3
            val bytes = ByteArray(size)
            var position = 0
            if (source == null) {
                value = -size + index
                index++
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == size) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                val delta = source!![index]
                index++
                position = next
                value = -delta + value
            }
        }
    }

    private fun putApiKey(key: String?) {
        if (key != null) {
            // The shift is 0 for any repeat delay under 65536 ms, giving length 13. intern does
            // not change the lookup, since map keys compare by equals.
            cache[decryptKey(intArrayOf(), 13 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern()] = key
        }
    }

    private fun putEndpoint(endpoint: String?) {
        if (endpoint == null) return
        val minVolume = AudioTrack.getMinVolume()
        // The sign of the minimum volume (-1, 0 or 1) is added to 17, so the length is 16, 17 or
        // 18.
        val length = (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1) + 17
        cache[decryptKey(intArrayOf(), length).intern()] = endpoint
    }

    private fun putSessionId(sessionId: String?) {
        if (sessionId == null) return
        cache[decryptKey(intArrayOf(), 10 - TextUtils.getOffsetAfter("", 0)).intern()] = sessionId
    }

    /**
     * getAbsoluteGravity(0, 0) has no relative bits to resolve and returns 0, so the length is 10.
     */
    override val sessionId: String? get() =
        cache[decryptKey(intArrayOf(), 10 - Gravity.getAbsoluteGravity(0, 0)).intern()]

    /**
     * Fills the map rather than emptying it. A null field leaves any existing entry under its key
     * unchanged.
     */
    override fun clear() {
        val config = ConfigRepository.getConfiguration()
        putApiKey(config.credentials.apiKey)
        putEndpoint(config.credentials.endpoint)
        putSessionId(config.sessionId)
        putRegion(config.region)
    }

    override fun refresh() {
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // A positive scroll friction gives 13. getBitsPerPixel reports -1 for format 0, so the
        // write below also uses 13 with the same empty key array and lands on the key just read.
        val length = (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1) + 12
        val current = cache[decryptKey(intArrayOf(), length).intern()]
        val holder = SessionDataHolder
        if (holder.getSessionConfig().baseUrl != current) {
            // A changed base URL wipes every entry, credentials included, so clear() has to run
            // again to restore them.
            cache.clear()
            cache[decryptKey(intArrayOf(), ImageFormat.getBitsPerPixel(0) + 14).intern()] =
                holder.getSessionConfig().baseUrl
        }
    }

    override val details: String? get() =
        cache[decryptKey(intArrayOf(), 11 - (ViewConfiguration.getTouchSlop() shr 8)).intern()]

    override val cardNumber: String? get() =
        cache[decryptKey(intArrayOf(), 18 - java.lang.Long.signum(SystemClock.uptimeMillis())).intern()]

    override val correlation: String? get() =
        cache[decryptKey(intArrayOf(), (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 13).intern()]

    private fun putRegion(region: String?) {
        if (region == null) return
        cache[decryptKey(intArrayOf(), 11 - TextUtils.getOffsetAfter("", 0)).intern()] = region
    }
}
