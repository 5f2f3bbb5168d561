/*
 * Resolves an environment identifier string to an AnalyticsEnvironment by lowercasing it with the
 * US locale and testing it against a chain of candidate names. The production and sandbox names
 * come from the in-app environment enum; the other candidates are strings that decode builds at
 * runtime. decode takes chars from cipherTable, maps them through reflectively loaded methods, and
 * then optionally rotates, reverses and shifts them. Each reflected Method is looked up once and
 * kept in ReflectiveResourceLoader.cache under a fixed integer key, and methodName supplies the
 * names for some of those lookups from nameBytes. Paired seed/state counters are updated
 * throughout, and some of their parity checks choose between returning and throwing.
 */
package com.pelvinex.mobileEnablement.displayCard.codec

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.AAcertEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.AnalyticsEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.ProductionEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.QAEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.SandboxEnvironment
import com.pelvinex.mobileEnablement.mepAnalytics.environment.TokenPair
import java.lang.reflect.Method
import java.util.Locale

class EnvironmentSelector {

    /**
     * Every field lives in this companion, so counters and tables are shared by all callers of
     * resolve.
     */
    companion object EnvironmentResolver {
        /**
         * methodName reads this as a series of deltas, and a null value changes how its first byte
         * is computed.
         */
        @JvmField
        var nameBytes: ByteArray? = byteArrayOf()

        @JvmField
        val nameKey = 252

        /**
         * Each counter update adds a constant to a seed and stores the sum modulo 128 in the
         * matching state field.
         */
        private var decodeSeed = 0
        private var decodeState = 1
        private var resolveSeed = 0
        private var resolveState = 1
        /**
         * Source chars for decode, which maps the whole table on every call and then slices it
         * with params; this field itself is never reassigned.
         */
        private var cipherTable: CharArray? = charArrayOf()

        private var staticSeed = 0
        private var staticState = 1

        /**
         * Runs once, when the companion is first touched. With staticSeed at 0, i is 7, which is
         * odd, so the division branch is skipped and staticState becomes 7.
         */
        init {
            warmUp()
            Color.rgb(0, 0, 0)
            PointF.length(0.0f, 0.0f)
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val i = staticSeed + 7
            staticState = i % 128
            if (i % 2 == 0) {
                try {
                    val trap = 24 / 0
                } catch (e: Throwable) {
                    throw e
                }
            }
        }

        private fun warmUp() {}

        /**
         * Maps environment identifiers to [AnalyticsEnvironment] instances
         */
        fun resolve(env: String): AnalyticsEnvironment {
            val i = resolveSeed + 39
            resolveState = i % 128
            // Locale.US keeps lowercasing independent of the device locale, so rules such as the
            // Turkish dotless i cannot change a match.
            val locale = Locale.US
            val lowered = env.lowercase(locale)
            val production = VisaInAppEnvironment.Production.name.lowercase(locale)
            // Production is tested first, and a match returns ProductionEnvironment.
            if (lowered != production) {
                val sandbox = VisaInAppEnvironment.Sandbox.name.lowercase(locale)
                if (lowered == sandbox) {
                    val i3 = resolveSeed + 115
                    resolveState = i3 % 128
                    val environment = SandboxEnvironment
                    // The parity of the sum picks return or throw. With resolveSeed at 0,
                    // resolveState is 115 and 115 + 83 = 198, which is even, so SandboxEnvironment
                    // is returned and resolveSeed becomes 70.
                    val i5 = resolveState + 83
                    resolveSeed = i5 % 128
                    if (i5 % 2 == 0) {
                        return environment
                    }
                    throw NullPointerException()
                }
                // decode writes its result into out[0]. Kotlin == on strings compares contents, so
                // the match does not depend on intern.
                val decoded = arrayOfNulls<Any>(1)
                decode("", true, intArrayOf(), decoded)
                if (lowered == (decoded[0] as String).intern()) {
                    // An odd sum returns AAcertEnvironment. With resolveSeed at 0 or 70, i3 is 23
                    // or 93, and both are odd.
                    val i3 = resolveSeed + 23
                    resolveState = i3 % 128
                    if (i3 % 2 != 0) {
                        return AAcertEnvironment
                    }
                    throw NullPointerException()
                }
                val decoded1 = arrayOfNulls<Any>(1)
                decode("", true, intArrayOf(), decoded1)
                // A match here builds a TokenPair from two further decoded strings, which differ
                // from the branch below only in the reverse flags passed.
                if (lowered == (decoded1[0] as String).intern()) {
                    val firstOut = arrayOfNulls<Any>(1)
                    decode("", true, intArrayOf(), firstOut)
                    val firstValue = (firstOut[0] as String).intern()
                    val secondOut = arrayOfNulls<Any>(1)
                    decode("", false, intArrayOf(), secondOut)
                    val secondValue = (secondOut[0] as String).intern()
                    return TokenPair(firstValue, secondValue)
                }
                val decoded2 = arrayOfNulls<Any>(1)
                decode("", false, intArrayOf(), decoded2)
                if (lowered == (decoded2[0] as String).intern()) {
                    val firstOut = arrayOfNulls<Any>(1)
                    decode("", false, intArrayOf(), firstOut)
                    val firstValue = (firstOut[0] as String).intern()
                    val secondOut = arrayOfNulls<Any>(1)
                    decode("", false, intArrayOf(), secondOut)
                    val secondValue = (secondOut[0] as String).intern()
                    return TokenPair(firstValue, secondValue)
                }
                // Any identifier that matches no candidate, including an unknown one, falls back
                // to QAEnvironment.
                return QAEnvironment
            }
            return ProductionEnvironment
        }

        // Decodes an obfuscated string from the cipher table into out[0].
        private fun decode(input: String?, reverse: Boolean, params: IntArray, out: Array<Any?>) {
            // With decodeSeed at 0, i is 39, which is odd, so the division branch is skipped.
            val i = decodeSeed + 39
            decodeState = i % 128
            if (i % 2 == 0) {
                try {
                    val trap = 18 / 0
                } catch (e: Throwable) {
                    throw e
                }
            }
            // When input is non-null, its byte at each position chooses which of two reflected
            // transforms decodes that char.
            val bytes = input?.toByteArray(charset(""))
            val holder = IndexHolder()
            // params must hold at least four ints, read as offset, length, shift and rotation, or
            // indexing throws.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // First pass: every table char goes through a reflected static method that takes one
            // int, and the result replaces table for this call only.
            var table = cipherTable
            if (table != null) {
                val mapped = CharArray(table.size)
                var index = 0
                while (index < table.size) {
                    val source = table[index]
                    mapped[index] = try {
                        val cache = ReflectiveResourceLoader.cache
                        // The Method is resolved from a class found by loadClass, whose arguments
                        // are computed from platform calls, and is then cached so later chars
                        // reuse it.
                        var method = cache[483157040]
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            method = (ReflectiveResourceLoader.loadClass(
                                2158 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (29287 - (Process.myTid() shr 22)).toChar(),
                                47 - uptime.compareTo(0L)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[483157040] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps the callee's exception in InvocationTargetException,
                        // and rethrowing the cause surfaces the original error.
                        throw e.cause ?: e
                    }
                    index++
                    decodeState = (decodeSeed + 31) % 128
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Copies length chars starting at offset. offset + length must fit within table, and a
            // null table makes arraycopy throw NullPointerException.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                holder.index = 0
                // previous starts at NUL and then holds the decoded char of the prior position, so
                // each output depends on the one before it.
                var previous = '\u0000'
                while (holder.index < length) {
                    val position = holder.index
                    decodeState = (decodeSeed + 23) % 128
                    val current = chars[position]
                    // A byte equal to 1 uses the method whose name methodName builds from start 3.
                    // Any other byte uses the one built from start 0.
                    if (bytes[position].toInt() == 1) {
                        decoded[position] = try {
                            val cache = ReflectiveResourceLoader.cache
                            var method = cache[-1850527581]
                            if (method == null) {
                                val owner = ReflectiveResourceLoader.loadClass(
                                    441 - (Process.myTid() shr 22),
                                    (Gravity.getAbsoluteGravity(0, 0) + 2027).toChar(),
                                    53 - ImageFormat.getBitsPerPixel(0)
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                methodName(0, 0, 3, names)
                                method = owner.getMethod(
                                    names[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-1850527581] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        decoded[position] = try {
                            val cache = ReflectiveResourceLoader.cache
                            var method = cache[1398093311]
                            if (method == null) {
                                val uptime = SystemClock.uptimeMillis()
                                val owner = ReflectiveResourceLoader.loadClass(
                                    ImageFormat.getBitsPerPixel(0) + 844,
                                    (uptime.compareTo(0L) + 36385).toChar(),
                                    47 - KeyEvent.getDeadChar(0, 0)
                                ) as Class<*>
                                val names = arrayOfNulls<Any>(1)
                                methodName(0, 0, 0, names)
                                method = owner.getMethod(
                                    names[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[1398093311] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // previous must be read before the holder moves, because it indexes with
                    // holder.index.
                    previous = decoded[holder.index]
                    // Moves the holder on to the next position.
                    try {
                        val cache = ReflectiveResourceLoader.cache
                        var method = cache[-21365627]
                        if (method == null) {
                            val uptime = SystemClock.uptimeMillis()
                            val owner = ReflectiveResourceLoader.loadClass(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 1735,
                                (uptime.compareTo(0L) + 10181).toChar(),
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 46
                            ) as Class<*>
                            val names = arrayOfNulls<Any>(1)
                            methodName(0, 0, 5, names)
                            method = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            cache[-21365627] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Left rotation: with length 5 and rotation 2, abcde becomes cdeab. rotation must not
            // exceed length, or split goes negative and arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses the whole array, for example cdeab becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = chars[length - holder.index - 1]
                    holder.index++
                }
                chars = reversed
            }
            // Subtracts shift from every char code. With shift 3, d becomes a.
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    chars[holder.index] = chars[holder.index] - shift
                    holder.index++
                }
            }
            out[0] = String(chars)
        }

        // Builds a reflective method name from nameBytes into out[0].
        private fun methodName(base: Int, offset: Short, start: Byte, out: Array<Any?>) {
            // The output length is 1 - base * 2, so base 0 gives one byte, while base 1 gives -1
            // and array creation throws.
            val count = 1 - base * 2
            val source = nameBytes
            // The first byte value is start + 97. Start 3 gives 100 and start 5 gives 102.
            var value = start + 97
            // Index into nameBytes of the first delta, which is 4 when offset is 0.
            var position = offset * 2 + 4
            val result = ByteArray(count)
            var index = -1
            val last = count - 1
            // With no source, the first value becomes last - position. For a one-byte result that
            // is 0 - 4 = -4.
            if (source == null) {
                val first = position
                position++
                value = last + -first
            }
            // Each pass stores value, returns once index reaches last, and otherwise subtracts the
            // next nameBytes entry. A one-byte result returns before nameBytes is read, so a null
            // source is not dereferenced then.
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string length equals
                    // count.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![position]
                position++
                value += -delta
            }
        }
    }
}
