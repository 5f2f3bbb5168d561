/*
 * Holds a device enrollment request whose properties Gson serializes under snake_case JSON keys
 * through SerializedName (imported as FieldName), and which can also travel as a Java
 * Serializable. The companion object builds two public string constants and the labels used by
 * toString at run time rather than storing them as literals. decodeString and decodeChars turn a
 * scrambled input into text by calling per-character transforms that ReflectiveResourceLoader
 * resolves and then caches in its registry map. decodeSlice produces the method names used for
 * those lookups. The companion's init must fill the key fields before any decoding runs.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName as FieldName
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.io.Serializable
import java.lang.reflect.Method

/**
 * There are eleven properties: five are required and six are nullable with a null default, so
 * callers can leave them out; manufacturerModel is serialized under the subject_preferred_name
 * key, not under its own name; as a data class, equals, hashCode and copy cover all eleven, while
 * toString is overridden below.
 */
data class DeviceEnrollRequest (
    @FieldName("product_code")
    val productCode: String,

    @FieldName("app_id")
    val appId: String? = null,

    @FieldName("subject_alias")
    val subjectAlias: String,

    @FieldName("subject_type")
    val subjectType: String? = null,

    @FieldName("subject_entity")
    val subjectEntity: String,

    @FieldName("subject_auth_names")
    val subjectAuthNames: List<SubjectAuthName>? = null,

    @FieldName("subject_auth_tokens")
    val subjectAuthTokens: List<SubjectAuthToken>? = null,

    @FieldName("subject_preferred_name")
    val manufacturerModel: String,

    @FieldName("subject_keys")
    val subjectKeys: List<SubjectKey>,

    @FieldName("service_provider_keys")
    val serviceProviderKeys: List<ServiceProviderKeys>? = null,

    @FieldName("client_id")
    val clientId: String? = null

) : Serializable {
    companion object {
        /**
         * decodeSlice reads this array as its key; initDecodeBytes assigns it during companion
         * init.
         */
        @JvmField
        var decodeBytes: ByteArray? = null
        /**
         * initDecodeBytes sets this to 0x86 (134); being a JvmField, it is exposed as a public
         * static field.
         */
        @JvmField
        var decodeSeed: Int = 0
        /**
         * decodeString combines this with a constant by XOR for StringDecoder.decode, and also
         * hands the raw value to every per-character transform.
         */
        private var xorKey: Long = 0
        /**
         * This is the source table for decodeChars; each call maps it into a fresh array, so the
         * shared table keeps its contents.
         */
        private var charTable: CharArray? = null

        /**
         * This is decoded once at class initialization and interned, so equal strings share a
         * single instance.
         */
        @JvmField
        val SUBJECT_ENTITY_APP_INSTANCE: String
        @JvmField
        val PRODUCT_CODE_DPS: String

        /**
         * initDecodeBytes and initKeys must come first, because the decode calls read decodeBytes,
         * xorKey and charTable; without them xorKey would still be 0 and charTable null.
         */
        init {
            initDecodeBytes()
            initKeys()
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            // The checksum is 1 minus the sign of the zoom-controls timeout: a positive timeout
            // such as 3000 gives 0, zero gives 1, and a negative value gives 2.
            SUBJECT_ENTITY_APP_INSTANCE = decodeString("", 1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).intern()
            PRODUCT_CODE_DPS = decodeChars("", true, intArrayOf()).intern()
        }

        /**
         * StringDecoder.decode returns a char array whose first four entries act as a rolling key.
         * Each later entry at pos is XORed with entry pos % 4 and passed, together with its output
         * index pos - 4 and xorKey, to a reflected static method whose Char result replaces it.
         * For example, pos 5 uses key entry 1 and index 1. The result drops the four key entries.
         */
        private fun decodeString(s: String?, checksum: Int): String {
            val scrambled = s?.toCharArray()
            val decoder = StringDecoder()
            val bytes = StringDecoder.decode(xorKey xor 0x8c7c22df53ece73L, scrambled, checksum)
            decoder.position = 4
            while (decoder.position < bytes.size) {
                val pos = decoder.position
                decoder.index = pos - 4
                val key = (bytes[pos].code xor bytes[pos % 4].code).toLong()
                val idx = decoder.index.toLong()
                val curKey = xorKey
                val m = ReflectiveResourceLoader.registry
                try {
                    // The registry caches the Method by an int key, so the class lookup and
                    // getMethod call with three primitive long parameters happen only on the first
                    // iteration.
                    var method = m[-1159755874]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.invokeDelegateWithArgs(
                            495 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                            53 - (ViewConfiguration.getScrollBarSize() shr 8)) as Class<*>
                        val longType = Long::class.javaPrimitiveType
                        method = loaded.getMethod(decodeSlice(-1, 0, 0x16), longType, longType, longType)
                        m[-1159755874] = method
                    }
                    bytes[pos] = (method as Method).invoke(null, key, idx, curKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                /* advances decoder.position */
                try {
                    var method = m[-320835046]
                    if (method == null) {
                        val loaded = ReflectiveResourceLoader.invokeDelegateWithArgs(
                            2064 - AndroidCharacter.getMirror('0').code,
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                            TextUtils.indexOf("", "", 0, 0) + 48) as Class<*>
                        // The advance method takes two Object parameters; the same decoder is
                        // passed for both.
                        method = loaded.getMethod(decodeSlice(-1, 0, 0x15), Any::class.java, Any::class.java)
                        m[-320835046] = method
                    }
                    (method as Method).invoke(null, decoder, decoder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(bytes, 4, bytes.size - 4)
        }

        /**
         * opts must hold at least four ints, in the order start, length, delta and rotation
         * offset. The steps run in a fixed order: map the table, slice it, optionally chain,
         * rotate, optionally reverse, then subtract delta.
         */
        private fun decodeChars(s: String?, flag: Boolean, opts: IntArray): String {
            val chars     = s?.toByteArray(charset(""))
            val holder    = IndexHolder2()
            val start     = opts[0]
            val len       = opts[1]
            val delta     = opts[2]
            val offset    = opts[3]

            /* map every table entry through the loader; the shared table itself stays untouched */
            var xt = charTable
            if (xt != null) {
                val source: CharArray = xt
                val out = CharArray(source.size)
                for (i in source.indices) {
                    try {
                        val m = ReflectiveResourceLoader.registry
                        var method = m[483157040]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = (ReflectiveResourceLoader.invokeDelegateWithArgs(
                                2158 - Gravity.getAbsoluteGravity(0, 0),
                                (29287 - Color.green(0)).toChar(),
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 45) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                            m[483157040] = method
                        }
                        // Each table char is passed as its Int code, and the reflected method's
                        // Char result goes to the same index of the new array.
                        out[i] = (method as Method).invoke(null, source[i].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                xt = out
            }

            /* initial slice [start, start+len) */
            var slice = CharArray(len)
            // start + len must not exceed the mapped table's size, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(xt, start, slice, 0, len)

            /* --- chained pass, only if caller supplied a non-null s --- */
            if (chars != null) {
                val shield = CharArray(len)
                holder.index = 0
                var guard = '\u0000'
                while (holder.index < len) {
                    val pos = holder.index
                    val current = slice[pos]
                    if (chars[pos].toInt() != 1) {
                        try {
                            val m = ReflectiveResourceLoader.registry
                            var method = m[1398093311]
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val minVolume = AudioTrack.getMinVolume()
                                val loaded = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                    (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 842,
                                    (36386 - View.getDefaultSize(0, 0)).toChar(),
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 47) as Class<*>
                                method = loaded.getMethod(decodeSlice(-1, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                m[1398093311] = method
                            }
                            shield[pos] = (method as Method).invoke(null, current.code, guard.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        try {
                            val m = ReflectiveResourceLoader.registry
                            var method = m[-1850527581]
                            if (method == null) {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val loaded = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                    441 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    (2028 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                    TextUtils.lastIndexOf("", '0') + 55) as Class<*>
                                method = loaded.getMethod(decodeSlice(-1, 0, 3), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                m[-1850527581] = method
                            }
                            shield[pos] = (method as Method).invoke(null, current.code, guard.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }

                    // guard takes the char just written, so the next position chains on it.
                    guard = shield[holder.index]

                    /* advances holder.index */
                    try {
                        val m = ReflectiveResourceLoader.registry
                        var method = m[-21365627]
                        if (method == null) {
                            val loaded = ReflectiveResourceLoader.invokeDelegateWithArgs(
                                KeyEvent.getDeadChar(0, 0) + 1734,
                                (View.resolveSize(0, 0) + 10182).toChar(),
                                46 - View.combineMeasuredStates(0, 0)) as Class<*>
                            method = loaded.getMethod(decodeSlice(-1, 0, 5), Any::class.java, Any::class.java)
                            m[-21365627] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The chained output replaces the slice for the later steps.
                slice = shield
            }

            /* --- optional cyclic shift by `offset` --- */
            if (offset > 0) {
                val tmp = CharArray(len)
                System.arraycopy(slice, 0, tmp, 0, len)
                val head = len - offset
                System.arraycopy(tmp, 0, slice, head, offset)
                System.arraycopy(tmp, offset, slice, 0, head)
            }

            /* --- reverse flip if requested --- */
            if (flag) {
                val rev = CharArray(len)
                holder.index = 0
                while (holder.index < len) { rev[holder.index] = slice[len - holder.index - 1]; holder.index++ }
                System.arraycopy(rev, 0, slice, 0, len)
            }

            /* --- subtract delta from every char --- */
            if (delta > 0) {
                holder.index = 0
                while (holder.index < len) {
                    slice[holder.index] = (slice[holder.index].code - opts[2]).toChar()
                    holder.index++
                }
            }

            return String(slice)
        }

        /**
         * The output length is count * 3 + 1. value starts at seed + 97 and, after each written
         * byte, drops by the key byte at the next index, starting at start + 5. With count 0 the
         * length is 1, so the loop writes value once and stops before reading the key.
         */
        private fun decodeSlice(start: Byte, count: Int, seed: Int): String {
            val key  = decodeBytes        // may be null
            val len = count * 3 + 1

            var front = start + 4        // scan pointer
            var value = seed + 97        // running code
            var pos = 0                  // write pointer
            val out  = ByteArray(len)

            // With no key, the starting value becomes (start + 4) - (seed + 97).
            if (key == null) {
                value = front - value
            }

            while (true) {
                front++
                out[pos] = value.toByte()
                if (++pos == len) break
                value -= key!![front]
            }

            // each byte becomes the char with the same low 8 bits
            return String(out, Charsets.ISO_8859_1)
        }

        /**
         * This must run before decodeString or decodeChars, which read xorKey and charTable.
         */
        private fun initKeys() {
            xorKey    = -2237194183898888059L
            charTable = charArrayOf()
        }

        /**
         * This fills the key that decodeSlice reads when it builds method names for the reflected
         * lookups.
         */
        private fun initDecodeBytes() {
            decodeBytes = byteArrayOf()
            decodeSeed  = 0x86
        }
    }

    /**
     * The decoders run again on every call, although reflected methods come from the registry
     * after the first lookup. Null properties appear as "null", because Kotlin's Any?.toString()
     * and string concatenation both render null that way.
     */
    override fun toString(): String =
        (decodeString("", ViewConfiguration.getMinimumFlingVelocity() shr 16).intern()
                + productCode
                + decodeChars("", true, intArrayOf()).intern()
                + appId
                + decodeChars("", false, intArrayOf()).intern()
                + subjectAlias
                + decodeChars("", false, intArrayOf()).intern()
                + subjectType
                + decodeChars("", true, intArrayOf()).intern()
                + subjectEntity
                + decodeString("", ExpandableListView.getPackedPositionForGroup(0).let { if (it < 0L) -1 else if (it == 0L) 0 else 1 }).intern()
                + subjectAuthNames.toString()
                + decodeChars("", false, intArrayOf()).intern()
                + subjectAuthTokens.toString()
                + decodeChars("", false, intArrayOf()).intern()
                + manufacturerModel
                + decodeChars(null, true, intArrayOf()).intern()
                + subjectKeys.toString()
                + decodeString("", Color.argb(0, 0, 0, 0)).intern()
                + serviceProviderKeys.toString()
                + decodeChars("", false, intArrayOf()).intern()
                + clientId
                + "")
}
