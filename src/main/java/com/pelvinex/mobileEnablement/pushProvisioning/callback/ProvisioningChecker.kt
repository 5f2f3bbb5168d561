/*
 * Checks whether the card described by `details` and `info` can be added to a Samsung Pay wallet,
 * or is already there, and adds it through the `SamsungPayWallet` wrapper. `provisioningResult`
 * first checks the two Samsung Pay settings in `info`, then calls `checkStatus`, which branches on
 * the wallet status code and may go on to `resolveDetails`. `resolveDetails` and
 * `getProvisionedCardInfo` both call `findMatchingCard`, which refreshes the shared `cardResult`
 * field that they then read. Log prefixes, bundle keys and error separators are built at runtime
 * by the companion's `decodeString` and `decodeTable`, which each write their text into slot 0 of
 * a one-element array.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.card.Card
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.PaymentProvisioner
import com.pelvinex.mobileEnablement.pushProvisioning.codec.ByteBuffer2
import com.pelvinex.mobileEnablement.pushProvisioning.codec.CounterHolder
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.CardDetails
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.CardInfo
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel.ProvisionResult
import com.pelvinex.mobileFoundation.dataProvider.Logger

import java.lang.reflect.Method

/**
 * Implements both provisioning interfaces over one wallet wrapper; `context` is public and
 * mutable, so callers can swap it, and every wallet call reads the current value at call time.
 */
class ProvisioningChecker internal constructor(
    @JvmField var context: Context,
    private val details: CardDetails,
    private val info: CardInfo,
    private val wallet: SamsungPayWallet,
) : PaymentProvisioner, ProvisionListener {

    /**
     * Assigned only by `findMatchingCard`; reading it before any call to that method throws
     * `UninitializedPropertyAccessException`, which is why `resolveDetails` and
     * `getProvisionedCardInfo` call `findMatchingCard` before reading it.
     */
    private lateinit var cardResult: CardResult

    /**
     * Adds the card through `wallet.addCard` with the three indexes. A response with an
     * `addedCard` gives a label holding that card's id; otherwise the label holds only error text
     * built from the status code and reason.
     */
    override suspend fun addCardDetails(
        animalIndex: String,
        colorIndex: String,
        designIndex: String,
    ): CardTokenLabel {
        val response = wallet.addCard(animalIndex, colorIndex, designIndex, context)
        val card = response.addedCard
        if (card != null) {
            // The decoder fills `prefix[0]`; the cast to `String` throws if that slot is still
            // null.
            val prefix = arrayOfNulls<Any>(1)
            decodeString(
                TextUtils.getOffsetAfter("", 0) + 7,
                AudioTrack.getMinVolume().compareTo(0.0F).toChar(),
                13 - View.getDefaultSize(0, 0),
                prefix,
            )
            // Interning returns the canonical instance of the decoded text, so repeated calls
            // reuse one string.
            val prefixText = (prefix[0] as String).intern()
            val responseText = response.toString()
            val suffix = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, 127 - (KeyEvent.getMaxKeyCode() shr 16), suffix)
            Logger.log(prefixText + responseText + (suffix[0] as String).intern())
            return CardTokenLabel(card.cardId)
        }
        // Failure path, reached only when `addedCard` is null.
        val prefix = arrayOfNulls<Any>(1)
        decodeString(
            Gravity.getAbsoluteGravity(0, 0) + 97,
            (ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 8418).toChar(),
            ImageFormat.getBitsPerPixel(0) + 31,
            prefix,
        )
        val prefixText = (prefix[0] as String).intern()
        val statusText = response.statusCode.toString()
        val separator = arrayOfNulls<Any>(1)
        decodeTable(null, "", null, AudioTrack.getMaxVolume().compareTo(0.0F) + 126, separator)
        Logger.log(prefixText + statusText + (separator[0] as String).intern() + response.errorReason)
        // The empty literal adds nothing, so status 7 with reason "X" gives errorDetails "7X"; a
        // null reason is appended as the text "null".
        return CardTokenLabel(errorDetails = response.statusCode.toString() + "" + response.errorReason)
    }

    /**
     * True only for status code 2, the same code that `checkStatus` takes as the signal to go on
     * to `resolveDetails`.
     */
    suspend fun isProvisioned(): Boolean {
        val result = wallet.querySamsungPayStatus(context)
        return result.statusCode == 2
    }

    /**
     * Checks in a fixed order: an existing matching card wins, then an error from the card fetch,
     * then wallet data, then a wallet-info error. `findMatchingCard` must run first because it is
     * what refreshes `cardResult` for the second check.
     */
    private suspend fun resolveDetails(): ProvisionDetails? {
        if (findMatchingCard() != null) {
            return ProvisionDetails(VPProvisionStatus.AlreadyProvisioned)
        }
        // This `cardResult` is the one just fetched by `findMatchingCard` above, so the error
        // belongs to this call.
        if (cardResult.errorReason != null) {
            val separator = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, ExpandableListView.getPackedPositionGroup(0L) + 127, separator)
            return ProvisionDetails(
                VPProvisionStatus.NotAvailable,
                errorDetails = cardResult.statusCode.toString() + (separator[0] as String).intern() +
                    cardResult.errorReason,
            )
        }
        // Reached only when no card matched and the card fetch reported no error reason.
        val walletInfo = wallet.queryWalletInfo(context)
        if (walletInfo.walletData != null) {
            val data = walletInfo.walletData
            // The identifier is read from `walletData` under a decoded key; `getString` yields
            // null when the key is absent, which later makes `provisioningResult` report
            // NotAvailable.
            val identifier = if (data != null) {
                val key = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, (ViewConfiguration.getLongPressTimeout() shr 16) + 127, key)
                data.getString((key[0] as String).intern())
            } else {
                null
            }
            val referenceData = walletInfo.walletData
            var reference: String? = null
            if (referenceData != null) {
                val key = arrayOfNulls<Any>(1)
                decodeString(
                    Color.blue(0) + 89,
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                    7 - TextUtils.lastIndexOf("", '0', 0),
                    key,
                )
                // The reference is read under a second decoded key; as with the identifier, it may
                // come back null.
                reference = referenceData.getString((key[0] as String).intern())
            }
            // Carries both values; `provisioningResult` later maps this status to ReadyToProvision
            // only when both `tokenId` and `referenceId` are non-empty.
            return ProvisionDetails(VPProvisionStatus.ReadyToProvision, identifier, reference)
        }
        if (walletInfo.errorReason != null) {
            val statusText = walletInfo.statusCode.toString()
            val separator = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, 128 - SystemClock.uptimeMillis().compareTo(0L), separator)
            return ProvisionDetails(
                VPProvisionStatus.NotAvailable,
                errorDetails = statusText + (separator[0] as String).intern() + walletInfo.errorReason,
            )
        }
        // Null when there is no match, no card error, no wallet data and no wallet error;
        // `provisioningResult` turns this into NotAvailable.
        return null
    }

    /**
     * Maps the wallet status code: 0 gives NotInstalled, 1 goes to `checkResultState`, 2 goes to
     * `resolveDetails`, and any other code gives NotAvailable. For example, status 3 gives
     * NotAvailable with details "3", a decoded separator and the reason.
     */
    override suspend fun checkStatus(): ProvisionDetails? {
        val result = wallet.querySamsungPayStatus(context)
        if (result.statusCode == 0) {
            val statusText = result.statusCode.toString()
            val separator = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, TextUtils.indexOf("", "", 0) + 127, separator)
            return ProvisionDetails(
                VPProvisionStatus.NotInstalled,
                errorDetails = statusText + (separator[0] as String).intern() + result.errorReason,
            )
        }
        if (result.statusCode != 2) {
            if (result.statusCode != 1) {
                val statusText = result.statusCode.toString()
                val separator = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, TextUtils.indexOf("", '0', 0) + 128, separator)
                return ProvisionDetails(
                    VPProvisionStatus.NotAvailable,
                    errorDetails = statusText + (separator[0] as String).intern() + result.errorReason,
                )
            }
            // Only status 1 reaches here.
            return checkResultState(result)
        }
        // Only status 2 reaches here, so the card list and wallet info are queried only when the
        // wallet reports that code.
        return resolveDetails()
    }

    /**
     * Compares the error reason with two decoded reason strings using structural equality. A null
     * or unrecognised reason matches neither and gives null, which `provisioningResult` reports as
     * NotAvailable.
     */
    private fun checkResultState(result: CardResult): ProvisionDetails? {
        val reason = result.errorReason
        val setupReason = arrayOfNulls<Any>(1)
        decodeTable(null, "", null, 127 - TextUtils.getCapsMode("", 0, 0), setupReason)
        if (reason == (setupReason[0] as String).intern()) {
            val statusText = result.statusCode.toString()
            val separator = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, TextUtils.lastIndexOf("", '0') + 128, separator)
            return ProvisionDetails(
                VPProvisionStatus.WalletSetupNotCompleted,
                errorDetails = statusText + (separator[0] as String).intern() + result.errorReason,
            )
        }
        // Checked only when the setup reason did not match, so the setup case takes priority.
        val updateReason = arrayOfNulls<Any>(1)
        decodeTable(null, "", null, 126 - TextUtils.indexOf("", '0'), updateReason)
        if (reason == (updateReason[0] as String).intern()) {
            val statusText = result.statusCode.toString()
            val separator = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, 127 - (ViewConfiguration.getFadingEdgeLength() shr 16), separator)
            return ProvisionDetails(
                VPProvisionStatus.WalletAppUpdateAvailable,
                errorDetails = statusText + (separator[0] as String).intern() + result.errorReason,
            )
        }
        return null
    }

    /**
     * Maps the SDK brand to a `CardBrand` name so it can be compared with
     * `details.cardBrand.name`; any brand other than MASTERCARD maps to the VISA name.
     */
    private fun brandName(brand: SpaySdk.Brand): String {
        when (brand) {
            SpaySdk.Brand.MASTERCARD -> return ProvisionModel.CardBrand.MASTER_CARD.name
            SpaySdk.Brand.VISA -> return ProvisionModel.CardBrand.VISA.name
            else -> return ProvisionModel.CardBrand.VISA.name
        }
    }

    /**
     * A card matches only when its `cardInfo` exists, its last four digits under the decoded key
     * equal `details.last4digits`, and the brand names agree. For example, last4 "1234" with VISA
     * in `details` against a MASTERCARD card ending in 1234 gives false.
     */
    fun matchesBrand(result: Card): Boolean {
        val cardInfo = result.cardInfo
        if (cardInfo != null) {
            val last4digits = details.last4digits
            val key = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, 127 - KeyEvent.keyCodeFromString(""), key)
            if (last4digits == cardInfo.getString((key[0] as String).intern())) {
                if (details.cardBrand.name == brandName(result.cardBrand)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Opens the wallet's update page rather than freeing anything held by this object.
     */
    override fun release() {
        wallet.openUpdatePage(context)
    }

    /**
     * The status code comes from the card fetch that `findMatchingCard` performs in this same
     * call.
     */
    suspend fun getProvisionedCardInfo(): ProvisionedCardInfo {
        val card = findMatchingCard()
        if (card != null) {
            // `findMatchingCard` returns only cards that passed `matchesBrand`, which requires a
            // non-null `cardInfo`, so `cardInfo` is non-null here.
            val cardInfo = card.cardInfo
            val key = arrayOfNulls<Any>(1)
            decodeString(
                80 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                (AudioTrack.getMaxVolume().compareTo(0.0F) + 48643).toChar(),
                10 - ViewConfiguration.getScrollFriction().compareTo(0.0F),
                key,
            )
            val value = cardInfo.getString((key[0] as String).intern())
            return ProvisionedCardInfo(value, cardResult.statusCode)
        }
        // No match still reports the fetch's status code, with a null value.
        return ProvisionedCardInfo(null, cardResult.statusCode)
    }

    /**
     * Each call fetches the full card list and overwrites `cardResult`, even when nothing matches.
     * Null entries are skipped, and a null list gives null. Every card is logged, and the first
     * card that passes `matchesBrand` is returned.
     */
    suspend fun findMatchingCard(): Card? {
        cardResult = wallet.fetchAllCards(context)
        cardResult.cards?.filterNotNull()?.forEach {
            val prefix = arrayOfNulls<Any>(1)
            decodeString(
                View.resolveSize(0, 0),
                (Process.getGidForName("") + 1).toChar(),
                7 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                prefix,
            )
            Logger.log((prefix[0] as String).intern() + it)
            // The first match ends the search, so any later cards that also match are neither
            // logged nor returned.
            if (matchesBrand(it)) {
                val matchPrefix = arrayOfNulls<Any>(1)
                decodeString(
                    7 - ((Process.getThreadPriority(0) + 20) shr 6),
                    (48 - AndroidCharacter.getMirror('0').code).toChar(),
                    TextUtils.getTrimmedLength("") + 13,
                    matchPrefix,
                )
                val matchPrefixText = (matchPrefix[0] as String).intern()
                val cardText = it.toString()
                val matchSuffix = arrayOfNulls<Any>(1)
                decodeString(
                    MotionEvent.axisFromString("") + 21,
                    (57287 - Color.argb(0, 0, 0, 0)).toChar(),
                    14 - SystemClock.elapsedRealtime().compareTo(0L),
                    matchSuffix,
                )
                Logger.log(matchPrefixText + cardText + (matchSuffix[0] as String).intern())
                return it
            }
        }
        return null
    }

    /**
     * Starts the wallet's activation through the wrapper; nothing here waits for or checks the
     * result.
     */
    override fun activate() {
        wallet.activatePay(context)
    }

    /**
     * Public alias that only delegates to `provisioningResult`.
     */
    suspend fun getProvisionResult(): ProvisionResult = provisioningResult()

    /**
     * Configuration is validated before any wallet call. A missing or empty service id, or issuer
     * name, gives NotAvailable with a decoded reason, and the service id is checked first.
     */
    override suspend fun provisioningResult(): ProvisionResult {
        if (info.samsungPayServiceId.isNullOrEmpty()) {
            val reason = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, AudioTrack.getMinVolume().compareTo(0.0F) + 127, reason)
            return ProvisionResult(VPProvisionStatus.NotAvailable, (reason[0] as String).intern())
        }
        if (info.samsungPayTspIssuerName.isNullOrEmpty()) {
            val reason = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, (ViewConfiguration.getScrollBarSize() shr 8) + 127, reason)
            return ProvisionResult(VPProvisionStatus.NotAvailable, (reason[0] as String).intern())
        }
        // Null details, for example status 1 with an unrecognised reason, give NotAvailable.
        val details = checkStatus()
        if (details == null) {
            val message = arrayOfNulls<Any>(1)
            decodeString(
                127 - (ViewConfiguration.getScrollBarSize() shr 8),
                (View.combineMeasuredStates(0, 0) + 21068).toChar(),
                ViewConfiguration.getZoomControlsTimeout().compareTo(0L) + 45,
                message,
            )
            Logger.log((message[0] as String).intern())
            val reason = arrayOfNulls<Any>(1)
            decodeTable(null, "", null, Drawable.resolveOpacity(0, 0) + 127, reason)
            return ProvisionResult(VPProvisionStatus.NotAvailable, (reason[0] as String).intern())
        }
        // Used as an expression, this `when` must cover every `VPProvisionStatus` value. Most
        // branches log the decoded message with the error details and pass the details on.
        return when (details.status) {
            VPProvisionStatus.NotInstalled -> {
                val message = arrayOfNulls<Any>(1)
                decodeTable(null, "", null, 127 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), message)
                Logger.log((message[0] as String).intern() + details.errorDetails)
                ProvisionResult(VPProvisionStatus.NotInstalled)
            }
            VPProvisionStatus.NotAvailable -> {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    173 - TextUtils.indexOf("", "", 0),
                    (Color.red(0) + 19741).toChar(),
                    (ViewConfiguration.getTapTimeout() shr 16) + 58,
                    message,
                )
                Logger.log((message[0] as String).intern() + details.errorDetails)
                ProvisionResult(VPProvisionStatus.NotAvailable, details.errorDetails)
            }
            VPProvisionStatus.WalletAppUpdateAvailable -> {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    KeyEvent.keyCodeFromString("") + 231,
                    (20723 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                    72 - KeyEvent.normalizeMetaState(0),
                    message,
                )
                Logger.log((message[0] as String).intern() + details.errorDetails)
                ProvisionResult(VPProvisionStatus.WalletAppUpdateAvailable, details.errorDetails)
            }
            VPProvisionStatus.WalletSetupNotCompleted -> {
                val message = arrayOfNulls<Any>(1)
                decodeTable(
                    null,
                    "",
                    null,
                    ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 127,
                    message,
                )
                Logger.log((message[0] as String).intern() + details.errorDetails)
                ProvisionResult(VPProvisionStatus.WalletSetupNotCompleted, details.errorDetails)
            }
            // Logs without error details and returns no reason text.
            VPProvisionStatus.AlreadyProvisioned -> {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    SystemClock.currentThreadTimeMillis().compareTo(-1L) + 302,
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                    (Process.myTid() shr 22) + 88,
                    message,
                )
                Logger.log((message[0] as String).intern())
                ProvisionResult(VPProvisionStatus.AlreadyProvisioned)
            }
            VPProvisionStatus.ReadyToProvision -> {
                val dp = details.tokenId
                val ref = details.referenceId
                // Both values must be non-empty. For example, a token id with a null reference
                // gives NotAvailable with a decoded reason.
                if (!dp.isNullOrEmpty() && !ref.isNullOrEmpty()) {
                    ProvisionResult(VPProvisionStatus.ReadyToProvision)
                } else {
                    val reason = arrayOfNulls<Any>(1)
                    decodeTable(null, "", null, AndroidCharacter.getMirror('0').code + 79, reason)
                    ProvisionResult(VPProvisionStatus.NotAvailable, (reason[0] as String).intern())
                }
            }
            // Reported to callers as plain AlreadyProvisioned; `checkStatus` as shown never
            // returns this status.
            VPProvisionStatus.AlreadyProvisionedAndSetAsDefault ->
                ProvisionResult(VPProvisionStatus.AlreadyProvisioned)
        }
    }

    /**
     * Holds the shared input arrays and constants that both decoders use. Reflective methods are
     * resolved once and cached in `ReflectionCache.methodCache` under fixed integer keys.
     */
    companion object {
        private val encodedChars = charArrayOf()
        /**
         * Passed as the third long argument to the per-character combining step in `decodeString`.
         */
        private val mixSeed = -800215488620572402L
        /**
         * `decodeTable` checks this flag first, then `useCharInput`, and uses the `indices` path
         * only when both are false.
         */
        private val useByteInput = true
        private val useCharInput = true
        /**
         * Fed to a reflective method whose Int result is subtracted from every character
         * `decodeTable` produces.
         */
        private val offsetKey = 1580234610
        /**
         * `decodeTable` maps this table character by character into a new array on each call and
         * leaves the original unchanged.
         */
        private val encodedTable = charArrayOf()

        // Decodes a string from encodedChars through methods resolved reflectively and cached.
        private fun decodeString(start: Int, key: Char, length: Int, out: Array<Any?>) {
            // The loops below never increment `counter.index` themselves; they rely on the cached
            // reflective call at the end of each pass to move it forward.
            val counter = CounterHolder()
            // One Long per output character; a negative length throws
            // `NegativeArraySizeException`.
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val index = counter.index
                // Reads `encodedChars` from `start` onward, so `start + length` must not exceed
                // its size.
                val encoded = encodedChars[start + index]
                // First step: the character code is turned into a Long by a static method looked
                // up by class and cached on first use.
                val mixed = try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[-1904944022]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            SystemClock.elapsedRealtime().compareTo(0L) - 1,
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 11827).toChar(),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 49,
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        methodCache[-1904944022] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // `Method.invoke` wraps the target's exception in `InvocationTargetException`;
                    // rethrowing its cause surfaces the original exception, and a throwable with
                    // no cause is rethrown as is.
                    throw e.cause ?: e
                }
                // Second step: combines that Long with the position, `mixSeed` and `key`, so equal
                // input characters at different positions can give different results.
                val value = try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[1526592957]
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                            (AudioTrack.getMinVolume().compareTo(0.0F) + 11827).toChar(),
                            TextUtils.indexOf("", "", 0) + 49,
                        ) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = type.getMethod("", longType, longType, longType, Int::class.javaPrimitiveType)
                        methodCache[1526592957] = method
                    }
                    (method as Method).invoke(null, mixed, index.toLong(), mixSeed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = value
                // This cache key is shared with the second loop, so whichever loop resolves the
                // method first fills the cache for the other.
                try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[-1977819971]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            ExpandableListView.getPackedPositionGroup(0L),
                            (ExpandableListView.getPackedPositionChild(0L) + 11828).toChar(),
                            49 - (ViewConfiguration.getScrollBarSize() shr 8),
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methodCache[-1977819971] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass narrows each Long to its low 16 bits: 0x10041 becomes the Int 65601,
            // then the char 0x0041.
            val chars = CharArray(length)
            // Reset so the second pass starts again at 0 with the same reflective step.
            counter.index = 0
            while (counter.index < length) {
                val index = counter.index
                chars[index] = values[index].toInt().toChar()
                try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[-1977819971]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            Color.rgb(0, 0, 0) + 16777216,
                            (11827 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                            ExpandableListView.getPackedPositionGroup(0L) + 49,
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        methodCache[-1977819971] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        // Decodes a string by looking up reversed input positions in encodedTable.
        private fun decodeTable(indices: IntArray?, byteSource: String?, charSource: String?, start: Int, out: Array<Any?>) {
            // Both sources are converted before the path is chosen, even though only one path
            // reads its array.
            val chars = charSource?.toCharArray()
            val bytes = byteSource?.toByteArray(charset(""))
            // The loops use `position` and `length` on this buffer, and the byte and char paths
            // rely on a reflective call to advance `position`.
            val buffer = ByteBuffer2()
            var table = encodedTable
            val decodedTable = CharArray(table.size)
            var idx = 0
            // Each table character is mapped through a cached reflective Int-to-Char method.
            while (idx < table.size) {
                val ch = table[idx]
                decodedTable[idx] = try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[-1904377993]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 11827).toChar(),
                            48 - KeyEvent.getModifierMetaStateMask().toByte(),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        methodCache[-1904377993] = method
                    }
                    (method as Method).invoke(null, ch.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                idx++
            }
            table = decodedTable
            // The shift is computed once per call and subtracted from every output character.
            val shift = try {
                val methodCache = ReflectionCache.methodCache
                var method = methodCache[-1905986707]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        ViewConfiguration.getMinimumFlingVelocity() shr 16,
                        (11827 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                        48 - Process.getGidForName(""),
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    methodCache[-1905986707] = method
                }
                (method as Method).invoke(null, offsetKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The output is built in reverse order of the input: position 0 reads the last byte.
            // For 3 bytes, pos 0 reads bytes[2] and pos 2 reads bytes[0]. Each byte plus `start`
            // indexes the table, and bytes are signed, so values above 127 are negative before
            // `start` is added.
            if (useByteInput) {
                val tmp = CharArray(bytes!!.size)
                buffer.length = bytes.size
                buffer.position = 0
                while (buffer.position < buffer.length) {
                    val pos = buffer.position
                    tmp[pos] = (table[bytes[(buffer.length - 1) - pos] + start].code - shift).toChar()
                    // Advances `buffer.position`; without this call the loop would never end.
                    try {
                        val methodCache = ReflectionCache.methodCache
                        var method = methodCache[-1437173097]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                AndroidCharacter.getMirror('0').code - 48,
                                (TextUtils.indexOf("", '0', 0) + 11828).toChar(),
                                Color.blue(0) + 49,
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            methodCache[-1437173097] = method
                        }
                        (method as Method).invoke(null, buffer, buffer)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(tmp)
                return
            }
            // Same reverse order as the byte path, but the table index is the character code minus
            // `start` rather than plus.
            if (useCharInput) {
                val tmp = CharArray(chars!!.size)
                buffer.length = chars.size
                buffer.position = 0
                while (buffer.position < buffer.length) {
                    val pos = buffer.position
                    tmp[pos] = (table[chars[(buffer.length - 1) - pos].code - start].code - shift).toChar()
                    try {
                        val methodCache = ReflectionCache.methodCache
                        var method = methodCache[-1437173097]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                View.MeasureSpec.getSize(0),
                                (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 11826).toChar(),
                                Color.alpha(0) + 49,
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            methodCache[-1437173097] = method
                        }
                        (method as Method).invoke(null, buffer, buffer)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(tmp)
                return
            }
            // The `indices` path also reads in reverse with `index - start`, but advances `pos`
            // locally instead of through a reflective call.
            val tmp = CharArray(indices!!.size)
            buffer.length = indices.size
            var pos = 0
            while (true) {
                // The position is written to the buffer and read back before each bounds check
                // against `buffer.length`.
                buffer.position = pos
                pos = buffer.position
                if (pos >= buffer.length) {
                    break
                }
                tmp[pos] = (table[indices[(buffer.length - 1) - pos] - start].code - shift).toChar()
                pos++
            }
            out[0] = String(tmp)
        }
    }
}
