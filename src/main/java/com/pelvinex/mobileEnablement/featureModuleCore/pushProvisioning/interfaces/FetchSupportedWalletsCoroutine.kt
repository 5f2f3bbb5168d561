/*
 * Runs one wallet-list fetch as a suspendable state machine and hands the result to a waiting
 * CompletableDeferred. The typed invoke builds a fresh instance through create and starts it with
 * invokeSuspend. On label 0, invokeSuspend stores the deferred in L$0 and calls
 * VisaVCEHPushProvisioningInterfaceImpl.fetchWallets; if that call suspends, the resumed pass
 * takes label 1 and reads the deferred back. Either way the fetched value completes the deferred.
 * The companion keeps counters that every entry point updates, plus a string decoder used only to
 * build the message for an unknown label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecoderState
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletFetchListener

import java.lang.reflect.Method

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

import kotlin.throwOnFailure

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Extends SuspendLambda with arity 2 and implements Function2, so it can be launched with a
 * CoroutineScope receiver and a completion continuation.
 */
@Suppress("UNCHECKED_CAST")
internal class FetchSupportedWalletsCoroutine(
    private val supportedWalletDeferred: CompletableDeferred<List<VPSupportedWallet>>,
    private val impl: VisaVCEHPushProvisioningInterfaceImpl,
    private val request: VPSupportedWalletRequest,
    private val fetchWalletListener: WalletFetchListener,
    continuation: Continuation<in FetchSupportedWalletsCoroutine>
) : SuspendLambda(2, continuation as Continuation<Any?>),
    Function2<Any?, Any?, Any?> {

    /**
     * Shared by every instance, so the counters and the decoder's inputs are process-wide, not per
     * coroutine.
     */
    companion object {
        // Counters whose parity decides the opaque branches below.
        private var slot = 0
        private var slotCursor = 1
        private var flagIndex = 1
        private var flagCursor = 0

        /**
         * When non-null, each char goes through the reflectively loaded method and the result
         * becomes the lookup table that the pair rules index into.
         */
        private var encodedWords: CharArray? = charArrayOf()
        /**
         * Goes through the same reflective method as the table; the char that comes back gives the
         * row width used for every row-times-width index.
         */
        private var keyChar: Char = '\u0a0a'

        // Pairwise substitution through a character table, followed by a fixed XOR.
        private fun decodeString(encoded: String?, len: Int, key: Byte, out: Array<Any?>) {
            val src: CharArray?
            if (encoded != null) {
                val step = slot + 119
                slotCursor = step % 128
                src = encoded.toCharArray()
            } else {
                src = null
            }
            // Holds the current pair's characters, position, rows and columns; the same object is
            // passed to the reflective helpers so they share this state.
            val state = DecoderState()
            var words = encodedWords
            if (words != null) {
                val step = slotCursor + 101
                slot = step % 128
                val unpacked = CharArray(words.size)
                for (index in words.indices) {
                    val decodedChar: Char
                    try {
                        // The Method is found once under a fixed integer key and kept in
                        // ReflectionCache.cache; later calls skip the class loading and getMethod
                        // lookup.
                        val cache = ReflectionCache.cache
                        var method: Any? = cache[-1905003604]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                Process.myTid() shr 22,
                                (TextUtils.indexOf("", "", 0) + 11827).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 49
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1905003604] = method
                        }
                        decodedChar = (method as Method).invoke(null, words[index].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps callee exceptions in InvocationTargetException, so
                        // the cause is rethrown to surface the callee's own exception.
                        throw e.cause ?: e
                    }
                    unpacked[index] = decodedChar
                }
                words = unpacked
            }

            val width: Int
            try {
                val cache = ReflectionCache.cache
                var method: Any? = cache[-1905003604]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        ViewConfiguration.getTouchSlop() shr 8,
                        (11826 - Process.getGidForName("")).toChar(),
                        49 - ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1905003604] = method
                }
                width = ((method as Method).invoke(null, keyChar.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Output buffer of exactly len chars; every slot is filled either by the odd-tail step
            // or by the pair loop before the final XOR pass.
            val working = CharArray(len)
            val adjustedLen: Int
            if (len % 2 != 0) {
                val step = slotCursor + 109
                slot = step % 128
                if (step % 2 != 0) {
                    adjustedLen = len
                    working[adjustedLen] = (src!![adjustedLen].code / key).toChar()
                } else {
                    // With an odd length, the last char is handled here by subtracting key, and
                    // the pair loop stops one short. Example: len 5 gives adjustedLen 4, so the
                    // loop handles pairs (0,1) and (2,3) and index 4 is set here.
                    adjustedLen = len - 1
                    working[adjustedLen] = (src!![adjustedLen].code - key).toChar()
                }
            } else {
                adjustedLen = len
            }

            // Walks the input two chars at a time; fewer than two chars means no pairs and only
            // the XOR pass runs.
            if (adjustedLen > 1) {
                val step = slot + 27
                slotCursor = step % 128
                state.position = 0
                while (state.position < adjustedLen) {
                    val offset = state.position
                    val marker = src!![offset]
                    state.first = marker
                    val separator = src[offset + 1]
                    state.second = separator

                    // A pair of identical chars skips the table and just subtracts key from each.
                    if (marker == separator) {
                        val pairStep = slotCursor + 5
                        slot = pairStep % 128
                        working[offset] = (marker.code - key).toChar()
                        working[offset + 1] = (separator.code - key).toChar()
                    } else {
                        val cache = ReflectionCache.cache
                        val locatedColumn: Int
                        try {
                            var method: Any? = cache[-1039876345]
                            if (method == null) {
                                val intType = Int::class.javaPrimitiveType
                                method = (ReflectionCache.loadClass(
                                    ViewConfiguration.getTouchSlop() shr 8,
                                    (11827 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 49
                                ) as Class<*>).getMethod(
                                    "",
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java, Any::class.java, intType,
                                    Any::class.java
                                )
                                cache[-1039876345] = method
                            }
                            // The returned int is compared with state.secondColumn just below;
                            // that comparison picks between the direct-index rule and the
                            // row-based rules.
                            locatedColumn = (method as Method).invoke(
                                null,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        val secondColumn = state.secondColumn
                        if (locatedColumn == secondColumn) {
                            val firstIndex: Int
                            try {
                                var method: Any? = cache[-1000580721]
                                if (method == null) {
                                    val intType = Int::class.javaPrimitiveType
                                    method = (ReflectionCache.loadClass(
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                                        (View.MeasureSpec.getMode(0) + 11827).toChar(),
                                        97 - AndroidCharacter.getMirror('0').code
                                    ) as Class<*>).getMethod(
                                        "",
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, Any::class.java, intType, intType,
                                        Any::class.java, intType, Any::class.java
                                    )
                                    cache[-1000580721] = method
                                }
                                firstIndex = (method as Method).invoke(
                                    null,
                                    state, state, width, width,
                                    state, state, width, width,
                                    state, width, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Flat table index is row times width plus column; with width 5, row 2
                            // and column 3 this gives 13.
                            val secondIndex = state.secondRow * width + state.secondColumn
                            val position = state.position
                            working[position] = words!![firstIndex]
                            working[position + 1] = words[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // For chars on different rows, the columns swap: the first takes
                            // (firstRow, secondColumn) and the second takes (secondRow,
                            // firstColumn). With width 5, rows 0 and 2 and columns 1 and 4, the
                            // indices are 4 and 11.
                            if (firstRow != secondRow) {
                                val secondIndex = secondRow * width + state.firstColumn
                                val position = state.position
                                working[position] = words!![firstRow * width + secondColumn]
                                working[position + 1] = words[secondIndex]
                            } else {
                                // For chars on the same row, each column moves one place left and
                                // wraps around. Adding width - 1 before the modulo keeps the
                                // result non-negative: with width 5, column 0 becomes (0 + 4) % 5
                                // = 4.
                                val rowStep = slot + 33
                                slotCursor = rowStep % 128
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                val shiftedFirst = state.firstColumn
                                state.secondColumn = (secondColumn + width - 1) % width
                                val shiftedSecond = state.secondColumn
                                val position = state.position
                                working[position] = words!![firstRow * width + shiftedFirst]
                                working[position + 1] = words[secondRow * width + shiftedSecond]
                            }
                        }
                    }

                    // Moves to the next pair; since adjustedLen is even here, position never reads
                    // past the last pair.
                    state.position += 2
                }
            }

            // Runs over all len chars, including an odd tail set outside the pair loop.
            for (i in 0 until len) {
                working[i] = (working[i].code xor 0x359a).toChar()
            }

            out[0] = String(working)
        }
    }

    /**
     * Keeps the deferred across a suspension so the label 1 branch can complete it after
     * fetchWallets resumes this continuation.
     */
    @JvmField
    var `L$0`: Any? = null

    /**
     * State of the machine: 0 before the fetch, 1 after resuming from it; any other value reaches
     * the error branch.
     */
    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val step = flagIndex + 45
        flagCursor = step % 128
        val coroutineSuspended = COROUTINE_SUSPENDED
        // On a resumed pass this is the value fetchWallets delivered; on the first pass it is
        // replaced by the direct return value.
        var data: Any? = result.getOrNull()
        val deferred: CompletableDeferred<Any?>
        when (label) {
            0 -> {
                // Rethrows a failure passed in by the caller before any work starts.
                result.throwOnFailure()
                deferred = supportedWalletDeferred as CompletableDeferred<Any?>
                `L$0` = deferred
                // Set before the call so that, if fetchWallets suspends, the resume lands in
                // branch 1 instead of starting a second fetch.
                label = 1
                val value = VisaVCEHPushProvisioningInterfaceImpl.fetchWallets(impl, request, fetchWalletListener, this)
                // Returning the marker hands control back; the runtime calls invokeSuspend again
                // with the fetched result once it is ready.
                if (value === coroutineSuspended) return coroutineSuspended
                data = value
            }
            1 -> {
                deferred = `L$0` as CompletableDeferred<Any?>
                result.throwOnFailure()
            }
            else -> {
                // An unexpected label builds its message with decodeString and throws
                // IllegalStateException, so no result is produced.
                val length = 95 - AndroidCharacter.getMirror('0').code
                val key = (35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte()
                val out = arrayOfNulls<Any>(1)
                decodeString("", length, key, out)
                val message = (out[0] as String).intern()
                throw IllegalStateException(message)
            }
        }
        // Both paths arrive here with the fetched value in data, so whoever awaits
        // supportedWalletDeferred gets the list.
        deferred.complete(data)
        val endStep = flagIndex + 17
        flagCursor = endStep % 128
        if (endStep % 2 == 0) {
            return Unit
        }
        throw NullPointerException()
    }

    /**
     * Copies the captured constructor values into a new instance, so each start has its own label
     * and L$0 instead of sharing them.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = FetchSupportedWalletsCoroutine(
            supportedWalletDeferred, impl, request, fetchWalletListener, completion as Continuation<in FetchSupportedWalletsCoroutine>
        )
        val step = flagCursor + 101
        flagIndex = step % 128
        if (step % 2 != 0) {
            return coroutine as Continuation<Unit>
        }
        throw NullPointerException()
    }

    /**
     * Untyped Function2 entry point; casts the arguments and forwards them to the typed overload.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val step = flagCursor + 49
        flagIndex = step % 128
        val value = invoke(p1 as CoroutineScope, p2 as Continuation<Unit>)
        val endStep = flagCursor + 115
        flagIndex = endStep % 128
        if (endStep % 2 == 1) {
            return value
        }
        throw NullPointerException()
    }

    /**
     * Creates a fresh coroutine and runs its first step with Result.success(Unit). The return
     * value is either the suspension marker or the value invokeSuspend produced.
     */
    fun invoke(upstream: CoroutineScope, downstream: Continuation<in Unit>): Any? {
        val step = flagIndex + 91
        flagCursor = step % 128
        val odd = step % 2 != 0
        val coroutine = this.create(upstream, downstream) as FetchSupportedWalletsCoroutine
        if (!odd) {
            return coroutine.invokeSuspend(Result.success(Unit))
        }
        coroutine.invokeSuspend(Result.success(Unit))
        throw NullPointerException()
    }
}
