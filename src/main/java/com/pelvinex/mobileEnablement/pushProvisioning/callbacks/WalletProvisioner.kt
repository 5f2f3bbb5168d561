/*
 * Builds a supported-wallet response and hands it to the listener, whether the supported-wallet
 * lookup reported success or failure. The companion object holds counters that every call steps
 * modulo 128 and tests for parity. It also holds two decoders that turn encoded input into the
 * strings used for wallet fields, reasons and log text. Each decoder reaches helper methods
 * through ReflectionCache.loadClass and getMethod, and stores every Method in
 * ReflectionCache.methodCache under a fixed integer key. Both callbacks end in
 * notifySupportedWallets, which picks a first wallet based on the manufacturer, always appends a
 * VCEH wallet, and reports the list through listener.supportedWalletSuccess.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPReason
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.pushProvisioning.codec.CounterHolder
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import com.pelvinex.mobileEnablement.pushProvisioning.logging.ProvisionLogger
import java.lang.reflect.Method

/**
 * Answers supported-wallet callbacks with a fixed list of wallets for the
 * current device and forwards that list to the listener.
 *
 * @see BaseProvisioningHandler
 */
internal class WalletProvisioner(listener: VisaPushProvisioningListener) : BaseProvisioningHandler(listener) {

    /**
     * The companion fields are static, so every WalletProvisioner instance reads and advances the
     * same counters.
     */
    companion object {
        // Branch counters that alternate between calls
        private var sequenceCounter: Int = 0
        /**
         * Only decodeString writes this field, so it stays odd. It starts at 1, and the value
         * written is (even step % 128) + 93, reduced modulo 128, which is always odd. As a result,
         * sequenceSeed+123, +7 and +77 are always even in both decoders.
         */
        private var sequenceSeed: Int = 1
        /**
         * Passed as the third argument to decodeString's per-character helper, and XORed with a
         * constant to produce the first argument to IndexPair.prepare.
         */
        private val charKey: Long = -651399732736931465L
        /**
         * Only the callbacks and notifySupportedWallets touch this field and state. Each update
         * leaves sequenceIndex odd, so sequenceIndex+43 is always even in supportedWalletSuccess.
         */
        private var sequenceIndex: Int = 1
        private var state: Int = 0
        /**
         * The source table for decodeFromTable, read at start + index for each output character.
         */
        private val chars: CharArray = charArrayOf()
        /**
         * Passed as the third argument to decodeFromTable's per-value helper, together with the
         * index and the key character.
         */
        private val longKey: Long = -2420816071753210674L

        /**
         * Expands an encoded string into characters, one helper call per position, and drops a
         * four-character header. Worked example: with sequenceSeed 1, step is 124, so
         * sequenceCounter becomes 124 and sequenceSeed becomes (124+93)%128 = 89. The next call
         * gets step 212, which is again even.
         */
        private fun decodeString(encoded: String?, seed: Int): String {
            val step = sequenceSeed + 123
            sequenceCounter = step % 128
            if (step % 2 == 0) {
                val input = encoded?.toCharArray()
                val pair = IndexPair()
                // The buffer that prepare returns starts with four header characters. The payload
                // begins at index 4, which is why the loop and the returned String both start
                // there.
                val buffer = IndexPair.prepare(charKey xor -0x39ECEE72DF679A9FL, input, seed)
                pair.position = 4
                val next = sequenceCounter + 93
                sequenceSeed = next % 128
                // The loop body never assigns pair.position. It relies on the second helper call,
                // which receives pair, to move it forward and eventually end the loop.
                while (pair.position < buffer.size) {
                    val position = pair.position
                    val loopStep = sequenceSeed + 21
                    sequenceCounter = loopStep % 128
                    // The offset is the zero-based payload index passed as the helper's second
                    // argument. Position 4 gives offset 0, and position 9 gives offset 5.
                    val offset = position - 4
                    pair.offset = offset
                    // Each payload character is XORed with a header character chosen cyclically.
                    // Positions 4, 5, 6, 7 and 8 use header indices 0, 1, 2, 3 and 0.
                    val mixed = (buffer[position].code xor buffer[position % 4].code).toLong()
                    val cache = ReflectionCache.methodCache
                    val decoded = try {
                        val args = arrayOf<Any?>(mixed, offset.toLong(), charKey)
                        // The lookup is keyed only by the integer. Once a Method is stored,
                        // loadClass and getMethod are skipped on later calls, and so are the
                        // argument expressions built from platform calls.
                        var method = cache[-436256253]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                ViewConfiguration.getScrollFriction().compareTo(0.0f) - 1,
                                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 11826).toChar(),
                                TextUtils.getCapsMode("", 0, 0) + 49
                            ) as Class<*>).getMethod(
                                "",
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType
                            )
                            cache[-436256253] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps anything the target throws in
                        // InvocationTargetException. Rethrowing the cause lets callers see the
                        // helper's own exception.
                        throw e.cause ?: e
                    }
                    // Writes the decoded character back in place, so the buffer holds plain text
                    // from index 4 upward when the loop ends.
                    buffer[position] = decoded
                    try {
                        val args = arrayOf<Any?>(pair, pair)
                        var method = cache[-706879805]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0', 0) + 1,
                                (11826 - android.os.Process.getGidForName("")).toChar(),
                                KeyEvent.keyCodeFromString("") + 49
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-706879805] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Returns only the payload. A 10-character buffer yields a 6-character string.
                return String(buffer, 4, buffer.size - 4)
            }
            throw NullPointerException()
        }

        /**
         * Decodes length characters in two passes. The first pass fills values with one Long per
         * index, computed by two chained helper calls. The second pass narrows each Long to a
         * Char. holder.counter is the shared loop index, and only the helper calls advance it.
         */
        private fun decodeFromTable(start: Int, key: Char, length: Int): String {
            val holder = CounterHolder()
            val values = LongArray(length)
            holder.counter = 0
            while (holder.counter < length) {
                val index = holder.counter
                val step = sequenceSeed + 7
                sequenceCounter = step % 128
                // sequenceSeed is odd, so step is even and this branch handles every index.
                if (step % 2 == 0) {
                    val ch = chars[start + index]
                    val cache = ReflectionCache.methodCache
                    val code = try {
                        // The first helper maps the table character's code to a Long. The second
                        // helper then mixes that Long with the current index, longKey and the key
                        // character.
                        val args = arrayOf<Any?>(ch.code)
                        var method = cache[-1904944022]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                KeyEvent.normalizeMetaState(0),
                                (Color.rgb(0, 0, 0) + 16789043).toChar(),
                                49 - Color.green(0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1904944022] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[index] = try {
                        val args = arrayOf<Any?>(code, holder.counter.toLong(), longKey, key.code)
                        var method = cache[1526592957]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                                (KeyEvent.getModifierMetaStateMask().toByte() + 11828).toChar(),
                                SystemClock.elapsedRealtime().compareTo(0L) + 48
                            ) as Class<*>).getMethod(
                                "",
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[1526592957] = method
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        // This cache key is shared by four call sites in this method. Whichever
                        // site runs first stores the Method that the others reuse. The loop
                        // depends on this call to increment holder.counter.
                        var method = cache[-1977819971]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                android.os.Process.myTid() shr 22,
                                (11827 - KeyEvent.normalizeMetaState(0)).toChar(),
                                TextUtils.indexOf("", '0', 0) + 50
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-1977819971] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Skips the alternate branch below, so each index is processed only once per
                    // iteration.
                    continue
                }
                val ch = chars[start % index]
                val cache = ReflectionCache.methodCache
                val code = try {
                    val args = arrayOf<Any?>(ch.code)
                    var method = cache[-1904944022]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.indexOf("", ""),
                            (11826 - TextUtils.lastIndexOf("", '0')).toChar(),
                            49 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        cache[-1904944022] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = try {
                    val args = arrayOf<Any?>(code, holder.counter.toLong(), longKey, key.code)
                    var method = cache[1526592957]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.getOffsetBefore("", 0),
                            (11828 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                            49 - Drawable.resolveOpacity(0, 0)
                        ) as Class<*>).getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[1526592957] = method
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = cache[-1977819971]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            SystemClock.uptimeMillis().compareTo(0L) - 1,
                            (11827 - TypedValue.complexToFloat(0).compareTo(0.0f)).toChar(),
                            50 - SystemClock.currentThreadTimeMillis().compareTo(-1L)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-1977819971] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass: holder.counter is reset to zero and advanced again by the same cached
            // helper, with one character written per step.
            val result = CharArray(length)
            holder.counter = 0
            while (true) {
                val index = holder.counter
                if (index >= length) {
                    val text = String(result)
                    val step = sequenceSeed + 77
                    sequenceCounter = step % 128
                    // step is sequenceSeed+77, which is even, so the text built from result is
                    // returned.
                    if (step % 2 != 0) {
                        throw ArithmeticException("/ by zero")
                    }
                    return text
                }
                // toInt followed by toChar keeps only the low 16 bits. A value of 0x10041 becomes
                // 'A' (0x0041).
                result[index] = values[index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    val cache = ReflectionCache.methodCache
                    var method = cache[-1977819971]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            -1 - android.os.Process.getGidForName(""),
                            (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 11827).toChar(),
                            KeyEvent.getDeadChar(0, 0) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-1977819971] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
    }

    /**
     * Computed once per instance at construction, so creating a WalletProvisioner already runs
     * decodeString and advances sequenceSeed. It holds a decoded prefix followed by the string
     * form of VPTestScenario.GetWalletsSuccess, and supportedWalletFailure uses it as the start of
     * its log line.
     */
    private val walletTag: String =
        decodeString("", ExpandableListView.getPackedPositionGroup(0L)).intern() + VPTestScenario.GetWalletsSuccess

    /**
     * Builds exactly two wallet entries: a manufacturer-dependent one and a VCEH one. It passes
     * them, with vppi unchanged, to the listener as a success response. The input interface is not
     * queried at all.
     */
    private fun notifySupportedWallets(vppi: VisaPushProvisioningInterface) {
        val wallets = ArrayList<VPSupportedWallet>()

        // On a manufacturer match, the first entry is a Samsung Pay entry marked NotAvailable. On
        // any other device, it is a Google Pay entry marked ReadyToProvision. The remaining
        // constructor arguments are decoded strings in both cases.
        if (Build.MANUFACTURER == decodeString("", android.os.Process.myPid() shr 22).intern()) {
            wallets.add(
                VPSupportedWallet(
                    VPSupportedWalletCode.SamsungPayPushProvision,
                    VPProvisionStatus.NotAvailable,
                    decodeString("", TextUtils.getTrimmedLength("")).intern(),
                    VPReason(decodeString("", ViewConfiguration.getScrollBarFadeDuration() shr 16).intern()),
                    decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24).intern(),
                    decodeString("", TypedValue.complexToFloat(0).compareTo(0.0f)).intern()
                )
            )
        } else {
            // decodeFromTable is used here for one text field and for the last field of the VCEH
            // entry below. The other text fields come from decodeString.
            wallets.add(
                VPSupportedWallet(
                    VPSupportedWalletCode.GooglePayPushProvision,
                    VPProvisionStatus.ReadyToProvision,
                    decodeFromTable(
                        36 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 6
                    ).intern(),
                    VPReason(decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24).intern()),
                    decodeString("", -1 - ExpandableListView.getPackedPositionChild(0L)).intern(),
                    decodeString("", Color.blue(0)).intern()
                )
            )
        }

        // Added on every path, so the response always lists VCEH as ReadyToProvision alongside the
        // first entry.
        wallets.add(
            VPSupportedWallet(
                VPSupportedWalletCode.VCEHPushProvision,
                VPProvisionStatus.ReadyToProvision,
                decodeString("", -1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).intern(),
                VPReason(decodeString("", MotionEvent.axisFromString("") + 1).intern()),
                decodeString("", KeyEvent.normalizeMetaState(0)).intern(),
                decodeFromTable(
                    Color.blue(0) + 43,
                    (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                    ImageFormat.getBitsPerPixel(0) + 26
                ).intern()
            )
        )

        // Success is always reported here, including when this method is reached from
        // supportedWalletFailure.
        listener.supportedWalletSuccess(vppi, VPSupportedWalletResponse(wallets))
        // sequenceIndex is odd, so state becomes an even value. For example, sequenceIndex 1 gives
        // state (1+101)%128 = 102.
        val step = sequenceIndex + 101
        state = step % 128
    }

    /**
     * Logs the error and then answers with the fixed wallet list. The listener receives
     * supportedWalletSuccess, and the VPError itself is never passed on.
     */
    override fun supportedWalletFailure(vppi: VisaPushProvisioningInterface, error: VPError) {
        // The log line is walletTag, a decoded fragment, the error code, a space, the description,
        // another decoded fragment, and finally the name "ReadyToProvision".
        ProvisionLogger.log(
            walletTag + decodeFromTable(
                SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1,
                (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                37 - TextUtils.getOffsetAfter("", 0)
            ).intern() +
                    error.code + " " + error.description +
                    decodeString("", -1 - ImageFormat.getBitsPerPixel(0)).intern() +
                    VPProvisionStatus.ReadyToProvision.name
        )
        notifySupportedWallets(vppi)
        // notifySupportedWallets has just made state even, so adding 27 makes sequenceIndex odd
        // again. For example, state 102 gives sequenceIndex (102+27)%128 = 1.
        val step = state + 27
        sequenceIndex = step % 128
    }

    /**
     * The response it receives is ignored. The listener gets the list built by
     * notifySupportedWallets instead.
     */
    override fun supportedWalletSuccess(
        vppi: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        // sequenceIndex is odd, so step is even. With sequenceIndex 1, state becomes 44, notify
        // then sets state to 102, and sequenceIndex becomes (102+115)%128 = 89.
        val step = sequenceIndex + 43
        state = step % 128
        if (step % 2 == 0) {
            notifySupportedWallets(vppi)
            val next = state + 115
            sequenceIndex = next % 128
            return
        }
        notifySupportedWallets(vppi)
        throw NullPointerException()
    }
}
