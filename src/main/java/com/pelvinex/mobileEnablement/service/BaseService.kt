/*
 * Provides an endpoint builder, header-name constants and a base service class whose instances
 * hold a DataProvider and default request headers. Header names, separators and patterns are
 * rebuilt at run time by private decoders that write their results into one-slot arrays. decodeKey
 * slices and transforms a shared char table, decodeSeeded offsets and mixes input chars, and
 * decodeName and decodeBytes produce the method names used to look up per-char helpers by
 * reflection. Each resolved Method is kept in ReflectiveResourceLoader.methodCache under a fixed
 * key. The companion init must set the counters and the char table before decoding the constants;
 * each instance's init then assembles defaultHeaders.
 */
package com.pelvinex.mobileEnablement.service

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.dataProvider.Endpoint
import java.lang.reflect.Method
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.view.MotionEvent
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.service.utils.encodeToUrlString
import com.pelvinex.mobileFoundation.dataProvider.DataProvider
import com.pelvinex.mobileFoundation.dataProvider.DataProviderFactory
import com.pelvinex.mobileFoundation.dataProvider.Headers
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import kotlin.math.sign

/**
 * decodeName reads its deltas from this table, starting at index 4 minus twice the seed; when the
 * table is null, only a one-byte name can be built.
 */
@JvmField
var nameTable: ByteArray? = byteArrayOf()

@JvmField
val nameTableTag: Int = 11

/**
 * decodeString combines this value with a fixed constant to mask each 64-bit value returned by the
 * per-char method.
 */
private val keyLong = 7819723764295117113L

/**
 * Drops null and empty segments, removes every match of two run-time patterns from the rest, and
 * joins the results with a third run-time separator; for ("a", null, "", "b") only "a" and "b" are
 * joined.
 */
fun buildEndpoint(vararg segments: String?): Endpoint {
    val primaryStore = arrayOfNulls<Any>(1)
    // Shifting by 16 gives 0 for any key repeat delay below 65536, so the version is then just the
    // fixed offset.
    decodeString("", (ViewConfiguration.getKeyRepeatDelay() shr 16) + 49177, primaryStore)
    val primaryPattern = Regex((primaryStore[0] as String).intern())
    val separatorStore = arrayOfNulls<Any>(1)
    decodeString("", TextUtils.getOffsetBefore("", 0) + 64997, separatorStore)
    val separatorPattern = Regex((separatorStore[0] as String).intern())
    // A segment that becomes empty after stripping is kept, so it still adds a separator to the
    // joined path.
    val resolvedParts = segments.filter { !it.isNullOrEmpty() }.map { segment ->
        segment?.replace(primaryPattern, "")?.replace(separatorPattern, "")
    }
    val pathStore = arrayOfNulls<Any>(1)
    decodeString("", 31547 - Color.blue(0), pathStore)
    return Endpoint(resolvedParts.joinToString((pathStore[0] as String).intern()))
}

// Decodes an obfuscated string into args[0].
private fun decodeString(
    encoded: String,
    version: Int,
    args: Array<Any?>
) {
    // Works in two passes: the first maps each char through a reflective method that receives the
    // state and stores a masked 64-bit value, and the second narrows each value to a char.
    val chars = encoded.toCharArray()
    val state = DecodeState4()
    // The version goes into state.key before the first per-char call, which receives that state
    // object.
    state.key = version
    val length = chars.size
    val mixed = LongArray(length)
    state.index = 0
    // Neither loop increments state.index itself; each relies on the reflective call at the end of
    // its body to advance the index.
    while (state.index < chars.size) {
        val index = state.index
        val ch = chars[index]
        val cache = ReflectiveResourceLoader.methodCache
        // The call receives the char code and the same state object twice, and its Long result is
        // masked below.
        val value = try {
            var method = cache[1117257377]
            if (method == null) {
                val loaderClass = ReflectiveResourceLoader.resolveClass(
                    ExpandableListView.getPackedPositionGroup(0L) + 796,
                    ExpandableListView.getPackedPositionGroup(0L).toChar(),
                    47 - Gravity.getAbsoluteGravity(0, 0)
                ) as Class<*>
                // With seed and count both 0, decodeName builds a one-byte name without reading
                // any nameTable entry, although that byte differs depending on whether nameTable
                // is null.
                val nameSeed: Byte = 0
                val nameCount: Byte = nameSeed
                val nameStore = arrayOfNulls<Any>(1)
                decodeName(nameSeed, nameCount.toInt(), nameCount.toShort(), nameStore)
                method = loaderClass.getMethod(
                    nameStore[0] as String,
                    Int::class.javaPrimitiveType,
                    Any::class.java,
                    Any::class.java
                )
                cache[1117257377] = method
            }
            (method as Method).invoke(null, ch.code, state, state) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The mask is the XOR of two constants, so it is the same for every char.
        mixed[index] = value xor (keyLong xor 0x7e6e585d636d5fdL)
        try {
            var method = cache[-760800439]
            if (method == null) {
                method = (ReflectiveResourceLoader.resolveClass(
                    2484 - (ViewConfiguration.getTouchSlop() shr 8),
                    View.resolveSize(0, 0).toChar(),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 47
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                cache[-760800439] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    val result = CharArray(length)
    // Resetting the cursor makes the second pass cover the same positions as the first.
    state.index = 0
    while (state.index < chars.size) {
        val index = state.index
        // Only the low 16 bits of each masked value survive.
        result[index] = mixed[index].toInt().toChar()
        try {
            val cache = ReflectiveResourceLoader.methodCache
            var method = cache[-760800439]
            if (method == null) {
                method = (ReflectiveResourceLoader.resolveClass(
                    2484 - TextUtils.getOffsetAfter("", 0),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                    46 - KeyEvent.getModifierMetaStateMask().toByte()
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                cache[-760800439] = method
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    args[0] = String(result)
}

// Builds a method name from nameTable into out[0].
private fun decodeName(seed: Byte, count: Int, offset: Short, out: Array<Any?>) {
    // The name is 2 * count + 1 bytes long. Each byte after the first is the previous byte minus
    // the next table entry; for count 1, seed 0 and offset 0 the bytes are 103, then 103 -
    // table[4], then that value minus table[5].
    val start = offset * 3 + 103
    val table = nameTable
    var position = 4 - seed * 2
    val size = count * 2 + 1
    val bytes = ByteArray(size)
    var accumulator = size - 1
    run decoding@{
        var delta: Int
        var written: Int
        val last: Int
        // With a null table only count 0 completes, writing one byte equal to (size - 1) - start;
        // any larger count reaches table!! and throws NullPointerException.
        if (table == null) {
            delta = start
            written = 0
            last = accumulator
        } else {
            bytes[0] = start.toByte()
            written = 1
            // A one-byte name needs no table entries, so the block ends right after writing start.
            if (0 == accumulator) {
                return@decoding
            }
            delta = table[position].toInt()
            last = accumulator
            accumulator = start
        }
        while (true) {
            position++
            val current = written
            accumulator -= delta
            // toByte keeps the low 8 bits, but the subtractions continue on the Int accumulator,
            // so wrapping in one byte does not affect the later bytes.
            bytes[current] = accumulator.toByte()
            written = current + 1
            if (current == last) {
                break
            }
            delta = table!![position].toInt()
        }
    }
    // ISO-8859-1 maps each byte to the char with the same unsigned value, so negative bytes become
    // chars 128 to 255.
    out[0] = String(bytes, Charsets.ISO_8859_1)
}

/**
 * Each instance builds its DataProvider from httpConfig and its default headers from
 * environmentConfig once, at construction.
 */
open class BaseService(
    environmentConfig: EnvironmentConfiguration,
    httpConfig: HttpConfiguration,
) {
    /**
     * Returns the field unless accessCounter + 115 is even; with accessCounter at 0 the sum is
     * 115, so the configuration is returned. Both steps rewrite the shared accessCounterNext.
     */
    val environmentConfig: EnvironmentConfiguration = environmentConfig
        get() {
            val counter = accessCounter
            accessCounterNext = (counter + 97) % 128
            val value = field
            val next = counter + 115
            accessCounterNext = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return value
        }

    /**
     * Created once per instance from httpConfig; the getter returns that same provider and only
     * updates accessCounterNext.
     */
    val dataProvider: DataProvider = DataProviderFactory.getDataProvider(httpConfig)
        get() {
            val counter = accessCounter
            accessCounterNext = (counter + 115) % 128
            val value = field
            accessCounterNext = (counter + 73) % 128
            return value
        }

    /**
     * Reads the field assigned at the end of init. Starting from accessCounter 0,
     * accessCounterNext becomes 117, next becomes 150 and accessCounter becomes 22, and the
     * headers are returned. Because (accessCounter + 117) % 128 + 33 has the same parity as
     * accessCounter, the check fires exactly when accessCounter was odd.
     */
    val defaultHeaders: Headers
        get() {
            val first = accessCounter + 117
            accessCounterNext = first % 128
            val value = field
            val next = accessCounterNext + 33
            accessCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return value
        }

    init {
        // Holds eight positional values in the order Headers.of receives them; slots 5 and 7 come
        // from the configuration, and the rest are rebuilt by the decoders.
        val headerValues = Array(8) { "" }

        val firstOut = arrayOfNulls<Any>(1)
        decodeKey("", true, intArrayOf(), firstOut)
        headerValues[0] = (firstOut[0] as String).intern()

        val secondOut = arrayOfNulls<Any>(1)
        decodeKey("", true, intArrayOf(), secondOut)
        headerValues[1] = (secondOut[0] as String).intern()

        val thirdOut = arrayOfNulls<Any>(1)
        decodeKey("", true, intArrayOf(), thirdOut)
        headerValues[2] = (thirdOut[0] as String).intern()

        val fourthOut = arrayOfNulls<Any>(1)
        decodeSeeded(
            100 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            TextUtils.getCapsMode("", 0, 0) + 7,
            "",
            3 - ExpandableListView.getPackedPositionGroup(0L),
            false,
            fourthOut
        )
        headerValues[3] = (fourthOut[0] as String).intern()

        val fifthOut = arrayOfNulls<Any>(1)
        decodeKey("", false, intArrayOf(), fifthOut)
        headerValues[4] = (fifthOut[0] as String).intern()

        headerValues[5] = environmentConfig.appVersion

        val seventhOut = arrayOfNulls<Any>(1)
        decodeKey("", true, intArrayOf(), seventhOut)
        headerValues[6] = (seventhOut[0] as String).intern()

        headerValues[7] = environmentConfig.correlationId

        // newBuilder lets the optional entries be appended before the final Headers object is
        // built.
        val builder = Headers.of(*headerValues).newBuilder()
        // Optional headers are added only when the configuration reports them as defined, and
        // their names are rebuilt only in that case.
        if (!environmentConfig.isExternalAppIdNotDefined) {
            val appIdName = arrayOfNulls<Any>(1)
            decodeKey(null, true, intArrayOf(), appIdName)
            builder.add((appIdName[0] as String).intern(), environmentConfig.externalAppId)
        }
        if (!environmentConfig.isDfpSessionIdNotDefined) {
            val sessionIdName = arrayOfNulls<Any>(1)
            decodeKey(null, true, intArrayOf(), sessionIdName)
            builder.add((sessionIdName[0] as String).intern(), environmentConfig.dfpSessionId)
        }
        // Assigned last, so the headers already include any optional entries when the getter first
        // reads the field.
        defaultHeaders = builder.build()
    }

    /**
     * Holds static state shared by every instance. The init block fills the counters and the char
     * table before rebuilding the key constants, because decodeKey and decodeSeeded read them.
     */
    companion object {
        /**
         * Source bytes for decodeBytes; with one-byte names its entries are never read.
         */
        @JvmField
        val encodedData: ByteArray

        @JvmField
        val encodedKeyLength: Int

        // Control-flow counters used by the string decoders and accessors.
        private var decodeCounter: Int = 0
        private var decodeCounterNext: Int = 0
        private var accessCounter: Int = 0
        private var accessCounterNext: Int = 0

        /**
         * Passed unchanged as the second argument to the per-char mixing method in decodeSeeded.
         */
        private var tableSeed: Int = 0
        /**
         * decodeKey maps every char of this table through a reflective method and then copies a
         * slice of the result; initCharTable sets it.
         */
        private var charTable: CharArray? = null

        @JvmField
        val KEY_AUTH_BASIC: String

        @JvmField
        val KEY_AUTH_BEARER: String

        @JvmField
        val KEY_AUTHORIZATION_HEADER: String

        @JvmField
        val KEY_DFP_SESSION_ID: String

        @JvmField
        val KEY_CORRELATION_ID: String

        @JvmField
        val KEY_ACCESS_TOKEN: String

        @JvmField
        val VALUE_ANDROID: String

        @JvmField
        val KEY_CHANNEL: String

        @JvmField
        val KEY_APP_VERSION: String

        @JvmField
        val KEY_APP_ID: String

        init {
            encodedData = byteArrayOf()
            encodedKeyLength = 64
            // The counters must be set before initCharTable and the decode calls below, which read
            // and update them.
            decodeCounter = 0
            decodeCounterNext = 1
            accessCounter = 0
            accessCounterNext = 1
            // Must run before the first decodeKey call, which copies a slice of charTable.
            initCharTable()

            // Seed, length and shift are fixed offsets adjusted by platform calls and go straight
            // to decodeSeeded; the length sets how many input chars are read.
            val basicSeed = TextUtils.lastIndexOf("", '0', 0) + 124
            val basicLen = 5 - Color.red(0)
            val basicShift = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2
            val basicOut = arrayOfNulls<Any>(1)
            decodeSeeded(basicSeed, basicLen, "", basicShift, false, basicOut)
            KEY_AUTH_BASIC = (basicOut[0] as String).intern()

            val bearerOut = arrayOfNulls<Any>(1)
            decodeKey("", true, intArrayOf(), bearerOut)
            KEY_AUTH_BEARER = (bearerOut[0] as String).intern()

            val authorizationOut = arrayOfNulls<Any>(1)
            decodeKey("", true, intArrayOf(), authorizationOut)
            KEY_AUTHORIZATION_HEADER = (authorizationOut[0] as String).intern()

            val dfpOut = arrayOfNulls<Any>(1)
            decodeKey(null, true, intArrayOf(), dfpOut)
            KEY_DFP_SESSION_ID = (dfpOut[0] as String).intern()

            val correlationOut = arrayOfNulls<Any>(1)
            decodeKey("", true, intArrayOf(), correlationOut)
            KEY_CORRELATION_ID = (correlationOut[0] as String).intern()

            val tokenSeed = Color.argb(0, 0, 0, 0) + 132
            val tokenLen = (ViewConfiguration.getFadingEdgeLength() shr 16) + 12
            val tokenShift = 3 - View.MeasureSpec.getSize(0)
            val tokenOut = arrayOfNulls<Any>(1)
            decodeSeeded(tokenSeed, tokenLen, "", tokenShift, false, tokenOut)
            KEY_ACCESS_TOKEN = (tokenOut[0] as String).intern()

            val androidSeed = -16777116 - Color.rgb(0, 0, 0)
            val androidLen = 6 - ExpandableListView.getPackedPositionChild(0L)
            val androidShift = 2 - MotionEvent.axisFromString("")
            val androidOut = arrayOfNulls<Any>(1)
            decodeSeeded(androidSeed, androidLen, "", androidShift, false, androidOut)
            VALUE_ANDROID = (androidOut[0] as String).intern()

            val channelOut = arrayOfNulls<Any>(1)
            decodeKey("", true, intArrayOf(), channelOut)
            KEY_CHANNEL = (channelOut[0] as String).intern()

            val versionOut = arrayOfNulls<Any>(1)
            decodeKey("", false, intArrayOf(), versionOut)
            KEY_APP_VERSION = (versionOut[0] as String).intern()

            val appIdOut = arrayOfNulls<Any>(1)
            decodeKey(null, true, intArrayOf(), appIdOut)
            KEY_APP_ID = (appIdOut[0] as String).intern()

            // Leaves accessCounterNext at (accessCounter + 93) % 128, which urlEncode reads first.
            val tail = accessCounter + 93
            accessCounterNext = tail % 128
        }

        private fun initCharTable() {
            // Replaces the table and the seed on each call, so decodeKey sees whichever table is
            // current.
            charTable = charArrayOf()
            tableSeed = -1325317124
        }

        // Decodes a string from a slice of the shared character table.
        private fun decodeKey(
            s: String?,
            shouldReverse: Boolean,
            keyData: IntArray,
            outputHolder: Array<Any?>
        ) {
            // Proceeds only when decodeCounterNext + 111 is even; from the initial value 1 the sum
            // is 112, so the first call continues.
            val entryStep = decodeCounterNext + 111
            decodeCounter = entryStep % 128
            if (entryStep % 2 != 0) {
                throw NullPointerException()
            }
            val bytes = s?.toByteArray(charset(""))
            val state = IndexHolder2()

            // keyData needs at least four entries: the table offset, the output length, the amount
            // subtracted from every char and the rotation distance. Fewer entries throw
            // ArrayIndexOutOfBoundsException.
            val tableOffset = keyData[0]
            val len = keyData[1]
            val subtractVal = keyData[2]
            val rotation = keyData[3]

            // The whole table is mapped through a one-argument reflective method on every call,
            // before the slice is taken; the mapped table is not kept.
            var table = charTable
            if (table != null) {
                val converted = CharArray(table.size)
                for (position in table.indices) {
                    val original = table[position]
                    converted[position] = try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[483157040]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = (ReflectiveResourceLoader.loadClass(
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 2158,
                                (29288 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar(),
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 46
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[483157040] = method
                        }
                        (method as Method).invoke(null, original.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = converted
            }

            var buffer = CharArray(len)
            // Requires tableOffset + len not to exceed the table size; a null table makes
            // arraycopy throw NullPointerException.
            System.arraycopy(table, tableOffset, buffer, 0, len)

            // Runs only when s is given, and s must supply at least len bytes. Each char is
            // transformed together with the previously decoded char, starting from char 0, so
            // every output depends on the one before it. A byte equal to 1 at that position
            // selects the second method.
            if (bytes != null) {
                val decoded = CharArray(len)
                state.holdVal = 0
                var previous = '\u0000'
                while (true) {
                    val index = state.holdVal
                    if (index >= len) {
                        buffer = decoded
                        break
                    }
                    if (bytes[index].toInt() != 1) {
                        val current = buffer[index]
                        decoded[index] = try {
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1398093311]
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val classIndex = 844 - zoomControlsTimeout.sign
                                val classKey = (ExpandableListView.getPackedPositionGroup(0L) + 36386).toChar()
                                val maxVolume = AudioTrack.getMaxVolume()
                                val decoderClass = ReflectiveResourceLoader.loadClass(
                                    classIndex,
                                    classKey,
                                    (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 46
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(0, 5.toByte(), 0, name)
                                method = decoderClass.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[1398093311] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val branchStep = decodeCounterNext + 65
                        decodeCounter = branchStep % 128
                        if (branchStep % 2 != 0) {
                            val current = buffer[index]
                            decoded[index] = try {
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[-1850527581]
                                if (method == null) {
                                    val decoderClass = ReflectiveResourceLoader.loadClass(
                                        441 - Color.green(0),
                                        (2026 - MotionEvent.axisFromString("")).toChar(),
                                        TextUtils.lastIndexOf("", '0', 0) + 55
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(0, 2.toByte(), 0, name)
                                    method = decoderClass.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    cache[-1850527581] = method
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            throw ArithmeticException("/ by zero")
                        } else {
                            val current = buffer[index]
                            decoded[index] = try {
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[-1850527581]
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val decoderClass = ReflectiveResourceLoader.loadClass(
                                        442 - uptimeMillis.sign,
                                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 2027).toChar(),
                                        53 - TextUtils.indexOf("", '0', 0)
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(0, 2.toByte(), 0, name)
                                    method = decoderClass.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    cache[-1850527581] = method
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    // The newly decoded char becomes the chaining input, and the reflective call
                    // then advances state.holdVal; the loop has no other increment.
                    previous = decoded[state.holdVal]
                    try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[-21365627]
                        if (method == null) {
                            val classIndex = 1734 - Color.argb(0, 0, 0, 0)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val advanceClass = ReflectiveResourceLoader.loadClass(
                                classIndex,
                                (10183 - elapsedCpuTime.sign).toChar(),
                                46 - packedPositionForGroup.sign
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0.toByte(), 0, name)
                            method = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[-21365627] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            if (rotation > 0) {
                // The parity of decodeCounter + 35 chooses which rotation variant runs.
                val rotationStep = decodeCounter + 35
                decodeCounterNext = rotationStep % 128
                if (rotationStep % 2 == 0) {
                    val rotated = CharArray(len)
                    System.arraycopy(buffer, 1, rotated, 0, len)
                    System.arraycopy(rotated, 1, buffer, len % rotation, rotation)
                    System.arraycopy(rotated, rotation, buffer, 1, len / rotation)
                } else {
                    // Rotates left by rotation, so for len 5 and rotation 2, abcde becomes cdeab;
                    // rotation must not exceed len.
                    val rotated = CharArray(len)
                    System.arraycopy(buffer, 0, rotated, 0, len)
                    val remaining = len - rotation
                    System.arraycopy(rotated, 0, buffer, remaining, rotation)
                    System.arraycopy(rotated, rotation, buffer, 0, remaining)
                }
            }

            // Reverses the buffer, so abc becomes cba; it runs after the rotation, and swapping
            // those two steps would give a different result.
            if (shouldReverse) {
                val reversed = CharArray(len)
                state.holdVal = 0
                while (true) {
                    val index = state.holdVal
                    if (index >= len) {
                        break
                    }
                    reversed[index] = buffer[len - index - 1]
                    state.holdVal = index + 1
                }
                buffer = reversed
            }

            // Subtracts keyData[2] from each char code, so with 3 the char d becomes a; the
            // counter updates inside the loop do not touch the buffer.
            if (subtractVal > 0) {
                val subtractStep = decodeCounter + 45
                decodeCounterNext = subtractStep % 128
                var index = 0
                while (true) {
                    state.holdVal = index
                    index = state.holdVal
                    if (index >= len) {
                        break
                    }
                    val loopStep = decodeCounterNext + 51
                    decodeCounter = loopStep % 128
                    buffer[index] = buffer[index] - keyData[2]
                    index++
                }
            }

            outputHolder[0] = String(buffer)
        }

        // Decodes a string by offsetting each character with a seed and mixing it with the table seed.
        private fun decodeSeeded(
            seed: Int,
            strLen: Int,
            s: String?,
            shiftVal: Int,
            doReverse: Boolean,
            outputHolder: Array<Any?>
        ) {
            // Only the first strLen chars of s are read. A null s leaves input null, and the loop
            // then throws NullPointerException if strLen is positive.
            val input: CharArray?
            if (s != null) {
                val inputStep = decodeCounterNext + 113
                decodeCounter = inputStep % 128
                input = s.toCharArray()
            } else {
                input = null
            }
            val state = DecodeState()
            var workBuf = CharArray(strLen)
            state.index = 0
            val loopStep = decodeCounterNext + 93
            decodeCounter = loopStep % 128

            // Each char is offset by seed and then mixed with tableSeed by a reflective method;
            // for seed 100 and 'A' the intermediate char is 165. The reflective advance call is
            // the only thing that moves state.index.
            while (state.index < strLen) {
                val index = state.index
                state.current = input!![index]
                val mixed = (seed + state.current.code).toChar()
                workBuf[index] = mixed
                val seedValue = tableSeed
                val cache = ReflectiveResourceLoader.methodCache
                workBuf[index] = try {
                    var method = cache[938603976]
                    if (method == null) {
                        val mixerClass = ReflectiveResourceLoader.loadClass(
                            1125 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            47 - (Process.myPid() shr 22)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0x23.toByte(), 0, name)
                        method = mixerClass.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[938603976] = method
                    }
                    (method as Method).invoke(null, mixed.code, seedValue) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    var method = cache[1646242369]
                    if (method == null) {
                        val advanceClass = ReflectiveResourceLoader.loadClass(
                            742 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            TextUtils.getTrimmedLength("").toChar(),
                            ExpandableListView.getPackedPositionChild(0L) + 55
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0x20.toByte(), 0, name)
                        method = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[1646242369] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates left by shiftVal, so for strLen 4 and shift 1, abcd becomes bcda; a shiftVal
            // above strLen makes arraycopy throw.
            if (shiftVal > 0) {
                val shiftStep = decodeCounterNext + 47
                decodeCounter = shiftStep % 128
                state.shift = shiftVal
                val shiftBuf = CharArray(strLen)
                System.arraycopy(workBuf, 0, shiftBuf, 0, strLen)
                System.arraycopy(shiftBuf, 0, workBuf, strLen - state.shift, state.shift)
                System.arraycopy(shiftBuf, state.shift, workBuf, 0, strLen - state.shift)
            }

            // Reversal uses the same cache key as the main loop's advance method, so both share
            // one resolved Method.
            if (doReverse) {
                val revBuf = CharArray(strLen)
                state.index = 0
                while (state.index < strLen) {
                    val index = state.index
                    val reverseStep = decodeCounterNext + 9
                    decodeCounter = reverseStep % 128
                    revBuf[index] = workBuf[strLen - index - 1]
                    try {
                        val cache = ReflectiveResourceLoader.methodCache
                        var method = cache[1646242369]
                        if (method == null) {
                            val classIndex = 742 - Color.red(0)
                            val classKey = Color.blue(0).toChar()
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val advanceClass = ReflectiveResourceLoader.loadClass(
                                classIndex,
                                classKey,
                                uptimeMillis.sign + 53
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0x20.toByte(), 0, name)
                            method = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[1646242369] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                workBuf = revBuf
            }
            outputHolder[0] = String(workBuf)
        }

        // Decodes a method name from the encoded byte data.
        private fun decodeBytes(obfuscatedLength: Int, baseVal: Byte, posVal: Int, outputHolder: Array<Any?>) {
            val size = 1 - obfuscatedLength * 2
            var value = 102 - baseVal
            val data: ByteArray? = encodedData
            var position = 3 - posVal * 4
            val resultBuf = ByteArray(size)
            val last = size - 1
            var index = 0
            // A null data array only changes the first byte; any longer name then throws at
            // data!!.
            if (data == null) {
                value = last + -position
            }
            while (true) {
                position++
                resultBuf[index] = value.toByte()
                if (index == last) {
                    outputHolder[0] = String(resultBuf, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -data!![position]
            }
        }
    }

    /**
     * Joins entries in the map's iteration order, with a run-time separator before each entry
     * after the first; an empty map gives an empty string.
     */
    fun urlEncode(params: Map<String, String>): String {
        val result = StringBuilder()
        val startStep = accessCounterNext + 69
        accessCounter = startStep % 128

        for (entry: Map.Entry<String, String> in params.entries) {
            val entryStep = accessCounter + 29
            accessCounterNext = entryStep % 128
            val key: String = entry.key
            val value: String = entry.value
            if (entryStep % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            // The check tests the builder's length, not the entry count, so if earlier keys and
            // values all encode to empty text, no separator precedes the next entry.
            if (result.isNotEmpty()) {
                val separatorStep = accessCounterNext + 121
                accessCounter = separatorStep % 128
                val separator = arrayOfNulls<Any>(1)
                decodeKey("", true, intArrayOf(), separator)
                result.append((separator[0] as String).intern())
            }

            // Key and value are each passed through encodeToUrlString before they are appended.
            result.append(key.encodeToUrlString())
            result.append("")
            result.append(value.encodeToUrlString())
        }

        return result.toString()
    }

}
