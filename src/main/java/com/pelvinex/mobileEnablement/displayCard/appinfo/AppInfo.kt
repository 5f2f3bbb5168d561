/*
 * Holds an app's version, OS and package name as an unchanging value, with data-class style
 * accessors, copy, equality and string form. Every accessor also moves companion counters that
 * stay within 0..127, and some methods use their parity to pick a branch. toString builds its
 * labels through decrypt. decrypt runs a 16-round cipher over pairs of chars; its round function
 * and its cursor advance are methods resolved by reflection through ReflectiveResourceLoader and
 * cached by integer id. methodName supplies the names of those methods, built from nameTable.
 */
package com.pelvinex.mobileEnablement.displayCard.appinfo

import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.Cursor2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * Stores the three strings exactly as passed, and no method changes them after construction.
 */
class AppInfo(version: String, os: String, packageName: String) {
    private val storedVersion: String = version
    private val storedOs: String = os
    private val storedPackageName: String = packageName

    val os: String
        get() {
            // Reading accessState and writing accessStep only touches the companion counters; the
            // value returned is storedOs whatever they hold. The counters are plain static fields
            // shared by all instances, with no locking.
            val state = accessState
            val first = state + 77
            accessStep = first % 128
            val value = storedOs
            val second = state + 97
            accessStep = second % 128
            return value
        }

    val packageName: String
        get() {
            val state = accessState
            val first = state + 101
            accessStep = first % 128
            val value = storedPackageName
            val second = state + 125
            accessStep = second % 128
            return value
        }

    val version: String
        get() {
            val state = accessState
            val first = state + 119
            accessStep = first % 128
            val value = storedVersion
            val second = state + 25
            accessStep = second % 128
            return value
        }

    /**
     * Destructuring order is version, os, packageName, which matches the constructor order.
     */
    operator fun component1(): String {
        val state = accessState
        val first = state + 85
        accessStep = first % 128
        val value = storedVersion
        val second = state + 27
        accessStep = second % 128
        return value
    }

    operator fun component2(): String {
        val state = accessState
        val first = state + 97
        accessStep = first % 128
        val value = storedOs
        val second = state + 93
        accessStep = second % 128
        if (second % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return value
    }

    operator fun component3(): String {
        // Unlike the other accessors, this one chains from the updated step and writes the result
        // back to accessState. For example, an accessState of 10 gives a step of 15 and a new
        // accessState of 40.
        val first = accessState + 5
        val step = first % 128
        accessStep = step
        val value = storedPackageName
        val second = step + 25
        accessState = second % 128
        return value
    }

    /**
     * Defaults are evaluated left to right, so an omitted os or packageName is read through
     * defaultOs or defaultPackageName. Each of these also moves a companion counter.
     */
    fun copy(
        version: String = storedVersion,
        os: String = defaultOs(),
        packageName: String = defaultPackageName()
    ): AppInfo {
        val copied = AppInfo(version, os, packageName)
        val step = accessStep + 81
        accessState = step % 128
        return copied
    }

    private fun defaultOs(): String {
        val value = storedOs
        val step = accessStep + 61
        accessState = step % 128
        return value
    }

    private fun defaultPackageName(): String {
        val step = accessState + 49
        accessStep = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return storedPackageName
    }

    /**
     * Identity is checked first. Otherwise the fields are compared in the order version, os,
     * packageName, and only a match on all earlier fields reaches the final packageName
     * comparison.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppInfo) {
            val step = accessStep + 109
            accessState = step % 128
            return step % 2 != 0
        }
        if (storedVersion != other.storedVersion) {
            val step = accessState + 121
            accessStep = step % 128
            return step % 2 == 0
        }
        if (storedOs != other.storedOs) {
            val step = accessStep + 15
            accessState = step % 128
            return false
        }
        return storedPackageName == other.storedPackageName
    }

    override fun hashCode(): Int {
        val step = accessState + 21
        accessStep = step % 128
        // When step is odd, the usual 31-multiplier combination is used: field hashes 1, 2 and 3
        // give (1*31+2)*31+3 = 1026.
        return if (step % 2 != 0) {
            (storedVersion.hashCode() * 31 + storedOs.hashCode()) * 31 + storedPackageName.hashCode()
        } else {
            (((storedVersion.hashCode() shr 35) % storedOs.hashCode()) shl 66) shl storedPackageName.hashCode()
        }
    }

    override fun toString(): String {
        val prefixLength = 29 - View.resolveSize(0, 0)
        val prefix = decrypt("", prefixLength).intern()
        val version = storedVersion
        val osLabelLength = 5 - View.MeasureSpec.getSize(0)
        val osLabel = decrypt("", osLabelLength).intern()
        val os = storedOs
        val packageLabelLength = View.combineMeasuredStates(0, 0) + 14
        // The three labels come from decrypt, trimmed to the computed lengths and interned. They
        // are joined in the order label, version, label, os, label, package name.
        val text = prefix + version + osLabel + os + decrypt("", packageLabelLength).intern() + storedPackageName + ""
        val step = accessState + 17
        accessStep = step % 128
        return text
    }

    companion object {
        @JvmField
        var nameTable: ByteArray? = null

        @JvmField
        var nameTableSize: Int = 0

        /**
         * cipherStep and cipherState are touched only by decrypt, while accessState and accessStep
         * are touched by the instance methods. All four stay in 0..127 because every write to them
         * takes a value mod 128.
         */
        private var cipherStep: Int = 0
        private var cipherState: Int = 1
        private var accessState: Int = 0
        private var accessStep: Int = 1
        private val key0: Char = '\u8377'
        private val key1: Char = '\uc7a2'
        private val key2: Char = '\u6673'
        private val key3: Char = '\ubccf'

        /**
         * Fills nameTable and nameTableSize before any decrypt or methodName call can read them.
         */
        init {
            initTables()
        }

        private fun initTables() {
            nameTable = byteArrayOf()
            nameTableSize = 217
        }

        /**
         * toChar keeps only the low 16 bits of the xor, so the result is in 0..65535 whatever the
         * key.
         */
        private fun mixKey(key: Char): Int =
            (key.code.toLong() xor 0x1b490974d01c68b5L).toInt().toChar().code

        // Decrypts pairs of chars in 16 rounds, each half computed by a reflectively resolved round function.
        private fun decrypt(encoded: String, length: Int): String {
            val step = cipherState + 29
            cipherStep = step % 128
            val chars = encoded.toCharArray()
            val cursor = Cursor2()
            val result = CharArray(chars.size)
            cursor.position = 0
            val block = CharArray(2)
            // encoded is handled two chars at a time, so its length has to be even. block holds
            // the current left and right halves.
            while (true) {
                var index = cursor.position
                if (index >= chars.size) {
                    break
                }
                block[0] = chars[index]
                index++
                block[1] = chars[index]
                // sum starts at 58224 and drops by 40503 after each round, so round two uses 17721
                // and round three uses -22782. It is an Int, so it goes negative rather than
                // wrapping like a char.
                var sum = 58224
                val blockStep = cipherState + 109
                cipherStep = blockStep % 128
                for (round in 0 until 16) {
                    val roundStep = cipherStep + 73
                    cipherState = roundStep % 128
                    val right = block[1]
                    val left = block[0]
                    // The left half feeds the right-half update: it is added to sum and xored with
                    // its own value shifted left by 4 plus the mixed key1, and separately shifted
                    // right by 5. The reflective method then combines these with the old right
                    // half and key2.
                    val mixedLeft = (left.code + sum) xor ((left.code shl 4) + mixKey(key1))
                    val shiftedLeft = left.code ushr 5
                    val roundKeyRight = key2
                    val cache = ReflectiveResourceLoader.methodCache
                    val newRight = try {
                        // The method is looked up only when the cache has no entry for this id,
                        // then stored and reused by later rounds and calls. The left-half update
                        // below uses the same id, so whichever branch runs first fills the entry.
                        var method = cache[1877248522]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val minVolume = AudioTrack.getMinVolume()
                            val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                            val owner = ReflectiveResourceLoader.loadClass(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1227,
                                (java.lang.Long.signum(elapsedRealtime) + 27468).toChar(),
                                volumeSign + 45
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(methodName(0, 0, 0), intType, intType, intType, intType)
                            cache[1877248522] = method
                        }
                        (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, roundKeyRight.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the invoked method, so the cause
                        // is rethrown to surface the underlying exception.
                        throw e.cause ?: e
                    }
                    // The new right half is stored before the left-half update is computed, so
                    // that update uses this round's right half, not the old one.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor ((newRight.code shl 4) + mixKey(key3))
                    val shiftedRight = newRight.code ushr 5
                    val roundKeyLeft = key0
                    val newLeft = try {
                        var method = cache[1877248522]
                        if (method == null) {
                            val owner = ReflectiveResourceLoader.loadClass(
                                TextUtils.getCapsMode("", 0, 0) + 1227,
                                (27468 - TextUtils.indexOf("", '0', 0)).toChar(),
                                MotionEvent.axisFromString("") + 46
                            ) as Class<*>
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(methodName(0, 0, 0), intType, intType, intType, intType)
                            cache[1877248522] = method
                        }
                        (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, roundKeyLeft.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // The finished pair is written at the cursor's current position, which is the same
                // index the block was read from.
                val position = cursor.position
                result[position] = block[0]
                result[position + 1] = block[1]
                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    // This call receives the cursor twice. It is the only step in the loop that
                    // can change cursor.position, so the loop depends on it to move past the pair
                    // just written.
                    var method = cache[280807649]
                    if (method == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 441,
                            (2027 - View.MeasureSpec.getMode(0)).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 54
                        ) as Class<*>
                        method = owner.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                        cache[280807649] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars of result are returned, so length must not exceed the
            // length of encoded.
            return String(result, 0, length)
        }

        // Builds a reflective method name from the name table.
        private fun methodName(offset: Int, size: Short, start: Short): String {
            // Each output char is the low byte of value. value starts at 101 - 3*start, and after
            // each char the next nameTable byte, read from index 4 - 3*offset onward, is
            // subtracted from it. The output length is 1 - 2*size, so with size 0, as every call
            // here passes, one char is produced and no table byte is read.
            var value = 101 - start * 3
            val table = nameTable
            var index = 4 - offset * 3
            val length = 1 - size * 2
            val out = CharArray(length)
            val last = length - 1
            var position = 0
            if (table == null) {
                index++
                value = -last + value
            }
            while (true) {
                // Masking with 0xFF keeps the char in 0..255, even when the running value has gone
                // negative or above 255.
                out[position] = (value.toByte().toInt() and 0xFF).toChar()
                if (position == last) {
                    return String(out)
                }
                position++
                val delta = table!![index]
                index++
                value = -delta + value
            }
        }
    }
}
