package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.appinfo.AppInfo
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.service.CardEventListener
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.service.FailureCause
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.p.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.b1_2
import kotlinx.coroutines.launch

object InAppCoreManager {

    /**
     * This class is used for initialization callbacks.
     */
    class InAppInitCallbacks(private val deviceSession: DeviceInfo, private val listener: VisaInAppCoreListener, private val coreInterface: VisaInAppCoreInterface) : CardEventListener {
        /**
         * Called when the card display service fails; clears the stored app id and the session.
         *
         * @param service current [CardDisplayService]
         * @param cause failure cause
         */
        override fun onServiceFailure(service: CardDisplayService, cause: FailureCause) {
            val step = callToggle + 75
            callCounter = step % 128
            val result = arrayOfNulls<Any>(1)
            decodeString(View.resolveSizeAndState(0, 0, 0) + 127, null, null, "", result)
            Logger.log((result[0] as String).intern())
            AppConfig.setAppId("")
            InAppCoreManager.sessionManager().setSession(null)
            val next = callCounter + 95
            callToggle = next % 128
        }

        /**
         * Called when device registration fails; reports [VICErrorType.DeviceRegistrationFailed] to the listener.
         *
         * @param service current [CardDisplayService]
         * @param cause failure cause
         */
        override fun onDeviceRegistrationFailure(service: CardDisplayService, cause: FailureCause) {
            val step = callCounter + 119
            callToggle = step % 128
            val result = arrayOfNulls<Any>(1)
            decodeString(127 - KeyEvent.keyCodeFromString(""), null, null, "", result)
            Logger.log((result[0] as String).intern())
            listener.initializationFailure(coreInterface, ErrorFactory.create(VICErrorType.DeviceRegistrationFailed, cause))
            val next = callCounter + 51
            callToggle = next % 128
            if (next % 2 != 0) {
                return
            }
            throw NullPointerException()
        }

        /**
         * Builds the app info of this device and hands it to the nonce provider.
         *
         * @param service current [CardDisplayService]
         */
        override fun onDeviceAuthenticationRequired(service: CardDisplayService) {
            val result = arrayOfNulls<Any>(1)
            decodeString(-16777089 - Color.rgb(0, 0, 0), null, null, "", result)
            Logger.log((result[0] as String).intern())
            val sessionId = deviceSession.sessionId()
            val valueResult = arrayOfNulls<Any>(1)
            decodeString(127 - TextUtils.indexOf("", ""), null, null, "", valueResult)
            val fixedValue = (valueResult[0] as String).intern()
            val appId = deviceSession.appId(ApplicationContextProvider.getContext())
            val cardId = AppInfo(sessionId, fixedValue, appId)
            InAppCoreManager.setDeviceId(deviceSession.deviceId())
            InAppCoreManager.nonceProvider.authenticate(cardId)
            val step = callToggle + 47
            callCounter = step % 128
        }

        /**
         * Stores the device id of this device.
         *
         * @param service current [CardDisplayService]
         */
        override fun onDeviceAuthenticated(service: CardDisplayService) {
            val step = callCounter + 23
            callToggle = step % 128
            val decoded: Any?
            if (step % 2 == 0) {
                val offset = 112 shl (ViewConfiguration.getMaximumFlingVelocity() shl 57)
                val result = arrayOfNulls<Any>(1)
                decodeString(offset, null, null, "", result)
                decoded = result[0]
            } else {
                val offset = 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                val result = arrayOfNulls<Any>(1)
                decodeString(offset, null, null, "", result)
                decoded = result[0]
            }
            Logger.log((decoded as String).intern())
            InAppCoreManager.setDeviceId(deviceSession.deviceId())
        }

        /**
         * Launches a coroutine with the device info.
         *
         * @param service current [CardDisplayService]
         */
        override fun onServiceReady(service: CardDisplayService) {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val offset = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 126
            val result = arrayOfNulls<Any>(1)
            decodeString(offset, null, null, "", result)
            Logger.log((result[0] as String).intern())
            CoroutineScope(b1_2.b()).launch { deviceSession.toString() }
            val step = callCounter + 113
            callToggle = step % 128
        }

        /**
         * Called when device authentication fails; reports [VICErrorType.DeviceAuthenticationFailed] to the listener.
         *
         * @param service current [CardDisplayService]
         * @param cause failure cause
         */
        override fun onDeviceAuthenticationFailure(service: CardDisplayService, cause: FailureCause) {
            val step = callToggle + 67
            callCounter = step % 128
            val result = arrayOfNulls<Any>(1)
            decodeString((ViewConfiguration.getTouchSlop() shr 8) + 127, null, null, "", result)
            Logger.log((result[0] as String).intern())
            listener.initializationFailure(coreInterface, ErrorFactory.create(VICErrorType.DeviceAuthenticationFailed, cause))
            val next = callCounter + 65
            callToggle = next % 128
        }

        companion object {
            const val keyLength = 10
            @JvmField
            var keyBytes: ByteArray = byteArrayOf()

            private var decodeCounter = 0
            private var decodeToggle = 1
            private var callCounter = 0
            private var callToggle = 1
            private var byteMode = true
            private var charMode = true
            private var charOffsetSeed = -818025287
            private var charTable: CharArray = charArrayOf()

            /**
             * Decodes an obfuscated string and stores it in result[0].
             */
            private fun decodeString(offset: Int, chars: String?, codes: IntArray?, bytes: String?, result: Array<Any?>) {
                var byteSource: Any? = bytes
                if (bytes != null) {
                    val step = decodeCounter + 49
                    decodeToggle = step % 128
                    if (step % 2 != 0) {
                        byteSource = (bytes as java.lang.String).getBytes("")
                    } else {
                        byteSource = (bytes as java.lang.String).getBytes("")
                        val trap = 54 / 0
                    }
                }
                val byteCodes = byteSource as ByteArray?
                val charCodes = chars?.toCharArray()
                val state = DecodeState()
                var table = charTable
                if (table != null) {
                    val length = table.size
                    val mapped = CharArray(length)
                    var position = 0
                    while (position < length) {
                        val original = table[position]
                        val mappedChar = try {
                            val args = arrayOf<Any?>(original.code)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1206387600]
                            if (method == null) {
                                val loaded = ReflectiveResourceLoader.loadClass((Process.myPid() shr 22) + 1272,
                                        (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 47) as Class<*>
                                val nameSeed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toShort(), nameSeed.toShort(), nameSeed.toShort(), name)
                                method = loaded.getMethod(name[0] as String, Int::class.java)
                                cache[1206387600] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[position] = mappedChar
                        position++
                        val step = decodeToggle + 109
                        decodeCounter = step % 128
                    }
                    table = mapped
                }
                val seed = charOffsetSeed
                val shift = try {
                    val args = arrayOf<Any?>(seed)
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1313072508]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val loaded = ReflectiveResourceLoader.loadClass((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 440,
                                (2027 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                54 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)) as Class<*>
                        val nameSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toShort(), nameSeed.toShort(), (nameSeed + 1).toByte().toShort(), name)
                        method = loaded.getMethod(name[0] as String, Int::class.java)
                        cache[1313072508] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                if (byteMode) {
                    state.length = byteCodes!!.size
                    val out = CharArray(state.length)
                    state.index = 0
                    while (true) {
                        val position = state.index
                        var length = state.length
                        if (position < length) {
                            val step = decodeToggle + 41
                            decodeCounter = step % 128
                            if (step % 2 == 0) {
                                length--
                                out[position] = table[byteCodes[length - position] + offset] - shift
                                try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = state
                                    args[0] = state
                                    val cache = ReflectiveResourceLoader.methodCache
                                    var method = cache[1390514453]
                                    if (method == null) {
                                        val loaded = ReflectiveResourceLoader.loadClass(TextUtils.lastIndexOf("", '0', 0) + 1549,
                                                (1898 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                                46 - Color.blue(0)) as Class<*>
                                        val nameSeed: Byte = 0
                                        val nameStart = keyBytes.size.toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeName(nameSeed.toShort(), nameSeed.toShort(), nameStart.toShort(), name)
                                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                        cache[1390514453] = method
                                    }
                                    (method as Method).invoke(null, *args)
                                    continue
                                } catch (e: Throwable) {
                                    val cause = e.cause
                                    if (cause != null) {
                                        throw cause
                                    }
                                    throw e
                                }
                            }
                            length += 0
                            out[position] = (table[byteCodes[length - position].toInt() shl offset].code shr shift).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1390514453]
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val loaded = ReflectiveResourceLoader.loadClass(1549 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                            (1898 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                                            View.getDefaultSize(0, 0) + 46) as Class<*>
                                    val nameSeed: Byte = 0
                                    val nameStart = keyBytes.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameSeed.toShort(), nameSeed.toShort(), nameStart.toShort(), name)
                                    method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[1390514453] = method
                                }
                                (method as Method).invoke(null, *args)
                                continue
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                        }
                        result[0] = String(out)
                        return
                    }
                }
                if (!charMode) {
                    state.length = codes!!.size
                    val out = CharArray(state.length)
                    var position = 0
                    while (true) {
                        state.index = position
                        position = state.index
                        var length = state.length
                        if (position >= length) {
                            break
                        }
                        val step = decodeCounter + 39
                        decodeToggle = step % 128
                        if (step % 2 == 0) {
                            out[position] = table[codes[length / 0 ushr position] ushr offset] - shift
                            position = position ushr 0
                            continue
                        }
                        length--
                        out[position] = table[codes[length - position] - offset] - shift
                        position++
                    }
                    result[0] = String(out)
                    return
                }
                state.length = charCodes!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (true) {
                    val position = state.index
                    var length = state.length
                    if (position < length) {
                        length--
                        out[position] = table[charCodes[length - position].code - offset] - shift
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1390514453]
                            if (method == null) {
                                val classSeed = MotionEvent.axisFromString("") + 1549
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val minVolume = AudioTrack.getMinVolume()
                                val loaded = ReflectiveResourceLoader.loadClass(classSeed,
                                        ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 1897).toChar(),
                                        46 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)) as Class<*>
                                val nameSeed: Byte = 0
                                val nameStart = keyBytes.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toShort(), nameSeed.toShort(), nameStart.toShort(), name)
                                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[1390514453] = method
                            }
                            (method as Method).invoke(null, *args)
                            continue
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                    }
                    result[0] = String(out)
                    return
                }
            }

            /**
             * Decodes the name of a reflectively called method from [keyBytes] and stores it in result[0].
             */
            private fun decodeName(lengthSeed: Short, indexSeed: Short, valueSeed: Short, result: Array<Any?>) {
                var index = 4 - indexSeed * 4
                val length = lengthSeed * 2 + 1
                val table = keyBytes
                var value = valueSeed + 105
                val out = ByteArray(length)
                var position: Int
                if (table == null) {
                    position = 0
                    value = length + value
                    index++
                } else {
                    position = 0
                }
                while (true) {
                    out[position] = value.toByte()
                    if (++position == length) {
                        result[0] = java.lang.String(out, 0).toString()
                        return
                    }
                    value += table[index]
                    index++
                }
            }
        }
    }


    /**
     * This class is used to execute tasks required to refresh session.
     */
    class SessionRefreshTask : InAppCoreModule {
        override suspend fun reset() {
            AppConfig.setAppId("")
        }

        override suspend fun refresh() {
            if (InAppCoreManager.isSessionActive() || InAppCoreManager.isRegistration()) {
                InAppCoreManager.sessionManager().refresh()
            }
        }
    }

}
