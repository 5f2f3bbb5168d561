/*
 * Bridges a Samsung Pay StatusListener callback to a suspended coroutine. On success it builds one
 * log line from decoded labels, the bundle itself and up to three string values looked up in the
 * result bundle, logs it, and resumes the continuation with a CardResult wrapping the bundle. On
 * failure it passes the result code, bundle, continuation and a decoded message to the owning
 * SamsungPayWallet instead. Labels, bundle keys and the failure message all come from the
 * companion's decode, which substitutes character pairs through a key table using reflective
 * helpers cached in ReflectionCache. Counters in the companion object are shared by every listener
 * instance and pick between code paths by parity.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecoderState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Holds the continuation of the coroutine waiting for the wallet result; since a coroutine
 * continuation can be resumed only once, each instance should receive a single callback.
 */
class SamsungPayListener internal constructor(
    private var continuation: Continuation<CardResult>,
    private val owner: SamsungPayWallet,
) : StatusListener {
    override fun onSuccess(
        resultCode: Int,
        bundle: Bundle?,
    ) {
        // The log line is assembled in a fixed order: decoded header, the bundle, then each
        // decoded label followed by its bundle value, so the labels and values stay interleaved.
        val builder = StringBuilder()
        val headerLength = 37 - TextUtils.getOffsetBefore("", 0)
        val maxVolume = AudioTrack.getMaxVolume()
        val headerShift = ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 76).toByte()
        // Appending a null bundle or a null value writes the text "null", so the log line is still
        // produced when the SDK passes no bundle.
        builder.append(decode("", headerLength, headerShift).intern()).append(bundle)

        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val firstLabelLength = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 28
        val firstLabelShift = (24 - View.resolveSizeAndState(0, 0, 0)).toByte()
        builder.append(decode("", firstLabelLength, firstLabelShift).intern())

        // Stays null when there is no bundle, so no key is decoded or looked up in that case.
        var firstValue: String? = null
        if (bundle != null) {
            // Advances the shared counter modulo 128, keeping it in 0..127; the parity of the sum
            // selects which of the two key derivations below is used.
            val step = listenerCounter + 81
            listenerCounterNext = step % 128
            firstValue = if (step % 2 == 0) {
                val keyLength = (ViewConfiguration.getMinimumFlingVelocity() shl 127) * 52
                val complexToFloat = TypedValue.complexToFloat(0)
                val keyShift =
                    (39 - (if (complexToFloat > 1.0f) 1 else if (complexToFloat == 1.0f) 0 else -1)).toByte()
                bundle.getString(decode("", keyLength, keyShift).intern())
            } else {
                val keyLength = 8 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                val complexToFloat = TypedValue.complexToFloat(0)
                val keyShift =
                    ((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 110).toByte()
                bundle.getString(decode("", keyLength, keyShift).intern())
            }
        }
        builder.append(firstValue)

        val secondLabelLength = 27 - MotionEvent.axisFromString("")
        val secondLabelShift = (TextUtils.getOffsetBefore("", 0) + 24).toByte()
        builder.append(decode("", secondLabelLength, secondLabelShift).intern())

        var secondValue: String? = null
        if (bundle != null) {
            // The key length and shift are derived from platform calls combined with constants,
            // and the decoded result is used as the bundle key.
            val keyLength = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 12
            val keyShift = ((KeyEvent.getMaxKeyCode() shr 16) + 53).toByte()
            secondValue = bundle.getString(decode("", keyLength, keyShift).intern())
        }
        builder.append(secondValue)

        val thirdLabelLength = 27 - (ViewConfiguration.getScrollBarSize() shr 8)
        val thirdLabelShift = (81 - Color.red(0)).toByte()
        builder.append(decode("", thirdLabelLength, thirdLabelShift).intern())

        var thirdValue: String? = null
        if (bundle != null) {
            // Both shared listener counters are advanced here, one before and one after the bundle
            // lookup, each reduced modulo 128.
            val step = listenerCounter + 65
            listenerCounterNext = step % 128
            val keyLength = 10 - (ViewConfiguration.getJumpTapTimeout() shr 16)
            val keyShift = (116 - TextUtils.indexOf("", "", 0, 0)).toByte()
            thirdValue = bundle.getString(decode("", keyLength, keyShift).intern())
            val nextStep = listenerCounterNext + 81
            listenerCounter = nextStep % 128
        }
        // Logging happens before resuming, so the line is written even if the resumed coroutine
        // fails right away.
        Logger.log(builder.append(thirdValue).toString())
        // The resumed CardResult carries the bundle unchanged, including null.
        continuation.resume(CardResult(bundle = bundle))
    }

    /**
     * Does not resume the continuation itself; it hands it to owner.emitResult together with the
     * result code, bundle and decoded message, so completing the coroutine on failure depends on
     * that method.
     */
    override fun onFail(resultCode: Int, bundle: Bundle?) {
        // The parity of the advanced counter chooses between two length and shift derivations for
        // the failure message.
        val step = listenerCounter + 99
        listenerCounterNext = step % 128
        val message =
            if (step % 2 == 0) {
                val length = 23 shl TextUtils.indexOf("", '<', 1, 0)
                val shift = ((android.os.Process.getThreadPriority(0) + 97) % 22 * 5).toByte()
                decode("", length, shift)
            } else {
                val length = TextUtils.indexOf("", '0', 0, 0) + 13
                val shift = (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 3).toByte()
                decode("", length, shift)
            }
        // The message is interned before being passed on, matching how every other decoded string
        // here is interned.
        owner.emitResult(resultCode, bundle, continuation, message.intern())
    }

    companion object {
        // Control-flow counters advanced while strings are decoded.
        private var decodeCounter = 0
        private var decodeCounterNext = 1

        // Control-flow counters advanced by the listener callbacks.
        private var listenerCounter = 0
        private var listenerCounterNext = 1

        /**
         * Substitution table read as a grid: the entry for a row and column sits at row times
         * width plus column in the mapped copy built inside decode.
         */
        private val cipherKey = charArrayOf()
        /**
         * Passed through the same reflective char mapping as the table entries to obtain the grid
         * width used in every row and column calculation.
         */
        private val cipherWidth = '\u0a09'

        /**
         * Decodes an obfuscated string: character pairs are substituted through a key table,
         * an unpaired last character is shifted by [nonce], and every character is masked at the end.
         */
        private fun decode(v: String, len: Int, nonce: Byte): String {
            // Both decode counters live in the companion, so concurrent calls from different
            // listeners update the same values.
            val step = decodeCounterNext + 17
            decodeCounter = step % 128
            val enc = v.toCharArray()
            val codec = DecoderState()

            val keyStep = decodeCounter + 57
            decodeCounterNext = keyStep % 128
            // Each table entry is mapped through a reflective static method taking an int and
            // returning a Char; the loop starts at 1 or 0 depending on the parity of keyStep.
            val nativeKey = CharArray(cipherKey.size)
            val start = if (keyStep % 2 == 0) 1 else 0
            for (index in start until cipherKey.size) {
                val keyChar = cipherKey[index]
                nativeKey[index] =
                    try {
                        // The Method is resolved once and stored under a fixed integer key in
                        // ReflectionCache, so later calls skip the class and method lookup.
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1905003604]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            method =
                                (
                                    ReflectionCache.resolveClass(
                                        if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1,
                                        ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 11827).toChar(),
                                        49 - Drawable.resolveOpacity(0, 0),
                                    ) as Class<*>
                                ).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1905003604] = method
                        }
                        (method as Method).invoke(null, keyChar.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures from the invoked method in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
            }

            // Uses the same cache key as the table mapping, so whichever lookup runs first
            // supplies the Method for both.
            val width =
                try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[-1905003604]
                    if (method == null) {
                        method =
                            (
                                ReflectionCache.resolveClass(
                                    ViewConfiguration.getMinimumFlingVelocity() shr 16,
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 11828).toChar(),
                                    View.MeasureSpec.getSize(0) + 49,
                                ) as Class<*>
                            ).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1905003604] = method
                    }
                    ((method as Method).invoke(null, cipherWidth.code) as Char).code
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

            // An odd length leaves one character without a partner: for len 5 the limit becomes 4,
            // pairs are decoded at offsets 0 and 2, and position 4 is only shifted back by nonce.
            val out = CharArray(len)
            val limit: Int
            if (len % 2 != 0) {
                limit = len - 1
                out[limit] = (enc[limit].code - nonce).toChar()
            } else {
                limit = len
            }
            if (limit > 1) {
                val pairStep = decodeCounter + 35
                decodeCounterNext = pairStep % 128
                codec.offset = 0
                // Walks the input two characters at a time, storing the current pair in codec so
                // the reflective helpers can read it; the offset advances by 2 at the end of each
                // pass.
                while (codec.offset < limit) {
                    val offset = codec.offset
                    val marker = enc[offset]
                    codec.marker = marker
                    val separator = enc[offset + 1]
                    codec.separator = separator
                    // A pair of identical characters bypasses the table and both are just shifted
                    // back by nonce.
                    if (marker == separator) {
                        out[offset] = (marker.code - nonce).toChar()
                        out[offset + 1] = (separator.code - nonce).toChar()
                    } else {
                        val cache = ReflectionCache.methodCache
                        // A reflective helper receives codec and the width; after the call the
                        // code reads the row and column fields from codec and compares the
                        // returned value with codec.secondColumn to choose one of three
                        // substitution rules.
                        val cycle =
                            try {
                                var method = cache[-1039876345]
                                if (method == null) {
                                    val intType = Int::class.javaPrimitiveType
                                    val keyCode = KeyEvent.keyCodeFromString("")
                                    val marker2 = (11827 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                                    val length = PointF.length(0.0f, 0.0f)
                                    val owner =
                                        ReflectionCache.resolveClass(
                                            keyCode,
                                            marker2,
                                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 49,
                                        ) as Class<*>
                                    method =
                                        owner.getMethod(
                                            "",
                                            Any::class.java,
                                            Any::class.java,
                                            intType,
                                            Any::class.java,
                                            Any::class.java,
                                            intType,
                                            Any::class.java,
                                            Any::class.java,
                                            intType,
                                            Any::class.java,
                                            Any::class.java,
                                            intType,
                                            Any::class.java,
                                        )
                                    cache[-1039876345] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    codec,
                                    codec,
                                    width,
                                    codec,
                                    codec,
                                    width,
                                    codec,
                                    codec,
                                    width,
                                    codec,
                                    codec,
                                    width,
                                    codec,
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        val secondColumn = codec.secondColumn
                        // When the helper's result equals the second column, a second helper
                        // supplies the index of the first output character, and the second comes
                        // from the second row and column.
                        if (cycle == secondColumn) {
                            val src =
                                try {
                                    var method = cache[-1000580721]
                                    if (method == null) {
                                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                        val owner =
                                            ReflectionCache.resolveClass(
                                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1,
                                                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 11827).toChar(),
                                                View.MeasureSpec.getSize(0) + 49,
                                            ) as Class<*>
                                        val intType = Int::class.javaPrimitiveType
                                        method =
                                            owner.getMethod(
                                                "",
                                                Any::class.java,
                                                Any::class.java,
                                                intType,
                                                intType,
                                                Any::class.java,
                                                Any::class.java,
                                                intType,
                                                intType,
                                                Any::class.java,
                                                intType,
                                                Any::class.java,
                                            )
                                        cache[-1000580721] = method
                                    }
                                    (method as Method).invoke(
                                        null,
                                        codec,
                                        codec,
                                        width,
                                        width,
                                        codec,
                                        codec,
                                        width,
                                        width,
                                        codec,
                                        width,
                                        codec,
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            // With width 5, second row 2 and second column 3, the second character
                            // is taken from table index 2 * 5 + 3 = 13.
                            val dst = codec.secondRow * width + codec.secondColumn
                            val index = codec.offset
                            out[index] = nativeKey[src]
                            out[index + 1] = nativeKey[dst]
                        } else {
                            val firstRow = codec.firstRow
                            val secondRow = codec.secondRow
                            if (firstRow == secondRow) {
                                // Same row: both columns move one step back.
                                codec.firstColumn = (codec.firstColumn + width - 1) % width
                                val firstColumn = codec.firstColumn
                                // Adding width before subtracting keeps the result non-negative:
                                // with width 5, column 0 becomes (0 + 5 - 1) % 5 = 4, and column 3
                                // becomes 2.
                                codec.secondColumn = (secondColumn + width - 1) % width
                                val shiftedSecondColumn = codec.secondColumn
                                val index = codec.offset
                                out[index] = nativeKey[firstRow * width + firstColumn]
                                out[index + 1] = nativeKey[secondRow * width + shiftedSecondColumn]
                            } else {
                                // Different rows: the columns are swapped.
                                val dst = secondRow * width + codec.firstColumn
                                val index = codec.offset
                                out[index] = nativeKey[firstRow * width + secondColumn]
                                out[index + 1] = nativeKey[dst]
                            }
                        }
                    }
                    codec.offset += 2
                }
            }
            // The mask is applied to every output position, including the unpaired last character
            // and pairs of identical characters, after all substitution is done.
            for (i in 0 until len) {
                out[i] = (out[i].code xor 0x359A).toChar()
            }
            val result = String(out)
            // Advances the shared decode counter once more before returning, keeping it in the
            // 0..127 range.
            val endStep = decodeCounter + 65
            decodeCounterNext = endStep % 128
            if (endStep % 2 == 0) {
                // Always throws ArithmeticException on this path.
                val trap = 57 / 0
            }
            // Returns a new String each time; the callers intern it, so equal decoded values share
            // one instance.
            return result
        }
    }
}
