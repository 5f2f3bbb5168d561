/*
 * Reports a failed card push-provisioning attempt to analytics and to the owner's listener. run
 * checks the provisioning info's tag for a marker string. If the marker is there, it reports a
 * user-cancelled error; otherwise it reports an unknown error. Each path builds a VPError through
 * ErrorMapper, sends one analytics event with three decoded strings plus the error's description
 * and code, then calls cardProvisioningFailure on the owner's listener. decodeString builds every
 * string at runtime from the companion's byte table, using helper methods it looks up by
 * reflection and caches in ReflectionCache.decodeCache under fixed keys.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.pushProvisioning.callback.TokenLabel
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import java.lang.reflect.Method
import kotlin.text.contains

class SamsungProvisionFailure(
    private val provisionInfo: TokenLabel,
    private val owner: VisaVCEHPushProvisioningInterfaceImpl,
) {

    /**
     * Unless a step throws, each call ends in one cardProvisioningFailure callback: the cancel
     * path returns early, and every other case falls through to the unknown-error path.
     */
    suspend fun run() {
        val tag: CharSequence? = provisionInfo.getTag()
        // A null or empty tag skips the marker check and goes straight to the unknown-error report
        // below.
        if (tag != null && tag.length != 0) {
            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // decodeString has no return value and writes its string into slot 0, so each decode
            // gets a fresh one-slot array.
            val markerResult = arrayOfNulls<Any>(1)
            decodeString(
                -28 - TextUtils.indexOf("", '0'),
                (-92 - (ViewConfiguration.getTapTimeout() shr 16)).toByte(),
                (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 888895899,
                -2146298302 - KeyEvent.getDeadChar(0, 0),
                (View.MeasureSpec.getMode(0) - 71).toShort(),
                markerResult
            )
            // A tag holding the cancel marker means the user aborted the provisioning
            if (tag.contains((markerResult[0] as String).intern(), false)) {
                // This runs only when the decoded marker occurs in the tag. The match is
                // case-sensitive because ignoreCase is false.
                val err: VPError = ErrorMapper.instance.createError(VPErrorType.CancelledByUser)
                val tracker = AnalyticsTracker.instance
                val nameResult = arrayOfNulls<Any>(1)
                decodeString(
                    java.lang.Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) - 28,
                    (java.lang.Long.signum(android.os.Process.getElapsedCpuTime()) + 110).toByte(),
                    888895917 - KeyEvent.getModifierMetaStateMask().toByte(),
                    (android.os.Process.myPid() shr 22) - 2146298256,
                    (126 - TextUtils.getCapsMode("", 0, 0)).toShort(),
                    nameResult
                )
                // intern returns the canonical String instance, so equal event names share one
                // object; the text is unchanged.
                val eventName = (nameResult[0] as String).intern()
                val sourceResult = arrayOfNulls<Any>(1)
                decodeString(
                    -28 - ImageFormat.getBitsPerPixel(0),
                    (View.resolveSizeAndState(0, 0, 0) + 107).toByte(),
                    View.resolveSize(0, 0) + 888895939,
                    java.lang.Long.signum(SystemClock.uptimeMillis()) - 2146298257,
                    (-17 - TextUtils.getOffsetAfter("", 0)).toShort(),
                    sourceResult
                )
                val eventSource = (sourceResult[0] as String).intern()
                val description = err.type.description
                val contextResult = arrayOfNulls<Any>(1)
                decodeString(
                    -28 - TextUtils.indexOf("", '0'),
                    (3 - View.resolveSize(0, 0)).toByte(),
                    Color.alpha(0) + 888895949,
                    2131891826 - Color.rgb(0, 0, 0),
                    (java.lang.Long.signum(android.os.Process.getElapsedCpuTime()) - 95).toShort(),
                    contextResult
                )
                // The arguments are the event name, source, the error type's description, a
                // decoded context string and the error code. Both branches pass them in the same
                // order.
                tracker.trackEventWithCpuTimeAndSequence(
                    eventName,
                    eventSource,
                    description,
                    (contextResult[0] as String).intern(),
                    err.type.code
                )
                // The listener receives the owner as the source of the failure, together with the
                // same error that was just tracked.
                owner.listener.cardProvisioningFailure(
                    owner,
                    err
                )
                // Without this return the method would fall through and send a second,
                // unknown-error event and callback for the same attempt.
                return
            }
        }
        // This is the fallback for any tag that is null, empty or lacks the cancel marker.
        val err: VPError = ErrorMapper.instance.createError(VPErrorType.UnknownErrorOccured)
        val tracker = AnalyticsTracker.instance
        // Only the sign of this value is used, through the -1/0/1 chain in the fourth key
        // argument.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val nameResult = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) - 27,
            (159 - AndroidCharacter.getMirror('0').code).toByte(),
            888895918 - KeyEvent.getDeadChar(0, 0),
            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) - 2146298256,
            ((ViewConfiguration.getLongPressTimeout() shr 16) + 126).toShort(),
            nameResult
        )
        val eventName = (nameResult[0] as String).intern()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val sourceResult = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.lastIndexOf("", '0', 0) - 26,
            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 106).toByte(),
            888895939 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            -2146298256 - View.MeasureSpec.getSize(0),
            ((ViewConfiguration.getLongPressTimeout() shr 16) - 17).toShort(),
            sourceResult
        )
        val eventSource = (sourceResult[0] as String).intern()
        val description = err.type.description
        val complexToFloat = TypedValue.complexToFloat(0)
        // The if chain maps a float to its sign (-1, 0 or 1), so only that sign enters the key,
        // never the magnitude.
        val lengthKey = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) - 27
        val xorKey = (2 - TextUtils.lastIndexOf("", '0')).toByte()
        val keyB2 = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 888895949
        val complexToFloat1 = TypedValue.complexToFloat(0)
        val seed = (if (complexToFloat1 > 0.0f) 1 else if (complexToFloat1 == 0.0f) 0 else -1) - 2146298254
        val contextResult = arrayOfNulls<Any>(1)
        decodeString(
            lengthKey,
            xorKey,
            keyB2,
            seed,
            (-94 - View.resolveSizeAndState(0, 0, 0)).toShort(),
            contextResult
        )
        tracker.trackEventWithCpuTimeAndSequence(
            eventName,
            eventSource,
            description,
            (contextResult[0] as String).intern(),
            err.type.code
        )
        owner.listener.cardProvisioningFailure(
            owner,
            err
        )
    }

    /**
     * The constants here are shared by every decodeString call. Each use of KEY_MASK XORs a
     * widened value and then truncates with toInt, and often toByte, so only the mask's low 32 or
     * 8 bits take effect.
     */
    companion object {
        private const val KEY_MASK = -4973829967891272638L
        private val keyA: Int = 1497892417
        private val keyB: Int = -308188633
        private val keyC: Int = 648408152
        private val encryptedChars: ShortArray? = null
        /**
         * This is the single source table for all decoded strings. Each call reads its own run of
         * entries, starting at a computed position and moving toward index 0.
         */
        private val encryptedBytes: ByteArray? = byteArrayOf(
            -69, -32, -26, -88, -81, -38, -78, -29, -59, -78, -78, -33, -29, -37, -78, -84, -30, -87,
            -78, -71, 90, -82, 84, 80, -87, 89, -91, 92, -88, 86, -115, 71, 93, 66, -79, 96, -83, 66, 70, -78, -78, -58,
            -55, -47, -31, -31, 56, 60, 58, -44, -83, 24, 16, 38, 28, 34, 34, 17, 26, 87, 106, 116, 100, 98, 117, 92,
            126, 111, 62, -93, 103, 118, 105, -54, 96, -71, 97, 95, 96, 115, 116, 57, 122, -90, 110, 126, 112, 120, 126,
            57, 96, -71, 99, 99, 121, 109, 110, 54, 122, -88, 102, -57, -89, 123, 118, 93
        )

        // Decodes one string from the table; the result is written to retArr[0]
        private fun decodeString(lengthKey: Int, xorKey: Byte, keyB2: Int, seed: Int, cast2: Short, retArr: Array<Any?>) {
            // The state object carries position, current, previous and count between the
            // reflective helper x and the loop below.
            val decodeState3 = DecodeState3()
            val sb2 = StringBuilder()
            var requestState3: Int
            try {
                // The looked-up Method is cached under a fixed key, so the reflective lookup runs
                // only when that cache slot is empty. The same key is reused at the second lookup
                // of u below.
                var method = ReflectionCache.decodeCache[-1245754359]
                if (method == null) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val decoderClass = ReflectionCache.resolveDecoderClass(
                        1 - java.lang.Long.signum(zoomControlsTimeout),
                        (TextUtils.indexOf("", '0', 0) + 11828).toChar(),
                        49 - (android.os.Process.myTid() shr 22)
                    ) as Class<*>
                    // invoke is called with a null receiver, so u must be a static method taking
                    // two primitive ints.
                    method = decoderClass.getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.decodeCache[-1245754359] = method
                }
                // The result is the string length. The value -1 means the length must instead be
                // read from the byte table.
                requestState3 = (method as Method).invoke(null, lengthKey, keyC) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the helper in
                // InvocationTargetException. Rethrowing the cause surfaces the helper's own
                // exception, and the original is rethrown when there is no cause.
                throw e.cause ?: e
            }
            // A table-read length also shifts the starting position by one, through the (if
            // (lengthFromTable) 1 else 0) term.
            val lengthFromTable = requestState3 == -1
            if (lengthFromTable) {
                var decryptMem2 = encryptedBytes
                if (decryptMem2 != null) {
                    // Each byte goes through the static helper v into a new array of the same
                    // size, so the companion table itself is never modified.
                    val decoded = ByteArray(decryptMem2.size)
                    for (index in decryptMem2.indices) {
                        val value: Byte
                        try {
                            var method = ReflectionCache.decodeCache[-1904497157]
                            if (method == null) {
                                method = (ReflectionCache.resolveDecoderClass(
                                    MotionEvent.axisFromString("") + 1,
                                    (11827 - Drawable.resolveOpacity(0, 0)).toChar(),
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 49
                                ) as Class<*>).getMethod("v", Int::class.javaPrimitiveType)
                                ReflectionCache.decodeCache[-1904497157] = method
                            }
                            value = (method as Method).invoke(null, decryptMem2[index].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                    }
                    decryptMem2 = decoded
                }
                // In the byte branch, the index comes from u(keyB2, keyB). The byte there is XORed
                // with the mask's low byte, keyC's masked value is added, and the sum is truncated
                // to a byte, so the length lies between -128 and 127.
                requestState3 = if (decryptMem2 != null) {
                    val original = encryptedBytes
                    val tableIndex: Int
                    try {
                        var method = ReflectionCache.decodeCache[-1245754359]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val length = PointF.length(0.0f, 0.0f)
                            val decoderClass = ReflectionCache.resolveDecoderClass(
                                1 - java.lang.Long.signum(uptimeMillis),
                                ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 11827).toChar(),
                                49 - View.MeasureSpec.getSize(0)
                            ) as Class<*>
                            method = decoderClass.getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.decodeCache[-1245754359] = method
                        }
                        tableIndex = (method as Method).invoke(null, keyB2, keyB) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((original!![tableIndex].toLong() xor KEY_MASK).toInt().toByte() +
                            (keyC.toLong() xor KEY_MASK).toInt()).toByte().toInt()
                } else {
                    ((encryptedChars!![keyB2 + (keyB.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK).toInt().toShort() +
                            (keyC.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding entirely, and retArr[0] then receives an
            // empty string.
            if (requestState3 > 0) {
                // This is the index of the first table entry the loop reads. The loop moves it
                // down by one per character.
                decodeState3.position = keyB2 + requestState3 - 2 + (keyB.toLong() xor KEY_MASK).toInt() +
                        (if (lengthFromTable) 1 else 0)
                val appended: Any?
                try {
                    var method = ReflectionCache.decodeCache[-1204932948]
                    if (method == null) {
                        val pressedShift = ViewConfiguration.getPressedStateDuration() shr 16
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val decoderClass = ReflectionCache.resolveDecoderClass(
                            pressedShift,
                            (11827 - java.lang.Long.signum(packedPositionForGroup)).toChar(),
                            48 - ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        method = decoderClass.getMethod(
                            "x",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.decodeCache[-1204932948] = method
                    }
                    // x receives the state, seed, keyA and the builder. Its result is cast to
                    // StringBuilder before current is appended, so any other return type throws
                    // ClassCastException.
                    appended = (method as Method).invoke(null, decodeState3, seed, keyA, sb2)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(decodeState3.current)
                // previous seeds the running value that every later character is derived from.
                decodeState3.previous = decodeState3.current
                // This copy is only XORed with the mask. useBytes below depends only on whether
                // this copy is null, and the loop reads encryptedBytes directly.
                var decryptMem = encryptedBytes
                if (decryptMem != null) {
                    val decoded = ByteArray(decryptMem.size)
                    for (index in decryptMem.indices) {
                        decoded[index] = (decryptMem[index].toLong() xor KEY_MASK).toInt().toByte()
                    }
                    decryptMem = decoded
                }
                val useBytes = decryptMem != null
                // count starts at 1 because the first character is already appended, so the loop
                // adds length minus 1 characters. For example, a length of 3 reads table positions
                // p and p-1.
                decodeState3.count = 1
                while (decodeState3.count < requestState3) {
                    if (useBytes) {
                        // Post-decrement reads the entry at the current position and then moves
                        // one step lower. Each character equals previous plus ((encoded + cast2)
                        // as a byte XOR xorKey). For example, encoded 10 and cast2 -5 give 5, XOR
                        // xorKey 3 gives 6, and a previous 'A' (65) yields 'G' (71). toChar wraps
                        // the sum modulo 65536.
                        val encoded = (encryptedBytes!![decodeState3.position--].toLong() xor KEY_MASK).toInt().toByte()
                        decodeState3.current =
                            (decodeState3.previous.code + ((encoded + cast2).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val encoded = (encryptedChars!![decodeState3.position--].toLong() xor KEY_MASK).toInt().toShort()
                        decodeState3.current =
                            (decodeState3.previous.code + ((encoded + cast2).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    sb2.append(decodeState3.current)
                    decodeState3.previous = decodeState3.current
                    decodeState3.count++
                }
            }
            // The result is always written, so callers can read slot 0 even when the decoded
            // length was zero or less.
            retArr[0] = sb2.toString()
        }
    }
}
