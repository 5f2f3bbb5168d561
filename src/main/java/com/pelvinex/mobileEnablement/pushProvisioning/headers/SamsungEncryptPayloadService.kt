/*
 * Posts a provision request to a push-provisioning endpoint with an encrypted body and returns the
 * decoded response. encryptPayload is the public entry point and delegates to postPayload.
 * postPayload assembles a relative path from environment settings and strings produced by
 * decodeString, signs that path into one header, adds the session id as another, encrypts the
 * request, posts it and decodes the reply. decodeString turns each character into a long through
 * one reflectively loaded method and moves a DecodeState5 index forward through a second, caching
 * both in ReflectionCache.methodCache. The companion's counters are shared by every instance and
 * every call.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.headers

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.dms.model.BaseEncDataModel
import com.pelvinex.mobileEnablement.dms.security.createAuthHeader
import com.pelvinex.mobileEnablement.dms.security.decode
import com.pelvinex.mobileEnablement.dms.security.encryptBody
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.ProvisionRequest2
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.ProvisionResponse2
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method

/**
 * environmentConfig, headers and dataProvider are inherited from HeaderProvider; none of them is
 * declared here.
 */
class SamsungEncryptPayloadService :
    HeaderProvider {

    /**
     * Both configurations go straight to HeaderProvider; ServiceFactory.createService builds this
     * class for SAMSUNG_ENCRYPT_PAYLOAD.
     */
    constructor(
        environmentConfiguration: EnvironmentConfiguration,
        httpConfiguration: HttpConfiguration
    ) : super(environmentConfiguration, httpConfiguration)

    /**
     * Exceptions thrown by decodeString or encryptBody are not caught here, so they leave this
     * suspend function instead of arriving inside the NetworkResult.
     */
    private suspend fun postPayload(provisionRequest: ProvisionRequest2): NetworkResult<ProvisionResponse2> {
        val apiProductPath = environmentConfig.apiProductPath
        val pathSegment = decodeString("", 9058 - TextUtils.indexOf("", '0', 0)).intern()
        val externalAppId = environmentConfig.externalAppId
        val pathSuffix = decodeString("", 58189 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern()
        // url stays relative, so the auth header below is built from the path alone, and only the
        // Endpoint puts baseUrl in front of it.
        val url = "" + apiProductPath + pathSegment + externalAppId + pathSuffix
        val endpoint = Endpoint(environmentConfig.baseUrl + url)
        //header
        val headerBuilder = headers.newBuilder()
            .add(
                decodeString("", 11801 - (Process.myPid() shr 22)).intern(),
                createAuthHeader(decodeString("", View.MeasureSpec.getSize(0) + 36671).intern(), url)
            )
        // The sign of this packed position, as -1, 0 or 1, is added to the base number, so the key
        // for the second header's name depends on what the platform call returns.
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val updatedHeader = headerBuilder
            .add(
                decodeString(
                    "",
                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 23549
                ).intern(),
                environmentConfig.dfpSessionId
            )
        //body
        val content = encryptBody(provisionRequest)
        //result
        val result = dataProvider.post<BaseEncDataModel>(
            endpoint,
            updatedHeader.build(),
            content,
            object : TypeToken<BaseEncDataModel>() {}.type
        )
        // decode turns the wrapper result into a NetworkResult of ProvisionResponse2.
        return result.decode(ProvisionResponse2::class.java)
    }

    /**
     * callFlowIn starts at 1 and nothing in this class writes it, so entry is 98. Because 98 % 2
     * is 0, the throw below is skipped and callFlowOut ends as (1 + 81) % 128 = 82. postPayload
     * has already finished before this check runs.
     */
    suspend fun encryptPayload(provisionRequest: ProvisionRequest2): NetworkResult<ProvisionResponse2> {
        val entry = callFlowIn + 97
        callFlowOut = entry % 128
        val result = postPayload(provisionRequest)
        if (entry % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        callFlowOut = (callFlowIn + 81) % 128
        return result
    }

    companion object {
        /**
         * Both branches of the first loop combine the same mask with this seed: one adds seed AND
         * mask, the other XORs with seed XOR mask. The same mapped value therefore gets a
         * different offset in each branch.
         */
        private const val DECODE_SEED = 9059260165953972509L
        /**
         * decodeFlowIn starts at 0 and every write adds 51, 49 or 109 to an odd decodeFlowOut, so
         * it stays even. decodeFlowOut = (even + 121) % 128 is therefore always odd.
         */
        private var decodeFlowIn = 0
        private var decodeFlowOut = 1
        private var callFlowIn = 1
        private var callFlowOut = 0

        // Rethrows the cause of a failed reflective call instead of its wrapper
        private inline fun <T> unwrapInvocation(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // For an InvocationTargetException the cause is the exception the invoked method
                // threw. A throwable without a cause, such as a ClassCastException from the Long
                // cast, is rethrown unchanged.
                throw e.cause ?: e
            }

        // Decodes an encoded string constant through the reflectively loaded character mapper
        private fun decodeString(encoded: String?, key: Int): String {
            // With decodeFlowIn even, entry is odd (for example 0 + 121 = 121), so the
            // NullPointerException branch is skipped.
            val entry = decodeFlowIn + 121
            decodeFlowOut = entry % 128
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            // A null encoded leaves chars null, and the !! below then throws NullPointerException
            // before any reflective call is made.
            val chars: CharArray?
            if (encoded == null) {
                chars = null
            } else {
                chars = encoded.toCharArray()
                decodeFlowIn = (decodeFlowOut + 51) % 128
            }
            // state carries the key and the current index into both reflective methods, each of
            // which receives it as both object arguments.
            val state = DecodeState5()
            state.key = key
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            // Nothing in this loop changes state.index directly; the loop ends only because the
            // advance method moves the index forward.
            while (state.index < chars.size) {
                val index = state.index
                val step = decodeFlowOut + 49
                decodeFlowIn = step % 128
                // Both branches read and store under the same two keys, so whichever loads a
                // method first serves later characters and later decodeString calls.
                val cache = ReflectionCache.methodCache
                // step is the odd decodeFlowOut plus 49, which is even: with 121 it is 170, so the
                // else branch runs.
                if (step % 2 != 0) {
                    val mapped = unwrapInvocation {
                        var mapper = cache[1113046829]
                        if (mapper == null) {
                            mapper = (ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionGroup(0L),
                                (11826 - Process.getGidForName("")).toChar(),
                                49 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[1113046829] = mapper
                        }
                        (mapper as Method).invoke(null, chars[index].code, state, state) as Long
                    }
                    values[index] = mapped + (DECODE_SEED and 0x55001e2cade9d65cL)
                    unwrapInvocation {
                        var advance = cache[622560437]
                        if (advance == null) {
                            advance = (ReflectionCache.loadClass(
                                View.MeasureSpec.getMode(0),
                                ((KeyEvent.getMaxKeyCode() shr 16) + 11827).toChar(),
                                49 - (ViewConfiguration.getScrollBarSize() shr 8)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[622560437] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                } else {
                    val mapped = unwrapInvocation {
                        var mapper = cache[1113046829]
                        if (mapper == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            mapper = (ReflectionCache.loadClass(
                                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) - 1,
                                ((if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 11826).toChar(),
                                Color.green(0) + 49
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            cache[1113046829] = mapper
                        }
                        (mapper as Method).invoke(null, chars[index].code, state, state) as Long
                    }
                    values[index] = mapped xor (DECODE_SEED xor 0x55001e2cade9d65cL)
                    unwrapInvocation {
                        var advance = cache[622560437]
                        if (advance == null) {
                            advance = (ReflectionCache.loadClass(
                                Color.argb(0, 0, 0, 0),
                                ((ViewConfiguration.getLongPressTimeout() shr 16) + 11827).toChar(),
                                49 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[622560437] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                }
            }
            // In the second pass each long keeps only its low 16 bits as a char; for example
            // 0x10041 becomes 65601 as an Int and then 'A' (0x41) as a Char.
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                // step is an odd value plus 109, which is even: 121 + 109 = 230, so the
                // ArithmeticException branch is skipped and decodeFlowIn becomes 230 % 128 = 102,
                // still even.
                val step = decodeFlowOut + 109
                decodeFlowIn = step % 128
                decoded[index] = values[index].toInt().toChar()
                if (step % 2 != 0) {
                    unwrapInvocation {
                        val cache = ReflectionCache.methodCache
                        var advance = cache[622560437]
                        if (advance == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            advance = (ReflectionCache.loadClass(
                                if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1,
                                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 11827).toChar(),
                                49 - View.resolveSize(0, 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[622560437] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    throw ArithmeticException("/ by zero")
                }
                // As in the first loop, only this reflective advance moves state.index to the next
                // character.
                unwrapInvocation {
                    val cache = ReflectionCache.methodCache
                    var advance = cache[622560437]
                    if (advance == null) {
                        advance = (ReflectionCache.loadClass(
                            -1 - ExpandableListView.getPackedPositionChild(0L),
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 11827).toChar(),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[622560437] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
            }
            // The result has the same length as encoded, one char per input character.
            return String(decoded)
        }
    }
}
