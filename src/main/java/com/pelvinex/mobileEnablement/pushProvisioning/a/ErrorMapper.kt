/*
 * Turns network failures and core SDK failure kinds into token lifecycle errors, each carrying the
 * correlation id read from the core SDK config when mapping happens. mapNetworkError routes by
 * NetworkError subtype and sends non-401 server responses to parseApiError. parseApiError reads
 * the body with Gson and picks a type by comparing its reason against strings built at runtime by
 * decode. decode fetches two static helper methods reflectively and stores them in
 * ReflectionCache's shared method cache, so later calls skip the lookup. A 401 also clears the
 * SDK's session data before the error is returned.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.a

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.tlcmFeature.model.APIErrorDetail
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

import java.lang.reflect.Method

/**
 * Maps network-layer [NetworkError] objects to [VTLError] ([VTLErrorType]).
 */
object ErrorMapper {

    private const val DECODE_SEED = -4526314683641159734L

    /**
     * Maps a [NetworkError] to a [VTLError].
     * Falls back to [fallbackType] when the error cannot be classified
     * more specifically.
     */
    fun mapNetworkError(
        fallbackType: VTLErrorType,
        networkError: NetworkError? = null,
    ): VTLError {
        // Read here for the non-server branches; parseApiError reads the id again for the results
        // it builds itself.
        val sdkConfigInterface = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface
        val correlationId = sdkConfigInterface.correlationId

        // A null networkError, or any subtype not listed, lands in else and yields fallbackType;
        // mapError relies on this by passing no error at all.
        return when (networkError) {
            is NetworkError.NoNetwork -> {
                val type = VTLErrorType.NetworkFailure
                VTLError(type.code, type.description, type, correlationId)
            }
            is NetworkError.Server -> {
                // Only status 401 counts as an expired session; a 500, for example, goes to
                // parseApiError and is classified by the reason field in its body.
                if (networkError.httpStatusCode == 401) {
                    // Clearing happens before the error is built, so session data is already gone
                    // by the time a caller sees SessionExpired.
                    sdkConfigInterface.clearSessionData()
                    val type = VTLErrorType.SessionExpired
                    VTLError(type.code, type.description, type, correlationId)
                } else {
                    // The server message is treated as the response body; a null message ends in
                    // the generic ApiError result.
                    parseApiError(networkError.message)
                }
            }
            is NetworkError.Timeout -> {
                // Timeouts and unknown failures share the generic ApiError type; NetworkFailure is
                // kept for the no-network case alone.
                val type = VTLErrorType.ApiError
                VTLError(type.code, type.description, type, correlationId)
            }
            is NetworkError.Unknown -> {
                val type = VTLErrorType.ApiError
                VTLError(type.code, type.description, type, correlationId)
            }
            else -> {
                VTLError(fallbackType.code, fallbackType.description, fallbackType, correlationId)
            }
        }
    }

    // Written from its callers (TlcmManager): the error of [type] with no network error behind it.
    fun mapError(type: VTLErrorType): VTLError = mapNetworkError(type)

    // Written from its caller (InitialisationListenerAdapter): the token lifecycle kind of a core SDK failure, as
    // errors.ErrorMapper maps the same failures for push provisioning.
    fun mapVisaErrorType(type: VICErrorType): VTLErrorType = when (type) {
        // The when has no else branch, so adding a VICErrorType constant will not compile until it
        // is mapped here.
        VICErrorType.EmptyAppId -> VTLErrorType.EmptyAppId
        // Registration and authentication failures collapse into one authentication failure type.
        VICErrorType.DeviceRegistrationFailed, VICErrorType.DeviceAuthenticationFailed -> VTLErrorType.DeviceAuthenticationFailed
        VICErrorType.DeviceRootDetection -> VTLErrorType.DeviceRootDetection
        VICErrorType.HookDetection -> VTLErrorType.HookDetection
        // Authorization failure has no type of its own and becomes the generic ApiError.
        VICErrorType.DeviceAuthorizationFailed -> VTLErrorType.ApiError
        VICErrorType.PlayIntegrityCheckFailed -> VTLErrorType.PlayIntegrityCheckFailed
    }

    /**
     * Parses the body of an API error response into [APIErrorDetail] and maps
     * its `reason` value to the matching [VTLErrorType].
     *
     * Unknown / missing reasons and unparsable bodies map to [VTLErrorType.ApiError].
     */
    private fun parseApiError(responseBody: String?): VTLError {
        val sdkConfigInterface = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface
        val correlationId = sdkConfigInterface.correlationId

        // A null body, a null parse result, a null reason and a JSON syntax error all fall through
        // to the ApiError result at the end.
        if (responseBody != null) {
            try {
                // fromJson can return null, for example on empty input, which is why details is
                // checked before use.
                val details: APIErrorDetail? = Gson().fromJson(responseBody, APIErrorDetail::class.java)

                if (details != null) {
                    val reason = details.reason
                    if (reason != null) {
                        val errorType =
                            when (reason) {

                                // Branch conditions are evaluated in order and compared by exact
                                // equality, so each parse decodes strings only up to the first
                                // match, and an unmatched reason decodes all nine before reaching
                                // else.
                                decode("", View.MeasureSpec.getMode(0) + 6967) -> VTLErrorType.PayloadDecryptionFailed

                                decode("", TextUtils.getTrimmedLength("") + 28349) -> VTLErrorType.SDKLockout

                                decode("", 36374 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)) -> VTLErrorType.InvalidNonce

                                decode("", 43691 - KeyEvent.getDeadChar(0, 0)) -> VTLErrorType.TokenNotFound

                                decode("", 44399 - AndroidCharacter.getMirror('0').code) -> VTLErrorType.InvalidRequest

                                // Two distinct reason strings both map to FeatureNotSupported.
                                decode("", ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 8376),
                                decode("", 32260 - TextUtils.lastIndexOf("", '0', 0)) -> VTLErrorType.FeatureNotSupported

                                decode("", 2389 - View.resolveSize(0, 0)) -> VTLErrorType.TokenStatusExists

                                decode("", 31891 - (ViewConfiguration.getJumpTapTimeout() shr 16)) -> VTLErrorType.InvalidCardId

                                else -> VTLErrorType.ApiError
                            }

                        return VTLError(
                            errorType.code,
                            errorType.description,
                            errorType,
                            correlationId,
                        )
                    }
                }
            } catch (t: JsonSyntaxException) {
                // Only JsonSyntaxException is caught; other exceptions from parsing propagate,
                // while after this log control drops to the ApiError fallback.
                Logger.log("" + t.stackTrace)
            }
        }
        val type = VTLErrorType.ApiError
        return VTLError(type.code, type.description, type, correlationId)
    }

    /**
     * Decodes an obfuscated string constant using [key], delegating the per-character
     * transform and the index advance to reflectively loaded helpers.
     */
    private fun decode(encoded: String, key: Int): String {
        // Works in two passes driven by state.index, which only the reflected advance helper
        // moves; both loops depend on it stepping forward to terminate.
        val chars = encoded.toCharArray()
        // state carries key and index into the reflected helpers, which receive it as their object
        // arguments.
        val state = DecodeState5()
        state.key = key
        val length = chars.size
        val scrambled = LongArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            // The transform is looked up reflectively only while its cache slot is empty, then
            // stored so later characters and later calls reuse it.
            val cache = ReflectionCache.methodCache
            val value = try {
                var transform = cache[1113046829]
                if (transform == null) {
                    transform = (ReflectionCache.loadClass(
                        android.os.Process.myPid() shr 22,
                        (11828 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(),
                        ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 48,
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    cache[1113046829] = transform
                }
                (transform as Method).invoke(null, chars[index].code, state, state) as Long
            } catch (e: Throwable) {
                // Reflective invocation wraps the helper's exception in InvocationTargetException,
                // so the cause is rethrown to surface the original failure.
                throw e.cause ?: e
            }
            // Each transformed value is XORed with a mask built from two fixed constants before
            // being stored at its position.
            scrambled[index] = value xor (DECODE_SEED xor 0x55001e2cade9d65cL)
            try {
                // This slot is shared with the second pass below, so whichever loop loads the
                // advance helper first fills it for the other.
                var advance = cache[622560437]
                if (advance == null) {
                    advance = (ReflectionCache.loadClass(
                        -1 - MotionEvent.axisFromString(""),
                        ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 11827).toChar(),
                        TextUtils.getCapsMode("", 0, 0) + 49,
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[622560437] = advance
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // decoded has the same length as the input, one char per scrambled value.
        val decoded = CharArray(length)
        // The index is reset so the second pass walks the same positions through the same advance
        // helper.
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            // Narrowing keeps only the low 16 bits, so a stored value of 0x10041 becomes the char
            // 'A'.
            decoded[index] = scrambled[index].toInt().toChar()
            try {
                val cache = ReflectionCache.methodCache
                var advance = cache[622560437]
                if (advance == null) {
                    advance = (ReflectionCache.loadClass(
                        Gravity.getAbsoluteGravity(0, 0),
                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 11827).toChar(),
                        android.os.Process.getGidForName("") + 50,
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[622560437] = advance
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                // As in the first pass, the helper's own exception is unwrapped and rethrown.
                throw e.cause ?: e
            }
        }
        // The result is built fresh on every call; nothing decoded is cached.
        return String(decoded)
    }
}
