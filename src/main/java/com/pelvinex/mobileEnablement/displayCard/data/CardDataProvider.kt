/*
 * Picks the CardDataSource the app uses. When SecurityChecker reports the device as insecure it
 * returns a new SessionSettings; otherwise it returns a CardSettingsStore over secure storage,
 * whose name comes from decode. decode turns each input unit into a character: it looks the unit
 * up in a mapped copy of alphabet, shifts it by a delta, and reads the input in reverse. Every
 * helper method it needs is resolved through ReflectiveResourceLoader, named by buildName from
 * keyBytes, and cached in methodCache under a fixed integer key. The round and turn counters only
 * alternate branch parity and carry no data.
 */
package com.pelvinex.mobileEnablement.displayCard.data

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState5
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileFoundation.storage.StorageInterface
import com.pelvinex.mobileFoundation.storage.StorageProvider
import security.SecurityChecker
import java.lang.reflect.Method

class CardDataProvider {

    /**
     * All state is held here. The companion's initializers run once, in textual order, when it is
     * first loaded, so keyBytes is set before decode or buildName can read it.
     */
    companion object {
        @JvmField
        var keyBytes: ByteArray? = null

        /**
         * Assigned together with keyBytes by initKeyBytes.
         */
        @JvmField
        var keyOffset = 0

        /**
         * This init runs before the property initializers below it, so initKeyBytes may only touch
         * keyBytes and keyOffset, which are already initialized above.
         */
        init {
            initKeyBytes()
        }

        // Counters that only steer branch parity checks.
        private var decodeRound = 0
        private var decodeTurn = 1
        private var lookupRound = 0
        private var lookupTurn = 1

        /**
         * Checked first in decode, so the char-based path runs only when this is false, and the
         * codes path only when both flags are false.
         */
        private var decodeFromBytes = true
        private var decodeFromChars = true
        /**
         * Passed to a cached reflective method whose Int result becomes delta, the amount every
         * decoded character is shifted by.
         */
        private var shift = -818025359
        /**
         * Lookup table for decode; decode indexes a per-call mapped copy of it and leaves this
         * array unchanged.
         */
        private var alphabet: CharArray? = charArrayOf()

        /**
         * Decodes an encoded string into out[0], using the byte form of [raw],
         * the chars of [text] or the [codes], depending on the active flags.
         */
        private fun decode(offset: Int, text: String?, codes: IntArray?, raw: String?, out: Array<Any?>) {
            // source becomes raw's bytes only when raw is non-null; a null raw leaves bytes null
            // for the byte path.
            var source: Any? = raw
            var round = decodeRound
            val guard = round + 9
            decodeTurn = guard % 128
            // Decoding happens only on an odd guard; an even guard skips everything and ends in
            // the NullPointerException at the bottom without writing out.
            if (guard % 2 != 0) {
                if (raw != null) {
                    round += 99
                    decodeTurn = round % 128
                    // ISO-8859-1 maps each char below 256 to exactly one byte, so bytes has the
                    // same length as raw.
                    source = raw.toByteArray(Charsets.ISO_8859_1)
                }
                val bytes = source as ByteArray?
                val chars = text?.toCharArray()
                val state = DecodeState5()
                var table = alphabet
                if (table != null) {
                    val length = table.size
                    val mapped = CharArray(length)
                    val turn = decodeRound + 99
                    decodeTurn = turn % 128
                    // Each table entry is replaced by the result of a static one-int method called
                    // with that entry's char code.
                    for (index in 0 until length) {
                        val current = table[index]
                        val mappedChar: Char = try {
                            val args = arrayOf<Any?>(current.code)
                            val cache = ReflectiveResourceLoader.methodCache
                            // The first call resolves the class and method and stores them here;
                            // later calls in any loop reuse the cached Method.
                            var method = cache[1206387600]
                            if (method == null) {
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                val classKey = (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 1271
                                val classChar = Drawable.resolveOpacity(0, 0).toChar()
                                val packed = ExpandableListView.getPackedPositionForGroup(0)
                                val owner = ReflectiveResourceLoader.loadClass(
                                    classKey, classChar,
                                    47 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                                ) as Class<*>
                                // first is the keyBytes length cut to a byte and second is four
                                // less. buildName therefore makes a name of second*4+1 bytes, so
                                // the name length depends on how many key bytes exist.
                                val first = keyBytes!!.size.toByte()
                                val second = (first - 4).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(first.toShort(), second.toShort(), second.toInt(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[1206387600] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Method.invoke wraps a callee's exception in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // callee's own exception, while errors without a cause are rethrown as
                            // they are.
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[index] = mappedChar
                    }
                    // From here on, table refers to the mapped copy, not to alphabet.
                    table = mapped
                }
                val shiftValue = shift
                val delta: Int = try {
                    val args = arrayOf<Any?>(shiftValue)
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1313072508]
                    if (method == null) {
                        val owner = ReflectiveResourceLoader.loadClass(
                            440 - ExpandableListView.getPackedPositionChild(0L),
                            (2027 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                            54 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        ) as Class<*>
                        // With second at 0, buildName gets a count of 0, so it builds a one-byte
                        // name and never reads keyBytes.
                        val first: Byte = 3
                        val second = (first - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(first.toShort(), second.toShort(), second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[1313072508] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // The result is filled in reverse. Position p reads bytes[length-1-p], adds
                // offset, indexes table and subtracts delta; with length 3, position 0 reads
                // bytes[2].
                if (decodeFromBytes) {
                    state.length = bytes!!.size
                    val result = CharArray(state.length)
                    state.position = 0
                    // The loop never advances state.position itself; the cached two-argument
                    // method receives state twice and must move it on, since continue only
                    // re-reads the position.
                    while (true) {
                        val position = state.position
                        var length = state.length
                        if (position < length) {
                            length--
                            result[position] = (table!![bytes[length - position] + offset].code - delta).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1390514453]
                                if (method == null) {
                                    val volume = AudioTrack.getMinVolume()
                                    val owner = ReflectiveResourceLoader.loadClass(
                                        (if (volume > 0.0f) 1 else if (volume == 0.0f) 0 else -1) + 1548,
                                        (1898 - KeyEvent.getDeadChar(0, 0)).toChar(),
                                        ExpandableListView.getPackedPositionType(0L) + 46
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second = first
                                    val name = arrayOfNulls<Any>(1)
                                    buildName(first.toShort(), second.toShort(), second.toInt(), name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[1390514453] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            continue
                        }
                        // Reached once position equals length, so empty input yields an empty
                        // string.
                        out[0] = String(result)
                        return
                    }
                }
                // Works like the byte path but reads chars and subtracts offset from their codes.
                if (decodeFromChars) {
                    state.length = chars!!.size
                    val result = CharArray(state.length)
                    state.position = 0
                    while (true) {
                        val position = state.position
                        var length = state.length
                        if (position >= length) {
                            out[0] = String(result)
                            return
                        }
                        val turn = decodeTurn + 13
                        decodeRound = turn % 128
                        // Parity of decodeTurn+13 picks, for each character, between a reversed
                        // lookup that subtracts delta and the alternate lookup below.
                        if (turn % 2 == 0) {
                            length--
                            result[position] = (table!![chars[length - position].code - offset].code - delta).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1390514453]
                                if (method == null) {
                                    val classKey = 1548 - ExpandableListView.getPackedPositionType(0L)
                                    val classChar = ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 1898).toChar()
                                    val friction = ViewConfiguration.getScrollFriction()
                                    val owner = ReflectiveResourceLoader.loadClass(
                                        classKey, classChar,
                                        (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 45
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second = first
                                    val name = arrayOfNulls<Any>(1)
                                    buildName(first.toShort(), second.toShort(), second.toInt(), name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[1390514453] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            continue
                        }
                        // The alternate lookup reads chars at (length ushr 1) times position, adds
                        // offset and adds delta instead of subtracting it.
                        result[position] = (table!![chars[(length ushr 1) * position].code + offset].code + delta).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1390514453]
                            if (method == null) {
                                val classKey = 1548 - View.combineMeasuredStates(0, 0)
                                val classChar = ((ViewConfiguration.getTapTimeout() shr 16) + 1898).toChar()
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val owner = ReflectiveResourceLoader.loadClass(
                                    classKey, classChar,
                                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 46
                                ) as Class<*>
                                val first: Byte = 0
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                buildName(first.toShort(), second.toShort(), second.toInt(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[1390514453] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                    }
                }
                // This loop is reached only when both flags are false. Unlike the others, it
                // advances state.position itself instead of calling a cached method.
                state.length = codes!!.size
                val result = CharArray(state.length)
                state.position = 0
                while (true) {
                    var position = state.position
                    var length = state.length
                    if (position >= length) {
                        break
                    }
                    length--
                    result[position] = (table!![codes[length - position] - offset].code - delta).toChar()
                    position++
                    state.position = position
                    // This only updates the parity counter; it does not affect the decoded text.
                    val turn = decodeTurn + 87
                    decodeRound = turn % 128
                }
                out[0] = String(result)
                return
            }
            throw NullPointerException()
        }

        /**
         * There are only two outcomes: a fresh SessionSettings on an insecure device, or otherwise
         * a CardSettingsStore over secure storage. A new object is returned on every call, and
         * nothing is cached.
         */
        fun getDataSource(context: Context): CardDataSource {
            val turn = lookupTurn + 27
            lookupRound = turn % 128
            if (SecurityChecker.getInstance(context).isInsecure()) {
                val sessionSettings = SessionSettings()
                val next = lookupRound + 125
                lookupTurn = next % 128
                return sessionSettings
            }
            val provider = StorageProvider
            // Color.alpha takes the top byte of an ARGB int, so alpha of 0 is 0 and offset is 127.
            val offset = 127 - Color.alpha(0)
            val name = arrayOfNulls<Any>(1)
            // Only raw is supplied, so decode must take its byte path; the text and codes
            // arguments are null.
            decode(offset, null, null, "", name)
            // intern() returns the canonical String instance for the decoded name, which is then
            // handed to getSecureStorage as the storage name.
            val secureStorage: StorageInterface = provider.getSecureStorage(context, (name[0] as String).intern())
            val cardSettings = CardSettingsStore(secureStorage)
            val next = lookupTurn + 39
            lookupRound = next % 128
            return cardSettings
        }

        /** Builds a short name from [keyBytes] into out[0]. */
        private fun buildName(first: Short, second: Short, count: Int, out: Array<Any?>) {
            // Produces count*4+1 bytes: the first is 109-first, and each later byte adds the next
            // keyBytes entry, starting at index second*2+4, to the running value. With count 1,
            // this gives five bytes that read keyBytes[index] through keyBytes[index+3].
            var value = 109 - first
            val source = keyBytes
            var index = second * 2 + 4
            val size = count * 4 + 1
            val result = ByteArray(size)
            val last = size - 1
            // When keyBytes is null, the start value is raised by last and the read index moves on
            // by one; a count of 0 still finishes after a single byte without reading source.
            if (source == null) {
                value += last
                index++
            }
            var position = 0
            while (true) {
                // The running Int sum is cut to its low byte at each step, so the sums wrap around
                // modulo 256.
                result[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 turns each byte into one char from 0 to 255, so the name has
                    // exactly size chars.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                position++
                value += source!![index]
                index++
            }
        }

        /**
         * Called only from the companion's init, once per class load.
         */
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 66
        }
    }
}
