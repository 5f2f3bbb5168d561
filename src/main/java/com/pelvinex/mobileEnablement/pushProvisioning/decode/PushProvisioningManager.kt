/*
 * Wraps the TapAndPay client for card provisioning: each public method forwards one request to the
 * client made in the constructor. Task results go through companion helpers into the caller's
 * ResultListener or TokenListCallback. Failures become ProvisioningResult values by looking up the
 * API status code in messageMap. Its texts, like the display-name separator, are built at runtime
 * by decode, which passes each character through two methods found by reflection and cached in
 * ReflectionCache, then rotates and may reverse the buffer. CardBrand is turned into the numeric
 * codes the TapAndPay requests take.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.decode

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest
import com.google.android.gms.tapandpay.issuer.UserAddress
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeState2
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.CardBrand
import com.google.android.gms.tasks.Task
import java.lang.reflect.Method
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class PushProvisioningManager
    constructor(context: Context) {

    // One client per manager, bound to the given context; every request below goes through it.
    private val service = com.google.android.gms.tapandpay.TapAndPay.getClient(context)

    private
    // Map lookup comes first, so known codes get their decoded message. 15002 gives NullCipher,
    // and any other code falls back to the message under key 8. For example 15005 matches
    // messageMap, while 42 takes the fallback. If 15002 were ever added to messageMap, the first
    // branch would win over NullCipher.
    fun resultForCode(i: Int): ProvisioningResult =
        when (i) {
            in messageMap -> ProvisioningResult.ObfuscatedString(messageMap[i].toString())
            15002 -> ProvisioningResult.NullCipher
            else -> ProvisioningResult.ObfuscatedString(messageMap[8].toString())
        }

    // Error messages by status code; code 8 is the fallback for unknown codes
    private val messageMap = mapOf(
        8 to decode(
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 220,
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1,
            "",
            true,
            ImageFormat.getBitsPerPixel(0) + 44
        ).intern(),
        15005 to decode(
            218 - MotionEvent.axisFromString(""),
            TextUtils.indexOf("", "", 0) + 54,
            "",
            true,
            120 - AndroidCharacter.getMirror('0').code
        ).intern(),
        15009 to decode(
            ((Process.getThreadPriority(0) + 20) shr 6) + 219,
            signOf(PointF.length(0f, 0f)) + 55,
            "",
            false,
            View.MeasureSpec.getSize(0) + 98
        ).intern(),
        15 to decode(
            221 - Gravity.getAbsoluteGravity(0, 0),
            20 - KeyEvent.normalizeMetaState(0),
            "",
            false,
            29 - signOf(AudioTrack.getMinVolume())
        ).intern()
    )

    // Asks for the active wallet id; the handler also gets this manager so a failure status can be
    // mapped through resultForCode.
    fun startTokenization(c: ResultListener) {
        service.getActiveWalletId().addOnCompleteListener { deliverTokenResult(c, this, it) }
    }
    // Lists tokens; success delivers the list, failure only logs and then signals completion.
    fun fetchTokens(d: TokenListCallback) {
        service.listTokens().addOnCompleteListener { deliverTokenListResult(d, it) }
    }
    // i is handed to createWallet as the request code.
    fun openWallet(activity: Activity, i: Int) {
        service.createWallet(activity, i)
    }
    // Asks the user to select the existing token s, with the brand turned into its network code.
    fun startProvisioning(activity: Activity, s: String, f: CardBrand, i: Int) {
        service.requestSelectToken(activity, s, toNetworkCode(f), i)
    }


    // Suspends until the stable hardware id arrives. A null result becomes an empty string, and a
    // failure with no exception resumes with CancellationException.
    suspend fun awaitToken(): String = suspendCoroutine { z -> service.getStableHardwareId().addOnCompleteListener { s ->
        if (s.isSuccessful())  z.resume(s.getResult() as String? ?: "") else z.resumeWithException(s.getException() ?: CancellationException())
    }}
    // Builds one push tokenize request from the opaque card bytes, brand codes, address and token,
    // then launches it with pad as the request code.
    fun tokenizeCard(
        activity: Activity,
        pad: Int,
        aesKey: ByteArray,
        address: UserAddress,
        token: String,
        brand: CardBrand
    ) {
        val request = PushTokenizeRequest.Builder().run {
            setOpaquePaymentCard(aesKey)
            setTokenServiceProvider(toCardTypeCode(brand))
            setNetwork(toNetworkCode(brand))
            // Display name is the brand name, then a decoded separator, then the token.
            setDisplayName(brand.name + decode(
                172 - View.combineMeasuredStates(0, 0),
                2 - TextUtils.getTrimmedLength(""),
                "",
                true,
                2 - MotionEvent.axisFromString("")
            ).intern() + token)
            // The same token string also fills the last digits shown to the user.
            setLastDigits(token)
            setUserAddress(address)
            build()
        }
        service.pushTokenize(activity, request, pad)
    }

    companion object {
        /**
         * Key passed with each shifted char to the cipher method.
         */
        private const val CIPHER_KEY = 1804813902
        /**
         * Slots in ReflectionCache, so each reflected method is looked up once and then reused.
         */
        private const val CIPHER_METHOD_KEY = -1990706931
        private const val ADVANCE_METHOD_KEY = 498487190

        private
        /**
         * On success the result is cast unchecked to a TokenInfo list. On failure the exception is
         * logged and onComplete is called instead, so each call reaches exactly one of the two
         * callbacks.
         */
        fun deliverTokenListResult(d: TokenListCallback, l: Task<*>) {
            if (l.isSuccessful())
                (l.getResult() as List<com.google.android.gms.tapandpay.issuer.TokenInfo>).let {
                    d.onTokensReceived(it)
                }
            else {
                Logger.log(l.getException().toString())
                d.onComplete()
            }
        }
        private
        /**
         * Success with a null or blank id yields a decoded message; otherwise the id is wrapped in
         * EncodedLabel. On failure the exception is cast to ApiException and its status code is
         * mapped by resultForCode.
         */
        fun deliverTokenResult(c: ResultListener, a: PushProvisioningManager, l: Task<*>) {
            if (l.isSuccessful()) (l.getResult() as String?).let {
                c.onResult(
                    if (it.isNullOrBlank()) ProvisioningResult.ObfuscatedString(
                        decode(
                            219 - ExpandableListView.getPackedPositionGroup(0L),
                            41 - TextUtils.indexOf("", '0', 0, 0),
                            "",
                            false,
                            62 - signOf(TypedValue.complexToFraction(0, 0f, 0f))
                        ).intern()
                    ) else ProvisioningResult.EncodedLabel(it)
                )
            } else c.onResult(a.resultForCode((l.getException()!! as com.google.android.gms.common.api.ApiException).getStatusCode()))
        }
        private
        /**
         * The when has no else, so it must cover every CardBrand; a new brand does not compile
         * until it is mapped here.
         */
        fun toNetworkCode(f: CardBrand) =
                when (f) {
                    CardBrand.VISA -> 4
                    CardBrand.MASTER_CARD -> 3
                }
        private
        /**
         * Gives the same numbers as toNetworkCode but feeds the token service provider field, so
         * the two mappings can be changed apart.
         */
        fun toCardTypeCode(f: CardBrand) =
            when (f) {
                CardBrand.VISA -> 4
                CardBrand.MASTER_CARD -> 3
            }

        // -1, 0 or 1 depending on how the value compares with zero
        private fun signOf(value: Float): Int =
            if (value > 0f) 1 else if (value == 0f) 0 else -1

        // Reflective calls report failures wrapped; the underlying cause is thrown instead
        private inline fun <T> rethrowCause(block: () -> T): T =
            try {
                // Method.invoke wraps errors in InvocationTargetException with the real error as
                // cause; an exception without a cause is rethrown as is.
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        // Decodes a protected string: each char is shifted and passed through the runtime cipher,
        // then the result is rotated and optionally reversed
        private fun decode(shift: Int, rotation: Int, encoded: String?, reverse: Boolean, length: Int): String {
            // Nothing in this loop raises state.index itself; it only moves through the reflected
            // advance method called at the end of each pass.
            val source = encoded?.toCharArray()
            val state = DecodeState2()
            var output = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                state.current = source!![index].code
                val shifted = (shift + state.current).toChar()
                // The shifted char is stored first, then overwritten by the cipher output for the
                // same slot.
                output[index] = shifted
                output[index] = rethrowCause {
                    // Reads the cached cipher method; on a miss it is loaded and stored under
                    // CIPHER_METHOD_KEY before use.
                    var method = ReflectionCache.methods[CIPHER_METHOD_KEY]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                        method = (ReflectionCache.loadClass(
                            1 - SystemClock.elapsedRealtime().compareTo(0L),
                            (signOf(fraction) + 11827).toChar(),
                            48 - TextUtils.lastIndexOf("", '0')
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[CIPHER_METHOD_KEY] = method
                    }
                    (method as Method).invoke(null, shifted.code, CIPHER_KEY) as Char
                }
                // Advances the shared state, passed as both arguments, which ends the pass.
                rethrowCause {
                    var method = ReflectionCache.methods[ADVANCE_METHOD_KEY]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0') + 1,
                            (11828 - SystemClock.elapsedRealtime().compareTo(0L)).toChar(),
                            48 - Process.getGidForName("")
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methods[ADVANCE_METHOD_KEY] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            // Rotates left by rotation. With length 5, rotation 2, ABCDE: copy to output positions
            // 3..4 gives AB there, then copy from 2 to 0 gives CDE, so CDEAB. rotation above
            // length would make arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(output, 0, copy, 0, length)
                System.arraycopy(copy, 0, output, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, output, 0, length - state.rotation)
            }
            // Writes output backwards into a new array, so CDEAB becomes BAEDC. As above, the
            // index moves only through the reflected advance call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    reversed[index] = output[length - index - 1]
                    // Same cache slot as the main loop, so a method stored there earlier is
                    // reused.
                    rethrowCause {
                        var method = ReflectionCache.methods[ADVANCE_METHOD_KEY]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                ViewConfiguration.getEdgeSlop() shr 16,
                                ((ViewConfiguration.getScrollBarSize() shr 8) + 11827).toChar(),
                                TextUtils.lastIndexOf("", '0') + 50
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[ADVANCE_METHOD_KEY] = method
                        }
                        (method as Method).invoke(null, state, state)
                    }
                }
                output = reversed
            }
            return String(output)
        }
    }
}
