/*
 * Sends analytics events through one IMepAnalytics instance that initialize creates and stores;
 * until then every track method returns without sending anything. Each track method builds an
 * insertion-ordered LinkedHashMap of attributes from caller values, decoded constants and
 * formatTimestamp, then pushes a MepAnalyticsEvent whose third argument is always the caller's
 * first parameter. Every key, constant value, event name and event type is produced at run time by
 * decodeChars or decodeLongKey. Both decoders share the key fields and call helper methods found
 * reflectively through invokeDecoder, and each writes its result into os[0], which callers read as
 * a String.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.analytics

import android.content.Context
import com.pelvinex.mobileEnablement.mepAnalytics.IMepAnalytics
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsEvent
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Declared as an object, so the stored analytics instance and the key fields are shared by every
 * caller in the process.
 */
object AnalyticsTracker {

    /**
     * Stays null until initialize runs, and the shown code only ever assigns it a non-null value.
     * Because of that, the later analytics!! reads in the track methods cannot fail once their
     * null check has passed.
     */
    private var analytics: IMepAnalytics? = null

    // Its callers (WalletProvisionViewModel, the featureModuleCore steps) reach the tracker as AnalyticsTracker.instance.
    val instance: AnalyticsTracker get() = this

    /**
     * These key fields are only read in the shown code. charKeyE and charKeyD are XORed with a
     * long and narrowed to a char inside the mix. charKeyI and charKeyB are passed straight to the
     * reflective step, and longKey feeds both the permutation and each per-char call.
     */
    private var charKeyB: Char = '\u9d0e'
    private var charKeyE: Char = '\u4b15'
    private var charKeyI: Char = '\u23ad'
    private var charKeyD: Char = '\u8ddc'
    private var longKey: Long = -8684484850074740730L

    // Looks up (and caches) a decoder method by key and invokes it, rethrowing the underlying cause.
    private fun invokeDecoder(cacheKey: Int, parameterTypes: Array<Class<*>?>, vararg args: Any?): Any? {
        try {
            val cache = ReflectionCache.decodeCache
            var method = cache[cacheKey]
            if (method == null) {
                // The class arguments are fixed, so every key looks up its method on the same
                // class; only the parameter types differ.
                method = (ReflectionCache.resolveDecoderClass(0, 11827.toChar(), 49) as Class<*>)
                    .getMethod("", *parameterTypes)
                cache[cacheKey] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Unwraps InvocationTargetException so callers see the helper's own exception. If
            // there is no cause, the throwable itself is rethrown.
            throw e.cause ?: e
        }
    }

    /**
     * Decodes s two chars at a time, running 16 rounds on each pair, then keeps only the first i
     * chars. s must have an even length, because the loop reads index + 1. i must lie between 0
     * and s.length, or the String constructor throws.
     */
    private fun decodeChars(s: String, i: Int, os: Array<Any?>) {
        val cs = s.toCharArray()
        val d = DecodeState()
        val cs_sub = CharArray(cs.size)
        d.index = 0
        val cs_interval_d = CharArray(2)
        val intTypes = arrayOf<Class<*>?>(
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType
        )
        // d.index is only changed by the reflective advance call at the bottom of the loop, so the
        // loop ends only if that call moves it forward.
        while (d.index < cs.size) {
            cs_interval_d[0] = cs[d.index]
            cs_interval_d[1] = cs[d.index + 1]
            // sum falls by 40503 each round and wraps into negative Ints: after 16 rounds it is
            // 58224 - 16 * 40503 = -589824.
            var sum = 58224
            var f = 0
            // 16 rounds over each pair of chars
            while (f < 16) {
                val high = cs_interval_d[1]
                val low = cs_interval_d[0]
                // Going through toInt().toChar().code keeps only the low 16 bits of the XORed key,
                // so the added term always lies between 0 and 65535.
                val mixLow = (low.code + sum) xor
                        ((low.code shl 4) + (charKeyE.code.toLong() xor -0x5c10506e9d4c2f82L).toInt().toChar().code)
                val shiftLow = low.code ushr 5
                // The new high char comes from the old high, the mix, low >>> 5 and charKeyI; the
                // result must be a Char, or the cast throws.
                val decodedHigh = invokeDecoder(137625845, intTypes, high.code, mixLow, shiftLow, charKeyI.code) as Char
                cs_interval_d[1] = decodedHigh

                // The second half mixes the freshly decoded high, so the two halves cannot be
                // reordered within a round.
                val mixHigh = (decodedHigh.code + sum) xor
                        ((decodedHigh.code shl 4) + (charKeyD.code.toLong() xor -0x5c10506e9d4c2f82L).toInt().toChar().code)
                val shiftHigh = decodedHigh.code ushr 5
                cs_interval_d[0] = invokeDecoder(137625845, intTypes, low.code, mixHigh, shiftHigh, charKeyB.code) as Char

                sum -= 40503
                f++
            }
            // Each decoded pair is stored back at the same positions it was read from.
            cs_sub[d.index] = cs_interval_d[0]
            cs_sub[d.index + 1] = cs_interval_d[1]
            // advances the decode position
            invokeDecoder(1345780634, arrayOf<Class<*>?>(Any::class.java, Any::class.java), d, d)
        }
        os[0] = String(cs_sub, 0, i)
    }

    /**
     * Permutes s with a key derived from longKey, then decodes every char from position 4 onward
     * and drops the first four chars. The permuted array must hold at least four chars, or the
     * final String count becomes negative and throws.
     */
    private fun decodeLongKey(s: String, i: Int, os: Array<Any?>) {
        val cs = s.toCharArray()
        val i3 = IndexPair()
        val cs2 = IndexPair.permute(longKey xor -0x39ecee72df679a9fL, cs, i)
        // Positions 0 to 3 are never rewritten, because decoding starts at 4. They act as fixed
        // seeds that repeat for every later char.
        i3.index = 4
        val longTypes = arrayOf<Class<*>?>(
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType
        )

        while (i3.index < cs2.size) {
            val l = i3.index
            val interval = l - 4
            i3.offset = interval
            // l % 4 cycles through the seeds: positions 4, 5, 6, 7 and 8 pair with seeds 0, 1, 2,
            // 3 and 0 again. The interval passed on is the distance past the seeds, for example 2
            // at l = 6.
            val xor = (cs2[l].code xor cs2[l % 4].code).toLong()
            cs2[l] = invokeDecoder(-436256253, longTypes, xor, interval.toLong(), longKey) as Char
            // advances the decode position
            invokeDecoder(-706879805, arrayOf<Class<*>?>(Any::class.java, Any::class.java), i3, i3)
        }
        // Only the decoded chars after the four seeds go into the result.
        os[0] = String(cs2, 4, cs2.size - 4)
    }


    /**
     * Adds the timestamp and then s1 under decoded keys; the event name and type are both decoded.
     * If two decoded keys are equal, the later put replaces the earlier value, leaving fewer
     * attributes.
     */
    fun trackEvent(s: String, s1: String) {
        analytics?.let {
            val map: MutableMap<String, Any?> = LinkedHashMap()
            val os = arrayOfNulls<Any>(1)

            decodeLongKey("", 1, os)
            map[(os[0] as String).intern()] = formatTimestamp()

            val os1 = arrayOfNulls<Any>(1)
            decodeLongKey("", 1, os1)
            map[(os1[0] as String).intern()] = s1

            val os2 = arrayOfNulls<Any>(1)
            decodeChars("", 14, os2)

            val os3 = arrayOfNulls<Any>(1)
            decodeLongKey("", 1, os3)

            it.pushEvent(MepAnalyticsEvent((os2[0] as String).intern(), (os3[0] as String).intern(), s, map))
        }
    }


    /**
     * Adds s2, the timestamp and s3 under decoded keys. The event name is decoded, but s1 supplies
     * the event type directly.
     */
    fun trackEventWithDetails(s: String, s1: String, s2: String, s3: String) {
        val iMepAnalytics = analytics ?: return

        val map: MutableMap<String, Any?> = LinkedHashMap()

        val os = arrayOfNulls<Any>(1)
        decodeChars("", 11, os)
        map[(os[0] as String).intern()] = s2

        val os1 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os1)
        map[(os1[0] as String).intern()] = formatTimestamp()

        val os2 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os2)
        map[(os2[0] as String).intern()] = s3

        val os3 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os3)

        iMepAnalytics.pushEvent(MepAnalyticsEvent((os3[0] as String).intern(), s1, s, map))
    }

    /**
     * analytics is assigned last, so tracking starts only after both user properties are set.
     * Calling this again replaces the instance that later events go to.
     */
    fun initialize(context: Context) {
        val os = arrayOfNulls<Any>(1)
        decodeChars("", 12, os)
        val analyticsInstance = MepAnalyticsGateway.createInstance((os[0] as String).intern())

        val os1 = arrayOfNulls<Any>(1)
        decodeChars("", 9, os1)

        // Computing the device id writes a line to Logger as a side effect.
        analyticsInstance.setUserProperty((os1[0] as String).intern(), getDeviceId(context))

        val os2 = arrayOfNulls<Any>(1)
        decodeChars("", 13, os2)
        val propertyName = (os2[0] as String).intern()

        val os3 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os3)

        analyticsInstance.setUserProperty(propertyName, (os3[0] as String).intern())

        analytics = analyticsInstance
    }

    /**
     * context is never read, so the result depends only on checkSystemProperties. It is a decoded
     * base string, with a second decoded suffix appended when that check returns true.
     */
    fun getDeviceId(context: Context): String {
        val os = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os)
        var deviceId = (os[0] as String).intern()
        if (checkSystemProperties()) {
            val os1 = arrayOfNulls<Any>(1)
            decodeLongKey("", 1, os1)
            deviceId += (os1[0] as String).intern()
        }
        val os2 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os2)
        Logger.log((os2[0] as String).intern() + deviceId)
        return deviceId
    }


    /**
     * Returns true when either of two JVM system properties, named by decoded strings, is
     * non-empty. A null property is logged as the text "null".
     */
    private fun checkSystemProperties(): Boolean {
        var result = false
        return try {
            val os = arrayOfNulls<Any>(1)
            decodeLongKey("", 1, os)
            val property = System.getProperty((os[0] as String).intern())

            val os2 = arrayOfNulls<Any>(1)
            decodeLongKey("", 1, os2)
            val property2 = System.getProperty((os2[0] as String).intern())

            result = (property != null && property.isNotEmpty()) || (property2 != null && property2.isNotEmpty())

            val os3 = arrayOfNulls<Any>(1)
            decodeChars("", 16, os3)
            Logger.log((os3[0] as String).intern() + property + " " + property2)
            // The value is returned from the try only after the log line has been written.
            result
        } catch (e: Exception) {
            val os4 = arrayOfNulls<Any>(1)
            decodeLongKey("", 1, os4)
            Logger.log((os4[0] as String).intern() + e.localizedMessage)
            result
        }
    }



    /**
     * Records the same two attributes as trackEvent, in the same order. The event name comes from
     * decodeLongKey and the event type from an 8-char decodeChars result.
     */
    fun trackEventWithCpuTime(s: String, s1: String) {
        if (analytics == null) {
            return
        }
        val map: MutableMap<String, Any?> = LinkedHashMap()
        val os = arrayOfNulls<Any>(1)

        decodeLongKey("", 1, os)
        map[(os[0] as String).intern()] = formatTimestamp()

        val os1 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os1)
        map[(os1[0] as String).intern()] = s1

        val os2 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os2)

        val os3 = arrayOfNulls<Any>(1)
        decodeChars("", 8, os3)

        analytics!!.pushEvent(MepAnalyticsEvent((os2[0] as String).intern(), (os3[0] as String).intern(), s, map))
    }


    /**
     * Puts s1 before the timestamp, the reverse of trackEvent, so iterating the map yields them in
     * that order.
     */
    fun trackSimpleEvent(s: String, s1: String) {
        if (analytics == null) {
            return
        }
        val map: MutableMap<String, Any?> = LinkedHashMap()


        val os = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os)
        map[(os[0] as String).intern()] = s1

        val os2 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os2)
        map[(os2[0] as String).intern()] = formatTimestamp()

        val os3 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os3)

        val os1 = arrayOfNulls<Any>(1)
        decodeChars("", 16, os1)

        analytics!!.pushEvent(MepAnalyticsEvent((os3[0] as String).intern(), (os1[0] as String).intern(), s, map))
    }

    /**
     * Records the timestamp, two decoded constant pairs, s2, s1 and s3. Both the event name and
     * the event type are decoded.
     */
    fun trackEventWithPayload(s: String, s1: String, s2: String, s3: String) {
        val iMepAnalytics = analytics ?: return

        val map: MutableMap<String, Any?> = LinkedHashMap()

        val os = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os)
        map[(os[0] as String).intern()] = formatTimestamp()

        val os1 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os1)
        val key1 = (os1[0] as String).intern()

        val os2 = arrayOfNulls<Any>(1)
        decodeChars("", 3, os2)
        // The value here is itself a decoded 3-char constant, not a caller argument.
        map[key1] = (os2[0] as String).intern()

        val os3 = arrayOfNulls<Any>(1)
        decodeChars("", 13, os3)
        map[(os3[0] as String).intern()] = s2

        val os4 = arrayOfNulls<Any>(1)
        decodeChars("", 10, os4)
        val key2 = (os4[0] as String).intern()

        val os5 = arrayOfNulls<Any>(1)
        decodeChars("", 9, os5)
        map[key2] = (os5[0] as String).intern()

        val os6 = arrayOfNulls<Any>(1)
        decodeChars("", 14, os6)
        map[(os6[0] as String).intern()] = s1

        val os7 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os7)
        map[(os7[0] as String).intern()] = s3

        val os8 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os8)
        val eventName = (os8[0] as String).intern()

        val os9 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os9)
        val eventType = (os9[0] as String).intern()

        iMepAnalytics.pushEvent(MepAnalyticsEvent(eventName, eventType, s, map))
    }

    /**
     * Records the same kinds of attributes as trackEventWithPayload, in a different insertion
     * order, with one timestamp. The event name and type both come from decodeChars.
     */
    fun trackEventWithTimestamps(s: String, s1: String, s2: String, s3: String) {
        if (analytics == null) {
            return
        }
        val map: MutableMap<String, Any?> = LinkedHashMap()
        val os = arrayOfNulls<Any>(1)
        decodeChars("", 10, os)
        val key1 = (os[0] as String).intern()

        val os2 = arrayOfNulls<Any>(1)
        decodeChars("", 9, os2)
        map[key1] = (os2[0] as String).intern()

        val os3 = arrayOfNulls<Any>(1)
        decodeChars("", 14, os3)
        map[(os3[0] as String).intern()] = s1

        val os4 = arrayOfNulls<Any>(1)
        decodeChars("", 13, os4)
        map[(os4[0] as String).intern()] = s2

        val os5 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os5)
        map[(os5[0] as String).intern()] = formatTimestamp()

        val os6 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os6)
        val key2 = (os6[0] as String).intern()

        val os7 = arrayOfNulls<Any>(1)
        decodeChars("", 3, os7)
        map[key2] = (os7[0] as String).intern()

        val os8 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os8)
        map[(os8[0] as String).intern()] = s3

        val os9 = arrayOfNulls<Any>(1)
        decodeChars("", 12, os9)
        val eventName = (os9[0] as String).intern()

        val os10 = arrayOfNulls<Any>(1)
        decodeChars("", 8, os10)

        analytics!!.pushEvent(MepAnalyticsEvent(eventName, (os10[0] as String).intern(), s, map))
    }


    /**
     * Records s2, s4, s3 and s5 plus two decoded constant pairs and the timestamp. s1 becomes the
     * event type, and the event name is decoded.
     */
    fun trackDetailedEvent(s: String, s1: String, s2: String, s3: String, s4: String, s5: String) {
        if (analytics == null) return
        val map: MutableMap<String, Any?> = LinkedHashMap()

        val os0 = arrayOfNulls<Any>(1)
        decodeChars("", 11, os0)
        map[(os0[0] as String).intern()] = s2

        val os1 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os1)
        val key1 = (os1[0] as String).intern()
        val os1Value = arrayOfNulls<Any>(1)
        decodeChars("", 3, os1Value)
        map[key1] = (os1Value[0] as String).intern()

        val os2 = arrayOfNulls<Any>(1)
        decodeChars("", 13, os2)
        map[(os2[0] as String).intern()] = s4

        val os3 = arrayOfNulls<Any>(1)
        decodeChars("", 10, os3)
        val key2 = (os3[0] as String).intern()
        val os4 = arrayOfNulls<Any>(1)
        decodeChars("", 9, os4)
        map[key2] = (os4[0] as String).intern()

        val os5 = arrayOfNulls<Any>(1)
        decodeChars("", 14, os5)
        map[(os5[0] as String).intern()] = s3

        val os6 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os6)
        map[(os6[0] as String).intern()] = formatTimestamp()

        val os7 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os7)
        map[(os7[0] as String).intern()] = s5

        val os8 = arrayOfNulls<Any>(1)
        decodeChars("", 12, os8)

        analytics!!.pushEvent(MepAnalyticsEvent((os8[0] as String).intern(), s1, s, map))
    }


    /**
     * Creates a new SimpleDateFormat on every call. That class is not thread-safe, so this keeps
     * any instance from being shared between threads. The decoded pattern is used with Locale.US,
     * so the digits and names in the result do not depend on the device's default locale.
     */
    private fun formatTimestamp(): String {
        val os = arrayOfNulls<Any>(1)
        decodeChars("", 25, os)

        val dateFormat = SimpleDateFormat((os[0] as String).intern(), Locale.US)

        val os2 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os2)

        // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so a bad id
        // changes the offset silently instead of throwing.
        dateFormat.timeZone = TimeZone.getTimeZone((os2[0] as String).intern())

        return dateFormat.format(Date(System.currentTimeMillis()))
    }


    /**
     * Records s1, one decoded constant pair, s2, s3, s4 and the timestamp. The event type comes
     * from a 16-char decodeChars result.
     */
    fun trackEventWithCpuTimeAndSequence(s: String, s1: String, s2: String, s3: String, s4: String) {
        if (analytics == null) return
        val map: MutableMap<String, Any?> = LinkedHashMap()

        val os0 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os0)
        map[(os0[0] as String).intern()] = s1

        val os1 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os1)
        val key1 = (os1[0] as String).intern()

        val os2 = arrayOfNulls<Any>(1)
        decodeChars("", 3, os2)
        map[key1] = (os2[0] as String).intern()

        val os3 = arrayOfNulls<Any>(1)
        decodeChars("", 13, os3)
        map[(os3[0] as String).intern()] = s2

        val os5 = arrayOfNulls<Any>(1)
        decodeChars("", 10, os5)
        map[(os5[0] as String).intern()] = s3

        val os6 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os6)
        map[(os6[0] as String).intern()] = s4

        val os7 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os7)
        map[(os7[0] as String).intern()] = formatTimestamp()

        val os8 = arrayOfNulls<Any>(1)
        decodeLongKey("", 1, os8)
        val eventName = (os8[0] as String).intern()

        val os9 = arrayOfNulls<Any>(1)
        decodeChars("", 16, os9)
        val eventType = (os9[0] as String).intern()

        analytics!!.pushEvent(MepAnalyticsEvent(eventName, eventType, s, map))
    }


}
