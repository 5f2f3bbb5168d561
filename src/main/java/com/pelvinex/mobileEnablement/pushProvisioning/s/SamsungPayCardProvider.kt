/*
 * Implements PushProvider for the Samsung Pay SDK. It keeps the service id and TSP issuer name in
 * a map held by the companion object, so every instance shares the same values. setServiceConfig
 * and setIssuerName write that map, and getServiceConfig and getIssuerName read it.
 * createCardManager and createSamsungPay build their PartnerInfo from getServiceConfig, so the
 * config must be set before either is called for it to reach the SDK. Every map key and returned
 * string is produced at run time by decodeString or decodeIndexed. Those two use the seeds from
 * initKeys and helper methods looked up by reflection and cached in ReflectionCache.cache.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.s

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Bundle
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.CounterHolder
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel

import java.lang.reflect.Method

class SamsungPayCardProvider : PushProvider {

    /**
     * Builds a fresh PartnerInfo from the shared map on each call. A CardManager carries the
     * values present at that moment, and later setter calls do not reach it.
     */
    override fun createCardManager(context: Context): CardManager = CardManager(context, buildPartnerInfo())

    /**
     * Compares the input with the enum constant names VISA and MASTER_CARD. Any other string,
     * including an unknown brand, takes the else branch. Each branch decodes with its own key and
     * interns the result.
     */
    override fun getCardTypeName(type: String): String =
        when {
            type == ProvisionModel.CardBrand.VISA.name ->
                decodeString("", View.resolveSizeAndState(0, 0, 0)).intern()
            type == ProvisionModel.CardBrand.MASTER_CARD.name ->
                decodeString("", KeyEvent.keyCodeFromString("")).intern()
            else -> decodeString("", TextUtils.getCapsMode("", 0, 0)).intern()
        }

    /**
     * Same matching scheme against CREDIT, DEBIT and PREPAID. Anything else, such as an empty
     * string, falls to the else branch.
     */
    override fun getCardTypeKey(type: String): String =
        when {
            type == ProvisionModel.CardType.CREDIT.name ->
                decodeString("", ViewConfiguration.getMaximumFlingVelocity() shr 16).intern()
            type == ProvisionModel.CardType.DEBIT.name ->
                decodeString("", ViewConfiguration.getKeyRepeatTimeout() shr 16).intern()
            type == ProvisionModel.CardType.PREPAID.name ->
                decodeString("", Color.alpha(0)).intern()
            else -> decodeString("", ViewConfiguration.getScrollBarFadeDuration() shr 16).intern()
        }

    /**
     * Uses the same PartnerInfo construction as createCardManager, so the two SDK objects get
     * matching config only if no setter runs between the two calls.
     */
    override fun createSamsungPay(context: Context): SamsungPay = SamsungPay(context, buildPartnerInfo())

    /**
     * Only samsungPayServiceId and samsungPayTspIssuerName are read from info, and each is handled
     * on its own. The map holds non-null Strings only, so a null field removes an entry instead of
     * storing null.
     */
    override fun setServiceConfig(info: ProvisionModel.CardInfo) {
        val serviceConfigAsString = info.samsungPayServiceId
        if (serviceConfigAsString == null) {
            serviceIdMap.remove(decodeString("", ViewConfiguration.getTouchSlop() shr 8).intern())
        } else {
            serviceIdMap[decodeString("", TextUtils.getCapsMode("", 0, 0)).intern()] = serviceConfigAsString
        }

        val samsungPayTspIssuerName = info.samsungPayTspIssuerName
        if (samsungPayTspIssuerName != null) {
            serviceIdMap[decodeString("", Color.blue(0)).intern()] = samsungPayTspIssuerName
        } else {
            serviceIdMap.remove(decodeString("", TextUtils.indexOf("", "")).intern())
        }
    }

    /**
     * Puts the service id straight into PartnerInfo. The bundle holds the APP2APP service type and
     * the TSP issuer name under decoded keys, and either value may be null when nothing was set.
     */
    private fun buildPartnerInfo(): PartnerInfo {
        val config = getServiceConfig()
        val serviceId = config.samsungPayServiceId
        val serviceData = Bundle().apply {
            // The key for the service type comes from decodeIndexed over a slice of encodedChars.
            // The start, key char and length are recomputed from platform calls on every build.
            putString(
                decodeIndexed(
                    TextUtils.indexOf("", ""),
                    (55090 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 18
                ).intern(),
                SpaySdk.ServiceType.APP2APP.toString()
            )
            putString(decodeString("", Color.blue(0)).intern(), config.samsungPayTspIssuerName)
        }
        return PartnerInfo(serviceId, serviceData)
    }

    /**
     * Returns an empty string rather than null when no entry exists, so callers cannot tell an
     * unset name from one set to empty.
     */
    override fun getIssuerName(): String {
        return serviceIdMap.getOrDefault(decodeString("", ViewConfiguration.getJumpTapTimeout() shr 16).intern(), "")
    }

    /**
     * Rebuilds a new CardInfo from the map on each call, and entries that are absent become null
     * fields.
     */
    override fun getServiceConfig(): ProvisionModel.CardInfo {
        val samsungPayServiceId =
            serviceIdMap[decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24).intern()]
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // Maps the sign of degrees to a number: positive gives 1, zero gives 0 and negative gives
        // -1. For example, degrees of 0.0 gives 0. That number is the key passed to decodeString
        // for the issuer-name map key.
        val issuerKey = if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1
        val samsungPayTspIssuerName = serviceIdMap[decodeString("", issuerKey).intern()]
        return ProvisionModel.CardInfo(samsungPayServiceId, samsungPayTspIssuerName)
    }

    /**
     * Writes to the same shared map as setServiceConfig, so the name is seen by every instance.
     */
    override fun setIssuerName(name: String) {
        serviceIdMap[decodeString("", -1 - android.os.Process.getGidForName("")).intern()] = name
    }

    companion object {
        /**
         * Combined with a fixed constant before each IndexPair.decode call, and also passed
         * unchanged to the per-character helper in decodeString.
         */
        private var stringKey = 0L
        /**
         * decodeIndexed reads this table at start plus position.
         */
        private var encodedChars = CharArray(0)
        /**
         * Seed passed to the mixing helper in decodeIndexed.
         */
        private var indexKey = 0L
        private val serviceIdMap = mutableMapOf<String, String>()

        /**
         * Runs once, when the companion is first used, so the seeds are in place before any
         * instance method decodes a key.
         */
        init {
            initKeys()
        }

        /**
         * Internal, so code in the same module can call it again. Doing so resets both seeds and
         * encodedChars to these values.
         */
        internal fun initKeys() {
            stringKey = 7523356663501138355L
            encodedChars = charArrayOf()
            indexKey = -637692856377870711L
        }

        /** Restores a string constant that is stored in encoded form. */
        private fun decodeString(encoded: String?, key: Int): String {
            val source = encoded?.toCharArray()
            val cursor = IndexPair()
            // IndexPair.decode returns a char array whose first four entries act as a repeating
            // mask for the rest, and the output string begins after them.
            val decoded = IndexPair.decode(stringKey xor 0xC613118D20986561uL.toLong(), source, key)
            // Starts at 4 to skip the mask. The offset passed to the helper counts from zero at
            // this point.
            cursor.position = 4
            while (cursor.position < decoded.size) {
                val index = cursor.position
                cursor.offset = index - 4
                // Each entry is XORed with mask entry index % 4. For example, index 6 is mixed
                // with decoded[2] and gets offset 2.
                val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                val offset = cursor.offset.toLong()
                val cache = ReflectionCache.cache
                val charValue: Char
                try {
                    // The helper Method is resolved once and stored in ReflectionCache.cache under
                    // this number. Later calls, from any thread or instance, reuse it without
                    // resolving the class again.
                    var method = cache[-436256253]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val holder = ReflectionCache.resolveClass(
                            Color.alpha(0),
                            (11827 - (android.os.Process.myPid() shr 22)).toChar(),
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 48
                        ) as Class<*>
                        method = holder.getMethod("", java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        cache[-436256253] = method
                    }
                    // Invoked as a static method with a null receiver. It receives the mixed
                    // value, the offset and stringKey, and returns the char that replaces the
                    // entry.
                    charValue = (method as Method).invoke(null, mixed, offset, stringKey) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper so callers see the helper's own exception
                    // rather than InvocationTargetException. A throwable with no cause is rethrown
                    // as is.
                    throw e.cause ?: e
                }
                // Overwrites in place. Later positions read only mask entries 0 to 3, which are
                // never overwritten, so the order of processing does not change the result.
                decoded[index] = charValue
                // Advances the cursor to the next position.
                try {
                    // cursor.position changes only through this helper, which receives the cursor
                    // as both arguments. The while test reads the position after each call.
                    var method = cache[-706879805]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectionCache.resolveClass(
                            AndroidCharacter.getMirror('0').code - 48,
                            (11827 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                            Color.argb(0, 0, 0, 0) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-706879805] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four mask entries, so an array of size 7 gives a three-character string.
            return String(decoded, 4, decoded.size - 4)
        }

        /** Restores a string constant from a range of the encoded character table. */
        private fun decodeIndexed(start: Int, key: Char, length: Int): String {
            // Makes two passes with the same counter. The first fills values with mixed Longs, and
            // the second narrows each Long to a char.
            val counter = CounterHolder()
            val values = LongArray(length)
            counter.counter = 0
            while (counter.counter < length) {
                val index = counter.counter
                val encoded = encodedChars[start + index]
                val cache = ReflectionCache.cache
                val expanded: Long
                try {
                    var method = cache[-1904944022]
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.resolveClass(
                            if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1,
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 11827).toChar(),
                            49 - View.MeasureSpec.getSize(0)
                        ) as Class<*>).getMethod("", Integer.TYPE)
                        cache[-1904944022] = method
                    }
                    // The first helper turns the table char's code into a Long that feeds the
                    // second helper.
                    expanded = (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val position = counter.counter.toLong()
                val mixed: Long
                try {
                    var method = cache[1526592957]
                    if (method == null) {
                        val holder = ReflectionCache.resolveClass(
                            TextUtils.getOffsetBefore("", 0),
                            (11827 - View.MeasureSpec.getSize(0)).toChar(),
                            View.MeasureSpec.getMode(0) + 49
                        ) as Class<*>
                        method = holder.getMethod(
                            "",
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            Integer.TYPE
                        )
                        cache[1526592957] = method
                    }
                    // Combines that Long with the position, indexKey and the key char's code. The
                    // key char is the same at every position, so the output differs per position
                    // only through position and the table entry.
                    mixed = (method as Method).invoke(null, expanded, position, indexKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[index] = mixed
                // Advances the counter to the next position.
                try {
                    // Counter advance, resolved and cached the same way as the cursor helper in
                    // decodeString.
                    var method = cache[-1977819971]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            View.combineMeasuredStates(0, 0),
                            (KeyEvent.keyCodeFromString("") + 11827).toChar(),
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-1977819971] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass, restarting the counter at zero.
            val chars = CharArray(length)
            counter.counter = 0
            while (counter.counter < length) {
                val index = counter.counter
                // toInt then toChar keeps only the low 16 bits, so a Long of 65601 becomes char
                // code 65.
                chars[index] = values[index].toInt().toChar()
                try {
                    val cache = ReflectionCache.cache
                    // Shares the cache entry used in the first pass, so whichever lookup runs
                    // first supplies the Method for both loops.
                    var method = cache[-1977819971]
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            -1 - ImageFormat.getBitsPerPixel(0),
                            (11827 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                            View.combineMeasuredStates(0, 0) + 49
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache[-1977819971] = method
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result has exactly length characters, one per value.
            return String(chars)
        }
    }
}
