/*
 * Runs as a two-argument suspend lambda: it refreshes a CardDataSource, logs a decoded message,
 * then awaits CardDisplayService.isDisplayed and finishes with Unit. invoke casts its arguments
 * and hands off to invokeInScope, which builds a fresh instance through create and starts
 * invokeSuspend with a successful Unit result; if isDisplayed suspends, resumption re-enters
 * invokeSuspend with label 1. Log and error text comes from decodeString, which maps characters
 * through static methods found by reflection and cached by numeric id, with decodeKey building
 * those method names from stringTable. Static counters in the companion are shared across all
 * instances, updated modulo 128 on each call, and their parity decides some branches.
 */
@file:Suppress(
    "INVISIBLE_MEMBER",
    "INVISIBLE_REFERENCE",
    "UNCHECKED_CAST",
    "DEPRECATION",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN"
)

package com.pelvinex.mobileEnablement.mepAnalytics.session

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.displayCard.data.CardDataSource
import com.pelvinex.mobileEnablement.pushProvisioning.ClassResolver
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope

/**
 * A coroutine state machine; sessionManager and flow are captured per instance, and completion is
 * passed to SuspendLambda as the continuation that receives the final result.
 */
internal class DeviceSessionManagerEA(
    private var sessionManager: CardDataSource,
    private var flow: CardDisplayService,
    completion: Continuation<in DeviceSessionManagerEA>
) : SuspendLambda(2, completion as Continuation<Any?>), Function2<Any?, Any?, Any?> {
    /**
     * Resume point: 0 means not started, 1 means resumed after isDisplayed suspended, and any
     * other value is rejected with an IllegalStateException.
     */
    private var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // With callCursor at its initial value of 1, step is 46, which is even, so the state
        // machine runs; an odd step skips it entirely and ends in a NullPointerException.
        val step = callCursor + 45
        callCounter = step % 128
        if (step % 2 == 0) {
            val coroutine_suspended = COROUTINE_SUSPENDED
            when (this.label) {
                0 -> {
                    // A failed resume result is rethrown here before refresh or logging can run.
                    result.throwOnFailure()
                    // Refresh runs before the display check and only in state 0, so a
                    // suspended-then-resumed run does not refresh twice.
                    this.sessionManager.refresh()
                    // Any scroll delay below 65536 shifts to 0, making offset 127.
                    val offset = 127 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    val out = arrayOfNulls<Any>(1)
                    // Decodes through the text branch; only out[0] is read afterwards, as a
                    // String.
                    decodeString(offset, null, null, "", out)
                    Logger.log((out[0] as java.lang.String).intern())
                    val flow = this.flow
                    // label must be set before the call, so that when isDisplayed resumes this
                    // continuation, invokeSuspend lands in state 1 instead of repeating state 0.
                    this.label = 1
                    // The bound reference calls isDisplayed with this object as its continuation;
                    // a non-suspended Boolean result is discarded and control falls through to
                    // return Unit.
                    if ((flow::isDisplayed).startCoroutineUninterceptedOrReturn(this as Continuation<Boolean>) == coroutine_suspended) {
                        // The counter update happens only on the suspending path.
                        val next = callCounter + 29
                        callCursor = next % 128
                        return coroutine_suspended
                    }
                }

                1 -> {
                    // The Boolean delivered on resume is ignored; only a failure is acted on, then
                    // Unit is returned.
                    result.throwOnFailure()
                }

                else -> {
                    // The offset is 127 whenever the edge slop is below 65536; the decoded text
                    // becomes the exception message.
                    val offset = (ViewConfiguration.getEdgeSlop() shr 16) + 127
                    val out = arrayOfNulls<Any>(1)
                    decodeString(offset, null, null, "", out)
                    throw IllegalStateException((out[0] as java.lang.String).intern())
                }
            }
            return Unit
        }
        COROUTINE_SUSPENDED
        throw NullPointerException()
    }

    /**
     * The scope argument is unused; the copy shares sessionManager and flow, starts at label 0,
     * and reports to the given completion.
     */
    public override fun create(result: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = DeviceSessionManagerEA(this.sessionManager, this.flow, completion as Continuation<in DeviceSessionManagerEA>)
        val step = callCursor + 65
        callCounter = step % 128
        return lambda as Continuation<Unit>
    }

    /**
     * Function2 entry point used by coroutine builders; it casts its untyped arguments, so a
     * non-scope first argument fails with ClassCastException.
     */
    public override operator fun invoke(result: Any?, completion: Any?): Any? {
        val step = callCursor + 75
        callCounter = step % 128
        val outcome = this.invokeInScope(result as CoroutineScope, completion as Continuation<in Unit>)
        val next = callCounter + 83
        callCursor = next % 128
        return outcome
    }

    /**
     * From the initial callCursor of 1, step is 10, which is even, so the outcome (Unit or
     * COROUTINE_SUSPENDED) is returned; on an odd step, invokeSuspend still runs and then a
     * NullPointerException is thrown.
     */
    fun invokeInScope(result: CoroutineScope, completion: Continuation<in Unit>): Any? {
        val step = callCursor + 9
        callCounter = step % 128
        val lambda = this.create(result, completion) as DeviceSessionManagerEA
        if (step % 2 == 0) {
            val outcome = lambda.invokeSuspend(Result.success(Unit))
            val next = callCursor + 97
            callCounter = next % 128
            return outcome
        }
        lambda.invokeSuspend(Result.success(Unit))
        throw NullPointerException()
    }

    companion object {
        /**
         * Filled by initStringTable; decodeKey reads it as a table of byte differences, and its
         * size seeds one method-name lookup.
         */
        @JvmField
        var stringTable: ByteArray? = null

        @JvmField
        var stringTableSeed: Int = 0
        /**
         * decodeCounter and decodeCursor drive branch parity inside decodeString; callCounter and
         * callCursor do the same for the coroutine methods; all stay in 0..127.
         */
        private var decodeCounter = 0
        private var decodeCursor = 0
        private var callCounter = 0
        private var callCursor = 0
        /**
         * These flags choose the decodeString input: the byte path when useByteInput is set, else
         * the char path, else the int array.
         */
        private var useByteInput = false
        private var useCharInput = false
        /**
         * Passed through a reflective method to obtain the per-character subtraction used in
         * decoding.
         */
        private var keyShift: Int = 0
        /**
         * Source table that decodeString remaps character by character before indexing it.
         */
        private var charTable: CharArray? = null

        /**
         * initStringTable must run first because decodeKey and decodeString read stringTable; both
         * input flags end up true, so the byte path is the one taken.
         */
        init {
            initStringTable()
            decodeCounter = 0
            decodeCursor = 1
            callCounter = 0
            callCursor = 1
            useByteInput = true
            useCharInput = true
            keyShift = -818025428
            charTable = charArrayOf()
        }

        @JvmStatic
        private fun initStringTable() {
            stringTable = ByteArray(0)
            stringTableSeed = 133
        }

        // Decodes an obfuscated string into out[0]; the character table and key are
        // transformed through methods looked up reflectively and cached by id.
        @JvmStatic
        private fun decodeString(offset: Int, chars: String?, codes: IntArray?, text: String?, out: Array<Any?>) {
            // raw starts as the text itself and is replaced by its bytes when text is present;
            // with null text, bytes is null.
            var raw: Any? = text
            if (text != null) {
                val step = decodeCounter + 23
                decodeCursor = step % 128
                raw = (text as java.lang.String).getBytes("")
            }
            val bytes = raw as ByteArray?
            val charInput: CharArray? = chars?.toCharArray()
            // Holds the loop index and limit; a reflective call advances it between characters.
            val state = DecodeState5()
            var table = charTable
            // Each table character goes through a static Int-to-Char method; the Method is
            // resolved once and cached in ClassResolver.methodCache, so later calls skip
            // resolveClass and decodeKey.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val ch = table[index]
                    val mappedChar: Char = try {
                        val args = arrayOf<Any?>(ch.code)
                        val cache = ClassResolver.methodCache
                        var method = cache[1206387600]
                        if (method == null) {
                            val owner = ClassResolver.resolveClass(
                                1272 - Drawable.resolveOpacity(0, 0),
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                47 - Color.alpha(0)
                            ) as Class<*>
                            // The name seed depends on the current size of stringTable, taken as a
                            // byte.
                            val nameSeed = stringTable!!.size.toByte()
                            val nameStart = (nameSeed - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(nameSeed, nameStart.toInt(), nameStart.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache.put(1206387600, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[index] = mappedChar
                }
                table = mapped
            }
            val key = keyShift
            // shift comes from keyShift through a second cached reflective Int-to-Int method and
            // is subtracted from every output character.
            val shift: Int = try {
                val args = arrayOf<Any?>(key)
                val cache = ClassResolver.methodCache
                var method = cache[1313072508]
                if (method == null) {
                    val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ClassResolver.resolveClass(
                        442 - (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1),
                        (2027 - View.getDefaultSize(0, 0)).toChar(),
                        TextUtils.getOffsetAfter("", 0) + 54
                    ) as Class<*>
                    val nameSeed: Byte = 3
                    val nameStart = (nameSeed - 3).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeKey(nameSeed, nameStart.toInt(), nameStart.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache.put(1313072508, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            if (useByteInput) {
                val step = decodeCursor + 105
                decodeCounter = step % 128
                val decoded: CharArray
                // Step parity selects the start index; starting at 1 leaves decoded[0] as the zero
                // character.
                if (step % 2 != 0) {
                    state.limit = bytes!!.size
                    decoded = CharArray(state.limit)
                    state.index = 1
                } else {
                    state.limit = bytes!!.size
                    decoded = CharArray(state.limit)
                    state.index = 0
                }
                while (true) {
                    val index = state.index
                    var limit = state.limit
                    if (index < limit) {
                        limit--
                        decoded[index] = (table!![bytes[limit - index] + offset].code - shift).toChar()
                        // The loop relies on this call, given state twice, to advance state.index;
                        // continue rereads it at the loop top.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            val cache = ClassResolver.methodCache
                            var method = cache[1390514453]
                            if (method == null) {
                                val complexValue = TypedValue.complexToFloat(0)
                                val owner = ClassResolver.resolveClass(
                                    (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 1548,
                                    ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1898).toChar(),
                                    KeyEvent.keyCodeFromString("") + 46
                                ) as Class<*>
                                val nameSeed: Byte = 0
                                val nameStart = nameSeed
                                val name = arrayOfNulls<Any>(1)
                                decodeKey(nameSeed, nameStart.toInt(), nameStart.toInt(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache.put(1390514453, method)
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
                    // Reached once index meets state.limit; the whole buffer becomes the result.
                    out[0] = String(decoded)
                    return
                }
            }
            if (useCharInput) {
                val step = decodeCursor + 49
                decodeCounter = step % 128
                state.limit = charInput!!.size
                val decoded = CharArray(state.limit)
                state.index = 0
                while (true) {
                    val index = state.index
                    var limit = state.limit
                    if (index < limit) {
                        limit--
                        decoded[index] = (table!![charInput[limit - index].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            val cache = ClassResolver.methodCache
                            var method = cache[1390514453]
                            // Same cache id as the byte path, so whichever path resolves first
                            // supplies the Method for both.
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val owner = ClassResolver.resolveClass(
                                    1548 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                    (TextUtils.indexOf("", '0', 0) + 1899).toChar(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 46
                                ) as Class<*>
                                val nameSeed: Byte = 0
                                val nameStart = nameSeed
                                val name = arrayOfNulls<Any>(1)
                                decodeKey(nameSeed, nameStart.toInt(), nameStart.toInt(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache.put(1390514453, method)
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
                    out[0] = String(decoded)
                    return
                }
            }
            // Used only when neither flag is set; step parity is tested on every character.
            state.limit = codes!!.size
            val decoded = CharArray(state.limit)
            state.index = 0
            while (true) {
                var index = state.index
                var limit = state.limit
                if (index >= limit) {
                    break
                }
                val step = decodeCursor + 37
                var next = step % 128
                decodeCounter = next
                if (step % 2 != 0) {
                    // shr 0 and ushr 0 leave their values unchanged, so this branch does not
                    // advance index.
                    decoded[index] = (table!![codes[(limit ushr 0) - index] * offset].code % shift).toChar()
                    index = index shr 0
                } else {
                    limit--
                    decoded[index] = (table!![codes[limit - index] - offset].code - shift).toChar()
                    index++
                }
                state.index = index
                // The cursor update chains from the counter just computed, so parity alternates
                // depending on both.
                next += 29
                decodeCursor = next % 128
            }
            out[0] = String(decoded)
        }

        // Builds a method name from the string table into result[0].
        @JvmStatic
        private fun decodeKey(value: Byte, key: Int, length: Int, result: Array<Any?>) {
            // size is 1 - 3*length, so a length of 0 yields a one-byte name and a length of -2
            // yields seven bytes; key sets the starting table position as 2*key + 4.
            val size = 1 - length * 3
            var current = 109 - value
            var cursor = key * 2 + 4
            val table = stringTable
            val bytes = ByteArray(size)
            var position: Int
            if (table == null) {
                current += -size
                cursor++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                // The first byte is the seed itself; each following byte subtracts the next table
                // entry from the running value, so the table holds differences, not characters.
                bytes[position] = current.toByte()
                if (next == size) {
                    // The deprecated hibyte constructor gives each char a high byte of 0 and the
                    // stored byte as its low byte.
                    result[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                current += -table!![cursor]
                cursor++
                position = next
            }
        }
    }
}
