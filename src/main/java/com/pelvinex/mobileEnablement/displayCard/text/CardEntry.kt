/*
 * CardEntry holds a title, a subtitle and a nullable note, and provides equality, hashing, text
 * rendering and getters over them. Each of those members also advances the shared companion
 * counters phaseCounter and slotCounter modulo 128. They branch on the parity of those sums, so a
 * call's outcome depends on what earlier calls left behind. toString builds its separator strings
 * through decodeString, which runs a per-character loop driven by helper methods that
 * ReflectiveResourceLoader loads and that are then kept in its cache under fixed integer keys.
 * unpackLiteral supplies some of those method names from packedBytes.
 */
package com.pelvinex.mobileEnablement.displayCard.text

import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.CipherState
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.lang.reflect.Method

/**
 * title and subtitle are read through getters, while note is a public mutable JVM field, so it can
 * change after the entry has been hashed.
 */
class CardEntry(
    private val title: String,
    private val subtitle: String,
    @JvmField var note: String?
) {
    /**
     * Fields are compared in the order title, subtitle, note. A wrong type, a different title or a
     * different note returns a counter parity rather than a fixed false. For example, with
     * slotCounter 1 the first sum is 46, which is even, so the comparison goes ahead and
     * phaseCounter becomes 46.
     */
    override fun equals(other: Any?): Boolean {
        var counter = slotCounter
        val i = counter + 45
        phaseCounter = i % 128
        // An odd first sum ends the call with NullPointerException before any field is compared.
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        if (this === other) return true
        if (other !is CardEntry) {
            counter += 95
            phaseCounter = counter % 128
            return counter % 2 != 0
        }
        if (title == other.title) {
            // Only a subtitle mismatch under an equal title returns a constant false.
            if (subtitle != other.subtitle) {
                return false
            }
            if (note != other.note) {
                val i1 = slotCounter + 11
                phaseCounter = i1 % 128
                return i1 % 2 != 0
            }
            val i1 = slotCounter + 69
            phaseCounter = i1 % 128
            return true
        }
        // With different titles, phaseCounter 46 gives 99, so slotCounter becomes 99 and the
        // result is false because 99 is odd.
        val i1 = phaseCounter + 53
        slotCounter = i1 % 128
        return i1 % 2 == 0
    }

    /**
     * The branch is chosen by the parity of phaseCounter + 109. With phaseCounter 0 the sum is
     * 109, which is odd, so the 31-multiplier mix is used. A null note adds 0 to the hash.
     */
    override fun hashCode(): Int {
        val currentSlot = phaseCounter + 109
        slotCounter = currentSlot % 128
        var seed = 0
        val hash: Int
        if (currentSlot % 2 == 0) {
            // Kotlin Int shifts use only the low five bits of the count, so shl 62 shifts by 30
            // and shr shifts by subtitle.hashCode() & 31.
            hash = ((title.hashCode() - 119) shr subtitle.hashCode()) shl 62
            val n = note
            if (n != null) {
                seed = n.hashCode()
            } else {
                val i1 = slotCounter + 115
                phaseCounter = i1 % 128
            }
        } else {
            // For title hash T and subtitle hash S this gives (T*31+S)*31, to which the note's
            // hash is added on return.
            hash = (title.hashCode() * 31 + subtitle.hashCode()) * 31
            val n = note
            if (n != null) {
                seed = n.hashCode()
            } else {
                val i2 = slotCounter + 115
                phaseCounter = i2 % 128
            }
        }
        return hash + seed
    }

    override fun toString(): String {
        val firstKey = ((ViewConfiguration.getJumpTapTimeout() shr 16) + 32664).toChar()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Each separator comes from decodeString with a key and offset computed from platform
        // calls, and it is interned so repeated renderings share one instance. A positive
        // elapsedRealtime makes the sign term 1, so the offset here is 0.
        val prefix = decodeString(
            "",
            firstKey,
            "",
            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1,
            "\u0000\u0000\u0000\u0000"
        ).intern()
        val titleValue = title
        val titleSeparator = decodeString(
            "",
            ExpandableListView.getPackedPositionGroup(0L).toChar(),
            "",
            (android.os.Process.getThreadPriority(0) + 20) shr 6,
            "\u0000\u0000\u0000\u0000"
        ).intern()
        val subtitleValue = subtitle
        val thirdKey = ExpandableListView.getPackedPositionType(0L).toChar()
        val length = PointF.length(0.0f, 0.0f)
        val subtitleSeparator = decodeString(
            "",
            thirdKey,
            "",
            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) - 1978085078,
            "\u0000\u0000\u0000\u0000"
        ).intern()
        // Kotlin String plus turns a null note into the text null, so a missing note still appears
        // in the result.
        val result = prefix + titleValue + titleSeparator + subtitleValue + subtitleSeparator + note + ""
        val i = slotCounter + 95
        phaseCounter = i % 128
        // The string is returned only when slotCounter + 95 is even; otherwise
        // NullPointerException is thrown after the string has been built.
        if (i % 2 == 0) {
            return result
        }
        throw NullPointerException()
    }

    /**
     * The title is always returned; only the counters change. Starting from phaseCounter 0,
     * slotCounter becomes 95 and phaseCounter becomes (95+123)%128 = 90.
     */
    fun getTitle(): String {
        val i = phaseCounter + 95
        val i1 = i % 128
        slotCounter = i1
        val result = title
        phaseCounter = (i1 + 123) % 128
        return result
    }

    /**
     * The subtitle is returned only when the first sum is even and the second is odd. Starting
     * from slotCounter 1, the sums are 32 and 103, so phaseCounter becomes 32, slotCounter 103,
     * and the subtitle is returned.
     */
    fun getSubtitle(): String {
        val i = slotCounter + 31
        var i1 = i % 128
        phaseCounter = i1
        if (i % 2 == 0) {
            val result = subtitle
            i1 += 71
            slotCounter = i1 % 128
            if (i1 % 2 != 0) {
                return result
            }
            throw NullPointerException()
        }
        throw NullPointerException()
    }

    companion object {
        /**
         * unpackLiteral reads this array as a table of byte differences. It is empty here, so only
         * single-byte results avoid indexing it.
         */
        @JvmField
        val packedBytes: ByteArray = ByteArray(0)

        @JvmField
        val byteMask: Int = 255

        // Counters used only to steer the parity checks in the methods above.
        private var decodeBase: Int = 0
        private var decodeCounter: Int = 1
        private var phaseCounter: Int = 0
        private var slotCounter: Int = 1

        /**
         * decodeString XORs these three values with the same 64-bit mask before folding them into
         * each output character.
         */
        private var keyLong: Long = 5829560895177557812L
        private var keyInt: Int = 1905329972
        private var keyChar: Char = '\u19f4'

        // Decodes an encoded literal; the helper methods it needs are resolved reflectively and cached.
        private fun decodeString(
            text: String?,
            key: Char,
            table: String?,
            offset: Int,
            data: String?
        ): String {
            // A null text, data or table becomes null here and then fails at the non-null
            // assertions below with NullPointerException.
            val dataChars = if (data != null) {
                decodeCounter = (decodeBase + 63) % 128
                data.toCharArray()
            } else {
                null
            }
            val keyChars = if (table != null) {
                decodeCounter = (decodeBase + 45) % 128
                table.toCharArray()
            } else {
                null
            }
            val input = text?.toCharArray()

            val ctx = CipherState()
            val copy1 = input!!.copyOf()
            val dataExpanded = dataChars!!.copyOf()

            // The text needs at least one character and the data at least three, because index 0
            // and index 2 are written before the loop.
            copy1[0] = (copy1[0].code xor key.code).toChar()
            dataExpanded[2] = (dataExpanded[2].code + offset).toChar()

            // One output character is produced per table character, so an empty table yields an
            // empty string without running the loop.
            val outputSize = keyChars!!.size
            val output = CharArray(outputSize)
            ctx.position = 0

            while (ctx.position < outputSize) {
                decodeCounter = (decodeBase + 61) % 128
                val cache = ReflectiveResourceLoader.cache

                val firstIndex: Int
                try {
                    // On a cache miss the class is loaded, the method is looked up and stored
                    // under the same key, so later iterations reuse it. The catch unwraps a
                    // reflective wrapper so the helper's own exception reaches the caller.
                    var method = cache[-1913742052]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        method = (ReflectiveResourceLoader.load(
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 2204,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 55989).toChar(),
                            47 - ExpandableListView.getPackedPositionGroup(0L)
                        ) as Class<*>).getMethod("", Any::class.java)
                        cache[-1913742052] = method
                    }
                    firstIndex = (method as Method).invoke(null, ctx) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val secondIndex: Int
                try {
                    var method = cache[1527833594]
                    if (method == null) {
                        val helperClass = ReflectiveResourceLoader.load(
                            ImageFormat.getBitsPerPixel(0) + 1032,
                            (28157 - View.getDefaultSize(0, 0)).toChar(),
                            47 - View.combineMeasuredStates(0, 0)
                        ) as Class<*>
                        method = helperClass.getMethod(unpackLiteral(-1, 0, 1), Any::class.java)
                        cache[1527833594] = method
                    }
                    secondIndex = (method as Method).invoke(null, ctx) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Indexing with position % 4 means the text copy must hold at least four
                // characters once the loop runs.
                val scaledKey = copy1[ctx.position % 4].code * 32718
                val firstData = dataExpanded[firstIndex]
                try {
                    var method = cache[1842918870]
                    if (method == null) {
                        val helperClass = ReflectiveResourceLoader.load(
                            TextUtils.indexOf("", "", 0) + 696,
                            TextUtils.getOffsetAfter("", 0).toChar(),
                            AndroidCharacter.getMirror('0').code - 2
                        ) as Class<*>
                        method = helperClass.getMethod(
                            unpackLiteral(-1, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        cache[1842918870] = method
                    }
                    (method as Method).invoke(null, ctx, scaledKey, firstData.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val scaledSecond = copy1[secondIndex].code * 32718
                val secondData = dataExpanded[firstIndex]
                val mixed: Char
                try {
                    var method = cache[-952092488]
                    if (method == null) {
                        val classId = (android.os.Process.myPid() shr 22) + 2297
                        val classKey = ((ViewConfiguration.getEdgeSlop() shr 16) + 7931).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val helperClass = ReflectiveResourceLoader.load(
                            classId,
                            classKey,
                            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 46
                        ) as Class<*>
                        method = helperClass.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[-952092488] = method
                    }
                    mixed = (method as Method).invoke(null, scaledSecond, secondData.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The mixed character is written back into the data buffer, and ctx.value is
                // written into the text buffer, so later iterations read the updated state.
                dataExpanded[secondIndex] = mixed
                val value = ctx.value
                copy1[secondIndex] = value
                val position = ctx.position
                // Each output character is ctx.value XOR the table character XOR the three masked
                // key values, cut to 16 bits by toChar.
                val raw = value.code.toLong() xor keyChars[position].code.toLong() xor (keyLong xor 0x50e6c2bf71910734L)
                output[position] = ((keyInt.toLong() xor 0x50e6c2bf71910734L).toInt().toLong()
                        xor raw
                        xor (keyChar.code.toLong() xor 0x50e6c2bf71910734L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                ctx.position = position + 1
            }

            val result = String(output)
            // With decodeBase 0 the sum is 49, which is odd, so the decoded string is returned.
            val i1 = decodeBase + 49
            decodeCounter = i1 % 128
            if (i1 % 2 != 0) {
                return result
            }
            throw NullPointerException()
        }

        /**
         * Builds 1 - 2*lengthSeed bytes. The first byte is valueSeed + 110, and each later byte
         * subtracts packedBytes at a running index that starts at indexBase + 5. With lengthSeed 0
         * the size is 1, so only that first byte is produced and packedBytes is never read.
         */
        private fun unpackLiteral(
            indexBase: Int,
            lengthSeed: Byte,
            valueSeed: Byte
        ): String {
            var value = valueSeed + 110
            var index = indexBase + 4
            val source = packedBytes
            val size = 1 - lengthSeed * 2
            val bArr = ByteArray(size)
            var count = 0
            if (source == null) {
                value = index + -value
            }

            while (true) {
                bArr[count] = value.toByte()
                count++
                index++
                if (count == size) {
                    // ISO_8859_1 maps each byte to exactly one character, so the string length
                    // equals size.
                    return String(bArr, Charsets.ISO_8859_1)
                }
                value += -source[index]
            }
        }
    }
}
