/*
 * Requests a nonce from a NonceRepository on a background IO coroutine and reports the outcome to
 * a NonceCallback, passing the controller itself as the provider. On success the payload is cast
 * to EncryptedNonce and a new EncryptedNonce is sent to onNonceReceived; on failure the error goes
 * to onNonceFailed. Each branch first builds a log prefix through decodeString. decodeString runs
 * a two-char block routine whose round function and cursor step are static methods found by
 * reflection through ReflectiveResourceLoader and kept in its methodCache. decodeName supplies
 * those method names.
 */
package com.pelvinex.mobileEnablement.displayCard.nonce

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.appinfo.AppInfo
import com.pelvinex.mobileEnablement.displayCard.appinfo.EncryptedNonce
import com.pelvinex.mobileEnablement.displayCard.contract.NonceCallback
import com.pelvinex.mobileEnablement.displayCard.contract.NonceProvider
import com.pelvinex.mobileEnablement.displayCard.crypto.Cursor2
import com.pelvinex.mobileEnablement.displayCard.repository.NonceRepository
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * NonceController class.
 * Responsible for obtaining the nonce
 *
 */
internal class NonceController(private val environment: EnvironmentConfiguration, private val httpConfig: HttpConfiguration, val callback: NonceCallback) : NonceProvider {

    /**
     * One repository per controller, built from the same environment and httpConfig, is reused by
     * every requestNonce call.
     */
    private val repository = NonceRepository(environment, httpConfig)

    /**
     * Requests a nonce and reports the result to the callback.
     **/
    override fun requestNonce(request: AppInfo) {
        // Start coroutine so that we can use suspending function
        CoroutineScope(Dispatchers.IO).launch {
            // The callbacks below run on an IO worker thread, so a callback that touches UI must
            // switch threads itself.
            val result = repository.fetchNonce(request)
            // Any result that is neither Success nor Failure reaches the empty else branch, and no
            // callback is called.
            when (result) {
                is NetworkResult.Success -> {
                    // decodeString returns its text through slot 0 of this one-element array,
                    // which is read and interned on the next line.
                    val message = arrayOfNulls<Any>(1)
                    decodeString("", 27 - ImageFormat.getBitsPerPixel(0), message)
                    Logger.log((message[0] as String).intern() + result.result)
                    // If the success payload is not an EncryptedNonce, this cast throws inside the
                    // coroutine and no callback is called.
                    val objNonce = result.result as EncryptedNonce
                    // Only encNonce is carried over, into a new EncryptedNonce; the payload object
                    // itself is not handed on.
                    callback.onNonceReceived(
                        this@NonceController,
                        EncryptedNonce(encNonce = objNonce.encNonce)
                    )
                }

                is NetworkResult.Failure -> {
                    val timeout = ViewConfiguration.getZoomControlsTimeout()
                    val message = arrayOfNulls<Any>(1)
                    decodeString("", (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 54, message)
                    Logger.log((message[0] as String).intern() + result.error)
                    // The repository's error is passed on unchanged.
                    callback.onNonceFailed(this@NonceController, result.error)
                }

                else -> {}
            }
        }
    }

    /**
     * The key chars and the byte table are shared by all controllers.
     */
    private companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val secondRoundKey = '\u785a'
        private val firstShiftKey = '\u4428'
        private val firstRoundKey = '\u67ce'
        private val secondShiftKey = '\u41d3'

        // Decodes pairs of chars with 16 rounds of a block cipher whose round functions are looked up reflectively.
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val cursor = Cursor2()
            // The input is consumed two chars at a time, so an odd length makes the read of the
            // second char run past the end of the array.
            val decoded = CharArray(chars.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < chars.size) {
                var position = cursor.index
                block[0] = chars[position]
                position++
                block[1] = chars[position]
                // sum drops by 40503 after each of the 16 rounds, so it is 58224 in round one and
                // 17721 in round two.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // XOR with the long constant, followed by toInt().toChar(), keeps only the low
                    // 16 bits, so the value added to left shl 4 lies in 0..65535.
                    val mixed = (left.code + sum) xor ((left.code shl 4) + (firstShiftKey.code.toLong() xor 0x1b490974d01c68b5L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val cache = ReflectiveResourceLoader.methodCache
                    // The first lookup that misses the cache loads the owner class and resolves a
                    // static method taking four ints. Storing it under this key lets later rounds
                    // and later calls skip reflection.
                    val firstHalf = try {
                        var method = cache[1877248522]
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectiveResourceLoader.loadClass(
                                1227 - Color.alpha(0),
                                ((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 27468).toChar(),
                                45 - View.resolveSize(0, 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[1877248522] = method
                        }
                        (method as Method).invoke(null, right.code, mixed, shifted, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's exceptions, so the cause is rethrown to
                        // expose the real error. A throwable that has no cause is rethrown as it
                        // is.
                        throw e.cause ?: e
                    }
                    block[1] = firstHalf
                    // The old left half feeds the second call, while firstHalf, already stored in
                    // block[1], drives the mixing.
                    val original = block[0]
                    val mixedSecond = (firstHalf.code + sum) xor ((firstHalf.code shl 4) + (secondShiftKey.code.toLong() xor 0x1b490974d01c68b5L).toInt().toChar().code)
                    val shiftedSecond = firstHalf.code ushr 5
                    val roundKey = secondRoundKey
                    val secondHalf = try {
                        // This is the same cache key as the first half, so once either lookup has
                        // filled it, this class load is skipped.
                        var method = cache[1877248522]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectiveResourceLoader.loadClass(
                                1227 - View.resolveSizeAndState(0, 0, 0),
                                (27469 - Color.green(0)).toChar(),
                                46 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            val intType = Int::class.javaPrimitiveType
                            method = owner.getMethod(name[0] as String, intType, intType, intType, intType)
                            cache[1877248522] = method
                        }
                        (method as Method).invoke(null, original.code, mixedSecond, shiftedSecond, roundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondHalf
                    sum -= 40503
                }
                val index = cursor.index
                // The pair is written at the index the cursor held before it moves on.
                decoded[index] = block[0]
                decoded[index + 1] = block[1]
                // Moves the cursor on to the next pair
                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    // A separate cache key holds a static two-Object method that is called with
                    // the cursor twice. The loop depends on that call to advance cursor.index;
                    // otherwise the while loop would never end.
                    var method = cache[280807649]
                    if (method == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 441,
                            (Color.blue(0) + 2027).toChar(),
                            54 - TextUtils.getTrimmedLength("")
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[280807649] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed the input size, or
            // the String constructor throws.
            out[0] = String(decoded, 0, length)
        }

        // Builds a method name from the seeds and the byte table.
        private fun decodeName(lengthSeed: Int, offsetSeed: Short, valueSeed: Int, out: Array<Any?>) {
            // Each seed scales a start value: lengthSeed 0 gives length 1, and valueSeed 1 gives a
            // first byte of 98 instead of 101.
            val length = 1 - lengthSeed * 4
            var offset = 4 - offsetSeed * 4
            var value = 101 - valueSeed * 3
            val source = nameBytes
            val result = ByteArray(length)
            val last = length - 1
            val start = 0
            var index = start
            // With no table, the offset and the first value are shifted instead.
            if (source == null) {
                offset++
                value = -last + value
            }
            while (true) {
                // Each stored byte keeps the low 8 bits of value, and each later byte is the
                // previous value minus the next table entry.
                result[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps every byte to a char in 0..255 rather than to a
                    // negative code.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val step = source!![offset]
                offset++
                value = -step + value
            }
        }
    }
}
