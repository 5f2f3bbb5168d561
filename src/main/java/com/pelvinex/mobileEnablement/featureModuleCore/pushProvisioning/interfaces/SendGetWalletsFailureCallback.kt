/*
 * Reports a failed wallet lookup, as a coroutine body started through invoke(scope, completion),
 * which builds a fresh instance with create and runs invokeSuspend with a successful Unit result.
 * The body tells fetchWalletListener, if there is one, that fetching has finished. It then maps
 * vpErrorType and networkError to a VPError through ErrorMapper and passes that error to
 * impl.listener.supportedWalletFailure. The entry methods update the shared companion counters
 * modulo 128, and the parity of each sum picks between returning and throwing. decode reads a
 * four-character prefix from IndexPair.decodeChars as a repeating key for the characters that
 * follow, and resolves each of them through a cached reflective method.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletFetchListener
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

import java.lang.reflect.Method

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

internal class SendGetWalletsFailureCallback(
    private val fetchWalletListener: WalletFetchListener?,
    private val vpErrorType: VPErrorType,
    private val networkError: NetworkError,
    private val impl: VisaVCEHPushProvisioningInterfaceImpl,
    continuation: Continuation<*>?
) : SuspendLambda(2, continuation as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {
    /**
     * The body runs only while label is 0; any other value throws IllegalStateException with a
     * decoded message.
     */
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        COROUTINE_SUSPENDED
        if (label == 0) {
            result.throwOnFailure()
            val listener = fetchWalletListener
            // A null fetch listener is skipped, but the error is still mapped and reported to
            // impl.listener.
            if (listener != null) {
                val i = branchCounterAlt + 63
                branchCounter = i % 128
                listener.onFinished()
                val i2 = branchCounterAlt + 113
                branchCounter = i2 % 128
            }
            val error: VPError = ErrorMapper.instance.fromNetworkError(vpErrorType, networkError)
            // The wallet failure goes to impl.listener, not to the fetch listener, which is only
            // told that fetching has finished.
            impl.listener.supportedWalletFailure(impl, error)
            return Unit
        }
        // getPackedPositionGroup(0L) is 0, so the seed passed to decode is 1.
        val i = ExpandableListView.getPackedPositionGroup(0L) + 1
        val os = arrayOfNulls<Any>(1)
        decode("", i, os)
        val s = (os[0] as String).intern()
        throw IllegalStateException(s)
    }

    /**
     * With branchCounter at 0, i is 49, which is odd, so the new instance is returned; an even sum
     * throws ArithmeticException.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val callback = SendGetWalletsFailureCallback(fetchWalletListener, vpErrorType, networkError, impl, continuation)
        val i = branchCounter + 49
        branchCounterAlt = i % 128
        if (i % 2 != 0) {
            return callback
        }
        throw ArithmeticException("/ by zero")
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val i = branchCounter + 91
        branchCounterAlt = i % 128
        val i1 = if (i % 2 == 0) 0 else 1
        val scope = p1 as CoroutineScope
        val completion = p2 as Continuation<in Unit>
        // Either way the body runs, so on the even path the failure has already been reported when
        // NullPointerException is thrown.
        if (i1 != 0) {
            return invoke(scope, completion)
        }
        invoke(scope, completion)
        throw NullPointerException()
    }

    fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? {
        val i = branchCounterAlt + 87
        branchCounter = i % 128
        val o = (create(scope, completion) as SendGetWalletsFailureCallback)
            .invokeSuspend(Result.success(Unit))
        val i2 = branchCounter + 11
        branchCounterAlt = i2 % 128
        // The result is returned only when the counter sum is odd; otherwise the body has already
        // run before NullPointerException is thrown.
        if (i2 % 2 != 0) {
            return o
        }
        throw NullPointerException()
    }

    companion object {
        private var decodeCounter = 0
        private var decodeCounterAlt = 1
        private var branchCounter = 0
        private var branchCounterAlt = 1
        /**
         * decode XORs this key with a fixed constant to make the key for decodeChars, and also
         * passes it unchanged to every per-character reflective call.
         */
        private var decodeKey = 7766074082629322178L

        // Decodes an obfuscated string literal and stores the result in out[0].
        private fun decode(encoded: String?, seed: Int, out: Array<Any?>) {
            val i1 = decodeCounter + 45
            decodeCounterAlt = i1 % 128
            val chars: CharArray = if (encoded != null) encoded.toCharArray() else encoded as CharArray
            val pair = IndexPair()
            // The first four characters of the decoded array act as a repeating key, so the loop
            // starts at index 4.
            val decoded = IndexPair.decodeChars(decodeKey xor 0xc613118d20986561uL.toLong(), chars, seed)
            pair.index = 4
            while (pair.index < decoded.size) {
                val index = pair.index
                val i3 = decodeCounterAlt + 39
                decodeCounter = i3 % 128
                // The offset is the character's position in the final string, so index 4 gives
                // offset 0.
                pair.offset = index - 4
                val position = pair.offset
                // Each character is XORed with one of the four key characters chosen by index % 4;
                // for example, index 6 pairs with decoded[2].
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                val offset = position.toLong()
                val key = decodeKey
                val cache = ReflectionCache.methodCache
                val charValue: Char
                try {
                    var method = cache[-436256253]
                    if (method == null) {
                        val target = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0', 0, 0) + 1,
                            (11826 - TextUtils.indexOf("", '0', 0)).toChar(),
                            48 - MotionEvent.axisFromString("")
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = target.getMethod("", longType, longType, longType)
                        cache[-436256253] = method
                    }
                    // The method is cached under key -436256253 and turns the mixed value, the
                    // offset and the key into the final character.
                    charValue = (method as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The result overwrites the input character in place, so the key characters at 0
                // to 3 are never changed.
                decoded[index] = charValue
                try {
                    var method = cache[-706879805]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            ExpandableListView.getPackedPositionChild(0L) + 1,
                            (TextUtils.getOffsetAfter("", 0) + 11827).toChar(),
                            48 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-706879805] = method
                    }
                    (method as Method).invoke(null, pair, pair)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // An array of exactly four characters gives an empty string; a shorter one makes the
            // length negative and the String constructor throws.
            val s1 = String(decoded, 4, decoded.size - 4)
            val i3 = decodeCounter + 87
            decodeCounterAlt = i3 % 128
            // An even counter sum discards the decoded string and throws ArithmeticException
            // before out[0] is set.
            if (i3 % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            out[0] = s1
        }
    }
}
