/*
 * Turns failures reported by other SDK layers into VPError values: in-app core errors,
 * provisioning events, network errors and server error bodies. Each VPError carries a type, that
 * type's code, a description and the correlation id read once from the in-app SDK config.
 * fromVicError and fromProvisioningEvent map case by case, while fromNetworkError picks by the
 * kind of network error. For a server error, fromNetworkError passes the body to
 * fromServerMessage, which parses it with Gson and compares its reason with strings built by
 * decode. decode reads the salts and encodedTable that initTables fills during initialization, and
 * calls static helpers found through ReflectionCache and held by invokeCached.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.errors

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.inAppCore.VICError
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.event.ProvisioningEvent
import com.pelvinex.mobileEnablement.pushProvisioning.event.ProvisioningEventCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ServiceError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError

import java.lang.reflect.Method

/**
 * As a Kotlin object it has one instance, and its property initializers and init block run once,
 * in declaration order, on first access.
 */
object ErrorMapper {
    /**
     * Every salt and table entry is XORed with this value before use. Converting back with toInt,
     * toByte or toShort keeps only the low 32, 8 or 16 bits, so only those bits of the mask affect
     * each read.
     */
    private const val MASK = -4973829967891272638L

    /**
     * Set by initTables and always used XORed with MASK: it adjusts the length returned by helper
     * u and the length read from a table.
     */
    private var lengthSalt = 0
    /**
     * XORed with MASK, it shifts startIndex into the tables, both for the length lookup and for
     * the starting read position.
     */
    private var indexSalt = 0
    /**
     * Passed unchanged to helper x together with charSeed when decode produces its first
     * character.
     */
    private var charSalt = 0
    /**
     * This val is fixed at null, and decode reads it only on the paths taken when encodedTable is
     * null.
     */
    private val shortTable: ShortArray? = null
    /**
     * Stays null until the init block runs initTables.
     */
    private var encodedTable: ByteArray? = null

    /**
     * This must stay below the salt and table declarations, because a property with an initializer
     * declared after it would run later and overwrite what initTables set.
     */
    init {
        initTables()
    }

    /**
     * Read once, when the object is first initialized. Every VPError built here shares this value,
     * even if the config reports a different id later.
     */
    private val correlationId =
        VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.correlationId

    // Written from its callers (SupportedWalletListener, the featureModuleCore steps), which reach the mapper as
    // ErrorMapper.instance: the error of [type] with no network error behind it.
    val instance: ErrorMapper get() = this

    /**
     * With no network error passed, fromNetworkError skips every branch and returns a VPError of
     * this type with its own code and description.
     */
    fun createError(type: VPErrorType): VPError = fromNetworkError(type)

    /**
     * A NoNetwork cause wins over the core error type, so any core error backed by a lost
     * connection becomes NetworkFailure. The when is used as a value and has no else branch, so it
     * must list every VICErrorType; otherwise the code fails to compile.
     */
    fun fromVicError(e: VICError): VPError {
        val networkError = e.networkError
        if (networkError != null && networkError is NetworkError.NoNetwork) {
            return VPError(
                VPErrorType.NetworkFailure,
                VPErrorType.NetworkFailure.code,
                VPErrorType.NetworkFailure.description,
                correlationId
            )
        }
        return when (e.errorType) {
            VICErrorType.EmptyAppId -> {
                VPError(
                    VPErrorType.EmptyAppId,
                    VPErrorType.EmptyAppId.code,
                    VPErrorType.EmptyAppId.description,
                    correlationId
                )
            }

            // Both the registration and the authentication failure are reported as the single
            // DeviceAuthenticationFailed type.
            VICErrorType.DeviceRegistrationFailed,
            VICErrorType.DeviceAuthenticationFailed -> {
                VPError(
                    VPErrorType.DeviceAuthenticationFailed,
                    VPErrorType.DeviceAuthenticationFailed.code,
                    VPErrorType.DeviceAuthenticationFailed.description,
                    correlationId
                )
            }

            VICErrorType.DeviceRootDetection -> {
                VPError(
                    VPErrorType.DeviceRootDetection,
                    VPErrorType.DeviceRootDetection.code,
                    VPErrorType.DeviceRootDetection.description,
                    correlationId
                )
            }

            VICErrorType.HookDetection -> {
                VPError(
                    VPErrorType.HookDetection,
                    VPErrorType.HookDetection.code,
                    VPErrorType.HookDetection.description,
                    correlationId
                )
            }

            // The only core case that looks at the network error in detail. For example, a Server
            // error with status 401 clears session data and yields SessionExpired; no network
            // error at all falls through to ApiError.
            VICErrorType.DeviceAuthorizationFailed -> fromNetworkError(
                VPErrorType.ApiError,
                e.networkError
            )

            VICErrorType.PlayIntegrityCheckFailed -> VPError(
                VPErrorType.PlayIntegrityCheckFailed,
                VPErrorType.PlayIntegrityCheckFailed.code,
                VPErrorType.PlayIntegrityCheckFailed.description,
                correlationId
            )
        }
    }

    // Written from its caller (TlcmProvisioningFeature): a token lifecycle error as the event the feature reports;
    // each VTLErrorType has the ProvisioningEventCode of the same name.
    fun from(error: VTLError): ProvisioningEvent = ProvisioningEvent(ProvisioningEventCode.valueOf(error.errorType.name))

    /**
     * A one-to-one mapping, except that some event codes go to types with a TLCM prefix. Like
     * fromVicError, this when has no else branch, so a new ProvisioningEventCode must be given a
     * case here before the code compiles.
     */
    fun fromProvisioningEvent(event: ProvisioningEvent): VPError {
        return when (event.eventCode) {
            ProvisioningEventCode.EmptyAppId -> {
                VPError(
                    VPErrorType.EmptyAppId,
                    VPErrorType.EmptyAppId.code,
                    VPErrorType.EmptyAppId.description,
                    correlationId
                )
            }

            ProvisioningEventCode.DeviceAuthenticationFailed -> {
                VPError(
                    VPErrorType.DeviceAuthenticationFailed,
                    VPErrorType.DeviceAuthenticationFailed.code,
                    VPErrorType.DeviceAuthenticationFailed.description,
                    correlationId
                )
            }

            ProvisioningEventCode.DeviceRootDetection -> {
                VPError(
                    VPErrorType.DeviceRootDetection,
                    VPErrorType.DeviceRootDetection.code,
                    VPErrorType.DeviceRootDetection.description,
                    correlationId
                )
            }

            ProvisioningEventCode.HookDetection -> {
                VPError(
                    VPErrorType.HookDetection,
                    VPErrorType.HookDetection.code,
                    VPErrorType.HookDetection.description,
                    correlationId
                )
            }

            ProvisioningEventCode.PlayIntegrityCheckFailed -> {
                VPError(
                    VPErrorType.PlayIntegrityCheckFailed,
                    VPErrorType.PlayIntegrityCheckFailed.code,
                    VPErrorType.PlayIntegrityCheckFailed.description,
                    correlationId
                )
            }

            ProvisioningEventCode.EmptyEncryptedPayload -> {
                VPError(
                    VPErrorType.EmptyEncryptedPayload,
                    VPErrorType.EmptyEncryptedPayload.code,
                    VPErrorType.EmptyEncryptedPayload.description,
                    correlationId
                )
            }

            // The event codes for invalid input, unsupported feature, missing token, invalid
            // request and existing token status map to the TLCM-prefixed types.
            ProvisioningEventCode.InvalidOperationInput -> {
                VPError(
                    VPErrorType.TLCMInvalidOperationInput,
                    VPErrorType.TLCMInvalidOperationInput.code,
                    VPErrorType.TLCMInvalidOperationInput.description,
                    correlationId
                )
            }

            ProvisioningEventCode.FeatureNotSupported -> {
                VPError(
                    VPErrorType.TLCMFeatureNotSupported,
                    VPErrorType.TLCMFeatureNotSupported.code,
                    VPErrorType.TLCMFeatureNotSupported.description,
                    correlationId
                )
            }

            ProvisioningEventCode.NetworkFailure -> {
                VPError(
                    VPErrorType.NetworkFailure,
                    VPErrorType.NetworkFailure.code,
                    VPErrorType.NetworkFailure.description,
                    correlationId
                )
            }

            ProvisioningEventCode.SessionExpired -> {
                VPError(
                    VPErrorType.SessionExpired,
                    VPErrorType.SessionExpired.code,
                    VPErrorType.SessionExpired.description,
                    correlationId
                )
            }

            ProvisioningEventCode.ApiError -> {
                VPError(
                    VPErrorType.ApiError,
                    VPErrorType.ApiError.code,
                    VPErrorType.ApiError.description,
                    correlationId
                )
            }

            ProvisioningEventCode.InvalidNonce -> {
                VPError(
                    VPErrorType.InvalidNonce,
                    VPErrorType.InvalidNonce.code,
                    VPErrorType.InvalidNonce.description,
                    correlationId
                )
            }

            ProvisioningEventCode.SDKLockout -> {
                VPError(
                    VPErrorType.SDKLockout,
                    VPErrorType.SDKLockout.code,
                    VPErrorType.SDKLockout.description,
                    correlationId
                )
            }

            ProvisioningEventCode.TokenNotFound -> {
                VPError(
                    VPErrorType.TLCMTokenNotFound,
                    VPErrorType.TLCMTokenNotFound.code,
                    VPErrorType.TLCMTokenNotFound.description,
                    correlationId
                )
            }

            ProvisioningEventCode.InvalidRequest -> {
                VPError(
                    VPErrorType.TLCMInvalidRequest,
                    VPErrorType.TLCMInvalidRequest.code,
                    VPErrorType.TLCMInvalidRequest.description,
                    correlationId
                )
            }

            ProvisioningEventCode.TokenStatusExists -> {
                VPError(
                    VPErrorType.TLCMTokenStatusExists,
                    VPErrorType.TLCMTokenStatusExists.code,
                    VPErrorType.TLCMTokenStatusExists.description,
                    correlationId
                )
            }

            ProvisioningEventCode.InvalidCardId -> {
                VPError(
                    VPErrorType.InvalidCardId,
                    VPErrorType.InvalidCardId.code,
                    VPErrorType.InvalidCardId.description,
                    correlationId
                )
            }

            ProvisioningEventCode.PayloadDecryptionFailed -> {
                VPError(
                    VPErrorType.PayloadDecryptionFailed,
                    VPErrorType.PayloadDecryptionFailed.code,
                    VPErrorType.PayloadDecryptionFailed.description,
                    correlationId
                )
            }
        }
    }

    /**
     * The checks run in a fixed order: NoNetwork, then Server, then Timeout or Unknown. A null
     * error, or any other subtype, returns the given type. So type matters only in that last case;
     * for example, a Timeout always yields ApiError whatever type was passed.
     */
    fun fromNetworkError(type: VPErrorType, e: NetworkError? = null): VPError {
        if (e is NetworkError.NoNetwork) {
            return VPError(
                VPErrorType.NetworkFailure, VPErrorType.NetworkFailure.code,
                VPErrorType.NetworkFailure.description, correlationId
            )
        }
        if (e is NetworkError.Server) {
            // A 401 clears the session data as a side effect before returning SessionExpired, so
            // mapping such an error even just to report it ends the session.
            if (e.httpStatusCode == 401) {
                VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface
                    .clearSessionData()
                return VPError(
                    VPErrorType.SessionExpired, VPErrorType.SessionExpired.code,
                    VPErrorType.SessionExpired.description, correlationId
                )
            }
            // Any other server status is decided by the response body rather than by its status
            // code.
            return fromServerMessage(e.message)
        }
        // For these two subtypes the given type is ignored.
        if (e is NetworkError.Timeout || e is NetworkError.Unknown) {
            return VPError(
                VPErrorType.ApiError, VPErrorType.ApiError.code,
                VPErrorType.ApiError.description, correlationId
            )
        }
        return VPError(
            type, type.code, type.description,
            correlationId
        )
    }

    /**
     * A null body, malformed JSON, a null reason or a reason that matches no branch all lead to
     * the ApiError at the end.
     */
    private fun fromServerMessage(responseStr: String?): VPError {
        if (responseStr != null) {
            try {
                // Gson returns null for an empty body, and the safe call below then turns that
                // into the ApiError fallback.
                val serviceError = Gson()
                    .fromJson(responseStr, ServiceError::class.java)
                val reason = serviceError?.reason
                if (reason != null) {
                    // Kotlin compares a String when subject with equals, checking branches top to
                    // bottom. Each branch builds its string with decode only once the earlier
                    // branches have failed to match, and intern does not change the result of the
                    // comparison.
                    when (reason) {
                        decode(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) - 38,
                            (ViewConfiguration.getLongPressTimeout() shr 16).toByte(),
                            -439949446 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            1285751017 - View.resolveSizeAndState(0, 0, 0),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toShort()
                        ).intern() -> return VPError(
                            VPErrorType.PayloadDecryptionFailed,
                            VPErrorType.PayloadDecryptionFailed.code,
                            VPErrorType.PayloadDecryptionFailed.description,
                            correlationId
                        )

                        decode(
                            ExpandableListView.getPackedPositionType(0L) - 38,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toByte(),
                            -439949438 - (KeyEvent.getMaxKeyCode() shr 16),
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 1285751016,
                            TextUtils.indexOf("", "", 0, 0).toShort()
                        ).intern() -> return VPError(
                            VPErrorType.SDKLockout,
                            VPErrorType.SDKLockout.code,
                            VPErrorType.SDKLockout.description,
                            correlationId
                        )

                        // Unlike the other branches, this one returns an error built from the
                        // parsed body itself, through fromServiceError.
                        decode(
                            signOf(ViewConfiguration.getScrollFriction()) - 40,
                            (1 - Process.getElapsedCpuTime().compareTo(0L)).toByte(),
                            -439949424 - TextUtils.indexOf("", '0'),
                            Process.getElapsedCpuTime().compareTo(0L) + 1285751016,
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toShort()
                        ).intern() -> return fromServiceError(serviceError)

                        decode(
                            -39 - signOf(AudioTrack.getMinVolume()),
                            (TextUtils.lastIndexOf("", '0', 0) + 1).toByte(),
                            -439949430 - TextUtils.getTrimmedLength(""),
                            1285751016 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toShort()
                        ).intern() -> return VPError(
                            VPErrorType.InvalidNonce,
                            VPErrorType.InvalidNonce.code,
                            VPErrorType.InvalidNonce.description,
                            correlationId
                        )

                        decode(
                            signOf(ViewConfiguration.getScrollFriction()) - 38,
                            (ViewConfiguration.getLongPressTimeout() shr 16).toByte(),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) - 439949455,
                            ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1285751036,
                            (SystemClock.uptimeMillis().compareTo(0L) - 1).toShort()
                        ).intern() -> return VPError(
                            VPErrorType.InvalidCardId,
                            VPErrorType.InvalidCardId.code,
                            VPErrorType.InvalidCardId.description,
                            correlationId
                        )

                        else -> {}
                    }
                }
            } catch (err: JsonSyntaxException) {
                Logger.log(
                    decode(
                        TextUtils.getTrimmedLength("") - 27,
                        Gravity.getAbsoluteGravity(0, 0).toByte(),
                        -439949416 - Drawable.resolveOpacity(0, 0),
                        1285751022 - ExpandableListView.getPackedPositionChild(0L),
                        TextUtils.getTrimmedLength("").toShort()
                    ).intern() + err.stackTrace
                )
            }
        }
        // Reached after a logged parse failure as well as for a null body, a null reason or an
        // unmatched reason.
        return VPError(
            VPErrorType.ApiError, VPErrorType.ApiError.code,
            VPErrorType.ApiError.description, correlationId
        )
    }

    /**
     * Always produces InvalidInfo. A null or empty message list gets a description built by
     * decode; otherwise the description is made from the messages in the body.
     */
    private fun fromServiceError(e: ServiceError): VPError {
        val messages = e.errorMessages
        if (messages == null || messages.isEmpty()) {
            return VPError(
                VPErrorType.InvalidInfo, VPErrorType.InvalidInfo.code,
                decode(
                    36 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                    (TextUtils.indexOf("", '0', 0, 0) + 1).toByte(),
                    -439949536 - (ViewConfiguration.getTapTimeout() shr 16),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1285751032,
                    (Color.rgb(0, 0, 0) + 16777216).toShort()
                ).intern(), correlationId
            )
        }

        // Entries whose message is null are skipped. If every message is null, the result is
        // InvalidInfo with an empty description.
        var description: String = ""
        var i = 0
        while (i < messages.size) {
            val message = messages.get(i).message
            if (message != null) {
                // The first entry's message is added bare, and each later non-null message is
                // preceded by a separator that decode builds.
                if (i == 0) description += message
                else description += decode(
                    -44 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                    View.MeasureSpec.getMode(0).toByte(),
                    TextUtils.indexOf("", "", 0) - 439949538,
                    1285750981 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                    (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) - 1).toShort()
                ).intern() + message
            }
            i++
        }
        return VPError(
            VPErrorType.InvalidInfo, VPErrorType.InvalidInfo.code,
            description, correlationId
        )
    }

    // Rebuilds an obfuscated string from the encoded tables
    private fun decode(lengthSeed: Int, key: Byte, startIndex: Int, charSeed: Int, addend: Short): String {
        // This state object carries the read index, the current and previous characters and the
        // count between this method and helper x.
        val state = DecodeState3()
        val builder = StringBuilder()
        // The length comes from helper u applied to lengthSeed and lengthSalt. A result of zero or
        // less makes decode return an empty string.
        var length = invokeCached(-1245754359, arrayOf<Any?>(lengthSeed, lengthSalt)) {
            (ReflectionCache.resolveClass(
                KeyEvent.keyCodeFromString(""),
                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 11827).toChar(),
                View.resolveSize(0, 0) + 49
            ) as Class<*>).getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        } as Int
        // -1 means the length is stored in the encoded table itself
        val lengthInTable = length == -1
        if (lengthInTable) {
            var table = encodedTable
            if (table != null) {
                val mapped = ByteArray(table.size)
                for (index in table.indices) {
                    mapped[index] = invokeCached(-1904497157, arrayOf<Any?>(table[index].toInt())) {
                        (ReflectionCache.resolveClass(
                            ViewConfiguration.getDoubleTapTimeout() shr 16,
                            (11875 - AndroidCharacter.getMirror('0').code).toChar(),
                            signOf(PointF.length(0.0f, 0.0f)) + 49
                        ) as Class<*>).getMethod("v", Int::class.javaPrimitiveType)
                    } as Byte
                }
                table = mapped
            }
            // This branch reads the length from shortTable, at startIndex shifted by indexSalt,
            // and adds lengthSalt.
            if (table == null) {
                length = ((shortTable!![startIndex + (indexSalt.toLong() xor MASK).toInt()].toLong() xor MASK)
                    .toInt().toShort() + (lengthSalt.toLong() xor MASK).toInt()).toShort().toInt()
            } else {
                // Helper u maps startIndex and indexSalt to the position in encodedTable that
                // holds the stored length.
                val position = invokeCached(-1245754359, arrayOf<Any?>(startIndex, indexSalt)) {
                    (ReflectionCache.resolveClass(
                        AndroidCharacter.getMirror('0').code - 48,
                        (-16765389 - Color.rgb(0, 0, 0)).toChar(),
                        49 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>).getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } as Int
                val stored = (encodedTable!![position].toLong() xor MASK).toInt().toByte()
                // The sum is truncated to a byte, so a stored length always lies between -128 and
                // 127, and a non-positive result again gives an empty string.
                length = (stored + (lengthSalt.toLong() xor MASK).toInt()).toByte().toInt()
            }
        }
        // Nothing is read from either table unless the length is positive.
        if (length > 0) {
            // Reading starts near the far end and moves downward, because each later read uses
            // state.index-- . One is added when the length came from the table.
            state.index = startIndex + length - 2 + (indexSalt.toLong() xor MASK).toInt() +
                (if (lengthInTable) 1 else 0)
            // The first character is whatever helper x leaves in state.current, after it receives
            // state, charSeed, charSalt and the builder. The returned object must be a
            // StringBuilder, or the cast throws.
            val first = invokeCached(-1204932948, arrayOf<Any?>(state, charSeed, charSalt, builder)) {
                (ReflectionCache.resolveClass(
                    TextUtils.indexOf("", "", 0, 0),
                    (signOf(PointF.length(0.0f, 0.0f)) + 11827).toChar(),
                    50 - signOf(AudioTrack.getMaxVolume())
                ) as Class<*>).getMethod(
                    "x",
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
            }
            (first as StringBuilder).append(state.current)
            // Each later character is computed from the one before it, so previous must be set
            // before the loop starts.
            state.previous = state.current
            var table = encodedTable
            if (table != null) {
                val mapped = ByteArray(table.size)
                for (index in table.indices) {
                    mapped[index] = (table[index].toLong() xor MASK).toInt().toByte()
                }
                table = mapped
            }
            // Decides whether the loop reads bytes from encodedTable or shorts from shortTable.
            val hasTable = table != null
            // The count starts at 1 because the first character is already in the builder. For
            // example, a length of 4 makes the loop append exactly three more characters.
            state.count = 1
            while (state.count < length) {
                if (hasTable) {
                    val value = (encodedTable!![state.index--].toLong() xor MASK).toInt().toByte()
                    // The next code is the previous code plus ((value + addend), truncated to a
                    // byte, XOR key). For example, with previous 'A' (65), value 3, addend 0 and
                    // key 0, the result is 68, 'D'. The byte truncation matters: value 100 plus
                    // addend 50 becomes -106, not 150.
                    state.current = (state.previous.code + ((value + addend).toByte().toInt() xor key.toInt())).toChar()
                } else {
                    val value = (shortTable!![state.index--].toLong() xor MASK).toInt().toShort()
                    // This is the same step over shorts, so the sum wraps at 16 bits instead of 8.
                    state.current = (state.previous.code + ((value + addend).toShort().toInt() xor key.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.count++
            }
        }
        return builder.toString()
    }

    // Invokes a statically cached helper method, rethrowing the underlying cause on failure
    private fun invokeCached(cacheKey: Int, args: Array<Any?>, resolve: () -> Method): Any? {
        // The resolver runs only when the key is not yet cached, and from then on the cached
        // Method is reused. Because the same key is used at two call sites in decode, whichever
        // resolver runs first decides the method both sites invoke.
        try {
            val cache = ReflectionCache.methodCache
            var method = cache[cacheKey]
            if (method == null) {
                method = resolve()
                cache[cacheKey] = method
            }
            // The null receiver means the resolved method is invoked as a static method.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // When the helper itself throws, reflection wraps the exception, and unwrapping it
            // lets callers see the helper's own exception. An exception without a cause is
            // rethrown unchanged.
            throw e.cause ?: e
        }
    }

    /**
     * NaN fails both comparisons and maps to -1, while -0.0f equals 0.0f and maps to 0.
     */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    /**
     * Sets the three salts and the byte table used by decode. These values only work together with
     * MASK and the reflective helpers, so changing any one of them changes every string decode
     * produces.
     */
    private fun initTables() {
        lengthSalt = 648408173
        indexSalt = 1016919200
        charSalt = -1778838759
        encodedTable = byteArrayOf(
            -72, 68, -2, 79, -77, 81, -73, 14, -16, 71, 74, -72, 68, 3, -27, 69, -68, 22, -7, -80, 80, -66,
            -69, 94, 114, -80, -117, -70, 70, -73, 22, -17, 72, 67, -74, 22, -18, 81, 3, -18, 67, 76, -78, 70, 78,
            -79, 16, -20, -65, 68, -76, 27, -17, 66, 76, 64, -74, -65, 64, 18, -13, -71, 22, -7, -69, 72, 67, -79,
            -69, 23, -7, -79, 83, 3, -7, -84, 21, -74, -15, 69, 66, 65, 94, 65, 66, 66, -69, -102, 77, 79, -76, -75,
            66, -67, 67, -69, -102, 78, 65, 78, 67, -67, 67, -69, -102, 78, 65, 78, 65, 66, -67, -112, 78, 65, 78,
            67, 66, 66, -109, 78, 65, 78, -16, -67, 68, -73, 70, 73, 64, -87, 113, -113, 85, -81, 68, -73, 100, -89,
            -67, -66, 107, 66, 66, 66, 66, 66, 66, 66, 66
        )
    }
}
