/*
 * Logs a supported-wallets request and then passes it to the push-provisioning implementation.
 * fetchSupportedWallets first logs a decoded label followed by the request. It then calls
 * impl.logSupportedWalletRequest and finally impl.fetchSupportedWallets. The private decode helper
 * builds the label by adding shift to each source char and mapping that sum, with CHAR_KEY,
 * through a reflectively loaded method. It can then rotate and reverse the buffer. Reflected
 * methods are stored in ReflectionCache.methods under fixed integer keys, so each is looked up
 * only when its key is missing.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeState2
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

internal object SupportedWalletsRunner {
    /**
     * Second argument passed, along with every shifted char, to the reflected per-char method in
     * decode.
     */
    private const val CHAR_KEY = 1804813897

    suspend fun fetchSupportedWallets(
        impl: VisaVCEHPushProvisioningInterfaceImpl,
        request: VPSupportedWalletRequest,
    ) {
        // Logging happens before both impl calls, so the request is logged even if a later call
        // throws.
        Logger.log(
            decode(
                218 - Color.alpha(0),
                android.os.Process.getGidForName("") + 17,
                "",
                true,
                22 - (ViewConfiguration.getTapTimeout() shr 16),
            ).intern() + request
        )
        // Both impl calls receive the same request object, and this order is kept: it is logged
        // before it is fetched.
        impl.logSupportedWalletRequest(request)
        impl.fetchSupportedWallets(request)
    }

    // Decodes an obfuscated string: shifts and maps every char, then optionally rotates and reverses the result.
    private fun decode(shift: Int, rotation: Int, source: String, reverse: Boolean, length: Int): String {
        // decode reads chars[index] for every index below length, so source must hold at least
        // length chars or an ArrayIndexOutOfBoundsException is thrown.
        val chars = source.toCharArray()
        val state = DecodeState2()
        var result = CharArray(length)
        state.position = 0
        // The loop relies on the reflected call after each char to move state.position forward.
        // index is captured before that call, so the write goes to the current slot.
        while (state.position < length) {
            val index = state.position
            state.current = chars[index].code
            // Example: shift 3 and char code 65 give char code 68 before the reflected mapping.
            val shifted = (shift + state.current).toChar()
            result[index] = try {
                val cache = ReflectionCache.methods
                // The Method is looked up and stored under this key only on a cache miss; later
                // chars reuse the cached Method.
                var method = cache[-1990706931]
                if (method == null) {
                    val holder = ReflectionCache.loadClass(
                        Gravity.getAbsoluteGravity(0, 0),
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 11828).toChar(),
                        49 - (ViewConfiguration.getTouchSlop() shr 8),
                    ) as Class<*>
                    method = holder.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-1990706931] = method
                }
                (method as Method).invoke(null, shifted.code, CHAR_KEY) as Char
            } catch (e: Throwable) {
                // Reflection wraps what the target throws in an InvocationTargetException, so its
                // cause is rethrown to surface the target's own exception.
                throw e.cause ?: e
            }
            // advances the decoding position
            try {
                val cache = ReflectionCache.methods
                var method = cache[498487190]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        View.getDefaultSize(0, 0),
                        ((ViewConfiguration.getScrollBarSize() shr 8) + 11827).toChar(),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 49,
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[498487190] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation places. With length 5 and rotation 2, ABCDE becomes CDEAB:
        // copy[0..2) goes to the end and copy[2..5) goes to the front. A rotation above length
        // makes arraycopy throw.
        if (rotation > 0) {
            state.offset = rotation
            // A snapshot is needed because both arraycopy calls write into result while reading
            // the pre-rotation order.
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.offset, state.offset)
            System.arraycopy(copy, state.offset, result, 0, length - state.offset)
        }
        // Reversal runs after rotation, so with reverse set CDEAB becomes BAEDC.
        if (reverse) {
            val reversed = CharArray(length)
            state.position = 0
            // As in the main loop, the cached reflected call advances state.position after each
            // char.
            while (state.position < length) {
                val index = state.position
                reversed[index] = result[length - index - 1]
                try {
                    val cache = ReflectionCache.methods
                    var method = cache[498487190]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            Gravity.getAbsoluteGravity(0, 0),
                            (11827 - View.combineMeasuredStates(0, 0)).toChar(),
                            49 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[498487190] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        return String(result)
    }
}
