/*
 * Runs one suspendable setup of in-app card display: it fetches a session token, installs a
 * controller from DisplayCardControllerFactory into InAppCoreManager, clears whatever controller
 * the manager reports, stores the token, then loads a result and publishes it on the manager's
 * result flow. invoke and execute build a fresh instance through create and start its
 * invokeSuspend, which uses the label field to resume after each of its two suspension points.
 * Every Logger message and the failure message are rebuilt at run time by decodeString, which
 * calls static helpers found by reflection through ReflectionCache. The companion's counters are
 * shared by all instances and are only ever stored modulo 128, so they stay in 0..127.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.displayCard.controller.DisplayCardControllerFactory
import com.pelvinex.mobileEnablement.displayCard.controller.SessionTokenProvider
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.error.DisplayCardError
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.lang.reflect.Method

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.throwOnFailure

/**
 * A two-argument suspend lambda over a CoroutineScope; completion is the continuation that
 * receives the final Unit or the thrown error.
 */
internal class CardSessionCoroutine(
    private val appContext: Context,
    completion: Continuation<in CardSessionCoroutine>
) : SuspendLambda(2, completion as Continuation<Any?>), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Resume point of the state machine: 0 before the token fetch, 1 after it, 2 after loadResult;
     * any other value makes invokeSuspend throw IllegalStateException.
     */
    private var label = 0
    /**
     * Holds the value passed to create, saved again before each suspension so a resumed call can
     * restore it.
     */
    private var scope: Any? = null
    /**
     * Kept before the second suspension so the label 2 resume can publish into the same flow that
     * was read before suspending.
     */
    private var resultFlow: Any? = null

    /**
     * Starts a fresh instance bound to scope and runs its first step with a successful Unit
     * result, returning either Unit or COROUTINE_SUSPENDED.
     */
    fun execute(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        val step = callStep + 67
        callSeed = step % 128
        val returnsResult = if (step % 2 != 0) 0 else 1
        val coroutine = create(scope, completion) as CardSessionCoroutine
        if (returnsResult != 0) {
            return coroutine.invokeSuspend(Result.success(Unit))
        }
        coroutine.invokeSuspend(Result.success(Unit))
        throw NullPointerException()
    }

    /**
     * Each call makes a new instance with the same appContext, so the label and saved fields of
     * this instance are never shared with the run it starts.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = CardSessionCoroutine(appContext, completion as Continuation<in CardSessionCoroutine>)
        coroutine.scope = value
        val step = callSeed + 81
        callStep = step % 128
        return coroutine as Continuation<Unit>
    }

    /**
     * Entry point used when the lambda is invoked; it delegates to execute and returns that
     * result.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        val step = callSeed + 67
        callStep = step % 128
        val mode = if (step % 2 == 0) 85 else 65
        if (mode != 85) {
            val outcome = execute(scope, completion)
            val next = callSeed + 65
            callStep = next % 128
            return outcome
        }
        execute(scope, completion)
        throw NullPointerException()
    }

    /**
     * Walks the token fetch, controller setup and result load, returning COROUTINE_SUSPENDED
     * whenever a called suspend function suspends and Unit once the result is published.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        var value: Any? = result.getOrNull()
        val currentLabel = label
        val flow: MutableStateFlow<Any?>
        if (currentLabel == 2) {
            flow = this.resultFlow as MutableStateFlow<Any?>
            // Resuming after loadResult: throwOnFailure rethrows its error, otherwise value is the
            // loaded result.
            result.throwOnFailure()
        } else {
            val scope: Any?
            if (currentLabel == 1) {
                scope = this.scope
                // Resuming after fetchToken: a failed fetch is rethrown here, otherwise value
                // holds the token.
                result.throwOnFailure()
            } else if (currentLabel == 0) {
                // First entry; the incoming result only carries Unit from execute, and any failure
                // in it is rethrown before work starts.
                result.throwOnFailure()
                scope = this.scope
                val startOut = arrayOfNulls<Any>(1)
                decodeString(View.resolveSize(0, 0) + 18, (Color.red(0) + 45).toByte(), "", startOut)
                Logger.log((startOut[0] as String).intern())
                this.scope = scope
                // label is set before the call so that when fetchToken resumes this continuation,
                // control enters the label 1 branch instead of starting over.
                label = 1
                value = SessionTokenProvider.fetchToken(appContext, this)
                // A direct return from fetchToken skips suspension and falls through with the
                // token already in value.
                if (value === suspended) {
                    return suspended
                }
            } else {
                // Reached only when label is outside 0..2, such as a continuation resumed after it
                // already finished.
                val errorOut = arrayOfNulls<Any>(1)
                decodeString(
                    (ViewConfiguration.getTouchSlop() shr 8) + 47,
                    (30 - android.os.Process.getGidForName("")).toByte(),
                    "",
                    errorOut
                )
                throw IllegalStateException((errorOut[0] as String).intern())
            }

            // Both paths arrive here with the token in value: either the direct return of
            // fetchToken or the resumed result.
            val token = value as String
            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
            val tokenOut = arrayOfNulls<Any>(1)
            decodeString(23 - Color.argb(0, 0, 0, 0), (29 - zoomTimeout.compareTo(0L)).toByte(), "", tokenOut)
            Logger.log((tokenOut[0] as String).intern())
            val manager = InAppCoreManager
            // A new controller is created from appContext on every run and handed to the manager
            // before any token is stored.
            manager.setDisplayComponent(DisplayCardControllerFactory.create(appContext))
            val readyOut = arrayOfNulls<Any>(1)
            decodeString(21 - Color.green(0), (TextUtils.lastIndexOf("", '0', 0) + 54).toByte(), "", readyOut)
            Logger.log((readyOut[0] as String).intern())
            val controller = manager.getDisplayController()
            // Whatever controller the manager now reports is cleared; when none is reported the
            // clear is skipped without error.
            if (controller != null) {
                controller.clear()
            }
            val clearedOut = arrayOfNulls<Any>(1)
            decodeString(
                ExpandableListView.getPackedPositionType(0L) + 22,
                (12 - KeyEvent.keyCodeFromString("")).toByte(),
                "",
                clearedOut
            )
            Logger.log((clearedOut[0] as String).intern())
            // The token is stored only after the clear, so clear runs before the manager holds the
            // new token.
            manager.setToken(token)
            val activeController = manager.getDisplayController()
            if (activeController == null) {
                // No controller after setup: publish a failure result instead.
                val failureFlow = InAppCoreManager.getResultFlow()
                val failureOut = arrayOfNulls<Any>(1)
                decodeString(
                    15 - ImageFormat.getBitsPerPixel(0),
                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 88).toByte(),
                    "",
                    failureOut
                )
                val message = (failureOut[0] as String).intern()
                val error = DisplayCardError.Message(message)
                // The failure is published on the shared result flow and the coroutine ends with
                // Unit without calling loadResult.
                failureFlow.value = InAppResult.Failure(error)
                return Unit
            }
            val step = callStep + 7
            callSeed = step % 128
            flow = InAppCoreManager.getResultFlow()
            // scope and flow are saved and label set to 2 before loadResult, because a suspension
            // here resumes into the label 2 branch, which reads only these fields.
            this.scope = scope
            this.resultFlow = flow
            label = 2
            value = InAppCoreManager.loadResult(manager, activeController, this)
            // As with the token, a direct return skips suspension and falls through to publishing.
            if (value === suspended) {
                val suspendStep = callStep + 105
                callSeed = suspendStep % 128
                return suspended
            }
        }
        // Both the direct and resumed paths meet here, so the loaded result is written to the flow
        // exactly once per run.
        flow.value = value
        val doneStep = callStep + 51
        callSeed = doneStep % 128
        return Unit
    }

    companion object {
        /**
         * Source of per-byte deltas read by decodeName after the first output byte.
         */
        val keyBytes: ByteArray? = ByteArray(0)
        val keyOffset = 202
        /**
         * decodeSeed and decodeStep are stepped by decodeString, callSeed and callStep by the
         * coroutine methods; each is stored modulo 128.
         */
        private var decodeSeed = 0
        private var decodeStep = 1
        private var callSeed = 0
        private var callStep = 1
        /**
         * Character grid read by row and column in decodeString; as declared it is empty, so its
         * per-entry decoding loop runs zero times unless it is reassigned.
         */
        private var cipherTable: CharArray? = CharArray(0)
        /**
         * Passed through lookup to yield key, whose char code serves as the grid width in
         * decodeString.
         */
        private var tableKey: Char = '\u8d8e'

        // Rebuilds a reflected method name from keyBytes and stores it in out[0].
        private fun decodeName(lengthSeed: Short, offsetSeed: Short, base: Int, out: Array<Any?>) {
            // One more byte than four times lengthSeed, so lengthSeed 2 gives 9 bytes; offset
            // starts at offsetSeed times 3 plus 4 into keyBytes.
            val size = lengthSeed * 4 + 1
            var current = base + 113
            val bytes = keyBytes
            var offset = offsetSeed * 3 + 4
            val buffer = ByteArray(size)
            val last = size - 1
            var index: Int
            if (bytes == null) {
                val start = offset
                index = 0
                offset++
                current = last + start
            } else {
                index = 0
            }
            // Each byte after the first is the previous byte plus the next delta, e.g. start 10
            // with deltas 3 and -2 gives 10, 13, 11; values wrap to a byte when stored.
            while (true) {
                buffer[index] = current.toByte()
                if (index == last) {
                    // ISO_8859_1 maps each byte to one char in 0..255, so the string has exactly
                    // size characters.
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                index++
                val delta = bytes!![offset]
                offset++
                current += delta
            }
        }

        // Decodes an obfuscated string through a digraph table and stores it in out[0].
        private fun decodeString(length: Int, shift: Byte, encoded: String?, out: Array<Any?>) {
            val seed = decodeSeed
            decodeStep = (seed + 121) % 128
            val chars: CharArray?
            if ((if (encoded != null) 66 else 60) != 60) {
                val branch = seed + 7
                decodeStep = branch % 128
                if (branch % 2 == 0) {
                    encoded!!.toCharArray()
                    throw ArithmeticException("/ by zero")
                } else {
                    chars = encoded!!.toCharArray()
                }
            } else {
                chars = null
            }
            // Carries the current pair position, its two chars and the rows and columns the
            // reflected helpers fill in for them.
            val state = DecodeState3()
            var table = cipherTable
            // When present, every grid entry is first passed through lookup, and the decoded copy
            // replaces table for the rest of the call.
            if (table != null) {
                val tableStep = decodeStep + 11
                decodeSeed = tableStep % 128
                val tableLength = table.size
                val decodedTable = CharArray(tableLength)
                var index = 0
                while (index < tableLength) {
                    val entryStep = decodeStep + 15
                    decodeSeed = entryStep % 128
                    if (entryStep % 2 != 0) {
                        val friction = ViewConfiguration.getScrollFriction()
                        decodedTable[index] = lookup(
                            table[index],
                            (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 333,
                            (KeyEvent.keyCodeFromString("") + 4067).toChar(),
                            TextUtils.indexOf("", "") + 54
                        )
                        index += 0
                    } else {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val friction = ViewConfiguration.getScrollFriction()
                        decodedTable[index] = lookup(
                            table[index],
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 333,
                            (TextUtils.getCapsMode("", 0, 0) + 4067).toChar(),
                            (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 53
                        )
                        index++
                    }
                }
                table = decodedTable
            }
            val keyChar = tableKey
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            val pointLength = PointF.length(0.0f, 0.0f)
            // key comes from tableKey through the same lookup helper; its code is used as the row
            // width for every grid index below.
            val key = lookup(
                keyChar,
                333 - TextUtils.indexOf("", '0', 0, 0),
                (4067 - packedPosition.compareTo(0L)).toChar(),
                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 54
            )
            val decoded = CharArray(length)
            val limit: Int
            // For an odd length the last char is handled alone and limit becomes length - 1, so
            // the pair loop below never reads past the final pair.
            if (length % 2 != 0) {
                val oddStep = decodeSeed + 59
                decodeStep = oddStep % 128
                if (oddStep % 2 == 0) {
                    limit = length + 67
                    decoded[limit] = (chars!![limit].code shl shift.toInt()).toChar()
                } else {
                    limit = length - 1
                    // The odd trailing char is shifted down by shift, the same rule used for pairs
                    // of equal chars.
                    decoded[limit] = (chars!![limit].code - shift).toChar()
                }
            } else {
                limit = length
            }
            // Pairs are processed only when at least two chars lie before limit; lengths 0 and 1
            // go straight to the XOR pass.
            if ((if (limit > 1) 57 else 26) != 26) {
                state.index = 0
                while (true) {
                    val position = state.index
                    if ((if (position < limit) 44 else 40) != 44) {
                        break
                    }
                    val first = chars!![position]
                    state.first = first
                    val second = chars[position + 1]
                    state.second = second
                    // A pair of identical chars is not looked up in the grid; both chars are
                    // simply shifted down by shift.
                    if (first == second) {
                        val sameStep = decodeSeed + 57
                        val toggled = sameStep % 128
                        decodeStep = toggled
                        decoded[position] = (first.code - shift).toChar()
                        decoded[position + 1] = (second.code - shift).toChar()
                        decodeSeed = (toggled + 111) % 128
                    } else {
                        val minVolume = AudioTrack.getMinVolume()
                        // The reflected helper returns a column for the pair and leaves rows and
                        // columns in state, which the comparisons below read.
                        val column = lookupColumn(
                            state,
                            key,
                            Color.green(0) + 441,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 2027).toChar(),
                            Color.red(0) + 54
                        )
                        val secondColumn = state.secondColumn
                        // When the returned column matches the second char's column, both outputs
                        // come from grid positions computed as row * width + column.
                        if (column == secondColumn) {
                            val index = lookupIndex(
                                state,
                                key,
                                TextUtils.getTrimmedLength("") + 984,
                                (AndroidCharacter.getMirror('0').code + 57945).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 47
                            )
                            // Grid position is row times width plus column; with width 5, row 2
                            // and column 3 the index is 13.
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            val target = state.index
                            decoded[target] = table!![index]
                            decoded[target + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // Chars in the same row each move one column left, wrapping within the
                            // row.
                            if ((if (firstRow == secondRow) 0 else 18) != 18) {
                                val rowStep = decodeStep + 51
                                decodeSeed = rowStep % 128
                                // Adding width - 1 before the modulo avoids a negative column:
                                // with width 5, column 0 becomes 4 and column 3 becomes 2.
                                val firstColumn = (state.firstColumn + key.code - 1) % key.code
                                state.firstColumn = firstColumn
                                val shiftedColumn = (secondColumn + key.code - 1) % key.code
                                state.secondColumn = shiftedColumn
                                val target = state.index
                                decoded[target] = table!![firstRow * key.code + firstColumn]
                                decoded[target + 1] = table[secondRow * key.code + shiftedColumn]
                            } else {
                                // Different rows and columns: each char takes the other's column
                                // in its own row.
                                val secondIndex = secondRow * key.code + state.firstColumn
                                val target = state.index
                                decoded[target] = table!![firstRow * key.code + secondColumn]
                                decoded[target + 1] = table[secondIndex]
                            }
                        }
                    }
                    // Moves to the next pair; limit is even here, so the index lands exactly on
                    // limit and ends the loop.
                    state.index += 2
                }
            }
            // A final pass XORs every one of the length chars, including an odd trailing one, with
            // the same constant before the string is built.
            var xorIndex = 0
            while (true) {
                if ((if (xorIndex < length) 1 else 0) != 1) {
                    val text = String(decoded)
                    val endStep = decodeStep + 117
                    decodeSeed = endStep % 128
                    if (endStep % 2 == 0) {
                        out[0] = text
                        return
                    }
                    throw NullPointerException()
                }
                decoded[xorIndex] = (decoded[xorIndex].code xor 0x359a).toChar()
                xorIndex++
            }
        }

        /**
         * Calls a reflected static helper with state and key.code repeated in a fixed order and
         * returns its Int result; the helper class comes from ReflectionCache.loadClass.
         */
        private fun lookupColumn(state: DecodeState3, key: Char, classId: Int, classKey: Char, classSize: Int): Int {
            try {
                val args = arrayOf<Any?>(
                    state, state, key.code, state, state, key.code, state,
                    state, key.code, state, state, key.code, state
                )
                val cache = ReflectionCache.methodCache
                // Methods are cached by a fixed integer key, so the class load and name rebuild
                // happen only on the first lookup in the process that finds the cache empty.
                var method = cache[-1071501503]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(classId, classKey, classSize) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zero.toShort(), zero + 1, name)
                    val intType = Int::class.javaPrimitiveType
                    // The parameter types must match the thirteen-argument array exactly, Any for
                    // each state slot and primitive int for each key.code slot, or getMethod
                    // throws.
                    method = owner.getMethod(
                        name[0] as String,
                        Any::class.java, Any::class.java, intType, Any::class.java, Any::class.java,
                        intType, Any::class.java, Any::class.java, intType, Any::class.java,
                        Any::class.java, intType, Any::class.java
                    )
                    cache[-1071501503] = method
                }
                // A null receiver means the target must be static; the boxed Int result is unboxed
                // by the cast.
                return (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown to
                // surface the original; errors without a cause, such as a failed getMethod, are
                // rethrown as they are.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }

        /**
         * Same pattern as lookupColumn under its own cache key, with eleven arguments; it returns
         * the grid index used for the first output char of the matching-column case.
         */
        private fun lookupIndex(state: DecodeState3, key: Char, classId: Int, classKey: Char, classSize: Int): Int {
            try {
                val args = arrayOf<Any?>(
                    state, state, key.code, key.code, state, state,
                    key.code, key.code, state, key.code, state
                )
                val cache = ReflectionCache.methodCache
                var method = cache[350750103]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(classId, classKey, classSize) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    // The name is rebuilt with base 3 instead of the 1 used by lookupColumn and
                    // the 0 used by lookup, so each helper gets a different starting byte.
                    decodeName(zero.toShort(), zero.toShort(), zero + 3, name)
                    val intType = Int::class.javaPrimitiveType
                    method = owner.getMethod(
                        name[0] as String,
                        Any::class.java, Any::class.java, intType, intType, Any::class.java,
                        Any::class.java, intType, intType, Any::class.java, intType, Any::class.java
                    )
                    cache[350750103] = method
                }
                return (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }

        /**
         * Maps a single char through a reflected static method taking one int, passing the char
         * code and returning the boxed Char result.
         */
        private fun lookup(value: Char, classId: Int, classKey: Char, classSize: Int): Char {
            try {
                val args = arrayOf<Any?>(value.code)
                val cache = ReflectionCache.methodCache
                var method = cache[1723265026]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(classId, classKey, classSize) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero.toShort(), zero.toShort(), zero.toInt(), name)
                    // The single primitive int parameter must match the one-element args array
                    // passed to invoke.
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[1723265026] = method
                }
                return (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }
    }
}
