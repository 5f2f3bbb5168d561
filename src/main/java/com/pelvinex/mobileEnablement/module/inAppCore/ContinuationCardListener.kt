/*
 * Bridges card display callbacks to a suspended coroutine. Each callback turns a display service
 * event into an InAppState and resumes the continuation passed at construction. onSuccess resumes
 * with Loaded carrying the result, and onCardError resumes with Empty. onSessionOpen, on an IO
 * coroutine, resets the session, logs text from callerText and resumes with Loading. The companion
 * keeps shared byte and key tables: decodeString builds method names from bytes, and callerText
 * runs a 16-round Feistel decryption whose key step and round function are Methods looked up
 * reflectively and cached in ReflectiveResourceLoader.methodCache by numeric id.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.service.CardEventListener
import com.pelvinex.mobileEnablement.displayCard.service.FailureCause
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Every callback resumes the same continuation, and the coroutine library allows a continuation to
 * be resumed only once.
 */
class ContinuationCardListener internal constructor(private val session: DeviceInfo, private val continuation: Continuation<in InAppState>): CardEventListener {
    companion object{
        private const val encodedLength: Int = 138
        /**
         * Table of byte deltas that decodeString reads from offset*2+4 onward; it is nullable, and
         * decodeString handles the null case separately.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Key schedule for callerText; the rounds read keys[0] to keys[15], then keys[16] and
         * keys[17], so a non-empty input needs at least 18 entries.
         */
        private var keyWords: IntArray? = intArrayOf()

        // Builds a string of one char per byte from a seed and the running deltas in encodedBytes.
        private fun decodeString(offset: Byte, count: Short, seed: Short, output: Array<Any?>) {
            // Reading starts at offset*2+4, so offset 3 starts at index 10.
            var index = offset * 2 + 4
            var value = seed * 3 + 117
            val source = encodedBytes
            // The length is 1 - 3*count, so count must be zero or negative: count -1 gives 4
            // bytes, and a positive count makes ByteArray throw on a negative size.
            val size = 1 - count * 3
            val arr = ByteArray(size)
            val last = size - 1
            var position = 0
            // With no table, the start index and value are shifted instead, and the loop must
            // return before it reaches source!!, which would throw.
            if (source == null) {
                index++
                value = last + value
            }
            while (true) {
                // Each byte is the seed value plus the deltas read so far, cut to 8 bits;
                // ISO-8859-1 then maps each byte to the char with the same code.
                arr[position] = value.toByte()
                if (position == last) {
                    output[0] = String(arr, Charsets.ISO_8859_1)
                    return
                }
                position++
                val step = source!![index]
                index++
                value += step
            }
        }

        // Decrypts the packed words with the key schedule and the reflectively loaded round functions.
        private fun callerText(input: IntArray, len: Int): String {
            val block = BlockCipher()
            val result = CharArray(4)
            val output = CharArray(input.size * 2)
            // The first pass runs each key through the reflective method, but only the size of its
            // result is used below.
            var firstKeys = keyWords
            if (firstKeys != null) {
                val firstLength = firstKeys.size
                val transformed = IntArray(firstLength)
                for (index in 0 until firstLength) {
                    transformed[index] = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        // Both key passes use cache id 838880005, so once the Method is stored,
                        // later calls skip the class load and the name decode.
                        var method = cache[838880005]
                        if (method == null) {
                            val type = ReflectiveResourceLoader.loadClass(
                                1780 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                ExpandableListView.getPackedPositionType(0L).toChar(),
                                48 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 1, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[838880005] = method
                        }
                        (method as Method).invoke(null, firstKeys[index]) as Int
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so callers see the exception thrown by
                        // the invoked method itself.
                        throw e.cause ?: e
                    }
                }
                firstKeys = transformed
            }
            val length = firstKeys!!.size
            val keys = IntArray(length)
            var sourceKeys = keyWords
            if (sourceKeys != null) {
                val sourceLength = sourceKeys.size
                val transformed = IntArray(sourceLength)
                for (index in 0 until sourceLength) {
                    transformed[index] = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[838880005]
                        if (method == null) {
                            val classId = KeyEvent.keyCodeFromString("") + 1780
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ReflectiveResourceLoader.loadClass(
                                classId,
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                                AndroidCharacter.getMirror('0').code
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 1, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[838880005] = method
                        }
                        (method as Method).invoke(null, sourceKeys[index]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                sourceKeys = transformed
            }
            // Copies the transformed keys into a working array that cycleKeys and the rounds
            // change, which leaves keyWords as it was.
            System.arraycopy(sourceKeys, 0, keys, 0, length)
            block.position = 0
            // Each pass reads two ints from input, and each int gives two 16-bit chars, so
            // 0x00410042 becomes chars 0x41 and 0x42. The loop ends only when block.position
            // reaches input.size, and no statement in this method moves it.
            while (block.position < input.size) {
                var current = block.position
                val word = input[current]
                result[0] = (word shr 16).toChar()
                result[1] = word.toChar()
                result[2] = (input[current + 1] shr 16).toChar()
                current++
                result[3] = input[current].toChar()
                // Packs the four chars back into two 32-bit halves for the rounds.
                block.left = (result[0].code shl 16) + result[1].code
                block.right = (result[2].code shl 16) + result[3].code
                BlockCipher.cycleKeys(keys)
                // Each round XORs left with its round key, passes mix of that value to the cached
                // round method, then shifts right into left and makes the returned value the new
                // right.
                for (round in 0 until 16) {
                    block.left = block.left xor keys[round]
                    val mixed = BlockCipher.mix(block.left)
                    val next = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[35675064]
                        if (method == null) {
                            val type = ReflectiveResourceLoader.loadClass(
                                1548 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (1898 - Color.green(0)).toChar(),
                                46 - View.resolveSizeAndState(0, 0, 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 0, 0, name)
                            method = type.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            cache[35675064] = method
                        }
                        (method as Method).invoke(null, block, mixed, block, block) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block.left = block.right
                    block.right = next
                }
                val left = block.left
                val right = block.right
                // After the rounds, the halves are swapped back and XORed with keys[16] and
                // keys[17].
                val newRight = left xor keys[16]
                block.right = newRight
                val newLeft = right xor keys[17]
                block.left = newLeft
                result[0] = (newLeft ushr 16).toChar()
                result[1] = newLeft.toChar()
                result[2] = (newRight ushr 16).toChar()
                result[3] = newRight.toChar()
                BlockCipher.cycleKeys(keys)
                val position = block.position
                // Four chars go in at position*2, so output holds two chars for each input int.
                output[position * 2] = result[0]
                output[position * 2 + 1] = result[1]
                output[position * 2 + 2] = result[2]
                output[position * 2 + 3] = result[3]
                // After each block, the Method cached under id 1973532041 gets the block object,
                // with the same object passed as both arguments.
                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1973532041]
                    if (method == null) {
                        method = (ReflectiveResourceLoader.loadClass(
                            TextUtils.indexOf("", "", 0) + 2251,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                            ExpandableListView.getPackedPositionGroup(0L) + 46
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[1973532041] = method
                    }
                    (method as Method).invoke(null, block, block)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first len chars are returned, which drops any padding from the last block;
            // len must not be larger than output.size.
            return String(output, 0, len)
        }
    }

    override fun onSuccess(cardService: CardDisplayService, result: FailureCause) {
        // Hands the service result to the waiting caller inside Loaded.
        continuation.resumeWith(Result.success(InAppState.Loaded(result)))
    }

    override fun onSessionOpen(cardService: CardDisplayService) {
        val scope = CoroutineScope(Dispatchers.IO)
        // The work runs on an IO coroutine, so this callback returns before the reset, the log and
        // the resume take place.
        scope.launch {
            this@ContinuationCardListener.session.reset()
            // Color.green(0) is 0, so callerText is asked for 112 chars.
            Logger.log(callerText(intArrayOf(), 112 - Color.green(0)).intern())
            continuation.resumeWith(Result.success(InAppState.Loading))
        }
    }

    /**
     * Closing a session does not resume the continuation, so a caller suspended at that point
     * keeps waiting for another callback.
     */
    override fun onSessionClose(cardService: CardDisplayService) {
    }

    override fun onCardError(cardService: CardDisplayService, cause: FailureCause) {
        // On a card error the caller resumes with Empty, and the cause is not passed on.
        continuation.resumeWith(Result.success(InAppState.Empty))
    }

}
