/*
 * Holds one encryptedData string as a data class whose toString, equals and hashCode also advance
 * counters kept in the companion object. toString puts the output of decryptString in front of the
 * data. decryptString maps every input char through a reflectively resolved method that returns a
 * long, masks that long with initStateStabilizer, and converts the results back to chars. Each
 * step reaches its methods through ReflectiveResourceLoader.methodCache by integer id and loads
 * the class only on a cache miss. Movement through the input depends on a second cached method
 * that receives the shared DecodeState4.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * Data model holding encrypted data.
 */
data class BaseEncDataModel(
    val encryptedData: String
) {

    /**
     * Returns a decoded prefix followed by the [encryptedData] string.
     *
     * @return a string representation of this object
     */
    override fun toString(): String {
        // The key passed to decryptString is a fixed number plus Color.red(0); DecodeState4
        // carries it to the per-char method.
        val key = Color.red(0) + 32909
        val text = decryptString("", key).intern() + encryptedData + ""
        // stateTracker2 and stateTracker3 are companion fields shared by all instances, each kept
        // modulo 128. Example: stateTracker2 = 0 gives next = 57, which is odd, so the text is
        // returned.
        val next = stateTracker2 + 57
        stateTracker3 = next % 128
        if (next % 2 != 0) {
            return text
        }
        throw NullPointerException()
    }

    /**
     * Compares this object with the specified object for equality. Returns `true` if the two objects are equal,
     * `false` otherwise.
     *
     * @param other the object to compare with
     * @return `true` if the objects are equal, `false` otherwise
     */
    override fun equals(other: Any?): Boolean {
        // The counter update runs before any comparison, so every call changes stateTracker2.
        val next = stateTracker3 + 25
        stateTracker2 = next % 128

        if (this === other) return true
        if (other !is BaseEncDataModel) {
            return false
        }
        if (encryptedData != other.encryptedData) {
            val step = stateTracker2 + 89
            stateTracker3 = step % 128
            return step % 2 == 0
        }
        val step = stateTracker2 + 81
        stateTracker3 = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return true
    }

    /**
     * Returns the hash code value for this object.
     *
     * @return the hash code value for this object
     */
    override fun hashCode(): Int {
        // Only encryptedData feeds the hash, which matches the field equals compares.
        val next = stateTracker3 + 45
        stateTracker2 = next % 128
        val hash = encryptedData.hashCode()
        val step = stateTracker3 + 39
        stateTracker2 = step % 128
        // Worked case: stateTracker3 = 1 gives step = 40, which is even, so the hash is returned.
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return hash
    }

    /**
     * Companion object for the BaseEncDataModel class. It contains the string decoding helpers
     * and the encoded byte table.
     */
    companion object BaseEncDataModelLoader {

        /**
         * Byte table read by decodeLiteral, whose entries are subtracted in turn from the running
         * value.
         */
        @JvmField
        val encodedBytes: ByteArray? = byteArrayOf()
        const val initialIndex = 120

        /**
         * stateTracker0 and stateTracker1 are used only by decryptString's second loop and its
         * final counter update.
         */
        private var stateTracker0: Int = 0
        private var stateTracker1: Int = 1
        private var stateTracker2: Int = 0
        private var stateTracker3: Int = 1
        /**
         * This mask is combined with a fixed constant and XORed into every long produced by the
         * per-char method.
         */
        private var initStateStabilizer: Long = 1419447553510479429L

        /**
         * Builds a method name from the encoded byte table.
         */
        private fun decodeLiteral(shift: Byte, offset: Short, lengthSeed: Byte): String {
            // The length is 1 - 2 * lengthSeed, so lengthSeed 0 yields one byte and returns before
            // the table is read. Because position is incremented before each read, the first entry
            // read is at 4 - 2 * shift.
            val size = 1 - lengthSeed * 2
            var position = 3 - shift * 2
            val source = encodedBytes
            var value = offset * 3 + 103
            val decoded = ByteArray(size)
            var count = -1
            val last = size - 1
            // With a null table, the start value is negated and offset by last; count stays -1, so
            // filling still begins at index 0.
            if (source == null) {
                value = -value + last
                count = -1
            }
            while (true) {
                count++
                position++
                decoded[count] = value.toByte()
                if (count == last) {
                    return String(decoded, Charsets.ISO_8859_1)
                }
                value = -source!![position] + value
            }
        }

        /**
         * Decodes the given string with the key; the per-character step and the position
         * advance are resolved reflectively and cached by id.
         */
        private fun decryptString(encryptedString: String, key: Int): String {
            // The first pass fills decryptedChars with one masked long per input char; the second
            // pass narrows each long to a char.
            val decipheringChars = encryptedString.toCharArray()
            val state = DecodeState4()
            state.key = key
            val size = decipheringChars.size
            val decryptedChars = LongArray(size)
            state.position = 0
            while (true) {
                val position = state.position
                if (position >= decipheringChars.size) {
                    break
                }
                val current = decipheringChars[position]
                val cache = ReflectiveResourceLoader.methodCache
                val decoded = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = current.code
                    // On a cache miss, the class is loaded with arguments from platform calls, and
                    // a method taking an int and two Objects is resolved under the name from
                    // decodeLiteral. It is then cached under the same id.
                    var method = cache[1117257377]
                    if (method == null) {
                        val classId = 796 - TextUtils.getCapsMode("", 0, 0)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val loaded = ReflectiveResourceLoader.loadClass(
                            classId,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                            47 - TextUtils.getTrimmedLength("")
                        ) as Class<*>
                        method = loaded.getMethod(
                            decodeLiteral(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        cache.put(1117257377, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Rethrowing the cause passes on the exception thrown inside the invoked
                    // method rather than the reflection wrapper.
                    throw e.cause ?: e
                }
                // Every char is XORed with the same combined constant; XORing again with it
                // restores the long.
                decryptedChars[position] = decoded xor (initStateStabilizer xor 0x7e6e585d636d5fdL)
                // Nothing else in this loop changes state.position, so progress depends on this
                // call advancing it.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = cache[-760800439]
                    if (method == null) {
                        method = (ReflectiveResourceLoader.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 2485,
                            Color.blue(0).toChar(),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 47
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(-760800439, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // toInt().toChar() keeps the low 16 bits of each long.
            val charBytes = CharArray(size)
            state.position = 0
            while (true) {
                val position = state.position
                if (position >= decipheringChars.size) {
                    break
                }
                // stateTracker1 does not change inside the loop, so every iteration takes the same
                // branch.
                val step = stateTracker1 + 1
                stateTracker0 = step % 128
                if (step % 2 != 0) {
                    charBytes[position] = decryptedChars[position].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[-760800439]
                        if (method == null) {
                            method = (ReflectiveResourceLoader.loadClass(
                                2484 - TextUtils.indexOf("", ""),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                47 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache.put(-760800439, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // This does the same char conversion and advance call as the branch above, with
                // the class arguments computed differently. Both use id -760800439, so whichever
                // runs first fills the cache.
                charBytes[position] = decryptedChars[position].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-760800439]
                    if (method == null) {
                        val classId = (ViewConfiguration.getJumpTapTimeout() shr 16) + 2484
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectiveResourceLoader.loadClass(
                            classId,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 47
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(-760800439, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result has one char for each input char.
            val result = String(charBytes)
            val counter = stateTracker0 + 33
            stateTracker1 = counter % 128
            return result
        }
    }
}
