/*
 * Connects the token-lifecycle interface to the remote list and apply services. Each public call
 * starts a coroutine on the IO dispatcher, does its network work there, and switches to the main
 * dispatcher before calling a listener. Listing first checks the encrypted payload through the
 * validate-payload orchestrator, which must report a supported feature on a matching platform
 * before the list request goes out. Status updates are checked locally against allowed type and
 * reason pairs, and the numbers are then turned into strings for the apply request. The companion
 * holds shared mutable tables and the routines that rebuild the request and log strings from them.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.notify

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.api.ApplyTokenApi
import com.pelvinex.mobileEnablement.pushProvisioning.tokens.ListTokensService
import com.pelvinex.mobileEnablement.pushProvisioning.codec.ChainCipherState
import com.pelvinex.mobileEnablement.pushProvisioning.codec.GridCipherState
import com.pelvinex.mobileEnablement.pushProvisioning.a.ErrorMapper
import com.pelvinex.mobileEnablement.tlcmFeature.VTLInitialisationListener
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLListTokenDetailsRequest
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetails
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetailsResponse
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLUpdateTokenStatusRequest
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ApplyTokenLifeCycleRequest
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListToken
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokensRequest
import com.pelvinex.mobileEnablement.tlcmService.remote.data.TokenMetaData
import com.pelvinex.mobileEnablement.validatePayloadService.data.ValidatePayloadState
import com.pelvinex.mobileEnablement.validatePayloadService.model.SupportedFeature
import com.pelvinex.mobileEnablement.validatePayloadService.model.SupportedPlatform
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadRequest
import com.pelvinex.mobileEnablement.validatePayloadService.model.ValidatePayloadResponse
import com.pelvinex.mobileEnablement.validatePayloadService.orchestrator.ValidatePayloadOrchestratorFactory
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * Implements the lifecycle interface with no constructor arguments; the internal constructor
 * limits creation to this module, and all configuration comes from the in-app core factory when
 * the instance is built.
 */
class TlcmManager internal constructor(
) : VisaTLCMInterface {

    /**
     * Read once per instance, so later changes to the core configuration do not reach the services
     * built below.
     */
    private val inAppConfig = VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface
    /**
     * Both services and the per-call orchestrator share the same environment and HTTP
     * configuration, so they target the same backend.
     */
    private val listTokenApi = ListTokensService(inAppConfig.environmentConfiguration, inAppConfig.httpConfiguration)
    private val applyTokenApi = ApplyTokenApi(inAppConfig.environmentConfiguration, inAppConfig.httpConfiguration)

    /**
     * No setup work is done here: the listener always gets a success callback, delivered on the
     * main dispatcher after a hop through IO, so it never runs inside this call.
     */
    override fun initialize(initListener: VTLInitialisationListener) {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                initListener.initialisationSuccess(this@TlcmManager)
            }
        }
    }

    /**
     * Results reach the listener only on the main dispatcher; the IO coroutine does both the
     * payload check and the list call.
     */
    override fun listTokenDetails(
        request: VTLListTokenDetailsRequest,
        listTokenDetailsListener: VTLTokenDetailsListener
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The validation method has already sent the failure callback whenever it returns
            // false, so the coroutine just stops here and no second callback fires.
            if (!validateEncPayload(request.encPayload, listTokenDetailsListener)) {
                return@launch
            }
            // The request is built only after validation passes, so an empty payload never reaches
            // the list service.
            val result = listTokenApi.listTokens(createListTokensRequest(request))
            // Only Failure, Success and SuccessEmpty produce a callback; any other result ends the
            // coroutine with the listener never called.
            when (result) {
                is NetworkResult.Failure -> withContext(Dispatchers.Main) {
                    listTokenDetailsListener.listTokenDetailsFailure(
                        this@TlcmManager,
                        ErrorMapper.mapNetworkError(VTLErrorType.ApiError, result.error)
                    )
                }

                is NetworkResult.Success -> withContext(Dispatchers.Main) {
                    // The success payload is cast without a check, so a Success carrying another
                    // type throws inside the coroutine and not through the listener.
                    listTokenDetailsListener.listTokenDetailsSuccess(
                        this@TlcmManager,
                        toTokenDetailsResponse(result.result as ListTokenResponse)
                    )
                }

                is NetworkResult.SuccessEmpty -> withContext(Dispatchers.Main) {
                    // An empty success is reported as success with an empty response object, so
                    // callers cannot tell it apart from a list that matched no tokens.
                    listTokenDetailsListener.listTokenDetailsSuccess(this@TlcmManager, VTLTokenDetailsResponse())
                }

                else -> {}
            }
        }
    }

    /**
     * Unlike listing, the input check here runs on the caller's thread before any coroutine
     * starts.
     */
    override fun updateTokenStatus(
        request: VTLUpdateTokenStatusRequest,
        updateTokenStatusListener: VTLUpdateTokenStatusListener
    ) {
        // For example, type 2 with reason 11 passes, while type 1 with reason 11 fails and is
        // reported at once.
        if (!isValidOperation(request.operationType, request.operationReason)) {
            // This failure callback runs on the caller's thread, not the main dispatcher, and no
            // network call is made.
            updateTokenStatusListener.updateTokenStatusFailure(
                this,
                ErrorMapper.mapError(VTLErrorType.InvalidOperationInput)
            )
            return
        }

        // The encrypted payload is sent as it is, with no validate-payload step, unlike
        // listTokenDetails.
        CoroutineScope(Dispatchers.IO).launch {
            val result = applyTokenApi.apply(createApplyRequest(request))
            // Success and SuccessEmpty lead to the same callback; any other result gives none.
            when (result) {
                is NetworkResult.Failure -> withContext(Dispatchers.Main) {
                    updateTokenStatusListener.updateTokenStatusFailure(
                        this@TlcmManager,
                        ErrorMapper.mapNetworkError(VTLErrorType.ApiError, result.error)
                    )
                }

                is NetworkResult.Success -> withContext(Dispatchers.Main) {
                    updateTokenStatusListener.updateTokenStatusSuccess(this@TlcmManager)
                }

                is NetworkResult.SuccessEmpty -> withContext(Dispatchers.Main) {
                    updateTokenStatusListener.updateTokenStatusSuccess(this@TlcmManager)
                }

                else -> {}
            }
        }
    }

    /**
     * Returns true only when the orchestrator succeeds and one of the features that names a
     * matching platform has the expected code; every false return has already sent one failure
     * callback on the main dispatcher.
     */
    suspend fun validateEncPayload(encPayload: String, listener: VTLTokenDetailsListener): Boolean {
        // An empty payload is rejected before the orchestrator is built, so no network request is
        // made.
        if (encPayload.isEmpty()) {
            withContext(Dispatchers.Main) {
                listener.listTokenDetailsFailure(
                    this@TlcmManager,
                    ErrorMapper.mapError(VTLErrorType.EmptyEncryptedPayload)
                )
            }
            return false
        }
        // A new orchestrator is built on every call, so no validation state carries over between
        // requests.
        val orchestrator = ValidatePayloadOrchestratorFactory.createValidatePayloadOrchestrator(
            inAppConfig.environmentConfiguration,
            inAppConfig.httpConfiguration
        )
        var isFeatureSupported = false
        // The first argument of the request is a string rebuilt at run time from the companion
        // tables.
        val state = orchestrator.validatePayload(
            ValidatePayloadRequest(
                decryptString(
                    (ViewConfiguration.getTouchSlop() shr 8) - 88,
                    (-1 - MotionEvent.axisFromString("")).toByte(),
                    -1811649998 - KeyEvent.getModifierMetaStateMask().toByte(),
                    signOf(ViewConfiguration.getGlobalActionKeyTimeout()) + 238079214,
                    (TextUtils.getOffsetBefore("", 0) - 121).toShort()
                ).intern(),
                encPayload
            )
        )
        // Success continues to the feature check, Failed maps the network error, and any other
        // state is reported as a plain API error.
        when (state) {
            is ValidatePayloadState.Success -> {
                Logger.log(
                    decryptString(
                        -53 - TextUtils.indexOf("", '0'),
                        signOf(TypedValue.complexToFloat(0)).toByte(),
                        signOf(ViewConfiguration.getZoomControlsTimeout()) - 1811649991,
                        238079249 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) - 10).toShort()
                    ).intern()
                )
                // The success value is cast without a check; any other type throws here.
                val payload = (state.success as ValidatePayloadResponse)
                // Keeps only features whose platform list passes containsPlatform, so a feature
                // with the right code on another platform still counts as unsupported.
                val filter = payload.supportedFeatures.filterTo(ArrayList<SupportedFeature>()) {
                    containsPlatform(it.supportivePlatforms)
                }
                // Stops at the first feature whose code matches; duplicates add nothing.
                for (feature in filter) {
                    // The expected code is rebuilt on each pass of the loop, not once before it.
                    val featureCode = decryptString(
                        -92 - TextUtils.getTrimmedLength(""),
                        TextUtils.getOffsetAfter("", 0).toByte(),
                        (ViewConfiguration.getTouchSlop() shr 8) - 1811649947,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 238079215,
                        (-111 - TextUtils.lastIndexOf("", '0')).toShort()
                    ).intern()
                    if (feature.code != featureCode) {
                        continue
                    }
                    Logger.log(
                        decodePairs(
                            "",
                            23 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (6 - MotionEvent.axisFromString("")).toByte()
                        ).intern()
                    )
                    // This flag is both the result and the switch that skips the not-supported
                    // report below.
                    isFeatureSupported = true
                    break
                }
                // An empty feature list, or one in which nothing matches, ends here with a
                // FeatureNotSupported callback.
                if (!isFeatureSupported) {
                    Logger.log(
                        decryptString(
                            Color.green(0) - 69,
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte(),
                            -1811649945 - TextUtils.indexOf("", '0', 0),
                            238079215 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (26 - KeyEvent.getModifierMetaStateMask().toByte()).toShort()
                        ).intern()
                    )
                    withContext(Dispatchers.Main) {
                        listener.listTokenDetailsFailure(
                            this@TlcmManager,
                            ErrorMapper.mapError(VTLErrorType.FeatureNotSupported)
                        )
                    }
                }
            }
            is ValidatePayloadState.Failed -> {
                // The listener is called before the log line is written, so logging cannot delay
                // or block the callback.
                withContext(Dispatchers.Main) {
                    listener.listTokenDetailsFailure(
                        this@TlcmManager,
                        ErrorMapper.mapNetworkError(VTLErrorType.ApiError, state.error)
                    )
                }
                Logger.log(
                    decryptString(
                        (ViewConfiguration.getTapTimeout() shr 16) - 53,
                        TextUtils.indexOf("", "").toByte(),
                        -1811649917 - signOf(SystemClock.elapsedRealtime()),
                        238079249 - (ViewConfiguration.getEdgeSlop() shr 16),
                        (49 - View.getDefaultSize(0, 0)).toShort()
                    ).intern()
                )
            }

            else -> {
                // Covers any other orchestrator state, which is reported as a general API error
                // with no network detail.
                withContext(Dispatchers.Main) {
                    listener.listTokenDetailsFailure(
                        this@TlcmManager,
                        ErrorMapper.mapError(VTLErrorType.ApiError)
                    )
                }
                Logger.log(
                    decodePairs(
                        "",
                        51 - KeyEvent.keyCodeFromString(""),
                        (82 - ExpandableListView.getPackedPositionType(0L)).toByte()
                    ).intern()
                )
            }
        }
        // Stays false on the Failed and other branches, and each of those has already called the
        // listener.
        return isFeatureSupported
    }

    /**
     * Allowed pairs: type 1 with reasons 1 to 3, type 2 with 11 or 12, type 3 with 21 to 23; any
     * other type returns false whatever the reason.
     */
    fun isValidOperation(operationType: Int, operationReason: Int): Boolean {
        return when (operationType) {
            1 -> operationReason in 1..3
            2 -> operationReason in 11..12
            3 -> operationReason in 21..23
            else -> false
        }
    }

    /**
     * Compares only the first component of each platform entry with one rebuilt code; an empty
     * list returns false.
     */
    fun containsPlatform(platforms: List<SupportedPlatform>): Boolean {
        // The code string is rebuilt for every entry checked, and any stops at the first match.
        return platforms.any { (platformCode) ->
            platformCode == decryptString(
                ExpandableListView.getPackedPositionGroup(0L) - 85,
                TextUtils.getCapsMode("", 0, 0).toByte(),
                -1811649830 - (ViewConfiguration.getEdgeSlop() shr 16),
                (ViewConfiguration.getWindowTouchSlop() shr 8) + 238079196,
                (-43 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toShort()
            ).intern()
        }
    }

    /**
     * Turns the numeric type into the string the apply request carries; types outside 1 to 3
     * become an empty string, though updateTokenStatus only calls this after isValidOperation has
     * passed.
     */
    fun mapOperationType(operationType: Int): String {
        return when (operationType) {
            1 -> decryptString(
                Color.rgb(0, 0, 0) + 16777127,
                ((Process.getThreadPriority(0) + 20) shr 6).toByte(),
                -1811649819 - signOf(SystemClock.uptimeMillis()),
                signOf(TypedValue.complexToFloat(0)) + 238079214,
                (TextUtils.getTrimmedLength("") - 119).toShort()
            ).intern()

            // Cases 1 and 3 rebuild their string with decryptString and case 2 with decodePairs;
            // each reads its own part of the shared tables.
            2 -> decodePairs(
                "",
                -16777210 - Color.rgb(0, 0, 0),
                (32 - TextUtils.lastIndexOf("", '0', 0)).toByte()
            ).intern()

            3 -> decryptString(
                -89 - signOf(ViewConfiguration.getScrollFriction()),
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte(),
                -1811649814 - View.MeasureSpec.makeMeasureSpec(0, 0),
                238079200 - signOf(ViewConfiguration.getZoomControlsTimeout()),
                (109 - View.resolveSizeAndState(0, 0, 0)).toShort()
            ).intern()

            else -> ""
        }
    }

    /**
     * Maps each allowed reason to its request string; the cases match the ranges accepted by
     * isValidOperation, and any other value becomes an empty string.
     */
    fun mapOperationReason(operationReason: Int): String {
        return when (operationReason) {
            1 -> decodePairs(
                "",
                View.MeasureSpec.getMode(0) + 24,
                (50 - KeyEvent.normalizeMetaState(0)).toByte()
            ).intern()

            2 -> decryptString(
                TextUtils.indexOf("", '0') - 74,
                TextUtils.getOffsetAfter("", 0).toByte(),
                -1811649810 - ImageFormat.getBitsPerPixel(0),
                238079214 - Color.alpha(0),
                (20 - ((Process.getThreadPriority(0) + 20) shr 6)).toShort()
            ).intern()

            3 -> decodePairs(
                "",
                20 - TextUtils.indexOf("", ""),
                (-16777206 - Color.rgb(0, 0, 0)).toByte()
            ).intern()

            11 -> decryptString(
                -77 - TextUtils.getCapsMode("", 0, 0),
                View.resolveSize(0, 0).toByte(),
                (ViewConfiguration.getFadingEdgeLength() shr 16) - 1811649771,
                238079213 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                (-36 - Color.argb(0, 0, 0, 0)).toShort()
            ).intern()

            12 -> decryptString(
                -77 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                KeyEvent.normalizeMetaState(0).toByte(),
                -1811649789 - TextUtils.getCapsMode("", 0, 0),
                238079213 - (ViewConfiguration.getEdgeSlop() shr 16),
                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 73).toShort()
            ).intern()

            21 -> decryptString(
                -77 - TextUtils.getOffsetAfter("", 0),
                KeyEvent.getDeadChar(0, 0).toByte(),
                Color.alpha(0) - 1811649753,
                238079199 - signOf(PointF.length(0.0f, 0.0f)),
                ((ViewConfiguration.getLongPressTimeout() shr 16) + 48).toShort()
            ).intern()

            22 -> decodePairs(
                "",
                View.MeasureSpec.makeMeasureSpec(0, 0) + 20,
                (signOf(Process.getElapsedCpuTime()) + 68).toByte()
            ).intern()

            23 -> decryptString(
                -76 - ((Process.getThreadPriority(0) + 20) shr 6),
                signOf(AudioTrack.getMinVolume()).toByte(),
                signOf(ViewConfiguration.getScrollFriction()) - 1811649736,
                TextUtils.indexOf("", "", 0, 0) + 238079199,
                (View.MeasureSpec.makeMeasureSpec(0, 0) + 10).toShort()
            ).intern()

            else -> ""
        }
    }

    /**
     * Copies the ids and payload straight across; only the type and reason are converted from
     * numbers to strings.
     */
    private fun createApplyRequest(request: VTLUpdateTokenStatusRequest): ApplyTokenLifeCycleRequest {
        return ApplyTokenLifeCycleRequest(
            request.tokenRequestorId,
            request.tokenReferenceId,
            mapOperationType(request.operationType),
            mapOperationReason(request.operationReason),
            request.encPayload
        )
    }

    /**
     * When no token metadata is given, null is passed, so the list request carries only the
     * payload.
     */
    private fun createListTokensRequest(request: VTLListTokenDetailsRequest): ListTokensRequest {
        return ListTokensRequest(
            request.encPayload,
            request.tokenMetaData?.let { TokenMetaData(it.clientWalletAccountId, it.tokenLast4) }
        )
    }

    /**
     * Keeps the order of the list response; an empty response gives an empty result.
     */
    private fun toTokenDetailsResponse(response: ListTokenResponse): VTLTokenDetailsResponse {
        return VTLTokenDetailsResponse().apply {
            for (token in response) {
                add(toTokenDetails(token))
            }
        }
    }

    companion object {
        // The form its continuation (TokenDetailsSuccessContinuation) calls the mapping in.
        internal fun mapTokenDetailsResponse(manager: TlcmManager, response: ListTokenResponse) = manager.toTokenDetailsResponse(response)

        /**
         * Shared mutable state read by both string routines; because it lives in the companion,
         * every manager instance uses the same tables and seeds.
         */
        private var tableOffsetSeed = 1298037135
        private var lengthKey = 648408098
        /**
         * Starts null, while byteTable starts as an empty array; decryptString picks between the
         * two by a null check on byteTable.
         */
        private var shortTable: ShortArray? = null
        private var chainKey = -680861913
        private var byteTable: ByteArray? = byteArrayOf()
        private var gridTable: CharArray? = charArrayOf()
        private var gridWidthSeed = '\u0a08'

        /**
         * Every table entry and seed is combined with this key before use, through a Long XOR that
         * is then narrowed to the needed width.
         */
        private val XOR_KEY = 0xbaf967ff26a5ec42uL.toLong()
        /**
         * Primitive int and Object class handles used to build the parameter type lists for the
         * reflective lookups below.
         */
        private val intType: Class<*> = Int::class.javaPrimitiveType!!
        private val objectType: Class<*> = Any::class.java

        /**
         * Copies five fields one to one from the wire token to the public model.
         */
        private fun toTokenDetails(token: ListToken): VTLTokenDetails {
            return VTLTokenDetails(
                token.tokenRequestorId,
                token.tokenRequestorName,
                token.tokenReferenceId,
                token.tokenType,
                token.tokenStatus
            )
        }

        /**
         * Returns -1, 0 or 1; for example signOf(-5L) gives -1.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * A NaN input fails both tests and gives -1; the Double version below acts the same way.
         */
        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Looks up a helper method on the dynamically loaded class once, then invokes it statically.
        private fun invokeHidden(key: Int, parameterTypes: Array<Class<*>>, vararg args: Any?): Any? {
            try {
                // The method cache is keyed by the caller's integer, so every distinct key costs
                // one reflective lookup and later calls reuse the stored Method.
                val cache = ReflectionCache.methodCache
                var method = cache[key]
                if (method == null) {
                    // The class comes from ReflectionCache and is looked up again for each new
                    // key.
                    method = (ReflectionCache.loadClass(0, 11827.toChar(), 49) as Class<*>)
                        .getMethod("", *parameterTypes)
                    cache[key] = method
                }
                // The target is invoked with a null receiver, so each method must be static.
                return (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                // Reflection wraps exceptions from the target in InvocationTargetException;
                // rethrowing the cause makes the caller see the real error.
                throw error.cause ?: error
            }
        }

        // Rebuilds a string whose characters are stored as a chain of differences in the tables.
        private fun decryptString(lengthSeed: Int, mask: Byte, start: Int, firstSeed: Int, delta: Short): String {
            // The per-call state carries the read index, position and the current and previous
            // characters; nothing in it is kept between calls.
            val state = ChainCipherState()
            val builder = StringBuilder()
            // The length comes from a reflective helper that combines the seed with the shared
            // lengthKey; a result of -1 means the length must be read from a table.
            var length = invokeHidden(-1245754359, arrayOf(intType, intType), lengthSeed, lengthKey) as Int
            var fromBytes = false
            // The table path also sets fromBytes, which moves the start index one place further on
            // below.
            if (length == -1) {
                fromBytes = true
                var bytes = byteTable
                if (bytes != null) {
                    val copy = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        copy[index] = invokeHidden(-1904497157, arrayOf(intType), bytes[index].toInt()) as Byte
                    }
                    bytes = copy
                }
                // Reads the stored length from byteTable when it is non-null, otherwise from
                // shortTable, and adds the keyed lengthKey in the table's own width.
                length = if (bytes != null) {
                    val index = invokeHidden(-1245754359, arrayOf(intType, intType), start, tableOffsetSeed) as Int
                    ((byteTable!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![start + (tableOffsetSeed.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less returns an empty string.
            if (length > 0) {
                // Reading starts at the end of the string's slice and moves backward, one entry
                // per character after the first.
                state.index = start + length - 2 + (tableOffsetSeed.toLong() xor XOR_KEY).toInt() +
                        (if (fromBytes) 1 else 0)
                (invokeHidden(
                    -1204932948,
                    arrayOf(objectType, intType, intType, objectType),
                    state, firstSeed, chainKey, builder
                ) as StringBuilder).append(state.currentChar)
                // Each later character is an offset from the one before it, so the previous
                // character has to be tracked.
                state.previousChar = state.currentChar
                var bytes = byteTable
                if (bytes != null) {
                    val copy = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        copy[index] = (bytes[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = copy
                }
                val useBytes = bytes != null
                state.position = 1
                // Position starts at 1 because the first character is already in the builder.
                while (state.position < length) {
                    if (!useBytes) {
                        // The index is decremented after the read, so entries are used from high
                        // index to low.
                        val value = (shortTable!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        // For example, with previous char 'A' (65), value plus delta equal to 3
                        // and mask 0, the next char is 68, 'D'.
                        state.currentChar = (state.previousChar.code +
                                ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (byteTable!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Same as the short branch, except that the sum with delta is cut to a
                        // byte, so it wraps within -128 to 127 before the mask is applied.
                        state.currentChar = (state.previousChar.code +
                                ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.position++
                }
            }
            return builder.toString()
        }

        // Decodes a string enciphered pairwise against a character grid.
        private fun decodePairs(encoded: String, length: Int, mask: Byte): String {
            // Each call first builds a mapped copy of the character grid and reads its width
            // through the reflective helper.
            val chars = encoded.toCharArray()
            val state = GridCipherState()
            var table = gridTable
            if (table != null) {
                val copy = CharArray(table.size)
                for (index in table.indices) {
                    copy[index] = invokeHidden(-1905003604, arrayOf(intType), table[index].code) as Char
                }
                table = copy
            }
            val width = (invokeHidden(-1905003604, arrayOf(intType), gridWidthSeed.code) as Char).code
            // The output has exactly the length asked for, whatever the length of the input.
            val decoded = CharArray(length)
            var pairLimit = length
            // With an odd length the last character has no partner: for length 5, pairs cover
            // indices 0 to 3 and index 4 is just reduced by the mask.
            if (length % 2 != 0) {
                pairLimit = length - 1
                decoded[pairLimit] = (chars[pairLimit].code - mask).toChar()
            }
            // A pair of equal characters is only reduced by the mask; other pairs are looked up in
            // the grid.
            if (pairLimit > 1) {
                state.index = 0
                while (state.index < pairLimit) {
                    val index = state.index
                    state.first = chars[index]
                    state.second = chars[index + 1]
                    if (state.first == state.second) {
                        decoded[index] = (state.first.code - mask).toChar()
                        decoded[index + 1] = (state.second.code - mask).toChar()
                    } else {
                        // The reflective helper fills the row and column of both characters into
                        // the state and returns the first column.
                        val column = invokeHidden(
                            -1039876345,
                            arrayOf(
                                objectType, objectType, intType, objectType, objectType, intType, objectType,
                                objectType, intType, objectType, objectType, intType, objectType
                            ),
                            state, state, width, state, state, width, state, state, width, state, state, width, state
                        ) as Int
                        val secondColumn = state.secondColumn
                        // When both characters share a column, the first index comes from the
                        // helper and the second is taken straight from its row and column.
                        if (column == secondColumn) {
                            val firstIndex = invokeHidden(
                                -1000580721,
                                arrayOf(
                                    objectType, objectType, intType, intType, objectType, objectType, intType,
                                    intType, objectType, intType, objectType
                                ),
                                state, state, width, width, state, state, width, width, state, width, state
                            ) as Int
                            val secondIndex = state.secondRow * width + state.secondColumn
                            decoded[state.index] = table!![firstIndex]
                            decoded[state.index + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // When rows and columns both differ, each character takes the other's
                            // column on its own row.
                            if (firstRow != secondRow) {
                                val secondIndex = secondRow * width + state.firstColumn
                                decoded[state.index] = table!![firstRow * width + secondColumn]
                                decoded[state.index + 1] = table[secondIndex]
                            } else {
                                // When the rows match, each column moves one place left and wraps:
                                // with width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                state.secondColumn = (secondColumn + width - 1) % width
                                decoded[state.index] = table!![firstRow * width + state.firstColumn]
                                decoded[state.index + 1] = table[secondRow * width + state.secondColumn]
                            }
                        }
                    }
                    state.index += 2
                }
            }
            // Every character, including the unpaired last one, is finally XORed with 0x359a, so
            // the grid and mask steps yield only an intermediate form.
            for (position in 0 until length) {
                decoded[position] = (decoded[position].code xor 0x359a).toChar()
            }
            return String(decoded)
        }
    }
}
