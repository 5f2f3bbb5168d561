/*
 * Handles the two supported-wallet callbacks for one wallet code and turns both into a NoWallets
 * failure reported to a wrapped listener. The success callback logs each available wallet whose
 * code matches the handler's own. If none was logged, it logs a fallback line for that code
 * instead. The failure callback logs the incoming error unless it is already NoWallets. Both
 * callbacks end in notifyNoWallets, which sends a fresh NoWallets error to the listener from the
 * base handler. The listener and the shared counters stateA/stateB are updated on every path. Log
 * text comes from decodeString, which rebuilds strings from encodedKey through static helpers that
 * invokeCached looks up reflectively and caches by integer key.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callbacks

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPTestScenario
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningInterface
import com.pelvinex.mobileEnablement.pushProvisioning.VisaPushProvisioningListener
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioning.errors.ErrorMapper
import com.pelvinex.mobileEnablement.pushProvisioning.logging.ProvisionLogger
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

/**
 * Character table shared by every decodeString call; each call transforms the whole table one
 * character at a time before slicing out its piece.
 */
private val encodedKey: CharArray = charArrayOf()

// Branch counters; their parity decides which of the guarded paths below runs.
private var stateA: Int = 1

/**
 * Paired with stateA: each update sets one from the other plus a constant, modulo 128, so both
 * stay in 0..127.
 */
private var stateB: Int = 0
/**
 * stateAB and stateBA are decodeString's own pair, separate from the listener's counters.
 */
private var stateAB: Int = 1
private var stateBA: Int = 0
/**
 * Passes the wrapped listener and wallet code to BaseProvisioningHandler; a handler built without
 * a code uses the first wallet constant.
 */
class SupportedWalletListener(
    listener: VisaPushProvisioningListener,
    code: VPSupportedWalletCode = VPSupportedWalletCode.GooglePayPushProvision
) :
    BaseProvisioningHandler(listener, code) {

    private val logPrefix: String
    /**
     * logPrefix is fixed once per instance: a decoded prefix plus the VPTestScenario name that
     * matches the wallet code. The when is used as an expression over all three codes, so a new
     * wallet code will not compile until it gets a branch here.
     */
    init {
        logPrefix = when (code) {
            VPSupportedWalletCode.GooglePayPushProvision -> {
                decodeString(
                    intArrayOf(),
                    "",
                    true
                ).intern() + VPTestScenario.GooglePayCardProvisioningFailed.name
            }

            VPSupportedWalletCode.SamsungPayPushProvision -> {
                decodeString(
                    intArrayOf(),
                    "",
                    true
                ).intern() + VPTestScenario.SamsungPayCardProvisioningFailed.name
            }

            VPSupportedWalletCode.VCEHPushProvision -> {
                decodeString(
                    intArrayOf(),
                    "",
                    true
                ).intern() + VPTestScenario.ClickToPayProvisioningFailed.name
            }
        }
    }


    /**
     * Skips wallets marked NotAvailable and wallets whose code differs from getWalletCode(). For a
     * match with either of the first two codes in the when, it logs the wallet status followed by
     * the NoWallets code and description.
     */
    override fun supportedWalletSuccess(
        provisioningInterface: VisaPushProvisioningInterface,
        response: VPSupportedWalletResponse
    ) {
        // Records whether any matching wallet was logged; if it stays false, the fallback logging
        // after the loop runs.
        var checkResult = false
        for (wallet in response.wallets) {
            if (wallet.status != VPProvisionStatus.NotAvailable) {
                if (wallet.code == getWalletCode()) {
                    // Counter step, for example: with stateB at 0, step is 87 and stateA becomes
                    // 87, an odd value, so the guarded branch is skipped.
                    val step = stateB + 87
                    stateA = step % 128
                    if (step % 2 == 0) {
                        wallet.code.ordinal
                        throw NullPointerException()
                    }
                    // wallet.code equals getWalletCode() at this point, so the branch chosen
                    // depends on the handler's own code.
                    when (wallet.code) {
                        VPSupportedWalletCode.SamsungPayPushProvision -> {
                            ProvisionLogger.log(
                                logPrefix + decodeString(
                                    intArrayOf(),
                                    "",
                                    true
                                ).intern() + wallet.status.name + decodeString(
                                    intArrayOf(),
                                    null,
                                    true
                                ).intern() + VPErrorType.NoWallets.code + " " + VPErrorType.NoWallets.description
                            )
                        }
                        VPSupportedWalletCode.GooglePayPushProvision -> {
                            ProvisionLogger.log(
                                logPrefix + decodeString(
                                    intArrayOf(),
                                    "",
                                    true
                                ).intern() + wallet.status.name + decodeString(
                                    intArrayOf(),
                                    "",
                                    false
                                ).intern() + VPErrorType.NoWallets.code + " " + VPErrorType.NoWallets.description
                            )
                        }
                        else -> {
                            Logger.log(
                                decodeString(
                                    intArrayOf(),
                                    "",
                                    true
                                ).intern()
                            )
                            // A match with the third code only gets a generic log line and leaves
                            // checkResult false, so the fallback below still runs for it.
                            continue
                        }
                    }
                    checkResult = true
                }
            }
        }
        // Fallback when no wallet was logged: logs NoWallets against the handler's code instead of
        // a wallet status.
        if (!checkResult) {
            // For example, stateA 87 gives (87 + 47) % 128 = 6.
            stateB = (stateA + 47) % 128
            val it = getWalletCode()
            when (it) {
                VPSupportedWalletCode.SamsungPayPushProvision -> {
                    ProvisionLogger.log(
                        logPrefix + decodeString(
                            intArrayOf(),
                            "",
                            true
                        ).intern() + VPErrorType.NoWallets.code + " " + VPErrorType.NoWallets.description
                    )
                    stateA = (stateB + 11) % 128
                }
                VPSupportedWalletCode.GooglePayPushProvision -> {
                    ProvisionLogger.log(
                        logPrefix + decodeString(
                            intArrayOf(),
                            "",
                            false
                        ).intern() + VPErrorType.NoWallets.code + " " + VPErrorType.NoWallets.description
                    )
                    stateA = (stateB + 59) % 128
                }
                else -> {
                    Logger.log(
                        decodeString(
                            intArrayOf(),
                            "",
                            true
                        ).intern()
                    )
                }
            }
        }
        // Runs whether or not a wallet matched, so a success response still reaches the listener
        // as a NoWallets failure.
        notifyNoWallets(provisioningInterface)
    }

    /**
     * A NoWallets error passes through without logging. Any other error is logged with its own
     * code and description, followed by the NoWallets code, and is then still forwarded as
     * NoWallets.
     */
    override fun supportedWalletFailure(
        provisioningInterface: VisaPushProvisioningInterface,
        error: VPError
    ) {
        // For example, stateA at its initial 1 gives stateB 118.
        stateB = (stateA + 117) % 128
        if (error.code != VPErrorType.NoWallets.code) {
            val step = stateB + 27
            stateA = step % 128
            if (step % 2 == 0) {
                getWalletCode().ordinal
                32 / 0
            }
            val it = getWalletCode()
            when (it) {
                VPSupportedWalletCode.SamsungPayPushProvision -> {
                    ProvisionLogger.log(
                        logPrefix + decodeString(
                            intArrayOf(),
                            "",
                            true
                        ).intern() + error.code + " " + error.description + decodeString(
                            intArrayOf(),
                            null,
                            true
                        ).intern() + VPErrorType.NoWallets.code + " " + VPErrorType.NoWallets.description
                    )
                    stateA = (stateB + 57) % 128
                }
                VPSupportedWalletCode.GooglePayPushProvision -> {
                    ProvisionLogger.log(
                        logPrefix + decodeString(
                            intArrayOf(),
                            "",
                            true
                        ).intern() + error.code + " " + error.description + decodeString(
                            intArrayOf(),
                            "",
                            false
                        ).intern() + VPErrorType.NoWallets.code + " " + VPErrorType.NoWallets.description
                    )
                    stateA = (stateB + 119) % 128
                }
                else -> {
                    Logger.log(
                        decodeString(
                            intArrayOf(),
                            "",
                            true
                        ).intern()
                    )
                }
            }
        }
        // The incoming error is replaced by a fresh NoWallets error, so its original code and
        // description survive only in the log line above.
        notifyNoWallets(provisioningInterface)
    }

    /**
     * Builds a NoWallets VPError through ErrorMapper.instance and passes it to the listener's
     * supportedWalletFailure. Counter trace: stateB 6 gives stateA 31, then step 124, and stateB
     * becomes 124.
     */
    private fun notifyNoWallets(provisioningInterface: VisaPushProvisioningInterface) {
        stateA = (stateB + 25) % 128
        val it = this
        val visaErr = ErrorMapper.instance.createError(VPErrorType.NoWallets)
        it.getListener().supportedWalletFailure(provisioningInterface, visaErr)
        val step = stateA + 93
        stateB = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

}

// Looks up the reflective helper stored under the key, resolving and caching it on first use, and calls it statically.
private fun invokeCached(
    key: Int,
    parameterTypes: Array<Class<*>>,
    args: Array<Any?>,
    ownerClass: () -> Any?
): Any? {
    // Resolves the static helper for the key on first use, caches it in
    // ReflectionCache.methodCache and then invokes it with a null receiver.
    try {
        val cache = ReflectionCache.methodCache
        var method = cache[key]
        if (method == null) {
            // The ownerClass lambda runs only on a cache miss, so its argument expressions are
            // evaluated once per key.
            method = (ownerClass() as Class<*>).getMethod("", *parameterTypes)
            cache[key] = method
        }
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Reflective invocation wraps the helper's exception in InvocationTargetException;
        // rethrowing the cause lets callers see the helper's own exception, while errors without a
        // cause are rethrown as they are.
        throw e.cause ?: e
    }
}

// Rebuilds a string from the shared character table: slice, optional per-character mask transform,
// rotation, optional reversal and a final offset subtraction.
private fun decodeString(params: IntArray, mask: String?, reverse: Boolean): String {
    // params holds the start index into the table, the length, the subtraction offset and the
    // rotation shift, in that order; start plus length must fit inside the table. A null mask
    // skips the mask stage, and reverse reverses the sliced characters.
    stateAB = (stateBA + 1) % 128
    val maskBytes = mask?.toByteArray(charset(""))
    val indexHolder = IndexHolder()
    val input = params[0]
    val length = params[1]
    val keyOffset = params[2]
    val shift = params[3]
    var table = encodedKey
    val decodedKey = CharArray(table.size)
    var i = 0
    // Both branches call the helper under the same key on each table character; their lambdas
    // differ only in what they would compute on a cache miss.
    while (i < table.size) {
        val step = stateAB + 37
        stateBA = step % 128
        if (step % 2 != 0) {
            decodedKey[i] = (invokeCached(
                -1904824858,
                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                arrayOf<Any?>(table[i].code)
            ) {
                ReflectionCache.resolveDecoderClass(
                    KeyEvent.getDeadChar(0, 0),
                    (11826 - ImageFormat.getBitsPerPixel(0)).toChar(),
                    49 - (ViewConfiguration.getTapTimeout() shr 16)
                )
            }) as Char
            i = i ushr 0
        } else {
            decodedKey[i] = (invokeCached(
                -1904824858,
                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                arrayOf<Any?>(table[i].code)
            ) {
                ReflectionCache.resolveDecoderClass(
                    Drawable.resolveOpacity(0, 0),
                    (11827 - Color.alpha(0)).toChar(),
                    -16777167 - Color.rgb(0, 0, 0)
                )
            }) as Char
            i++
        }
    }
    table = decodedKey
    // Takes length characters starting at index input from the transformed table.
    var keyPart = CharArray(length).also { System.arraycopy(table, input, it, 0, length) }
    if (maskBytes != null) {
        stateAB = (stateBA + 91) % 128
        val masked = CharArray(length)
        indexHolder.index = 0
        var maskChar = '\u0000'
        while (indexHolder.index < length) {
            val index = indexHolder.index
            if (maskBytes[index].toInt() == 1) {
                masked[index] = (invokeCached(
                    1131654466,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                    arrayOf<Any?>(keyPart[index].code, maskChar.code)
                ) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    ReflectionCache.resolveDecoderClass(
                        1 - scrollFriction.compareTo(0.0f),
                        (View.combineMeasuredStates(0, 0) + 11827).toChar(),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 49
                    )
                }) as Char
            } else {
                masked[index] = (invokeCached(
                    -1388305468,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                    arrayOf<Any?>(keyPart[index].code, maskChar.code)
                ) {
                    ReflectionCache.resolveDecoderClass(
                        ViewConfiguration.getKeyRepeatTimeout() shr 16,
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 11827).toChar(),
                        KeyEvent.normalizeMetaState(0) + 49
                    )
                }) as Char
            }
            // The output character just written becomes maskChar for the next position, so a
            // change at one position affects every later one.
            maskChar = masked[indexHolder.index]
            // Advances the holder's index.
            invokeCached(
                -1795246648,
                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                arrayOf<Any?>(indexHolder, indexHolder)
            ) {
                ReflectionCache.resolveDecoderClass(
                    Process.myPid() shr 22,
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 11827).toChar(),
                    49 - Color.argb(0, 0, 0, 0)
                )
            }
        }
        keyPart = masked
    }
    // Rotates left by shift, which must not exceed length, or arraycopy gets a negative length and
    // throws. Example: "abcde" with shift 2 gives offset 3; "ab" moves to the end and "cde" to the
    // front, so the result is "cdeab".
    if (shift > 0) {
        val temp = CharArray(length)
        System.arraycopy(keyPart, 0, temp, 0, length)
        val offset = length - shift
        System.arraycopy(temp, 0, keyPart, offset, shift)
        System.arraycopy(temp, shift, keyPart, 0, offset)
    }
    // Continuing the example, "cdeab" becomes "baedc"; indexHolder.index ends equal to length.
    if (reverse) {
        val reversed = CharArray(length)
        var position = 0
        while (true) {
            indexHolder.index = position
            if (position >= length) {
                break
            }
            reversed[position] = keyPart[length - position - 1]
            position++
        }
        keyPart = reversed
    }
    // Lowers every character code by keyOffset; for example, 'd' with an offset of 3 becomes 'a'.
    // Kotlin's Char minus Int wraps codes below zero within 16 bits.
    if (keyOffset > 0) {
        indexHolder.index = 0
        while (indexHolder.index < length) {
            val counter = stateAB
            // stateBA is written twice per character, and only the second value, counter + 83,
            // remains.
            stateBA = (counter + 61) % 128
            val index = indexHolder.index
            keyPart[index] = keyPart[index] - keyOffset
            indexHolder.index = index + 1
            stateBA = (counter + 83) % 128
        }
    }
    return String(keyPart)
}
