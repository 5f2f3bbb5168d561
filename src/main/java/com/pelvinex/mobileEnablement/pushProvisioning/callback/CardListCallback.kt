/*
 * Turns Samsung Pay's callback-based card list request into a coroutine result. The Samsung Pay
 * SDK calls either onSuccess or onFail on this listener. On success the continuation is resumed
 * directly with the card list. On failure the error code, bundle and continuation go to the owning
 * SamsungPayWallet, which completes the call. The log prefix and the failure detail text come from
 * decodeString, which runs each round through methods looked up by reflection and cached by
 * integer id.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.card.Card
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A Kotlin continuation may be resumed only once, so each instance serves a single card list
 * request.
 */
class CardListCallback internal constructor(
    private val continuation: Continuation<CardResult>,
    private val owner: SamsungPayWallet,
) : GetCardListener {

    /**
     * A null list is logged and passed on as-is, so CardResult.cards can be null.
     */
    override fun onSuccess(list: List<Card?>?) {
        Logger.log(decodeString("", 38).intern() + list)
        continuation.resume(CardResult(cards = list))
    }

    /**
     * This method does not resume the continuation itself; it relies on emitResult receiving the
     * continuation to finish the waiting coroutine.
     */
    override fun onFail(errorCode: Int, errorData: Bundle?) {
        owner.emitResult(
            errorCode = errorCode,
            bundle = errorData,
            continuation = continuation,
            detail = decodeString("", 13).intern(),
        )

    }

    companion object {
        /**
         * Each key pair feeds one half-round, and the left key of each pair goes through maskKey
         * first.
         */
        private const val FIRST_LEFT_KEY = '\uc48a'
        private const val FIRST_RIGHT_KEY = '\u50cb'
        private const val SECOND_LEFT_KEY = '\u2dc9'
        private const val SECOND_RIGHT_KEY = '\u32c7'

        // 0xa3efaf9162b3d07e as a signed long
        private const val KEY_MASK = -0x5c10506e9d4c2f82L

        /**
         * These ids are keys into the shared ReflectionCache.methodCache, so they must not clash
         * with other ids stored there.
         */
        private const val ROUND_METHOD_ID = 137625845
        private const val ADVANCE_METHOD_ID = 1345780634

        // Decrypts the encoded text two chars at a time in 16 rounds and keeps the first [length] chars.
        private fun decodeString(encoded: String, length: Int): String {
            val source = encoded.toCharArray()
            val state = DecodeState()
            val output = CharArray(source.size)
            state.index = 0
            val block = CharArray(2)
            // The loop does not increment state.index itself; only the ADVANCE_METHOD_ID call
            // moves it forward. Each pass also reads source[start + 1], so the input is handled in
            // two-char blocks.
            while (state.index < source.size) {
                val start = state.index
                block[0] = source[start]
                block[1] = source[start + 1]
                // The sum drops by 40503 after every round, so it is 17721 after round one and
                // -22782 after round two.
                var sum = 58224
                for (round in 0 until 16) {
                    val left = block[0].code
                    // Each round first rebuilds block[1] from block[0], then rebuilds block[0]
                    // from the new block[1]. Changing that order changes the output.
                    block[1] = invokeCached(
                        ROUND_METHOD_ID,
                        arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                        block[1].code,
                        (left + sum) xor ((left shl 4) + maskKey(FIRST_LEFT_KEY)),
                        left ushr 5,
                        FIRST_RIGHT_KEY.code,
                    ) as Char
                    val right = block[1].code
                    block[0] = invokeCached(
                        ROUND_METHOD_ID,
                        arrayOf<Class<*>>(Int::class.java, Int::class.java, Int::class.java, Int::class.java),
                        block[0].code,
                        (right + sum) xor ((right shl 4) + maskKey(SECOND_LEFT_KEY)),
                        right ushr 5,
                        SECOND_RIGHT_KEY.code,
                    ) as Char
                    sum -= 40503
                }
                val position = state.index
                output[position] = block[0]
                output[position + 1] = block[1]
                invokeCached(
                    ADVANCE_METHOD_ID,
                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                    state,
                    state,
                )
            }
            return String(output, 0, length)
        }

        // Only the low 16 bits of the masked key are kept by the Char conversion.
        private fun maskKey(key: Char): Int = (key.code.toLong() xor KEY_MASK).toInt().toChar().code

        /**
         * On a cache miss, the method is found on the class that ReflectionCache.loadClass returns
         * and is stored under the id. It is invoked with a null receiver, which means a static
         * call.
         */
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
                // Rethrowing the cause unwraps InvocationTargetException, so callers see the
                // exception the target method threw.
                throw e.cause ?: e
            }
        }
    }
}
