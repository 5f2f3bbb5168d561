/*
 * Uploads one batch of stored analytics events, after checking that a device session is ready and
 * active, and then deletes or requeues that batch depending on the server's reply. Log messages
 * are built at runtime by decodeText from the module-level tables, with help from methods found by
 * reflection through ReflectiveResourceLoader. The names of those methods come from decodeName.
 * Each Method is cached in ReflectiveResourceLoader.methodCache under a fixed integer key, so
 * later calls skip the lookup. decodeText also updates the shared counters cursorC and cursorD as
 * a side effect.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.engines

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState2
import com.pelvinex.mobileEnablement.displayCard.details.CardPayload
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.s.CardRemoteService
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.mepAnalytics.database.EventStatus
import com.pelvinex.mobileEnablement.mepAnalytics.session.DeviceSessionManager
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode

import java.lang.reflect.Method

import kotlinx.coroutines.CoroutineScope

/**
 * Each stored key and table element is XORed with this constant and then narrowed to Int, then to
 * Byte or Short, before it is used as an offset, a length or a character step.
 */
private const val MASK = -0x4F52C4AA4D6ABC04L
/**
 * decodeName reads its per-step deltas from here; a null value switches decodeName to a different
 * starting value.
 */
private var keyBytes: ByteArray? = byteArrayOf()
private val keyMask: Int = 86

/**
 * Both counters are rewritten modulo 128 inside decodeText, so they stay in 0..127. The parity of
 * cursorC + 89 picks the byte table or the short table for the main loop.
 */
private var cursorC = 0
private var cursorD = 1

/**
 * keyA and keyB are passed to a reflective two-int method or XORed with MASK to form offsets; keyC
 * is passed to the reflective call that produces the first character.
 */
private var keyA: Int = -1298840580
private var keyB: Int = -845066103
private var keyC: Int = -1597082338

/**
 * encodedData is read one byte per character when the byte path is chosen; otherwise shortTable is
 * read one short per character.
 */
private var encodedData: ByteArray? = byteArrayOf()
private var shortTable: ShortArray? = null

// Rebuilds an obfuscated string from the encoded tables and writes it to out[0].
private fun decodeText(lengthKey: Int, shift: Short, start: Int, xorKey: Byte, seed: Int, out: Array<Any?>) {
    // state carries index, counter, current and previous between the reflective first-character
    // call and the loop that appends the rest.
    val state = DecodeState2()
    val builder = StringBuilder()
    val firstKey = keyA
    // The reflective method turns lengthKey and keyA into the string length; a result of -1 means
    // the length must instead be read from a table.
    var length = try {
        val cache = ReflectiveResourceLoader.methodCache
        var method = cache[-436525179]
        if (method == null) {
            val type = ReflectiveResourceLoader.loadClass(
                548 - ((Process.getThreadPriority(0) + 20) shr 6),
                AndroidCharacter.getMirror('0') - 48,
                54 - TextUtils.getTrimmedLength("")
            ) as Class<*>
            val zero: Byte = 0
            val three = (zero + 3).toByte()
            val nameOut = arrayOfNulls<Any>(1)
            decodeName(zero.toShort(), three.toShort(), (three - 4).toByte().toShort(), nameOut)
            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            cache[-436525179] = method
        }
        (method as Method).invoke(null, lengthKey, firstKey) as Int
    } catch (e: Throwable) {
        // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown to give
        // callers the original exception instead of the wrapper.
        val cause = e.cause
        if (cause != null) {
            throw cause
        }
        throw e
    }
    // Example: length -1 gives marker 5, so fromTable is 1; any other length gives marker 3 and
    // fromTable 0.
    val marker = if (length == -1) 5 else 3
    val fromTable = if (marker != 5) 0 else 1
    if (fromTable != 0) {
        // With cursorD 1 this sets cursorC to 114.
        val counter = cursorD + 113
        cursorC = counter % 128
        var table = encodedData
        if (table != null) {
            val size = table.size
            val decoded = ByteArray(size)
            // Each byte goes through a reflective one-int method into a new array; only the local
            // table is replaced, and encodedData itself stays unchanged.
            for (index in 0 until size) {
                val raw = table[index]
                val converted = try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-447902096]
                    if (method == null) {
                        val type = ReflectiveResourceLoader.loadClass(
                            View.MeasureSpec.getSize(0) + 1594,
                            (7039 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                            TextUtils.indexOf("", "", 0) + 47
                        ) as Class<*>
                        val zero: Byte = 0
                        val same: Byte = zero
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), same.toShort(), (same - 1).toByte().toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-447902096] = method
                    }
                    (method as Method).invoke(null, raw.toInt()) as Byte
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decoded[index] = converted
            }
            table = decoded
        }
        // The length comes from encodedData at the reflectively computed offset, or from
        // shortTable at start plus the keyB-derived offset. The byte path truncates it to
        // -128..127.
        if (table != null) {
            val original = encodedData
            val secondKey = keyB
            val offset = try {
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[-436525179]
                if (method == null) {
                    val type = ReflectiveResourceLoader.loadClass(
                        TextUtils.indexOf("", '0', 0, 0) + 549,
                        (Process.myTid() shr 22).toChar(),
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 54
                    ) as Class<*>
                    val zero: Byte = 0
                    val three = (zero + 3).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), three.toShort(), (three - 4).toByte().toShort(), nameOut)
                    method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-436525179] = method
                }
                (method as Method).invoke(null, start, secondKey) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            length = ((original!![offset].toLong() xor MASK).toInt().toByte() + (keyA.toLong() xor MASK).toInt()).toByte().toInt()
        } else {
            length = ((shortTable!![start + (keyB.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() + (keyA.toLong() xor MASK).toInt()).toShort().toInt()
        }
    }
    // A length of zero or less skips all appending, so out[0] receives an empty string.
    if (length > 0) {
        // The index points at the last element for this string; the loop reads backwards with
        // index-- so that characters come out in order.
        state.index = start + length - 2 + (keyB.toLong() xor MASK).toInt() + (if (fromTable != 0) 1 else 0)
        val thirdKey = keyC
        // This four-argument reflective call sets state.current to the first character and returns
        // the builder that receives it.
        val appended = try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[-1999458868]
            if (method == null) {
                val type = ReflectiveResourceLoader.loadClass(
                    ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 2110,
                    (Process.myTid() shr 22).toChar(),
                    46 - KeyEvent.getModifierMetaStateMask().toByte()
                ) as Class<*>
                val zero: Byte = 0
                val one = (zero + 1).toByte()
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(zero.toShort(), one.toShort(), (-one).toByte().toShort(), nameOut)
                method = type.getMethod(
                    nameOut[0] as String,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
                cache[-1999458868] = method
            }
            (method as Method).invoke(null, state, seed, thirdKey, builder)
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
        (appended as StringBuilder).append(state.current)
        state.previous = state.current
        // Here the XORed copy only matters for whether table is null, which decides if the byte
        // path can be chosen.
        var table = encodedData
        if (table != null) {
            val size = table.size
            val decoded = ByteArray(size)
            val counter = cursorD + 113
            cursorC = counter % 128
            for (index in 0 until size) {
                decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
            }
            table = decoded
        }
        // Example: with cursorC 114, next is 203, so cursorD becomes 75 and the odd sum selects
        // the byte table.
        val useBytes = if (table != null) {
            val next = cursorC + 89
            cursorD = next % 128
            next % 2 != 0
        } else {
            false
        }
        state.counter = 1
        // Each further character is previous + ((raw + shift) xor xorKey). For example, previous
        // 97, raw 2, shift 0 and xorKey 1 give 97 + 3 = 100. counter starts at 1 because the first
        // character is already appended.
        while (state.counter < length) {
            if (useBytes) {
                val raw = (encodedData!![state.index--].toLong() xor MASK).toInt().toByte()
                state.current = state.previous + ((raw + shift).toByte().toInt() xor xorKey.toInt())
            } else {
                val raw = (shortTable!![state.index--].toLong() xor MASK).toInt().toShort()
                state.current = state.previous + ((raw + shift).toShort().toInt() xor xorKey.toInt())
            }
            builder.append(state.current)
            state.previous = state.current
            state.counter++
        }
    }
    // out[0] is written on every path that doesn't throw, which callers rely on when they cast it
    // to String.
    out[0] = builder.toString()
}

// Builds a reflective method name from keyBytes and writes it to out[0].
private fun decodeName(lengthKey: Short, startValue: Short, startIndex: Short, out: Array<Any?>) {
    val source = keyBytes
    // Every caller passes lengthKey 0, so length is 1, and the loop stores one value and returns
    // on its first pass without reading source.
    val length = 1 - lengthKey * 4
    var value = startValue + 65
    var index = startIndex + 4
    val bytes = ByteArray(length)
    val last = length - 1
    var position = 0
    // When source is null, the start value is replaced by index minus last.
    if (source == null) {
        value = -last + index
    }
    while (true) {
        index++
        bytes[position] = value.toByte()
        val next = position + 1
        if (position == last) {
            out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            return
        }
        // For longer names, each next value is the previous value minus the next byte of keyBytes,
        // taken after index is incremented.
        val delta = source!![index]
        position = next
        value = -delta + value
    }
}

internal suspend fun runSuspend(scope: CoroutineScope) {
    // Without a ready session, it only logs a message and returns, leaving stored events
    // untouched.
    if (!DeviceSessionManager.isReady()) {
        val out = arrayOfNulls<Any>(1)
        decodeText(
            31 - View.MeasureSpec.getSize(0),
            KeyEvent.keyCodeFromString("").toShort(),
            SystemClock.elapsedRealtime().compareTo(0L) - 2134119286,
            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 4).toByte(),
            -307967605 - KeyEvent.keyCodeFromString(""),
            out
        )
        Logger.log((out[0] as String).intern())
        return
    }
    // If the session is ready but not active, it starts a session and returns, so the upload waits
    // for a later run.
    if (!DeviceSessionManager.isActive()) {
        val out = arrayOfNulls<Any>(1)
        decodeText(
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 56,
            Drawable.resolveOpacity(0, 0).toShort(),
            -2134119255 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            (-15 - View.getDefaultSize(0, 0)).toByte(),
            -307967605 - View.combineMeasuredStates(0, 0),
            out
        )
        Logger.log((out[0] as String).intern())
        MepAnalyticsEngine.createSession()
        return
    }
    // If the store has no batch to send, the function returns without logging.
    val c: CardPayload = MepAnalyticsEngine.analyticsStore.getEngine() ?: return
    val x = MepAnalyticsGateway
    // The remote service is rebuilt on each run from the gateway's current service and client
    // configuration.
    val b = CardRemoteService(x.runtimeContext.serviceConfig(), x.runtimeContext.clientConfig())
    val out = arrayOfNulls<Any>(1)
    decodeText(
        SystemClock.uptimeMillis().compareTo(0L) + 24,
        KeyEvent.getDeadChar(0, 0).toShort(),
        -2134119200 - ((Process.getThreadPriority(0) + 20) shr 6),
        (PointF.length(0.0f, 0.0f).compareTo(0.0f) + 40).toByte(),
        -307967605 - (Process.myTid() shr 22),
        out
    )
    // The built message is followed by the batch metadata, which is also the body that gets
    // submitted.
    Logger.log((out[0] as String).intern() + c.metadata)
    val d = b.submitCardData(c.metadata)
    // On success, the sent event ids are removed from the store so they are not uploaded again.
    if (d is NetworkResult.Success) {
        d.statusCode
        d.headers
        d.result
        MepAnalyticsEngine.analyticsStore.deleteEvents(c.ids)
    }
    if (d is NetworkResult.Failure) {
        val code = d.error.getStatusCode()
        // Status 400, 413 or 422 drops the batch. Any other failure marks the events READY again,
        // so a later run resends them.
        if (code == 400 || code == 413 || code == 422) {
            MepAnalyticsEngine.analyticsStore.deleteEvents(c.ids)
        } else {
            MepAnalyticsEngine.analyticsStore.updateEvents(c.ids, EventStatus.READY)
        }
    }
}
