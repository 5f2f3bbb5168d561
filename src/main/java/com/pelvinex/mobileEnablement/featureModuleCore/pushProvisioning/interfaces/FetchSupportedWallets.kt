/*
 * Runs as a coroutine body that tells the optional fetch listener a fetch began, builds an
 * EmptyEncryptedPayload error through ErrorMapper, logs an analytics event, and then reports that
 * error to impl.listener as a supported-wallet failure. The event's name, action and label strings
 * come from the companion's decode routine. decode maps a shared character table through
 * reflectively resolved static methods, copies a slice of it, and may pass that slice through a
 * mask stage, a rotation, a reversal and an offset before writing the string into out[0].
 * Reflected methods are stored in ReflectionCache.methodCache under fixed int keys, so each one is
 * resolved at most once. The companion counters stepCounter and branchCounter are shared,
 * unsynchronized state that every decode call advances, and their parity picks between alternate
 * branches.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletFetchListener
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper

import java.lang.reflect.Method

import kotlinx.coroutines.CoroutineScope

/**
 * Because it implements a suspend function type, an instance can be passed directly where a
 * suspending block taking a CoroutineScope is expected.
 */
internal class FetchSupportedWallets(
    private val fetchWalletListener: WalletFetchListener?,
    private val impl: VisaVCEHPushProvisioningInterfaceImpl
) : suspend (CoroutineScope) -> Unit {

    companion object {
        /**
         * Both counters are always stored mod 128, so they stay in 0..127. Their parity decides
         * which branch the rotation, reversal and offset stages take.
         */
        private var stepCounter: Int = 0
        private var branchCounter: Int = 1

        /**
         * decode never writes back to this table. Each call maps it into a local copy, so the
         * stored characters are the same on every call.
         */
        private var charTable: CharArray? = charArrayOf()

        // Rebuilds a string from the shared character table, an optional mask,
        // a rotation, an optional reversal and a character offset.
        private fun decode(params: IntArray, mask: String?, reverse: Boolean, out: Array<Any?>) {
            // When mask is null the per-position mask stage is skipped. Otherwise each byte at a
            // position picks which of two reflected transforms produces that character.
            val maskBytes: ByteArray? = mask?.toByteArray(charset(""))
            val holder = IndexHolder()
            // Layout of params: [0] is the start index in the table, [1] the output length, [2]
            // the amount subtracted in the offset stage, and [3] the rotation count. params[4] is
            // read only in one offset branch, as a shift amount.
            val start: Int = params[0]
            val length: Int = params[1]
            val offset: Int = params[2]
            val rotation: Int = params[3]
            var table: CharArray? = charTable
            if (table != null) {
                val size: Int = table.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    // With stepCounter still at 0, this sets branchCounter to 91 on every pass of
                    // the loop.
                    val step = stepCounter + 91
                    branchCounter = step % 128
                    val mappedChar: Char = try {
                        val args = arrayOf<Any?>(table[i].code)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1904824858]
                        // On a cache miss the class and method are resolved once and stored, and
                        // later calls reuse the cached Method.
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                ViewConfiguration.getJumpTapTimeout() shr 16,
                                (AndroidCharacter.getMirror('0').code + 11779).toChar(),
                                49 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1904824858] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // This unwraps the InvocationTargetException that reflection throws, so
                        // callers see the exception raised by the invoked method itself.
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedChar
                }
                table = mapped
            }
            var chars = CharArray(length)
            // start + length must fit inside the mapped table, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, start, chars, 0, length)
            if (maskBytes != null) {
                val decoded = CharArray(length)
                holder.index = 0
                var previous: Char = '\u0000'
                while (holder.index < length) {
                    val pos: Int = holder.index
                    if (maskBytes[pos].toInt() != 1) {
                        decoded[pos] = try {
                            val args = arrayOf<Any?>(chars[pos].code, previous.code)
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1388305468]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    ViewConfiguration.getDoubleTapTimeout() shr 16,
                                    (11827 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                    ImageFormat.getBitsPerPixel(0) + 50
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                cache[-1388305468] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val step = branchCounter + 25
                        stepCounter = step % 128
                        decoded[pos] = try {
                            val args = arrayOf<Any?>(chars[pos].code, previous.code)
                            val cache = ReflectionCache.methodCache
                            var method = cache[1131654466]
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = (ReflectionCache.resolveClass(
                                    1 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                    ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 11826).toChar(),
                                    Color.rgb(0, 0, 0) + 16777265
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                cache[1131654466] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Saving this character chains it into the transform at the next position.
                    previous = decoded[holder.index]
                    // Advances the holder's index.
                    try {
                        // The loop depends on this reflected call to move holder.index forward,
                        // because nothing else in the loop body changes it.
                        val args = arrayOf<Any?>(holder, holder)
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1795246648]
                        if (method == null) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val fractionSign = if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1
                            val classMark = (11827 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = (ReflectionCache.resolveClass(
                                fractionSign,
                                classMark,
                                50 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-1795246648] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // In the even branch, length 5 with rotation 2 gives split 3. copy[0..1] goes to
            // chars[3..4] and copy[2..4] goes to chars[0..2], so "abcde" becomes "cdeab".
            if (rotation > 0) {
                val step = branchCounter + 5
                stepCounter = step % 128
                if (step % 2 != 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 1, length)
                    System.arraycopy(copy, 0, chars, length shr rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 1, length % rotation)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val split: Int = length - rotation
                    System.arraycopy(copy, 0, chars, split, rotation)
                    System.arraycopy(copy, rotation, chars, 0, split)
                }
            }
            if (reverse) {
                val step = stepCounter + 15
                branchCounter = step % 128
                val reversed: CharArray
                var pos: Int
                if (step % 2 == 0) {
                    reversed = CharArray(length)
                    pos = 1
                } else {
                    reversed = CharArray(length)
                    pos = 0
                }
                while (true) {
                    // holder.index is kept equal to pos, so the shared IndexHolder mirrors the
                    // loop position.
                    holder.index = pos
                    pos = holder.index
                    if (pos >= length) {
                        break
                    }
                    val inner = stepCounter + 97
                    branchCounter = inner % 128
                    if (inner % 2 == 0) {
                        reversed[pos] = chars[length + pos + 0]
                    } else {
                        reversed[pos] = chars[length - pos - 1]
                    }
                    pos++
                }
                chars = reversed
            }
            // When inner is even, each character is lowered by params[2]. For example, 'd' (100)
            // with an offset of 3 becomes 'a' (97).
            if (offset > 0) {
                val step = branchCounter + 89
                stepCounter = step % 128
                var pos: Int = if (step % 2 != 0) 1 else 0
                while (true) {
                    holder.index = pos
                    pos = holder.index
                    if (pos >= length) {
                        break
                    }
                    val inner = branchCounter + 59
                    stepCounter = inner % 128
                    if (inner % 2 != 0) {
                        chars[pos] = (chars[pos].code shr params[4]).toChar()
                        pos = pos ushr 1
                        continue
                    }
                    chars[pos] = (chars[pos].code - params[2]).toChar()
                    pos++
                }
            }
            // The result goes back through the caller's one-slot array instead of a return value,
            // and the caller casts out[0] to String.
            out[0] = String(chars)
        }
    }

    /**
     * Steps run in a fixed order: start notification, error creation, analytics, then the failure
     * callback. No code path here reports success.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        fetchWalletListener?.onFetchStarted()
        // The error is built directly, not derived from a fetch result. Its type supplies both the
        // description and the code sent to analytics.
        val fetchSupportedWalletError = ErrorMapper.instance.createError(
            VPErrorType.EmptyEncryptedPayload,
        )
        var params: IntArray = intArrayOf()
        var result: Array<Any?> = arrayOfNulls<Any>(1)
        // Each decode call gets a fresh one-slot array, and its string is interned before use.
        decode(params, null, true, result)
        val eventName: String = (result[0] as String).intern()
        params = intArrayOf()
        result = arrayOfNulls<Any>(1)
        decode(params, "", false, result)
        val eventAction: String = (result[0] as String).intern()
        val description = fetchSupportedWalletError.type.description
        params = intArrayOf()
        result = arrayOfNulls<Any>(1)
        decode(params, "", false, result)
        val eventLabel: String = (result[0] as String).intern()
        // The event carries the three decoded strings plus the error type's description and
        // numeric code.
        AnalyticsTracker.instance.trackEventWithCpuTimeAndSequence(
            eventName,
            eventAction,
            description,
            eventLabel,
            fetchSupportedWalletError.type.code
        )
        // impl is passed along with the error, so the listener receives both the source and the
        // reason for the failure.
        impl.listener.supportedWalletFailure(impl, fetchSupportedWalletError)
    }
}
