/*
 * Reports a failed push-provisioning initialization: the held context is switched to the
 * application context, the VICError is mapped to a push-provisioning error, an analytics event is
 * recorded, and the listener is notified. Analytics labels come from a private decode helper. The
 * helper rebuilds a char array and converts it one char at a time through two static methods
 * fetched by reflection and cached in ReflectionCache.methods.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode

import java.lang.reflect.Method

internal class InitializationFailureAction (private var impl: VisaVCEHPushProvisioningInterfaceImpl,
                                            private var error: VICError) {

    /**
     * Order matters: the analytics event is tracked before the listener is called, so the metric
     * is recorded even if the listener callback throws.
     */
    fun initializationFailure() {
        impl.updateContext(impl.hostContext().applicationContext)

        val pushProvisioningError = ErrorMapper.instance.fromVicError(error)
        // Each known error type gets its own label; the count argument comes from platform calls
        // on empty or zero inputs, for example TextUtils.getTrimmedLength("") is 0, giving a count
        // of 1.
        val errorTypeForMetrics: String =
            when(error.errorType) {
                VICErrorType.DeviceAuthenticationFailed -> {
                    decode("", (ViewConfiguration.getTapTimeout() shr 16) + 1).intern()
                }
                VICErrorType.DeviceAuthorizationFailed -> {
                    decode("", 1 - TextUtils.getCapsMode("", 0, 0)).intern()
                }
                VICErrorType.PlayIntegrityCheckFailed -> {
                    decode("", TextUtils.getOffsetBefore("", 0) + 1).intern()
                }
                VICErrorType.DeviceRegistrationFailed -> {
                    decode("", AndroidCharacter.getMirror('0').code - 47).intern()
                }
                VICErrorType.DeviceRootDetection -> {
                    decode("", 1 - View.combineMeasuredStates(0, 0)).intern()
                }
                VICErrorType.HookDetection -> {
                    decode("", TextUtils.getTrimmedLength("") + 1).intern()
                }
                else -> {
                    decode("", 1 - (ViewConfiguration.getEdgeSlop() shr 16)).intern()
                }
            }
        // Built with the same arguments as the else branch above.
        val errorInfo = decode("", 1 - (ViewConfiguration.getEdgeSlop() shr 16)).intern()
        val pushProvisioningErrorType = pushProvisioningError.type.description
        // When networkError is null, the safe call yields null and Kotlin's nullable toString()
        // passes the text "null" rather than throwing.
        AnalyticsTracker.instance.trackEventWithCpuTimeAndSequence(errorInfo, errorTypeForMetrics, pushProvisioningErrorType, error.networkError?.getStatusCode().toString(), pushProvisioningError.type.code)
        impl.listener.initializationFailure(impl, pushProvisioningError)
    }

    companion object {
        /**
         * Used twice: XORed with a second constant to seed IndexPair.prepare, and passed unchanged
         * to every per-char decode call.
         */
        private const val DECODE_KEY = -5871368952639373672L

        // Decodes an obfuscated string literal through reflectively resolved helper methods.
        private fun decode(encoded: String, count: Int): String {
            val indexPair = IndexPair()
            // Output starts at index 4; the first four chars act as a rotating mask, so
            // chars[position % 4] always reads from that header.
            val chars = IndexPair.prepare(DECODE_KEY xor 0xc613118d20986561uL.toLong(), encoded.toCharArray(), count)
            indexPair.position = 4
            // This loop never advances position itself; the second reflective call must move
            // indexPair.position forward, or the loop never ends.
            while (true) {
                val position = indexPair.position
                if (position >= chars.size) {
                    return String(chars, 4, chars.size - 4)
                }
                val offset = position - 4
                indexPair.offset = offset
                // For example, at position 5 this XORs chars[5] with chars[1], and the offset
                // passed on is 1.
                val mixed = (chars[position].code xor chars[position % 4].code).toLong()
                val methods = ReflectionCache.methods
                val decodedChar: Char
                try {
                    // The Method is resolved by reflection once, then reused from the shared cache
                    // under this int key.
                    var method = methods[-436256253]
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val cls = ReflectionCache.resolveClass(
                            1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            (11827 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(),
                            48 - MotionEvent.axisFromString("")) as Class<*>
                        method = cls.getMethod("", java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        methods[-436256253] = method
                    }
                    decodedChar = (method as Method).invoke(null, mixed, offset.toLong(), DECODE_KEY) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // The decoded char overwrites its slot in place, so the final String is read from
                // this same array.
                chars[position] = decodedChar
                try {
                    var method = methods[-706879805]
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionCache.resolveClass(
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1,
                            (11828 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                            49 - View.resolveSize(0, 0)) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methods[-706879805] = method
                    }
                    (method as Method).invoke(null, indexPair, indexPair)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
        }
    }
}
