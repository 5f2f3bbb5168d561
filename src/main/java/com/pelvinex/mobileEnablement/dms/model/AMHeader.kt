/*
 * Builds a small header object with three optional string fields (kid, alg, typ) through a nested
 * Builder, and renders it as JSON through JsonUtil in toString. The Builder starts with an empty
 * kid and null alg and typ. build() rejects an empty kid, fills a missing alg or typ from the
 * outer companion's defaults, and otherwise throws an Exception whose message comes from
 * decodeStringChars. Those defaults are computed once in the outer companion's init by
 * decodeString, after initDecodeTable and initXorKey have run. Each decoder walks its characters
 * through methods looked up by reflection and cached in ReflectiveResourceLoader.methodCache under
 * integer keys, and shares a state object with those methods.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.service.JsonUtil
import java.lang.reflect.Method

/**
 * The constructor copies the builder's current values, so later setter calls on the same Builder
 * do not change a header that was already built.
 */
class AMHeader(builder: Builder) {

    /**
     * The fields are read-only and are set only in init; nothing in the class changes them after
     * construction.
     */
    private val kid: String?

    private val alg: String?

    private val typ: String?

    init {
        kid = builder.kid
        alg = builder.alg
        typ = builder.typ
    }

    /**
     * Delegates to JsonUtil.convertObjectToJson, so the string form of a header is the JSON
     * produced for this object.
     */
    override fun toString(): String {

        return JsonUtil.convertObjectToJson(this)
    }

    class Builder {

        /**
         * An empty kid means no key identifier has been set, and build() refuses it.
         */
        var kid: String

        /**
         * A null value means unset; build() writes the default back into the builder, so later
         * build() calls on the same builder see the filled value.
         */
        var alg: String?

        var typ: String?

        init {
            this.kid = ""
            this.alg = null
            this.typ = null
        }

        fun build(): AMHeader {
            // For example, Builder().setKeyIdentifier("k").build() yields a header with alg =
            // DEFAULT_ALGORITHM and typ = DEFAULT_MEDIA_TYPE, while Builder().build() throws.
            if (!kid.isEmpty()) {
                if (alg == null) {
                    alg = DEFAULT_ALGORITHM
                }

                if (typ == null) {
                    typ = DEFAULT_MEDIA_TYPE
                }

                return AMHeader(this)
            } else {
                // The message is decoded only on this failure path; decodeStringChars writes it
                // into slot 0 of the one-element array, and the interned result becomes the
                // exception text.
                val message = arrayOfNulls<Any>(1)
                decodeStringChars("", ViewConfiguration.getTouchSlop() shr 8, message)
                throw Exception((message[0] as String).intern())
            }
        }

        /**
         * Each setter returns this for chaining; passing an empty string here leaves the builder
         * in the state that build() rejects.
         */
        fun setKeyIdentifier(kid: String): Builder {
            this.kid = kid

            return this
        }

        fun setAlgorithm(alg: String): Builder {
            this.alg = alg

            return this
        }

        fun setType(type: String): Builder {
            this.typ = type

            return this
        }


        companion object {
            /**
             * Combined by XOR with a constant before it goes to StringDecoder.decode, and also
             * passed unchanged to every per-character reflective call.
             */
            private var xorKey: Long = 151848132997719061L
            var decodeTable: ByteArray? = null

            var decodeSeed: Int = 0

            /**
             * The first four decoded chars act as a prefix; every later char is XORed with the
             * prefix char at idx % 4, then transformed by a reflected method that takes that
             * value, the offset idx - 4 and xorKey, and the result is written back in place.
             */
            private fun decodeStringChars(s: String?, i: Int, o: Array<Any?>?) {
                val charAry = s?.toCharArray()
                val state = StringDecoder()
                val chars = StringDecoder.decode(xorKey xor 0x8c7c22df53ece73L, charAry, i)
                state.position = 4
                while (state.position < chars.size) {
                    val idx = state.position
                    val offset = idx - 4
                    state.offset = offset
                    val mixed = (chars[idx].code xor chars[idx % 4].code).toLong()
                    // Each method is looked up by reflection once and cached under its integer
                    // key, with its name produced by decodeBytesToString.
                    val cache = ReflectiveResourceLoader.methodCache
                    val decoded = try {
                        var method = cache[-1159755874]
                        if (method == null) {
                            val loaded = ReflectiveResourceLoader.loadClass(
                                ExpandableListView.getPackedPositionType(0L) + 495,
                                (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                                53 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            ) as Class<*>
                            val seed = (decodeSeed and 5).toByte()
                            val length = (seed - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytesToString(seed.toInt(), length.toInt(), length, name)
                            method = loaded.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                            )
                            cache.put(-1159755874, method)
                        }
                        (method as Method).invoke(null, mixed, offset.toLong(), xorKey) as Char
                    } catch (t: Throwable) {
                        // Unwraps InvocationTargetException so the caller sees the exception
                        // thrown inside the reflected method.
                        throw t.cause ?: t
                    }
                    chars[idx] = decoded
                    // Nothing else in this loop changes state.position, so the loop relies on this
                    // reflected call to move it forward.
                    try {
                        var method = cache[-320835046]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val loaded = ReflectiveResourceLoader.loadClass(
                                2017 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                ExpandableListView.getPackedPositionType(0L).toChar(),
                                48 - (KeyEvent.getMaxKeyCode() shr 16),
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytesToString(0, 0, 0, name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache.put(-320835046, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // The result skips the four prefix chars, keeping chars.size - 4 characters.
                o!![0] = String(chars, 4, chars.size - 4)
            }

            // Builds a string byte by byte, each byte subtracting the next table entry
            private fun decodeBytesToString(decodedLength: Int, decodedOffset: Int, indexSeed: Byte, decodedArray: Array<Any?>) {
                // The size is decodedOffset * 4 + 1 and the first byte is decodedLength + 118; the
                // call with (0, 0, 0) gives a size of 1, so one byte of value 118 is written and
                // the method returns without reading the table.
                var value = decodedLength + 118
                val size = decodedOffset * 4 + 1
                val table = decodeTable
                var charIndex = 4 - indexSeed * 4
                val resultData = ByteArray(size)
                val resultMax = size - 1
                var resultIndex = 0

                // This branch runs only if no table has been set; it adjusts the starting value
                // and index.
                if (table == null) {
                    value = -value + charIndex
                    charIndex++
                }

                while (true) {
                    resultData[resultIndex] = value.toByte()
                    val next = resultIndex + 1
                    if (resultIndex == resultMax) {
                        decodedArray[0] = String(resultData, Charsets.ISO_8859_1)
                        return
                    }
                    value = -table!![charIndex] + value
                    charIndex++
                    resultIndex = next
                }
            }


            /**
             * Runs from this companion's init, so decodeTable and decodeSeed hold values before
             * any build() failure needs a message.
             */
            private fun initDecodeTable() {
                decodeTable = byteArrayOf()
                decodeSeed = 67
            }

            init {
                initDecodeTable()
            }

        }
    }

    companion object {

        /**
         * Both defaults are assigned once, in the companion init, from decodeString results that
         * are interned.
         */
        private val DEFAULT_MEDIA_TYPE: String

        private val DEFAULT_ALGORITHM: String

        /**
         * initXorKey assigns this same value again during init.
         */
        private var xorKey: Long =  -795720985767337654L
        var decodeTable: ByteArray? = null

        var decodeSeed: Int = 0
        /**
         * Decodes an encoded string with the given key and stores the result in [o] at index 0.
         */
        private fun decodeString(s: String?, i: Int, o: Array<Any?>?) {
            val charAry = s!!.toCharArray()
            val state = DecodeState4()
            state.seed = i
            val decodedLongs = LongArray(charAry.size)
            // XOR decrypt each char
            state.position = 0
            while (state.position < charAry.size) {
                val idx = state.position
                val cache = ReflectiveResourceLoader.methodCache
                val longValue = try {
                    var method = cache[1117257377]
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val loaded = ReflectiveResourceLoader.loadClass(
                            796 - View.MeasureSpec.getSize(0),
                            Color.green(0).toChar(),
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 47,
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = loaded.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java,
                        )
                        cache.put(1117257377, method)
                    }
                    (method as Method).invoke(null, charAry[idx].code, state, state) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The key is applied only to the long returned by the reflected call, and the
                // result is stored at the same index as the input char.
                decodedLongs[idx] = longValue xor (xorKey xor 0x7e6e585d636d5fdL)

                // As in decodeStringChars, the loop depends on this reflected call to advance
                // state.position.
                try {
                    var method = cache[-760800439]
                    if (method == null) {
                        method = (ReflectiveResourceLoader.loadClass(
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 2484,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            Color.alpha(0) + 47,
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(-760800439, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The second pass resets position to 0 and reuses the same cache key, -760800439, so
            // the method cached in the first pass is reused here.
            val resultChars = CharArray(charAry.size)
            state.position = 0
            while (state.position < charAry.size) {
                val idx = state.position
                resultChars[idx] = decodedLongs[idx].toInt().toChar()

                try {
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[-760800439]
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectiveResourceLoader.loadClass(
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 2484,
                            TextUtils.indexOf("", "").toChar(),
                            47 - TextUtils.indexOf("", "", 0, 0),
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        cache.put(-760800439, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            o!![0] = String(resultChars)
        }

        // Builds a string byte by byte, each byte adding the next table entry
        private fun decodeMethodName(s: Short, i: Int, s1: Short, o: Array<Any?>) {
            val table = decodeTable
            // The index starts at 4 - s * 2, the size is i * 2 + 1 and the first byte is s1 * 3 +
            // 103; the call with (0, 0, 0) gives a single byte of value 103 and does not read the
            // table.
            var index = 4 - s * 2
            val size = i * 2 + 1
            var value = s1 * 3 + 103
            val resultData = ByteArray(size)
            var resultIndex = 0
            if (table == null) {
                value = index + value
                index++
            }
            while (true) {
                val next = resultIndex + 1
                resultData[resultIndex] = value.toByte()
                if (next == size) {
                    o[0] = String(resultData, Charsets.ISO_8859_1)
                    return
                }
                // Unlike decodeBytesToString, each step adds the table entry instead of
                // subtracting it.
                value += table!![index]
                index++
                resultIndex = next
            }
        }

        private fun initXorKey() {
            xorKey = -795720985767337654L
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 228
        }

        /**
         * The order matters: the table and the key must be set before decodeString runs, and the
         * two vals must be assigned here before any Builder.build() reads them.
         */
        init {
            initDecodeTable()
            initXorKey()
            val r1 = arrayOfNulls<Any>(1)
            // Each default is decoded into its own one-element array and then interned.
            decodeString("", (Process.myPid() shr 22) + 34649, r1)
            DEFAULT_MEDIA_TYPE = (r1[0] as String).intern()
            val r2 = arrayOfNulls<Any>(1)
            decodeString("", Color.red(0) + 4567, r2)
            DEFAULT_ALGORITHM = (r2[0] as String).intern()
        }
    }
}
