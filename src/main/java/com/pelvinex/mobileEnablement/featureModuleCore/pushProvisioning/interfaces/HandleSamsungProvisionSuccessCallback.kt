/*
 * Reports a card that is already provisioned, as a coroutine body started through invoke(scope,
 * completion). invoke(scope, completion) builds a fresh instance with create and runs
 * invokeSuspend at once with a successful Unit result. The body logs one analytics event whose two
 * strings come from decode, then calls impl.listener.cardProvisioningSuccess with an
 * AlreadyProvisioned response. Each entry method adds a fixed offset to the shared companion
 * counters modulo 128, and the parity of that sum chooses between the normal result and an
 * exception. decode builds a string from an input string and an integer seed through two
 * reflective methods that are cached in ReflectionCache.methodCache.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker

import java.lang.reflect.Method

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

internal class HandleSamsungProvisionSuccessCallback(
    private val impl: VisaVCEHPushProvisioningInterfaceImpl,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * invokeSuspend runs the body only while label is 0; any other value throws
     * IllegalStateException with a decoded message.
     */
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Counter-driven branch: the odd path runs the body, the even path throws.
        val i = branchCounter + 59
        // With branchCounter at 0, i is 59, which is odd, so the body runs and branchCounterAlt
        // becomes 59; an even sum skips to the NullPointerException at the end.
        branchCounterAlt = i % 128
        if ((if (i % 2 == 0) 0 else 1) == 1) {
            COROUTINE_SUSPENDED
            if (label == 0) {
                result.throwOnFailure()
                val tracker = AnalyticsTracker.instance
                // When the window touch slop is below 256, the shift gives 0 and the seed stays
                // 18973.
                val i1 = 18973 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                val os = arrayOfNulls<Any>(1)
                decode("", i1, os)
                val s = (os[0] as String).intern()
                val length = PointF.length(0.0f, 0.0f)
                // The length of (0, 0) is 0, so the sign term adds nothing and the seed is 53527.
                val i2 = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 53527
                val os1 = arrayOfNulls<Any>(1)
                decode("", i2, os1)
                // Both decoded strings are interned and passed to trackEvent in the order they
                // were decoded.
                tracker.trackEvent(s, (os1[0] as String).intern())
                val listener: VisaPushProvisioningListener = impl.listener
                val status = VPProvisionStatus.AlreadyProvisioned
                // The listener gets impl itself along with the response, so it can tell which
                // interface instance reported the result.
                listener.cardProvisioningSuccess(impl, VPCardProvisioningResponse(status))
                val i3 = branchCounterAlt + 27
                branchCounter = i3 % 128
                // The listener has already been notified by this point; with branchCounterAlt at
                // 59 the sum is 86, which is even, so Unit is returned, while an odd sum throws
                // after the notification.
                if (i3 % 2 == 0) {
                    return Unit
                }
                throw ArithmeticException("/ by zero")
            }
            // getTrimmedLength of an empty string is 0, so this seed is 9413.
            val i1 = 9413 - TextUtils.getTrimmedLength("")
            val os = arrayOfNulls<Any>(1)
            decode("", i1, os)
            val s = (os[0] as String).intern()
            throw IllegalStateException(s)
        }
        // This is reached only when the parity check at the top of the method fails, so no event
        // is logged and the listener is not called.
        COROUTINE_SUSPENDED
        throw NullPointerException()
    }

    /**
     * The incoming value is ignored, and the new instance shares impl with this one; for example,
     * branchCounterAlt 59 plus 79 gives 138, which is even, so the instance is returned and
     * branchCounter becomes 10.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val callback = HandleSamsungProvisionSuccessCallback(impl, completion)
        val i = branchCounterAlt + 79
        branchCounter = i % 128
        if (i % 2 == 0) {
            return callback
        }
        throw ArithmeticException("/ by zero")
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val i = branchCounter + 87
        branchCounterAlt = i % 128
        val i1 = if (i % 2 == 0) 0 else 1
        // The body runs before the parity check, so its side effects happen even when
        // ArithmeticException is thrown afterwards.
        val o2 = invoke(p1 as CoroutineScope, p2 as Continuation<in Unit>)
        if (i1 == 0) {
            throw ArithmeticException("/ by zero")
        }
        val i2 = branchCounterAlt + 45
        branchCounter = i2 % 128
        return o2
    }

    fun invoke(scope: CoroutineScope, completion: Continuation<in Unit>): Any? {
        val i = branchCounter + 105
        branchCounterAlt = i % 128
        // invokeSuspend is called directly rather than dispatched, so the event and the listener
        // callback finish inside this call.
        val o = (create(scope, completion) as HandleSamsungProvisionSuccessCallback)
            .invokeSuspend(Result.success(Unit))
        val i2 = branchCounterAlt + 13
        branchCounter = i2 % 128
        if (i2 % 2 == 0) {
            return o
        }
        throw ArithmeticException("/ by zero")
    }

    companion object {
        /**
         * Each counter belongs to the companion object, so every instance and every call reads and
         * updates the same values.
         */
        private var decodeCounter = 0
        private var decodeCounterAlt = 1
        /**
         * decode XORs this key with a fixed constant to get the mask applied to every value from
         * the first reflective method.
         */
        private var decodeKey = 3553264923926428079L
        private var branchCounter = 0
        private var branchCounterAlt = 1

        // Decodes an obfuscated string literal and stores the result in out[0].
        private fun decode(encoded: String?, seed: Int, out: Array<Any?>) {
            val chars: CharArray
            // A null input falls into the cast to CharArray, which fails with an exception instead
            // of producing an empty result.
            if (encoded != null) {
                chars = encoded.toCharArray()
                val i = decodeCounterAlt + 7
                decodeCounter = i % 128
            } else {
                chars = encoded as CharArray
            }
            // The state carries the seed and the loop index into both reflective methods; neither
            // loop increments state.index itself, so each loop moves forward only when method
            // 622560437 advances it.
            val state = DecodeState5()
            state.seed = seed
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val c = chars[index]
                val cache = ReflectionCache.methodCache
                val longValue: Long
                try {
                    // The method is looked up once under key 1113046829 and reused afterwards; it
                    // takes the character code and the state and returns a Long.
                    var method = cache[1113046829]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            View.resolveSize(0, 0),
                            (TextUtils.indexOf("", '0') + 11828).toChar(),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 49
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        cache[1113046829] = method
                    }
                    longValue = (method as Method).invoke(null, c.code, state, state) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps errors in InvocationTargetException, so the cause is
                    // rethrown to give callers the underlying exception.
                    throw e.cause ?: e
                }
                // Each raw value is masked before the second pass turns it into a character.
                values[index] = longValue xor (decodeKey xor 0x55001e2cade9d65cL)
                try {
                    var method = cache[622560437]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            TextUtils.indexOf("", '0') + 1,
                            (View.resolveSize(0, 0) + 11827).toChar(),
                            ExpandableListView.getPackedPositionChild(0L) + 50
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[622560437] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val i = decodeCounterAlt + 95
                decodeCounter = i % 128
            }
            val result = CharArray(length)
            state.index = 0
            // The second pass keeps the low 16 bits of each masked value as a character; an odd
            // counter sum writes one character, advances the index, and then throws
            // NullPointerException.
            while (state.index < chars.size) {
                val index = state.index
                val i = decodeCounterAlt + 111
                decodeCounter = i % 128
                if (i % 2 != 0) {
                    result[index] = values[index].toInt().toChar()
                    try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[622560437]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                ViewConfiguration.getJumpTapTimeout() shr 16,
                                (Gravity.getAbsoluteGravity(0, 0) + 11827).toChar(),
                                49 - (Process.myTid() shr 22)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[622560437] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                result[index] = values[index].toInt().toChar()
                try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[622560437]
                    if (method == null) {
                        // This lookup uses the same cache key as the advance step in the first
                        // loop, so it runs only if that entry is still empty.
                        val minVolume = AudioTrack.getMinVolume()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        method = (ReflectionCache.resolveClass(
                            if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1,
                            (11827 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar(),
                            (ViewConfiguration.getTouchSlop() shr 8) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[622560437] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded characters are written to out[0] because the method returns nothing.
            out[0] = String(result)
        }
    }
}
