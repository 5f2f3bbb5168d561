/*
 * Handles a failed provisioning response: it maps the network failure to a provisioning error,
 * reports it to analytics and then tells the listener held by impl. The analytics event name and
 * label come from decodeChars. That method shifts each character, passes it through a transform
 * looked up by reflection, and can then rotate and reverse the result. Reflected methods are
 * resolved once and cached in ReflectionCache.methods, and the companion's fields are shared by
 * every call.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeState2
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import java.lang.reflect.Method

/**
 * Pairs one provisioning result with the implementation whose listener receives the outcome.
 */
internal class StartProvisioningSamsungFailure( private val result: NetworkResult<ProvisionModel.ProvisionResponse2>, private val impl: VisaVCEHPushProvisioningInterfaceImpl) {



    /**
     * Expects result to be a NetworkResult.Failure; any other subtype makes the casts throw
     * ClassCastException. Analytics is sent before the listener callback, so the event is already
     * recorded if the listener throws.
     */
    fun handleFailure() {

        // The failure is classed as an API error, and its mapped type supplies the description and
        // code reported below.
        val error = ErrorMapper.instance.fromNetworkError(VPErrorType.ApiError,
            (result as NetworkResult.Failure).error)

        // Each decode call writes its result into this one-slot array instead of returning it.
        val firstOut = arrayOfNulls<Any>(1)
        decodeChars((KeyEvent.getMaxKeyCode() shr 16) + 283,
            (ViewConfiguration.getTapTimeout() shr 16) + 3,
            "",
            true, (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 21, firstOut)
        // intern returns the pooled canonical String for the decoded text.
        val eventName = (firstOut[0] as String).intern()

        val secondOut = arrayOfNulls<Any>(1)
        decodeChars(TextUtils.indexOf("", "", 0) + 275,
            3 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
            "",
            false, (ViewConfiguration.getScrollBarSize() shr 8) + 27, secondOut)
        val eventLabel = (secondOut[0] as String).intern()

        // The failure's raw status code is sent as text alongside the mapped error's description
        // and code.
        AnalyticsTracker.instance.trackEventWithCpuTimeAndSequence(
            eventName, eventLabel,
            error.type.description,
            (result as NetworkResult.Failure).error.getStatusCode().toString(),
            error.type.code)

        // The listener gets the same mapped error that was reported to analytics.
        impl.listener.cardProvisioningFailure(impl, error)
    }

    companion object {
        private var lastCounter = 0
        private var counterBase = 1
        /**
         * seedKey is passed unchanged as the second argument to every character transform.
         */
        private var seedKey = 1804813954

        // Decodes an obfuscated string and stores the result in out[0]
        fun decodeChars(offset: Int, rotation: Int, encoded: String?, reverse: Boolean, length: Int, out: Array<Any?>) {
            // A null encoded value makes the !! below throw NullPointerException, and encoded must
            // hold at least length characters.
            val source = encoded?.toCharArray()
            val state = DecodeState2()
            var chars = CharArray(length)
            state.b = 0
            // The loop body never increments state.b itself, so the loop ends only if the invoked
            // step advances it.
            while (state.b < length) {
                state.d = source!![state.b].code
                // Each character is shifted by offset first, then handed to the transform together
                // with seedKey, and the returned Char replaces it.
                chars[state.b] = (offset + state.d).toChar()
                val seed = seedKey
                val methods = ReflectionCache.methods
                try {
                    // Looked-up transform applied to each character
                    var method = methods[-1990706931]
                    if (method == null) {
                        val decoderClass = ReflectionCache.resolveDecoderClass(View.MeasureSpec.getMode(0),
                            (11827 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                            ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 48) as Class<*>
                        method = decoderClass.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        // The resolved method is cached under its key, so later characters and
                        // calls skip the class lookup.
                        methods[-1990706931] = method
                    }
                    chars[state.b] = (method as Method).invoke(null, chars[state.b].code, seed) as Char
                } catch (t: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so rethrowing the cause surfaces the original exception.
                    throw t.cause ?: t
                }
                try {
                    // Looked-up step that advances the decoder state
                    var method = methods[498487190]
                    if (method == null) {
                        method = (ReflectionCache.resolveDecoderClass(
                            AndroidCharacter.getMirror('0').code - 48,
                            (TextUtils.getTrimmedLength("") + 11827).toChar(),
                            50 - SystemClock.uptimeMillis().compareTo(0L)) as Class<*>)
                            .getMethod("", Any::class.java, Any::class.java)
                        methods[498487190] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab. A
            // rotation larger than length makes arraycopy throw IndexOutOfBoundsException.
            if (rotation > 0) {
                lastCounter = (counterBase + 35) % 128
                state.e = rotation
                val cs2 = CharArray(length)
                System.arraycopy(chars, 0, cs2, 0, length)
                System.arraycopy(
                    cs2, 0, chars, length - state.e,
                    state.e)
                System.arraycopy(
                    cs2, state.e, chars, 0,
                    length - state.e)
            }
            // True only when reverse is set, so cdeab would become baedc. This loop also depends
            // on the step call to move state.b forward.
            if ((if (!reverse) 0 xor 0 else 1) == 1) {
                lastCounter = (counterBase + 47) % 128
                val cs2 = CharArray(length)
                state.b = 0
                while (state.b < length) {
                    cs2[state.b] = chars[length - state.b - 1]
                    try {
                        val methods = ReflectionCache.methods
                        var method = methods[498487190]
                        if (method == null) {
                            method = (ReflectionCache.resolveDecoderClass(
                                View.MeasureSpec.makeMeasureSpec(0, 0),
                                (11827 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                                TextUtils.indexOf("", "") + 49) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            methods[498487190] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = cs2
            }
            // Callers cast out[0] to String, so this slot must always receive a String.
            out[0] = String(chars)
        }
    }

}
