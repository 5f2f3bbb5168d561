/*
 * Supplies WalletProvisionViewModel to the lifecycle library's ViewModelProvider. create checks
 * the requested class; if it fits, createWallet wires the view model to two services from
 * ServiceFactory and to the main dispatcher. An unsupported class leads to an
 * IllegalArgumentException whose message is built by the companion's decode. decode shifts each
 * source character by an offset and maps it through a helper found by reflection and cached in
 * ReflectionCache.methodCache, then optionally rotates and reverses the result. The companion
 * counters are stepped modulo 128, and their parity selects branches.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import android.app.Application
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.headers.GetProvisionStatusService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ProvisionRepository
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceFactory
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ServiceType
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel.WalletProvisionViewModel

import java.lang.reflect.Method

import kotlinx.coroutines.Dispatchers

/**
 * Factory for creating ViewModel instances with dependencies.
 */
class ProvisionViewModelFactory(
    private val application: Application,
    private val tokenRef: String,
    private val sessionId: String,
    private val walletId: String?,
    private val appVersion: String,
) : ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * These counters are shared by all factory instances. createRound is read but never assigned
     * in this file, so it stays 1.
     */
    companion object {
        private var decodeTick = 0
        private var decodeTock = 1
        private var createRound = 1
        private var createTurn = 0
        private var decodeKey = 1804813875

        /**
         * Decodes an obfuscated string and stores the result in out[0].
         */
        private fun decode(
            offset: Int,
            rotation: Int,
            source: String?,
            reverse: Boolean,
            length: Int,
            out: Array<Any?>
        ) {
            // decodeTick starts at 0, so the first call computes entry 3 and takes the decoding
            // path; decodeTock then holds entry % 128.
            val entry = decodeTick + 3
            decodeTock = entry % 128
            if (entry % 2 != 0) {
                // chars is null when source is null; chars!! then throws on the first pass, which
                // happens only when length is positive.
                val chars = source?.toCharArray()
                val state = DecodeState()
                var output = CharArray(length)
                state.index = 0
                // No line in this loop body assigns state.index, so moving to the next position
                // depends on the helper that receives state.
                while (state.index < length) {
                    val step = decodeTock + 93
                    decodeTick = step % 128
                    val position = state.index
                    state.value = chars!![position]
                    // Each source character is first shifted by offset, for example 'a' (97) with
                    // offset 2 gives 'c' (99). It is then replaced by the result of a cached
                    // two-int helper applied to that code and decodeKey.
                    val shifted = (offset + state.value.code).toChar()
                    output[position] = shifted
                    val mapped = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1990706931]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                TextUtils.getOffsetBefore("", 0),
                                (11827 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                49 - TextUtils.indexOf("", "")
                            ) as Class<*>
                            method = cls.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-1990706931] = method
                        }
                        (method as Method).invoke(null, shifted.code, decodeKey) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    output[position] = mapped
                    // A second helper, cached under its own key, is handed state twice after each
                    // character is written.
                    try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[498487190]
                        if (method == null) {
                            val windowSlop = ViewConfiguration.getWindowTouchSlop() shr 8
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val friction = ViewConfiguration.getScrollFriction()
                            method = (ReflectionCache.loadClass(
                                windowSlop,
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 11827).toChar(),
                                50 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[498487190] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // A positive rotation moves the first rotation characters to the end: with length
                // 5 and rotation 2, "abcde" is copied aside and becomes "cdeab". A rotation larger
                // than length gives negative copy ranges, and arraycopy throws
                // IndexOutOfBoundsException.
                if (rotation > 0) {
                    val step = decodeTick + 121
                    decodeTock = step % 128
                    state.argue = rotation
                    val copy = CharArray(length)
                    System.arraycopy(output, 0, copy, 0, length)
                    System.arraycopy(copy, 0, output, length - state.argue, state.argue)
                    System.arraycopy(copy, state.argue, output, 0, length - state.argue)
                    val nextStep = decodeTock + 121
                    decodeTick = nextStep % 128
                }
                // With reverse set, characters are written into a fresh array in reverse order,
                // and output is replaced by that array once index reaches length.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (true) {
                        val position = state.index
                        if (position >= length) {
                            output = reversed
                            break
                        }
                        val step = decodeTock + 97
                        decodeTick = step % 128
                        if (step % 2 != 0) {
                            reversed[position] = output[length / position / 0]
                            try {
                                val cache = ReflectionCache.methodCache
                                var method = cache[498487190]
                                if (method == null) {
                                    val packedChild = -1 - ExpandableListView.getPackedPositionChild(0L)
                                    val uptime = SystemClock.uptimeMillis()
                                    method = (ReflectionCache.loadClass(
                                        packedChild,
                                        ((if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 11826).toChar(),
                                        View.getDefaultSize(0, 0) + 49
                                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                    cache[498487190] = method
                                }
                                (method as Method).invoke(null, state, state)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            continue
                        }
                        // Position i takes the character at length - i - 1, so for length 3 index
                        // 0 reads index 2. As in the first loop, state.index advances only through
                        // the helper that receives state.
                        reversed[position] = output[length - position - 1]
                        try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[498487190]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    KeyEvent.normalizeMetaState(0),
                                    (11827 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 49
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[498487190] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // The result is passed back in slot 0 of out.
                out[0] = String(output)
                return
            }
            throw NullPointerException()
        }
    }

    /**
     * x is always 106 because createRound is never reassigned, so the first branch runs.
     * assignable reports whether modelClass is WalletProvisionViewModel or one of its supertypes.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val x = createRound + 105
        createTurn = x % 128
        val assignable: Boolean
        if (x % 2 == 0) {
            assignable = modelClass.isAssignableFrom(WalletProvisionViewModel::class.java)
        } else {
            assignable = modelClass.isAssignableFrom(WalletProvisionViewModel::class.java)
            val divided = 3 / 0
        }
        // Only a supported class reaches createWallet. createTurn is updated afterwards but does
        // not affect the returned instance.
        if (assignable) {
            val viewModel = createWallet(modelClass)
            val y = createRound + 125
            createTurn = y % 128
            return viewModel
        }
        // For other classes, decode builds the exception message with reverse off. The message is
        // interned and thrown as an IllegalArgumentException.
        val message = arrayOfNulls<Any>(1)
        decode(
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 101,
            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4,
            "",
            false,
            23 - ExpandableListView.getPackedPositionType(0L),
            message
        )
        throw IllegalArgumentException((message[0] as String).intern())
    }

    /**
     * Both services come from ServiceFactory.instance by ServiceType. A null service fails at !!
     * with a NullPointerException, and a service of another type fails at the cast with a
     * ClassCastException. The constructor fields are forwarded under different parameter names:
     * tokenRef as walletId, sessionId as appId, walletId as deviceId and appVersion as
     * sessionToken. Dispatchers.Main is passed as the scope.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : ViewModel> createWallet(modelClass: Class<T>): T {
        val serviceFactory = ServiceFactory.instance
        return WalletProvisionViewModel(
            application = application,
            repository = serviceFactory
                .createService(ServiceType.SEND_PROVISION_REQUEST)!! as ProvisionRepository,

            callback = serviceFactory
                .createService(ServiceType.GET_PROVISION_STATUS)!! as GetProvisionStatusService,
            scope = Dispatchers.Main,
            walletId = tokenRef,
            appId = sessionId,
            deviceId = walletId,
            sessionToken = appVersion
        ) as T
    }
}
