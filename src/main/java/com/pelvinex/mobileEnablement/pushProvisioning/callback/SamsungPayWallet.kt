package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class SamsungPayWallet {

    class ProvisioningStatusListener internal constructor(
        private val continuation: Continuation<CardResult>,
        private val owner: SamsungPayWallet
    ) : StatusListener {

        override fun onSuccess(statusCode: Int, bundle: Bundle?) {
            val logger = Logger
            val prefixKey = ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 16759
            val prefixOut = arrayOfNulls<Any>(1)
            decode("", prefixKey, prefixOut)
            logger.log((prefixOut[0] as String).intern() + statusCode)

            var cardId: String
            if (statusCode == 0) {
                val step = callCounter + 21
                callCounterMirror = step % 128
                val decoded: Any?
                if (step % 2 == 0) {
                    val key = -16771689 - Color.rgb(0, 0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decode("", key, out)
                    decoded = out[0]
                } else {
                    val key = -16771689 - Color.rgb(0, 1, 1)
                    val out = arrayOfNulls<Any>(1)
                    decode("", key, out)
                    decoded = out[0]
                }
                cardId = (decoded as String).intern()
            } else {
                cardId = ""
            }

            if (1 == statusCode) {
                val errorCode: Int?
                if (bundle == null) {
                    errorCode = null
                    val step = callCounterMirror + 99
                    callCounter = step % 128
                } else {
                    val key = 63487 - Drawable.resolveOpacity(0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decode("", key, out)
                    errorCode = bundle.getInt((out[0] as String).intern())
                }

                if (errorCode == null || errorCode != -357) {
                    var handled = false
                    if (errorCode == null) {
                        val step = callCounter + 81
                        callCounterMirror = step % 128
                    } else if (errorCode == -356) {
                        val logKey = 4200 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                        val logOut = arrayOfNulls<Any>(1)
                        decode("", logKey, logOut)
                        logger.log((logOut[0] as String).intern())
                        val resultKey = 28979 - TextUtils.getCapsMode("", 0, 0)
                        val resultOut = arrayOfNulls<Any>(1)
                        decode("", resultKey, resultOut)
                        cardId = (resultOut[0] as String).intern()
                        handled = true
                    }
                    if (!handled) {
                        val logKey = 27611 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val logOut = arrayOfNulls<Any>(1)
                        decode("", logKey, logOut)
                        logger.log((logOut[0] as String).intern() + errorCode + " ")
                        cardId = errorCode.toString()
                    }
                } else {
                    val logKey = 40212 - TextUtils.lastIndexOf("", '0', 0, 0)
                    val logOut = arrayOfNulls<Any>(1)
                    decode("", logKey, logOut)
                    logger.log((logOut[0] as String).intern())
                    val resultKey = TextUtils.indexOf("", '0', 0, 0) + 54548
                    val resultOut = arrayOfNulls<Any>(1)
                    decode("", resultKey, resultOut)
                    cardId = (resultOut[0] as String).intern()
                }
            }

            continuation.resume(CardResult(statusCode, cardId))
        }

        override fun onFail(statusCode: Int, bundle: Bundle?) {
            var step = callCounter + 27
            callCounterMirror = step % 128
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val key = 10477 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decode("", key, out)
            owner.handleFailure(statusCode, bundle, continuation, (out[0] as String).intern())
            step = callCounterMirror + 61
            callCounter = step % 128
        }

        companion object {
            private var decodeCounter = 0
            private var decodeCounterNext = 1
            private var callCounter = 1
            private var callCounterMirror = 0
            private var decodeSeed = -8746771763846590853L

            // Decodes an encoded literal with helper methods resolved reflectively and cached by id.
            private fun decode(encoded: String, key: Int, out: Array<Any?>) {
                var step = decodeCounter + 35
                decodeCounterNext = step % 128
                val chars: CharArray
                if (step % 2 == 0) {
                    chars = encoded.toCharArray()
                    56 / 0
                } else {
                    chars = encoded.toCharArray()
                }
                step = decodeCounter + 37
                decodeCounterNext = step % 128

                val state = DecodeState()
                state.key = key
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    step = decodeCounter + 21
                    decodeCounterNext = step % 128
                    val index = state.index
                    val cache = ReflectionCache.methodCache
                    if (step % 2 == 0) {
                        val charValue: Long
                        try {
                            var method = cache[1113046829]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    KeyEvent.normalizeMetaState(0),
                                    (11827 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                    49 - Color.green(0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                cache[1113046829] = method
                            }
                            charValue = (method as Method).invoke(null, chars[index].code, state, state) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        values[index] = charValue and (decodeSeed xor 0x55001E2CADE9D65CL)
                        try {
                            var method = cache[622560437]
                            if (method == null) {
                                val offset = -1 - TextUtils.indexOf("", '0')
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                method = (ReflectionCache.loadClass(
                                    offset,
                                    (packed.compareTo(0L) + 11828).toChar(),
                                    View.resolveSize(0, 0) + 49
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[622560437] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val charValue: Long
                        try {
                            var method = cache[1113046829]
                            if (method == null) {
                                val uptime = SystemClock.uptimeMillis()
                                method = (ReflectionCache.loadClass(
                                    1 - uptime.compareTo(0L),
                                    (KeyEvent.normalizeMetaState(0) + 11827).toChar(),
                                    49 - (Process.myTid() shr 22)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                cache[1113046829] = method
                            }
                            charValue = (method as Method).invoke(null, chars[index].code, state, state) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        values[index] = charValue xor (decodeSeed xor 0x55001E2CADE9D65CL)
                        try {
                            var method = cache[622560437]
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                                method = (ReflectionCache.loadClass(
                                    if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1,
                                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 11827).toChar(),
                                    49 - View.resolveSizeAndState(0, 0, 0)
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[622560437] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }

                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    val index = state.index
                    step = decodeCounter + 123
                    decodeCounterNext = step % 128
                    result[index] = values[index].toInt().toChar()
                    try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[622560437]
                        if (method == null) {
                            val offset = ViewConfiguration.getTouchSlop() shr 8
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.loadClass(
                                offset,
                                (threadTime.compareTo(-1L) + 11826).toChar(),
                                View.getDefaultSize(0, 0) + 49
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[622560437] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
            }
        }
    }
}
