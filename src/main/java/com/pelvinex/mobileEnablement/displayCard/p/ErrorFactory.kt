/*
 * Builds VICError values from an error type, the stored message and an optional NetworkError,
 * turning FailureCause variants into NetworkError kinds. For any cause other than timeout or
 * no-network, the Server error text comes from decrypt. decrypt runs 16 swap-and-xor rounds over
 * int pairs, using keys and round steps from methods loaded by reflection. Each such method is
 * looked up once and cached in ReflectiveResourceLoader.registry under a fixed int key, and some
 * of their names are built by decodeName from byteTable. setMessage must run before buildError or
 * createError, because both read the lateinit message.
 */
package com.pelvinex.mobileEnablement.displayCard.p

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.service.FailureCause
import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import java.lang.reflect.Method
import kotlin.math.sign

object ErrorFactory {

    @JvmField
    var byteTable: ByteArray? = byteArrayOf()

    const val tableLength = 40

    /**
     * Computed once when the object initialises, then passed entry by entry through
     * invokeReflective each time decrypt runs.
     */
    private val keys = initKeys()

    /**
     * Reading this before setMessage has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var message: String

    fun buildError(type: VICErrorType, error: NetworkError? = null): VICError =
        VICError(type, message, error)

    fun createError(type: VICErrorType, cause: FailureCause): VICError =
        VICError(type, message, cause.toNetworkError())

    /**
     * Only timeout and no-network causes get their own kinds; every other cause becomes a Server
     * error with status 500 and an empty freshly built header set.
     */
    private fun FailureCause.toNetworkError(): NetworkError = when (this) {
        is FailureCause.TimeoutCause -> NetworkError.Timeout()
        is FailureCause.NoNetworkCause -> NetworkError.NoNetwork()
        else -> NetworkError.Server(500, Headers.Builder().build(), decrypt(intArrayOf(), 19))
    }

    fun setMessage(value: String) {
        message = value
    }

    private fun initKeys(): IntArray {
        return intArrayOf()
    }

    // Decodes pairs of ints from [input] in 16 rounds against the transformed key table.
    private fun decrypt(input: IntArray, length: Int): String {
        // block holds index, left and right, which applyRound and advance read and update along
        // with this loop.
        val block = BlockCipher()
        val work = CharArray(4)
        // Two chars per input int, because each int is split into two 16-bit chars.
        val chars = CharArray(input.size * 2)

        // The key table goes through the loaded transform twice; only the second result is copied.
        val keySource = keys
        val transformed = IntArray(keySource.size)
        for (i in keySource.indices) {
            transformed[i] = invokeReflective(keySource[i])
        }
        val scheduleKeys = IntArray(transformed.size)
        val roundKeys = IntArray(keys.size)
        for (i in keys.indices) {
            roundKeys[i] = invokeReflective(keys[i])
        }
        // roundKeys and transformed are both sized from the same key table, so the copy fills
        // scheduleKeys exactly.
        System.arraycopy(roundKeys, 0, scheduleKeys, 0, transformed.size)

        block.index = 0
        while (block.index < input.size) {
            val pos = block.index
            val left = input[pos]
            val right = input[pos + 1]

            // toChar keeps the low 16 bits, so for example left = 0x00410042 gives work[0] = 0x41
            // and work[1] = 0x42.
            work[0] = (left shr 16).toChar()
            work[1] = left.toChar()
            work[2] = (right shr 16).toChar()
            work[3] = right.toChar()
            // Joining the two 16-bit chars gives back the original int, including negative values,
            // because toChar dropped the sign-extended high bits.
            block.left = (work[0].code shl 16) + work[1].code
            block.right = (work[2].code shl 16) + work[3].code
            BlockCipher.expandKey(scheduleKeys)

            var round = 0
            // Each round xors the left half with scheduleKeys[round], mixes it, combines it in
            // applyRound and then swaps the halves; indexes 16 and 17 are used afterwards, so
            // scheduleKeys needs at least 18 entries.
            while (round < 16) {
                block.left = block.left xor scheduleKeys[round]
                val mixed = BlockCipher.mix(block.left)
                val next = applyRound(block, mixed)
                block.left = block.right
                block.right = next
                round++
            }
            val lastLeft = block.left
            val lastRight = block.right
            // The halves cross over as they take the last two keys: the old left becomes the
            // output right.
            val outRight = lastLeft xor scheduleKeys[16]
            block.right = outRight
            val outLeft = lastRight xor scheduleKeys[17]
            block.left = outLeft

            work[0] = (outLeft ushr 16).toChar()
            work[1] = outLeft.toChar()
            work[2] = (outRight ushr 16).toChar()
            work[3] = outRight.toChar()
            BlockCipher.expandKey(scheduleKeys)

            // offset is the int position in input, so the pair starting at input[offset] lands at
            // chars[offset * 2] onward.
            val offset = block.index
            chars[offset * 2] = work[0]
            chars[offset * 2 + 1] = work[1]
            chars[offset * 2 + 2] = work[2]
            chars[offset * 2 + 3] = work[3]
            // Moves block.index on to the next pair.
            advance(block)
        }

        // length must not exceed chars.size, or concatToString throws an index error.
        return chars.concatToString(0, length)
    }

    /**
     * On the first call this resolves a class through the loader, looks up a method taking one Int
     * and caches it; invoke with a null receiver means the method is static.
     */
    private fun invokeReflective(value: Int): Int {
        try {
            val cacheKey = 838880005
            var method = ReflectiveResourceLoader.registry[cacheKey]
            if (method == null) {
                val loadedClass = ReflectiveResourceLoader.invokeDelegateWithArgs(
                    TextUtils.indexOf("", "") + 1780,
                    (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                    TextUtils.getCapsMode("", 0, 0) + 48
                ) as Class<*>
                method = loadedClass.getMethod(decodeName(1, 0, 0), Int::class.java)
                ReflectiveResourceLoader.registry[cacheKey] = method
            }
            return (method as Method).invoke(null, value) as Int
        } catch (e: Throwable) {
            // Unwraps InvocationTargetException so callers see the invoked method's own exception;
            // a throwable with no cause is rethrown as it is.
            throw e.cause ?: e
        }
    }

    private fun applyRound(block: BlockCipher, mixed: Int): Int {
        try {
            val cacheKey = 35675064
            var method = ReflectiveResourceLoader.registry[cacheKey]
            if (method == null) {
                val loadedClass = ReflectiveResourceLoader.invokeDelegateWithArgs(
                    1548 - TextUtils.indexOf("", "", 0),
                    ((Process.getThreadPriority(0) + 20 shr 6) + 1898).toChar(),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 46
                ) as Class<*>
                method = loadedClass.getMethod(
                    decodeName(0, 0, 0),
                    Any::class.java,
                    Int::class.java,
                    Any::class.java,
                    Any::class.java
                )
                ReflectiveResourceLoader.registry[cacheKey] = method
            }
            // The same block object fills all three object slots, with mixed as the Int argument.
            return (method as Method).invoke(null, block, mixed, block, block) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun advance(block: BlockCipher) {
        try {
            val cacheKey = 1973532041
            var method = ReflectiveResourceLoader.registry[cacheKey]
            if (method == null) {
                val uptimeMillis = SystemClock.uptimeMillis()
                val loadedClass = ReflectiveResourceLoader.invokeDelegateWithArgs(
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 2251,
                    ExpandableListView.getPackedPositionType(0L).toChar(),
                    47 - uptimeMillis.sign
                ) as Class<*>
                method = loadedClass.getMethod("", Any::class.java, Any::class.java)
                ReflectiveResourceLoader.registry[cacheKey] = method
            }
            (method as Method).invoke(null, block, block)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds a member name byte by byte from the byte table.
    private fun decodeName(seed: Short, lengthFactor: Int, start: Byte): String {
        // Each byte is the running value, and each later byte adds the next table entry; for
        // example seed 1 starts at 120, so a one-byte name is the single byte 120.
        var value = seed * 3 + 117
        val table = byteTable
        var tableIndex = 3 - start * 3
        // lengthFactor 0 gives a length of 1, which both callers here use.
        val length = 1 - lengthFactor * 2
        val bytes = ByteArray(length)
        var index = 0
        if (table == null) {
            value += tableIndex
        }
        while (true) {
            val next = index + 1
            bytes[index] = value.toByte()
            // tableIndex moves on before it is read, so the first entry read is at 4 - start * 3.
            tableIndex++
            if (next == length) {
                // ISO_8859_1 maps each byte to exactly one char.
                return String(bytes, Charsets.ISO_8859_1)
            }
            value += table!![tableIndex]
            index = next
        }
    }
}
