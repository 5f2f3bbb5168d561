/*
 * Turns an analytics event into a key-value map. build works out each of the three map keys at
 * runtime by passing device-derived numbers into decodeString. It then stores name, category and
 * label under those keys through Utils.putIfNotNull and adds the caller's parameters last.
 * decodeString walks the cipher text one character per step, calling four helper methods that are
 * looked up by reflection through ReflectiveResourceLoader and kept in its methodCache. A
 * CipherState shared by those calls carries the position and the next key character between them,
 * and decodeBytes supplies the names of two of the helpers.
 */
package com.pelvinex.mobileEnablement.mepAnalytics

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.CipherState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.mepAnalytics.utils.Utils
import java.lang.reflect.Method

/**
 * The parameters map is kept as passed in, and the parameters property hands it out typed as a
 * read-only Map.
 */
class MepAnalyticsEvent constructor(
    private val nameValue: String,
    private val categoryValue: String,
    private val labelValue: String? = null,
    private val parametersValue: MutableMap<String, Any?> = mutableMapOf()
) : AnalyticsEvent {
    /**
     * Returns a new map made by map + parameters, so a parameter whose key equals one of the three
     * derived keys replaces the core value in the result.
     */
    override fun build(): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        // This value is only reduced to -1, 0 or 1 by the sign test below, and that result is
        // subtracted from the character code passed as keyMask.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // A one-element array used as an out parameter: decodeString writes the decoded key into
        // slot 0, which is then cast to String.
        val nameKey = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (26386 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar(),
            "",
            ImageFormat.getBitsPerPixel(0) - 1460684639,
            "\u0000\u0000\u0000\u0000",
            nameKey
        )
        // intern() returns the canonical String instance, so every build call uses the same key
        // object.
        Utils.putIfNotNull(map, (nameKey[0] as String).intern(), name)

        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val categoryKey = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (18644 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
            "",
            1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
            "\u0000\u0000\u0000\u0000",
            categoryKey
        )
        Utils.putIfNotNull(map, (categoryKey[0] as String).intern(), category)

        val labelKey = arrayOfNulls<Any>(1)
        decodeString(
            "",
            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
            "",
            1631570040 - (Process.myTid() shr 22),
            "\u0000\u0000\u0000\u0000",
            labelKey
        )
        Utils.putIfNotNull(map, (labelKey[0] as String).intern(), label)
        return map + parameters
    }

    override val name: String
        get() = nameValue
    override val category: String
        get() = categoryValue
    override val label: String?
        get() = labelValue
    override val parameters: Map<String, Any?>
        get() = parametersValue

    /**
     * The companion's tables, key fields and decoders are shared by every event instance.
     */
    companion object Table {
        private const val KEY_MASK = 0x50e6c2bf71910734L

        /**
         * decodeBytes reads this through a local copy, starting at index key + 4.
         */
        private var decodeTable: ByteArray? = byteArrayOf()

        // Builds a short reflective method name from the byte table.
        private fun decodeBytes(start: Int, length: Int, key: Byte, out: Array<Any?>) {
            // The output length is 1 - start * 3. With start 0 the loop writes current, which is
            // length + 110, as the only byte and returns before any table entry is read. So the
            // calls below give one-byte names with code 111 for length 1 and 110 for length 0.
            var tableIndex = key + 4
            val size = 1 - start * 3
            val table = decodeTable
            var current = length + 110
            val result = ByteArray(size)
            var position = -1
            val last = size - 1
            // When no table is set, current is recomputed from tableIndex and last before the
            // first byte is written.
            if (table == null) {
                position = -1
                current = -last + tableIndex
            }
            while (true) {
                position++
                result[position] = current.toByte()
                tableIndex++
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                current = -table!![tableIndex] + current
            }
        }

        /**
         * These three fields are each XORed with KEY_MASK before they take part in the final XOR
         * of decodeString.
         */
        private var xorKeyInt = 1905329972
        private var xorKeyLong = 5829560895177557812L
        private var xorKeyChar = '竩'

        // Reflective failures are rethrown as their underlying cause when there is one.
        private inline fun <T> rethrowingCause(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, and this
                // unwraps it. A throwable with no cause is rethrown as it is.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string, driving the key schedule through reflectively resolved helpers.
        private fun decodeString(
            keySource: String,
            keyMask: Char,
            cipherText: String,
            keyOffset: Int,
            seedSource: String,
            out: Array<Any?>
        ) {
            // The key and seed are copied into new arrays so the changes below never touch the
            // caller's strings. key[0] is XORed with keyMask and seed[2] is raised by keyOffset
            // before the loop begins.
            val seedChars = seedSource.toCharArray()
            val cipherChars = cipherText.toCharArray()
            val keyChars = keySource.toCharArray()
            // state is handed to the helpers, which read position from it. After the helper calls,
            // the loop takes nextKeyChar from it as the new key character.
            val state = CipherState()
            val key = CharArray(keyChars.size)
            val seed = CharArray(seedChars.size)
            System.arraycopy(keyChars, 0, key, 0, keyChars.size)
            System.arraycopy(seedChars, 0, seed, 0, seedChars.size)
            key[0] = (key[0].code xor keyMask.code).toChar()
            seed[2] = (seed[2].code + keyOffset.toChar().code).toChar()
            val output = CharArray(cipherChars.size)
            state.position = 0
            // Each pass writes one output character at state.position.
            while (state.position < cipherChars.size) {
                val methodCache = ReflectiveResourceLoader.methodCache
                // Each helper is resolved only when methodCache has no entry under its fixed
                // integer key, and is stored there for later passes and later decodeString calls.
                // This first helper takes state and returns the seed index for this step.
                val seedIndex = rethrowingCause {
                    var method = methodCache[-1913742052]
                    if (method == null) {
                        method = (ReflectiveResourceLoader.resolveClass(
                            2203 - TextUtils.lastIndexOf("", '0'),
                            (Color.green(0) + 55988).toChar(),
                            47 - KeyEvent.keyCodeFromString("")
                        ) as Class<*>).getMethod("", Any::class.java)
                        methodCache[-1913742052] = method
                    }
                    (method as Method).invoke(null, state) as Int
                }
                // The second helper also takes state and returns the index whose key and seed
                // entries are replaced in this step. Its name comes from decodeBytes(0, 1, ...).
                val swapIndex = rethrowingCause {
                    var method = methodCache[1527833594]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.resolveClass(
                            1031 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 28157).toChar(),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 48
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeBytes(0, 1, (-1).toByte(), methodName)
                        method = loaded.getMethod(methodName[0] as String, Any::class.java)
                        methodCache[1527833594] = method
                    }
                    (method as Method).invoke(null, state) as Int
                }
                // The key character is picked cyclically by position % 4, so position 5 uses
                // key[1]. Multiplying it by 32718 gives the key value the third helper receives.
                val mixedKey = key[state.position % 4].code * 32718
                val seedChar = seed[seedIndex]
                // The third helper's return value is discarded, so anything it does reaches this
                // loop only through state.
                rethrowingCause {
                    var method = methodCache[1842918870]
                    if (method == null) {
                        val classId = 696 - (KeyEvent.getMaxKeyCode() shr 16)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val loaded = ReflectiveResourceLoader.resolveClass(
                            classId,
                            (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 45
                        ) as Class<*>
                        val methodName = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, (-1).toByte(), methodName)
                        method = loaded.getMethod(
                            methodName[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methodCache[1842918870] = method
                    }
                    (method as Method).invoke(null, state, mixedKey, seedChar.code)
                }
                val swapKey = key[swapIndex].code * 32718
                val swapSeedChar = seed[seedIndex]
                // The fourth helper combines the scaled key at swapIndex with the seed character
                // and returns the char that replaces seed[swapIndex].
                val swappedChar = rethrowingCause {
                    var method = methodCache[-952092488]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.resolveClass(
                            View.MeasureSpec.getSize(0) + 2297,
                            (7931 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            KeyEvent.getModifierMetaStateMask().toByte() + 48
                        ) as Class<*>
                        method = loaded.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        methodCache[-952092488] = method
                    }
                    (method as Method).invoke(null, swapKey, swapSeedChar.code) as Char
                }
                seed[swapIndex] = swappedChar
                // The character that decodes the current position is the new key[swapIndex] taken
                // from state, not the key character used earlier in this step.
                key[swapIndex] = state.nextKeyChar
                val current = key[swapIndex]
                val position = state.position
                // The key character is XORed with the cipher character and then with the three
                // unmasked key fields. The int field is cut to 32 bits and sign-extended, the char
                // field is cut to 16 bits, and the final toInt().toChar() keeps the low 16 bits.
                output[position] = ((current.code xor cipherChars[position].code).toLong() xor
                        (xorKeyLong xor KEY_MASK) xor
                        (xorKeyInt.toLong() xor KEY_MASK).toInt().toLong() xor
                        (xorKeyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                // Advancing position here is what moves the loop forward and ends it, since the
                // helpers only read it.
                state.position = position + 1
            }
            // The result always has exactly as many characters as cipherText.
            out[0] = String(output)
        }
    }
}
