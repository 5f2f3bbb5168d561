/*
 * Reports a push provisioning attempt that is not allowed. invoke maps ProvisioningNotAllowed to
 * an error and rebuilds three strings through the companion's decode. It passes those strings,
 * with the error's description and code, to the analytics tracker, then reports the failure to the
 * outer implementation's listener. decode builds each string into a one-slot array, using helper
 * methods found by reflection and cached in ReflectionCache.methodCache, and reads the companion's
 * byte or short table. The companion's counters are mutable state shared by every call, so which
 * branch a parity check picks depends on how many calls came before.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper

import java.lang.reflect.Method

import kotlinx.coroutines.CoroutineScope

/**
 * Runs as a suspend lambda over a CoroutineScope, so the outer implementation can launch it
 * directly; it only reads outer.listener and passes outer back in the failure callback.
 */
internal class StartProvisioningSamsung2(
    private val outer: VisaVCEHPushProvisioningInterfaceImpl,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With phase at its initial 1, entry is 68, phaseIndex becomes 68 and 68 is even, so
        // invoke continues past the check.
        val entry = phase + 67
        phaseIndex = entry % 128
        if (entry % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        // The error is built once and used twice: its type supplies the description and code for
        // tracking, and the whole error goes to the listener.
        val error = ErrorMapper.instance.fromNetworkError(
            VPErrorType.ProvisioningNotAllowed
        )
        val tracker = AnalyticsTracker.instance

        // The sign of this float is mapped to -1, 0 or 1 and passed as decode's xorKey byte.
        val complex = TypedValue.complexToFloat(0)
        // decode returns its result in a one-element array, so each string gets its own slot that
        // is read and cast right after the call.
        val first = arrayOfNulls<Any>(1)
        decode(
            (Process.myPid() shr 22) - 96,
            (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1).toByte(),
            TextUtils.lastIndexOf("", '0') - 558109491,
            View.resolveSize(0, 0) - 939672911,
            (TextUtils.indexOf("", "") + 70).toShort(),
            first
        )
        // The cast holds because decode always writes builder.toString() into out[0], even when no
        // characters were produced.
        val firstText = (first[0] as String).intern()

        val second = arrayOfNulls<Any>(1)
        decode(
            -107 - Gravity.getAbsoluteGravity(0, 0),
            KeyEvent.getDeadChar(0, 0).toByte(),
            -558109472 - TextUtils.getCapsMode("", 0, 0),
            -939672911 - ExpandableListView.getPackedPositionGroup(0L),
            (-6 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toShort(),
            second
        )
        val secondText = (second[0] as String).intern()

        // The description is read before the third decode, so all four text values are ready when
        // the tracker is called.
        val description = error.type.description
        val complexAgain = TypedValue.complexToFloat(0)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val third = arrayOfNulls<Any>(1)
        decode(
            -108 - (if (complexAgain > 0.0f) 1 else if (complexAgain == 0.0f) 0 else -1),
            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
            TextUtils.indexOf("", '0', 0, 0) - 558109462,
            -939672908 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
            (109 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toShort(),
            third
        )

        // Tracking runs before the listener callback, so the event is recorded even if the
        // listener throws.
        tracker.trackEventWithCpuTimeAndSequence(
            firstText,
            secondText,
            description,
            (third[0] as String).intern(),
            error.type.code
        )
        outer.listener.cardProvisioningFailure(outer, error)

        // The entry parity check runs again on exit; with phase unchanged it gives 68 again, an
        // even value.
        val exit = phase + 67
        phaseIndex = exit % 128
        if (exit % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        /**
         * XOR mask applied to table entries and to seedA and seedD before they are used as offsets
         * or added to values.
         */
        private const val KEY = -0x45069800D95A13BEL
        /**
         * seedA goes to reflective method "u" for the first length lookup, and its masked value is
         * added when length is recomputed.
         */
        private var seedA = 648408119
        /**
         * seedB is passed to method "x", which produces the first character.
         */
        private var seedB = 514304384
        /**
         * seedD is passed to "u" when the table index is computed, and its masked value shifts the
         * start position.
         */
        private var seedD = 132251510
        /**
         * Entries are read backwards from state.position, each XORed with KEY and cut to a byte.
         */
        private var byteTable: ByteArray? = byteArrayOf(
            -15, -3, -9, -5, -126, -14, -122, -17, -125, -11, -98, -28, -18, -119, -102, -53, -2,
            -119, -27, -7, 92, 85, -83, -67, -67, 74, 78, 80, -74, -48, -56, -38, -44, -42, -42, -53, -50, -90, -80,
            -96, -82, -79, -88, -78, -69, 114, -25, -93, -70, -99, 6, -92, -19, -91, -85, -92, -73, -80, 109, -74, -22,
            -94, -78, -76, -84, -78, 109, -92, -19, -89, -89, -83, -71, -94, 122, -74, -36, -86, 3, -29, -81, -70, -87,
            66, 66, 66, 66
        )
        /**
         * shortTable is read only when byteTable is null; no code here assigns it.
         */
        private var shortTable: ShortArray? = null
        private var phase = 0x1
        private var phaseIndex = 0x0
        /**
         * Parity counters. sequenceCounter picks the branches in decode, and sequenceSlot receives
         * the intermediate values; only the step after the byte copy writes sequenceCounter back.
         */
        private var sequenceCounter = 0x0
        private var sequenceSlot = 0x1

        // Rebuilds one obfuscated string from the packed tables and stores it in out[0].
        @JvmStatic
        private fun decode(
            encodedLength: Int,
            xorKey: Byte,
            offset: Int,
            seed: Int,
            shift: Short,
            out: Array<Any?>
        ) {
            val state = DecodeState3()
            val builder = StringBuilder()
            // Method "u" is looked up once under its cache key and reused. On failure, the cause
            // of the wrapped reflection exception is rethrown, so callers see the helper's own
            // exception.
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = seedA
                args[0] = encodedLength
                val cache = ReflectionCache.methodCache
                var method = cache[-1245754359]
                if (method == null) {
                    val type = ReflectionCache.resolveClass(
                        KeyEvent.getDeadChar(0, 0),
                        ((ViewConfiguration.getTapTimeout() shr 16) + 11827).toChar(),
                        49 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>
                    method = type.getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-1245754359] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A result of -1 from "u" is the only case that can lead to table use. Any other value
            // keeps that first result as the length.
            val marker = if (length == -1) 64 else 68

            val useTable: Int
            if (marker == 64) {
                // With sequenceCounter at 0, step is 9, which is odd, so useTable becomes 1.
                val step = sequenceCounter + 9
                sequenceSlot = step % 128
                useTable = if (step % 2 != 0) 1 else 0
            } else {
                useTable = 0
            }

            if (useTable != 0) {
                var table = byteTable
                if (table != null) {
                    val step = sequenceCounter + 73
                    sequenceSlot = step % 128
                    val size = table.size
                    val decoded = ByteArray(size)
                    var i = 0
                    // Each byte passes through reflective method "v" into a new array. byteTable
                    // itself is left unchanged, and the copy is held only in the local table.
                    while (i < size) {
                        val raw = table[i]
                        val value = try {
                            val args = arrayOf<Any?>(raw.toInt())
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1904497157]
                            if (method == null) {
                                val offsetAfter = TextUtils.getOffsetAfter("", 0)
                                val marker2 = (11827 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                                val maxVolume = AudioTrack.getMaxVolume()
                                method = (ReflectionCache.resolveClass(
                                    offsetAfter,
                                    marker2,
                                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 48
                                ) as Class<*>).getMethod("v", Int::class.javaPrimitiveType)
                                cache[-1904497157] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[i] = value
                        i++
                        val next = sequenceCounter + 13
                        sequenceSlot = next % 128
                    }
                    table = decoded
                }
                // Length is rebuilt from one table entry plus masked seedA, then cut to a byte
                // (range -128..127) or a short, depending on which table is present.
                length = if (table != null) {
                    val index = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = seedD
                        args[0] = offset
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1245754359]
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = ReflectionCache.resolveClass(
                                (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) - 1,
                                (11827 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                49 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            ) as Class<*>
                            method = type.getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-1245754359] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((byteTable!![index].toLong() xor KEY).toInt().toByte() +
                            (seedA.toLong() xor KEY).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![offset + (seedD.toLong() xor KEY).toInt()].toLong() xor KEY).toInt().toShort() +
                            (seedA.toLong() xor KEY).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less skips all building, so out[0] receives an empty string.
            if (length > 0) {
                val step = sequenceCounter + 5
                sequenceSlot = step % 128
                val start: Int
                val adjust: Int
                // With sequenceCounter at 0, step is 5, which is odd, so start is offset + length
                // - 2 + masked seedD. The even branch multiplies offset by length instead.
                if (step % 2 == 0) {
                    start = offset * length + 2 + (seedD.toLong() and KEY).toInt()
                    adjust = if (useTable != 0) 1 else 0
                } else {
                    start = offset + length - 2 + (seedD.toLong() xor KEY).toInt()
                    adjust = if (useTable == 0) 0 else 1
                }
                // The extra 1 when useTable is set moves the starting read position one entry
                // further.
                state.position = start + adjust
                // Method "x" fills state.current with the first character and returns the builder
                // it was given. That character is appended here and becomes state.last for the
                // chain below.
                val appended = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = seedB
                    args[1] = seed
                    args[0] = state
                    val cache = ReflectionCache.methodCache
                    var method = cache[-1204932948]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            ViewConfiguration.getWindowTouchSlop() shr 8,
                            (11827 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                            ExpandableListView.getPackedPositionGroup(0L) + 49
                        ) as Class<*>
                        method = type.getMethod(
                            "x",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[-1204932948] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                state.last = state.current.code

                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var i = 0
                    while (i < size) {
                        val next = sequenceCounter + 69
                        sequenceSlot = next % 128
                        if (next % 2 == 0) {
                            decoded[i] = (table[i].toLong() * -4973829967891272638L).toInt().toByte()
                            i = i shl 1
                            continue
                        }
                        decoded[i] = (table[i].toLong() xor KEY).toInt().toByte()
                        i++
                    }
                    table = decoded
                }
                // fromBytes is 1 exactly when byteTable is non-null, which decides whether the
                // loop below reads byteTable or shortTable.
                val fromBytes: Int
                if (table != null) {
                    val next = sequenceSlot + 51
                    sequenceCounter = next % 128
                    fromBytes = 1
                } else {
                    fromBytes = 0
                }

                // Counting starts at 1 because "x" already supplied one character, so the result
                // has exactly length characters.
                state.counter = 1
                while (state.counter < length) {
                    if (fromBytes != 0) {
                        val value = (byteTable!![state.position--].toLong() xor KEY).toInt().toByte()
                        // Each character is the previous character plus ((entry + shift), cut to a
                        // byte) XOR xorKey. For example, last 65 and a term of 1 give 66. A wrong
                        // offset therefore corrupts every character that follows.
                        state.current = (state.last + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor KEY).toInt().toShort()
                        state.current = (state.last + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.last = state.current.code
                    state.counter++
                }
            }
            // The result goes into the caller's array instead of a return value. Any earlier
            // contents of out[0] are overwritten.
            out[0] = builder.toString()
        }
    }
}
