/*
 * Wraps the Samsung Pay SDK calls used for push provisioning: wallet info, card listing, status,
 * activation, the update page and adding a card. Each callback-based SDK call becomes a suspending
 * function that resumes with a CardResult. Each suspending method gets its SamsungPay or
 * CardManager from PushProvider, builds bundle keys and log text from strings decoded at run time
 * by private routines, and hands the SDK a listener that holds the continuation.
 * ProvisioningStatusListener turns a status callback into a result, and its failure path goes
 * through emitResult, which logs the error bundle and resumes with a described message. The
 * decoders share mutable counters and tables in companion objects and load helper methods
 * reflectively, keeping them in ReflectionCache.methodCache under integer ids so later calls reuse
 * a method once it is cached.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.view.MotionEvent
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.mobileEnablement.pushProvisioning.codec.CharState
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexState
import com.pelvinex.mobileEnablement.pushProvisioning.s.PushProvider
import kotlin.coroutines.suspendCoroutine

/**
 * Holds the SamsungPay and CardManager most recently created by a call. Each public method that
 * uses one first creates it through helper, so no call order between them is required.
 */
internal class SamsungPayWallet(private val helper: PushProvider) {

    /**
     * Receives the result of getSamsungPayStatus and resumes the suspended querySamsungPayStatus
     * call; owner is used only so onFail can route through emitResult. A continuation from
     * suspendCoroutine throws IllegalStateException if resumed twice, so the SDK must call
     * onSuccess or onFail once, and only one of them.
     */
    class ProvisioningStatusListener internal constructor(
        private val continuation: Continuation<CardResult>,
        private val owner: SamsungPayWallet
    ) : StatusListener {

        /**
         * Logs the status, then picks the second field of the CardResult. Status 0 takes a decoded
         * literal, status 1 inspects the error code in bundle, and any other status leaves the
         * text empty before resuming.
         */
        override fun onSuccess(statusCode: Int, bundle: Bundle?) {
            val logger = Logger
            // Each key is a platform call on constant arguments plus a constant. decode writes its
            // string into slot 0 of the one-element array, and every decode call here follows that
            // pattern.
            val prefixKey = ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 16759
            val prefixOut = arrayOfNulls<Any>(1)
            decode("", prefixKey, prefixOut)
            logger.log((prefixOut[0] as String).intern() + statusCode)

            var cardId: String
            if (statusCode == 0) {
                // Advances the shared counter by 21 and stores the sum modulo 128 in the mirror;
                // the parity of the unreduced sum picks the branch. With callCounter at its
                // initial 1, step is 22, callCounterMirror becomes 22 and the even branch runs.
                val step = callCounter + 21
                callCounterMirror = step % 128
                val decoded: Any?
                if (step % 2 == 0) {
                    val key = -16771689 - Color.rgb(0, 0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decode("", key, out)
                    decoded = out[0]
                } else {
                    // Differs from the even branch only in the Color.rgb arguments, which changes
                    // the key passed to decode.
                    val key = -16771689 - Color.rgb(0, 1, 1)
                    val out = arrayOfNulls<Any>(1)
                    decode("", key, out)
                    decoded = out[0]
                }
                cardId = (decoded as String).intern()
            } else {
                cardId = ""
            }

            // Status 1 carries an error code in bundle under a decoded key. A null bundle leaves
            // errorCode null and only steps the counter by 99 into callCounter.
            if (1 == statusCode) {
                val errorCode: Int?
                if (bundle == null) {
                    errorCode = null
                    val step = callCounterMirror + 99
                    callCounter = step % 128
                } else {
                    // getInt returns 0 when the decoded key is absent from a non-null bundle, so a
                    // missing code becomes 0 rather than null.
                    val key = 63487 - Drawable.resolveOpacity(0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decode("", key, out)
                    errorCode = bundle.getInt((out[0] as String).intern())
                }

                // There are three outcomes: -357 takes the else branch with its own log and
                // literal, -356 sets handled with a different log and literal, and every other
                // code, including null, falls through to the generic path below.
                if (errorCode == null || errorCode != -357) {
                    var handled = false
                    if (errorCode == null) {
                        val step = callCounter + 81
                        callCounterMirror = step % 128
                    } else if (errorCode == -356) {
                        // For -356 the log text and the result text come from two separate decoded
                        // literals with different keys.
                        val logKey = 4200 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)
                        val logOut = arrayOfNulls<Any>(1)
                        decode("", logKey, logOut)
                        logger.log((logOut[0] as String).intern())
                        val resultKey = 28979 - TextUtils.getCapsMode("", 0, 0)
                        val resultOut = arrayOfNulls<Any>(1)
                        decode("", resultKey, resultOut)
                        cardId = (resultOut[0] as String).intern()
                        handled = true
                    }
                    // The generic path logs the code after a decoded label and stores the code as
                    // text. For a null errorCode, Kotlin's toString on null yields the text null,
                    // and string concatenation writes null as well.
                    if (!handled) {
                        val logKey = 27611 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val logOut = arrayOfNulls<Any>(1)
                        decode("", logKey, logOut)
                        logger.log((logOut[0] as String).intern() + errorCode + " ")
                        cardId = errorCode.toString()
                    }
                } else {
                    // The -357 branch mirrors the -356 branch with different keys for the log and
                    // for the stored text.
                    val logKey = 40212 - TextUtils.lastIndexOf("", '0', 0, 0)
                    val logOut = arrayOfNulls<Any>(1)
                    decode("", logKey, logOut)
                    logger.log((logOut[0] as String).intern())
                    val resultKey = TextUtils.indexOf("", '0', 0, 0) + 54548
                    val resultOut = arrayOfNulls<Any>(1)
                    decode("", resultKey, resultOut)
                    cardId = (resultOut[0] as String).intern()
                }
            }

            // Resumes the suspended querySamsungPayStatus with the original status code and the
            // chosen text, regardless of which branch ran.
            continuation.resume(CardResult(statusCode, cardId))
        }

        /**
         * Steps the counters by 27 before and 61 after, then decodes a detail string. emitResult
         * builds the log line and the described message from the error bundle and resumes the
         * continuation.
         */
        override fun onFail(statusCode: Int, bundle: Bundle?) {
            var step = callCounter + 27
            callCounterMirror = step % 128
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // The sign of the converted degrees, as -1, 0 or 1, is subtracted from the constant to
            // form the key.
            val key = 10477 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decode("", key, out)
            owner.emitResult(statusCode, bundle, continuation, (out[0] as String).intern())
            step = callCounterMirror + 61
            callCounter = step % 128
        }

        companion object {
            private var decodeCounter = 0
            private var decodeCounterNext = 1
            /**
             * Shared by every listener instance. Each step writes its sum modulo 128 into the
             * other field of the pair, so callCounter and callCounterMirror alternate rather than
             * one of them accumulating.
             */
            private var callCounter = 1
            private var callCounterMirror = 0
            /**
             * Xored with a constant inside decode, then either masks each value with and or flips
             * it with xor, depending on the branch.
             */
            private var decodeSeed = -8746771763846590853L

            // Decodes an encoded literal with helper methods resolved reflectively and cached by id.
            private fun decode(encoded: String, key: Int, out: Array<Any?>) {
                // The counter steps only pick a branch by parity; in both branches the input
                // becomes a char array of the same length as the result.
                var step = decodeCounter + 35
                decodeCounterNext = step % 128
                val chars: CharArray
                if (step % 2 == 0) {
                    chars = encoded.toCharArray()
                    56 / 0
                } else {
                    chars = encoded.toCharArray()
                }
                step = decodeCounter + 37
                decodeCounterNext = step % 128

                // DecodeState carries the key and the cursor across the reflective helper calls.
                // The loop never increments state.index itself, so the helper cached under
                // 622560437 must advance it or the loop would not end.
                val state = DecodeState()
                state.key = key
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    step = decodeCounter + 21
                    decodeCounterNext = step % 128
                    val index = state.index
                    // Both branches fetch the per-char helper from cache id 1113046829 and the
                    // advancing helper from id 622560437. On first use they load the owning class
                    // through ReflectionCache.loadClass and store the method, so later iterations
                    // skip the lookup.
                    val cache = ReflectionCache.methodCache
                    if (step % 2 == 0) {
                        val charValue: Long
                        try {
                            var method = cache[1113046829]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    KeyEvent.normalizeMetaState(0),
                                    (11827 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                    49 - Color.green(0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                cache[1113046829] = method
                            }
                            // The helper maps the char code to a Long using the shared state.
                            // Method.invoke wraps anything the target throws in
                            // InvocationTargetException, so the catch rethrows the cause to
                            // surface the original exception.
                            charValue = (method as Method).invoke(null, chars[index].code, state, state) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Even steps keep only the bits selected by the masked seed.
                        values[index] = charValue and (decodeSeed xor 0x55001E2CADE9D65CL)
                        try {
                            var method = cache[622560437]
                            if (method == null) {
                                val offset = -1 - TextUtils.indexOf("", '0')
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                method = (ReflectionCache.loadClass(
                                    offset,
                                    (packed.compareTo(0L) + 11828).toChar(),
                                    View.resolveSize(0, 0) + 49
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[622560437] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val charValue: Long
                        try {
                            var method = cache[1113046829]
                            if (method == null) {
                                val uptime = SystemClock.uptimeMillis()
                                method = (ReflectionCache.loadClass(
                                    1 - uptime.compareTo(0L),
                                    (KeyEvent.normalizeMetaState(0) + 11827).toChar(),
                                    49 - (Process.myTid() shr 22)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                cache[1113046829] = method
                            }
                            charValue = (method as Method).invoke(null, chars[index].code, state, state) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Odd steps flip the value's bits against the masked seed instead of
                        // selecting them, so the two branches can give different values for the
                        // same char.
                        values[index] = charValue xor (decodeSeed xor 0x55001E2CADE9D65CL)
                        try {
                            var method = cache[622560437]
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                                method = (ReflectionCache.loadClass(
                                    if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1,
                                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 11827).toChar(),
                                    49 - View.resolveSizeAndState(0, 0, 0)
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                cache[622560437] = method
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }

                // A second pass narrows each Long to a char, keeping its low 16 bits. state.index
                // is reset first and is again advanced by the helper under 622560437.
                val result = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    val index = state.index
                    step = decodeCounter + 123
                    decodeCounterNext = step % 128
                    result[index] = values[index].toInt().toChar()
                    try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[622560437]
                        if (method == null) {
                            val offset = ViewConfiguration.getTouchSlop() shr 8
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.loadClass(
                                offset,
                                (threadTime.compareTo(-1L) + 11826).toChar(),
                                View.getDefaultSize(0, 0) + 49
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[622560437] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The decoded string is handed back through out[0] rather than returned.
                out[0] = String(result)
            }
        }
    }

    /**
     * Both fields are lateinit, so reading either before its first assignment throws
     * UninitializedPropertyAccessException. Each method that reads one assigns it first.
     */
    private lateinit var samsungPay: SamsungPay
    private lateinit var cardManager: CardManager

    /**
     * Suspends until the continuation handed to SamsungPayListener is resumed. The three decoded
     * names form the key list passed to getWalletInfo, in that order.
     */
    suspend fun queryWalletInfo(context: Context): CardResult = suspendCoroutine { continuation ->
        this.samsungPay = this.helper.createSamsungPay(context)
        val variableNames = ArrayList<String>()
        val firstName = arrayOfNulls<Any>(1)
        // The first two names come from decryptLiteral with offsets built from 127 and a platform
        // call; the third comes from the chained decoder.
        decryptLiteral(null, "", null, 127 - TextUtils.getCapsMode("", 0, 0), firstName)
        variableNames.add((firstName[0] as String).intern())
        val secondName = arrayOfNulls<Any>(1)
        decryptLiteral(null, "", null, 127 - (ViewConfiguration.getWindowTouchSlop() shr 8), secondName)
        variableNames.add((secondName[0] as String).intern())
        val thirdName = arrayOfNulls<Any>(1)
        decryptLiteralIndexed(
            lengthSeed = -45 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            xorKey = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte(),
            offset = View.getDefaultSize(0, 0) + 1428505164,
            seed = (ViewConfiguration.getJumpTapTimeout() shr 16) + 1825517551,
            shift = (90 - KeyEvent.getDeadChar(0, 0)).toShort(),
            out = thirdName
        )
        variableNames.add((thirdName[0] as String).intern())

        // getWalletInfo returns at once, and the suspendCoroutine block ends without resuming, so
        // the result arrives only through the listener.
        this.samsungPay.getWalletInfo(
            variableNames,
            SamsungPayListener(continuation, this)
        )
    }

    /**
     * Replaces cardManager, then asks for all cards with a Bundle that holds the issuer name from
     * the service config under a decoded key. The call stays suspended until the continuation
     * handed to CardListCallback is resumed.
     */
    suspend fun fetchAllCards(context: Context): CardResult = suspendCoroutine { continuation ->
        this.cardManager = this.helper.createCardManager(context)
        val bundle = Bundle().apply {
            val issuerKey = arrayOfNulls<Any>(1)
            decryptLiteral(null, "", null, 127 - View.MeasureSpec.getMode(0), issuerKey)
            putString(
                (issuerKey[0] as String).intern(),
                this@SamsungPayWallet.helper.getServiceConfig().samsungPayTspIssuerName
            )
        }
        this.cardManager.getAllCards(bundle, CardListCallback(continuation, this))
    }

    /**
     * Creates a fresh SamsungPay and resumes through ProvisioningStatusListener, whose onSuccess
     * and onFail both end by resuming the continuation.
     */
    suspend fun querySamsungPayStatus(context: Context): CardResult = suspendCoroutine { continuation ->
        this.samsungPay = this.helper.createSamsungPay(context)
        this.samsungPay.getSamsungPayStatus(ProvisioningStatusListener(continuation, this))
    }

    /**
     * Does not suspend: it logs, creates a fresh SamsungPay and calls activateSamsungPay without
     * waiting for any outcome.
     */
    fun activatePay(context: Context) {
        val message = arrayOfNulls<Any>(1)
        decryptLiteral(null, "", null, 127 - (Process.myTid() shr 22), message)
        Logger.log((message[0] as String).intern())
        this.samsungPay = this.helper.createSamsungPay(context)
        this.samsungPay.activateSamsungPay()
    }

    /**
     * Like activatePay, it logs, replaces samsungPay and opens the update page without waiting for
     * a result.
     */
    fun openUpdatePage(context: Context) {
        val message = arrayOfNulls<Any>(1)
        decryptLiteralIndexed(
            lengthSeed = -31 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
            xorKey = AudioTrack.getMinVolume().compareTo(0.0f).toByte(),
            offset = 1428505247 - View.MeasureSpec.makeMeasureSpec(0, 0),
            seed = 1825517515 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
            shift = (View.resolveSizeAndState(0, 0, 0) - 56).toShort(),
            out = message
        )
        Logger.log((message[0] as String).intern())
        this.samsungPay = this.helper.createSamsungPay(context)
        this.samsungPay.goToUpdatePage()
    }

    /**
     * Builds two strings from the same error. The log line holds a prefix, detail, the labelled
     * errorCode, and the bundle's reason string and extra int. The result message starts with
     * ErrorDescriptions' text for errorCode and is followed by labelled bundle values. Only the
     * message is passed back, as CardResult(errorCode, message).
     */
    fun emitResult(errorCode: Int, bundle: Bundle?, continuation: Continuation<CardResult>, detail: String) {
        val logger = Logger
        val builder = StringBuilder()

        val prefix = arrayOfNulls<Any>(1)
        decryptLiteralIndexed(
            lengthSeed = (ViewConfiguration.getMinimumFlingVelocity() shr 16) - 45,
            xorKey = (ViewConfiguration.getJumpTapTimeout() shr 16).toByte(),
            offset = TextUtils.indexOf("", '0', 0, 0) + 1428505176,
            seed = 1825517515 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            shift = (-101 - ExpandableListView.getPackedPositionType(0L)).toShort(),
            out = prefix
        )
        // detail is the string the caller decoded before calling, placed right after the decoded
        // prefix.
        builder.append((prefix[0] as String).intern()).append(detail)
        val codeLabel = arrayOfNulls<Any>(1)
        decryptLiteral(null, "", null, 128 - AudioTrack.getMaxVolume().compareTo(0.0f), codeLabel)
        builder.append((codeLabel[0] as String).intern()).append(errorCode)
        val reasonLabel = arrayOfNulls<Any>(1)
        decryptLiteral(null, "", null, 128 - Process.getElapsedCpuTime().compareTo(0L), reasonLabel)
        builder.append((reasonLabel[0] as String).intern())
        // With a null bundle the reason stays null, and StringBuilder.append of a null String
        // writes the text null, so the log line keeps the same layout.
        val reason: String? = if (bundle != null) {
            val reasonKey = arrayOfNulls<Any>(1)
            decryptLiteralIndexed(
                lengthSeed = -39 - TextUtils.getCapsMode("", 0, 0),
                xorKey = KeyEvent.keyCodeFromString("").toByte(),
                offset = (ViewConfiguration.getWindowTouchSlop() shr 8) + 1428505186,
                seed = ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 1825517533,
                shift = (TextUtils.indexOf("", '0') + 104).toShort(),
                out = reasonKey
            )
            bundle.getString((reasonKey[0] as String).intern())
        } else {
            null
        }
        builder.append(reason)
        val extraLabel = arrayOfNulls<Any>(1)
        decryptLiteralIndexed(
            lengthSeed = TextUtils.lastIndexOf("", '0') - 14,
            xorKey = View.MeasureSpec.getSize(0).toByte(),
            offset = MotionEvent.axisFromString("") + 1428505204,
            seed = 1825517441 - Process.getGidForName(""),
            shift = (18 - ExpandableListView.getPackedPositionChild(0L)).toShort(),
            out = extraLabel
        )
        builder.append((extraLabel[0] as String).intern())
        // Bundle.getInt returns 0 when the key is absent, so only a null bundle yields null here;
        // appending a null Int writes the text null.
        val extraCode: Int? = if (bundle != null) {
            val extraKey = arrayOfNulls<Any>(1)
            decryptLiteral(null, "", null, 127 - (ViewConfiguration.getLongPressTimeout() shr 16), extraKey)
            bundle.getInt((extraKey[0] as String).intern())
        } else {
            null
        }
        logger.log(builder.append(extraCode).toString())

        // This second string is what the caller receives. It is built apart from the log line, and
        // its label literals are decoded with different arguments.
        val description = StringBuilder().append(ErrorDescriptions.getInstance().describe(errorCode))
        val descriptionLabel = arrayOfNulls<Any>(1)
        decryptLiteralIndexed(
            lengthSeed = ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) - 54,
            xorKey = View.MeasureSpec.getSize(0).toByte(),
            offset = 1428505244 - Color.alpha(0),
            seed = Color.alpha(0) + 1825517476,
            shift = (SystemClock.elapsedRealtime().compareTo(0L) - 80).toShort(),
            out = descriptionLabel
        )
        description.append((descriptionLabel[0] as String).intern())
        // The reason and extra code are looked up in the bundle again, with keys decoded
        // separately from those used for the log line.
        val resultReason: String? = if (bundle != null) {
            val resultReasonKey = arrayOfNulls<Any>(1)
            decryptLiteralIndexed(
                lengthSeed = TextUtils.indexOf("", "") - 39,
                xorKey = View.MeasureSpec.getSize(0).toByte(),
                offset = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1428505186,
                seed = 1825517533 - (ViewConfiguration.getScrollBarSize() shr 8),
                shift = (ExpandableListView.getPackedPositionGroup(0L) + 103).toShort(),
                out = resultReasonKey
            )
            bundle.getString((resultReasonKey[0] as String).intern())
        } else {
            null
        }
        description.append(resultReason)
        val resultExtraLabel = arrayOfNulls<Any>(1)
        decryptLiteralIndexed(
            lengthSeed = -55 - TextUtils.indexOf("", "", 0, 0),
            xorKey = TextUtils.indexOf("", "").toByte(),
            offset = 1428505243 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
            seed = AudioTrack.getMaxVolume().compareTo(0.0f) + 1825517475,
            shift = (-79 - KeyEvent.normalizeMetaState(0)).toShort(),
            out = resultExtraLabel
        )
        description.append((resultExtraLabel[0] as String).intern())
        // Same null handling as the log line: without a bundle the extra code stays null and is
        // appended as the text null.
        var resultExtraCode: Int? = null
        if (bundle != null) {
            val resultExtraKey = arrayOfNulls<Any>(1)
            decryptLiteral(null, "", null, 127 - Color.alpha(0), resultExtraKey)
            resultExtraCode = bundle.getInt((resultExtraKey[0] as String).intern())
        }
        val message = description.append(resultExtraCode).toString()

        // Resumes the caller's continuation once. When reached from onFail, this ends
        // querySamsungPayStatus with the error code and the described message.
        continuation.resume(CardResult(errorCode, message))
    }

    /**
     * Builds AddCardInfo from a card type key derived from publicKey, a card type name derived
     * from encrypted, and a Bundle carrying token under a decoded key. It then replaces
     * cardManager and submits the card. The log lines show the derived card type values, not
     * token.
     */
    suspend fun addCard(token: String, publicKey: String, encrypted: String, context: Context): CardResult =
        suspendCoroutine { continuation ->
            val bundle = Bundle().apply {
                val tokenKey = arrayOfNulls<Any>(1)
                decryptLiteral(null, "", null, TextUtils.getOffsetAfter("", 0) + 127, tokenKey)
                putString((tokenKey[0] as String).intern(), token)
            }
            val addCardInfo = AddCardInfo(
                this@SamsungPayWallet.helper.getCardTypeKey(publicKey),
                this@SamsungPayWallet.helper.getCardTypeName(encrypted),
                bundle
            )
            // cardManager is created here before any use, so addCard does not depend on
            // fetchAllCards having run first.
            this@SamsungPayWallet.cardManager = this@SamsungPayWallet.helper.createCardManager(context)

            val logger = Logger

            val tokenLabel = arrayOfNulls<Any>(1)
            decryptLiteral(null, "", null, TextUtils.lastIndexOf("", '0', 0) + 128, tokenLabel)
            logger.log((tokenLabel[0] as String).intern())

            val publicKeyLabel = arrayOfNulls<Any>(1)
            // Decodes with the same arguments as the label just logged; the result becomes the
            // prefix of the next log line.
            decryptLiteral(null, "", null, TextUtils.lastIndexOf("", '0', 0) + 128, publicKeyLabel)
            val publicKeyPrefix = (publicKeyLabel[0] as String).intern()
            val cardTypeLabel = arrayOfNulls<Any>(1)
            decryptLiteralIndexed(
                lengthSeed = -55 - TextUtils.lastIndexOf("", '0'),
                xorKey = (KeyEvent.getMaxKeyCode() shr 16).toByte(),
                offset = AndroidCharacter.getMirror('0').code + 1428505197,
                seed = Process.getElapsedCpuTime().compareTo(0L) + 1825517463,
                shift = (-35 - (ViewConfiguration.getPressedStateDuration() shr 16)).toShort(),
                out = cardTypeLabel
            )
            // getCardTypeKey is called a second time here for logging, apart from the call that
            // built AddCardInfo.
            logger.log(
                publicKeyPrefix + (cardTypeLabel[0] as String).intern() +
                    this@SamsungPayWallet.helper.getCardTypeKey(publicKey)
            )

            val encryptedLabel = arrayOfNulls<Any>(1)
            decryptLiteral(null, "", null, 126 - TextUtils.lastIndexOf("", '0'), encryptedLabel)
            val encryptedPrefix = (encryptedLabel[0] as String).intern()
            val providerLabel = arrayOfNulls<Any>(1)
            decryptLiteralIndexed(
                lengthSeed = -16777270 - Color.rgb(0, 0, 0),
                xorKey = KeyEvent.keyCodeFromString("").toByte(),
                offset = TextUtils.indexOf("", "", 0, 0) + 1428505245,
                seed = 1825517464 - Drawable.resolveOpacity(0, 0),
                shift = (TextUtils.indexOf("", "") - 35).toShort(),
                out = providerLabel
            )
            // getCardTypeName is likewise called again for this log line.
            logger.log(
                encryptedPrefix + (providerLabel[0] as String).intern() +
                    this@SamsungPayWallet.helper.getCardTypeName(encrypted)
            )

            // Submission returns at once. The coroutine stays suspended until the continuation
            // inside AddCardCallback is resumed.
            this@SamsungPayWallet.cardManager.addCard(
                addCardInfo,
                AddCardCallback(continuation)
            )
        }

    companion object {
        // Mask applied to the encoded table values and keys.
        private const val XOR_MASK = -0x45069800d95a13beL

        /**
         * Sent through the helper cached under -1905986707 to get the amount subtracted from each
         * char looked up in decryptLiteral.
         */
        private var charKey = 1580234539
        /**
         * Both source flags start true and nothing in this class reassigns them, so decryptLiteral
         * takes the byte path and returns there.
         */
        private var useByteSource = true
        private var useCharSource = true
        /**
         * Read by decryptLiteralIndexed only when byteTable is null; byteTable starts as an array,
         * so the byte path is used.
         */
        private var shortTable: ShortArray? = null
        /**
         * decryptLiteral decodes a fresh local copy of this table through helper -1904377993 on
         * every call and leaves the field unchanged.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * lengthKey, offsetKey and seedKey are either xored with XOR_MASK or passed to a cached
         * helper, giving the length, position and seed adjustments in decryptLiteralIndexed.
         */
        private var lengthKey = 648408187
        private var offsetKey = -1937813002
        private var seedKey = -1248510774
        private var byteTable: ByteArray? = byteArrayOf()

        /**
         * Decodes an obfuscated literal from the byte, char or index source through the char table
         * and stores the result in out[0].
         */
        @JvmStatic
        private fun decryptLiteral(indices: IntArray?, bytes: String?, chars: String?, offset: Int, out: Array<Any?>) {
            // Only the source chosen by the flags is dereferenced with !!, so the others may be
            // null; every caller in this file passes null for indices and chars.
            val charData = chars?.toCharArray()
            val byteData = bytes?.toByteArray(charset(""))
            val state = IndexState()
            // The decoded table is a local copy, so each call repeats the reflective decode for
            // every element.
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in table.indices) {
                    val value = table[index]
                    decoded[index] = try {
                        var method = ReflectionCache.methodCache[-1904377993]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                ViewConfiguration.getTapTimeout() shr 16,
                                (ViewConfiguration.getScrollFriction().compareTo(0.0f) + 11826).toChar(),
                                48 - ImageFormat.getBitsPerPixel(0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1904377993] = method
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                table = decoded
            }
            // The per-call key is charKey passed through a cached helper; it is subtracted from
            // each char found in the table.
            val key = try {
                var method = ReflectionCache.methodCache[-1905986707]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        View.MeasureSpec.makeMeasureSpec(0, 0),
                        (11828 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 49
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1905986707] = method
                }
                (method as Method).invoke(null, charKey) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            // Input is read back to front: with three bytes, result[0] uses byteData[2] and
            // result[2] uses byteData[0]. Each signed byte plus offset indexes the decoded table.
            if (useByteSource) {
                val result = CharArray(byteData!!.size)
                state.length = byteData.size
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] = (table!![byteData[state.length - 1 - state.index] + offset].code - key).toChar()
                    // The cached helper advances the cursor.
                    try {
                        var method = ReflectionCache.methodCache[-1437173097]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                -1 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (Color.blue(0) + 11827).toChar(),
                                49 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1437173097] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                out[0] = String(result)
                return
            }
            if (useCharSource) {
                val result = CharArray(charData!!.size)
                state.length = charData.size
                state.index = 0
                while (state.index < state.length) {
                    // The char path subtracts offset from the char code instead of adding it, and
                    // otherwise mirrors the byte path.
                    result[state.index] = (table!![charData[state.length - 1 - state.index].code - offset].code - key).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1437173097]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                (Process.getThreadPriority(0) + 20) shr 6,
                                (11827 - Drawable.resolveOpacity(0, 0)).toChar(),
                                50 - SystemClock.uptimeMillis().compareTo(0L)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1437173097] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                out[0] = String(result)
                return
            }
            // The index path advances its cursor directly instead of through a helper and
            // subtracts offset, like the char path.
            val result = CharArray(indices!!.size)
            state.length = indices.size
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table!![indices[state.length - 1 - state.index] - offset].code - key).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        /**
         * Decodes an obfuscated literal from the byte or short table, each char chained to the
         * previous one, and stores the result in out[0].
         */
        @JvmStatic
        private fun decryptLiteralIndexed(lengthSeed: Int, xorKey: Byte, offset: Int, seed: Int, shift: Short, out: Array<Any?>) {
            // CharState carries the position, the current char and the previous char from the
            // helper call that yields the first char into the loop that chains the rest.
            val state = CharState()
            val builder = StringBuilder()
            // The length comes from a cached helper that combines lengthSeed with lengthKey.
            var count = try {
                var method = ReflectionCache.methodCache[-1245754359]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        ViewConfiguration.getMaximumFlingVelocity() shr 16,
                        (TextUtils.getOffsetBefore("", 0) + 11827).toChar(),
                        49 - ExpandableListView.getPackedPositionType(0L)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1245754359] = method
                }
                (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            // A length of -1 means the real length is stored in the tables.
            val fromTable = count == -1
            // The copy decoded from byteTable only decides which table supplies the length. The
            // byte route asks helper -1245754359, now with offset and offsetKey, for a position.
            // Without a byte table, the short table is indexed directly at offset plus the
            // unmasked offsetKey.
            if (fromTable) {
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        val value = table[index]
                        decoded[index] = try {
                            var method = ReflectionCache.methodCache[-1904497157]
                            if (method == null) {
                                method = (ReflectionCache.resolveClass(
                                    -1 - TextUtils.indexOf("", '0', 0),
                                    (Process.getGidForName("") + 11828).toChar(),
                                    49 - KeyEvent.normalizeMetaState(0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[-1904497157] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val position = try {
                        var method = ReflectionCache.methodCache[-1245754359]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                AndroidCharacter.getMirror('0').code - 48,
                                (View.MeasureSpec.getSize(0) + 11827).toChar(),
                                AndroidCharacter.getMirror('0').code + 1
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1245754359] = method
                        }
                        (method as Method).invoke(null, offset, offsetKey) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    // The unmasked entry and the unmasked lengthKey are added and then truncated
                    // to a Byte, so the count stays within -128..127. A result of zero or less
                    // skips the decoding below.
                    count = ((byteTable!![position].toLong() xor XOR_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    count = ((shortTable!![offset + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // When count is zero or less, nothing is decoded and out[0] gets the builder's
            // contents unchanged.
            if (count > 0) {
                // Start point of the backward walk: offset plus count minus two plus the unmasked
                // offsetKey, plus one more when the length came from the table. For example, with
                // count 4 and no table length, the loop reads three entries at this position and
                // the two below it.
                state.position = offset + count - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() + if (fromTable) 1 else 0
                val prefix = try {
                    var method = ReflectionCache.methodCache[-1204932948]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            ViewConfiguration.getMaximumFlingVelocity() shr 16,
                            (11827 - Color.alpha(0)).toChar(),
                            View.resolveSize(0, 0) + 49
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-1204932948] = method
                    }
                    (method as Method).invoke(null, state, seed, seedKey, builder)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                (prefix as StringBuilder).append(state.current)
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // The byte table is used whenever byteTable is set; the short table is used only
                // when it is null.
                val useBytes = table != null
                state.count = 1
                // Each later char is the previous char plus ((entry plus shift, truncated to the
                // table's width) xor xorKey). A wrong first char therefore shifts every char after
                // it, and count chars are produced in all.
                while (state.count < count) {
                    if (useBytes) {
                        // position is read and then decremented, walking the table toward lower
                        // indices.
                        val value = (byteTable!![state.position--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // The chained result is passed back through out[0], like the other decoders.
            out[0] = builder.toString()
        }
    }
}
