/*
 * A serializable claim set with Gson field names on three of its properties, custom equality and
 * hashing, and a text form whose labels are computed at runtime. The companion fills its lookup
 * tables in init before anything reads them, then derives ISSUER_KIND_APP_INSTANCE_ID through
 * decodeStream. Both decode routines call static methods through reflection, and callCached stores
 * each resolved Method in ReflectiveResourceLoader.methodCache under an integer key, so each key
 * is resolved once and reused. decodeMethodName supplies the method names for several of those
 * lookups and reads methodNameBytes, so loadMethodNameBytes must run before any lookup that has
 * not been cached yet.
 */
package com.pelvinex.mobileEnablement.dms.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import java.io.Serializable
import java.lang.reflect.Method
import java.util.Arrays
import com.google.gson.annotations.SerializedName as FieldName

/**
 * The issuer kind, key agreement parameters, derivation method and software statement are
 * serialized by Gson under the names in their FieldName annotations; sub is the only nullable
 * property and defaults to null.
 */
data class CryptoClaimSet(
        @field:FieldName("iss_knd") val issKnd: String,
        val sub: String? = null,
        val aud: Array<String>,
        val iat: Long,
        val exp: Long,
        val nbf: Long,
        val jti: String,
        val iss: String,
        @field:FieldName("key_agr") val keyEstablishmentParameters: KeyEstablishmentParameters,
        @field:FieldName("key_dm") val derivationKeyMethod: DerivationKeyMethod,
        @field:FieldName("software_statement_claimset") val softwareStatementClaimset: SoftwareStatementClaimset
) : Serializable {

    companion object {
        /**
         * Byte deltas that decodeMethodName adds up to build a method name; it is set by
         * loadMethodNameBytes.
         */
        @JvmField
        var methodNameBytes: ByteArray? = null
        @JvmField
        var methodNameKey: Int = 0
        /**
         * Key and character table read by decodeStream; loadTables sets both, so decodeStream
         * works only after loadTables has run.
         */
        private var streamKey: Long = 0L
        private var streamChars: CharArray? = null
        /**
         * Table that decodeWithSubstitution maps through a reflective call before it copies a
         * slice out.
         */
        private var substitutionChars: CharArray? = null

        @JvmField
        val ISSUER_KIND_APP_INSTANCE_ID: String

        /**
         * The order matters: decodeStream dereferences streamChars with !!, so the constant can
         * only be computed after loadTables, and reflective lookups that are not yet cached need
         * methodNameBytes from loadMethodNameBytes.
         */
        init {
            loadMethodNameBytes()
            loadTables()
            // The decoded text is interned, so equal constants share one String instance.
            ISSUER_KIND_APP_INSTANCE_ID = decodeStream(
                    (android.os.Process.getGidForName("") + 62842).toChar(),
                    Gravity.getAbsoluteGravity(0, 0) + 15,
                    57 - View.MeasureSpec.makeMeasureSpec(0, 0)
            ).intern()
        }

        private fun loadMethodNameBytes() {
            methodNameBytes = byteArrayOf()
            methodNameKey = 72
        }

        private fun loadTables() {
            substitutionChars = charArrayOf()
            streamChars = charArrayOf()
            streamKey = -598344929942899330L
        }

        // Looks up a static method through the shared cache and invokes it, rethrowing the underlying cause.
        private inline fun callCached(key: Int, args: Array<Any?>, resolve: () -> Method): Any? {
            try {
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[key]
                if (method == null) {
                    method = resolve()
                    cache[key] = method
                }
                // A null receiver means only static methods can be invoked here.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * params carries offset, length, shift and rotation in that order. The steps run in a
         * fixed sequence: map the table, copy a slice, mix, rotate, reverse, then shift. A null
         * encoded string leaves bytes null and skips the mixing step entirely.
         */
        private fun decodeWithSubstitution(encoded: String?, reverse: Boolean, params: IntArray): String {
            val bytes = encoded?.toByteArray(charset(""))
            val holder = IndexHolder2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = substitutionChars
            // Each table character is passed through a cached one-argument static method, and the
            // results form a new array, so the companion's table itself is never replaced.
            if (source != null) {
                val table = source
                source = CharArray(table.size) { i ->
                    callCached(483157040, arrayOf<Any?>(table[i].code)) {
                        (ReflectiveResourceLoader.loadClass(
                                ExpandableListView.getPackedPositionGroup(0L) + 2158,
                                (29287 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                (ViewConfiguration.getEdgeSlop() shr 16) + 46
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    } as Char
                }
            }
            var result = CharArray(length)
            // Copies length characters starting at offset; the table must hold at least offset
            // plus length characters.
            System.arraycopy(source, offset, result, 0, length)
            if (bytes != null) {
                val mixed = CharArray(length)
                holder.index = 0
                var previous = '\u0000'
                // Each output character depends on the current input character and the previous
                // output character, so positions must be processed strictly in order. Position 0
                // is paired with the null character.
                while (holder.index < length) {
                    val i = holder.index
                    // The byte at each position selects which of two cached two-argument methods
                    // combines the characters: a byte other than 1 picks one, and 1 picks the
                    // other.
                    if (bytes[i].toInt() != 1) {
                        mixed[i] = callCached(1398093311, arrayOf<Any?>(result[i].code, previous.code)) {
                            (ReflectiveResourceLoader.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 843,
                                    (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 36386).toChar(),
                                    47 - ExpandableListView.getPackedPositionType(0L)
                            ) as Class<*>).getMethod(
                                    decodeMethodName(0, 0x18, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                            )
                        } as Char
                    } else {
                        mixed[i] = callCached(-1850527581, arrayOf<Any?>(result[i].code, previous.code)) {
                            (ReflectiveResourceLoader.loadClass(
                                    TextUtils.indexOf("", '0') + 442,
                                    ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 2027).toChar(),
                                    54 - TextUtils.getCapsMode("", 0, 0)
                            ) as Class<*>).getMethod(
                                    decodeMethodName(0, 0x15, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                            )
                        } as Char
                    }
                    previous = mixed[holder.index]
                    // The loop never increments holder.index itself, so it ends only if this
                    // invoked method advances the index.
                    callCached(-21365627, arrayOf<Any?>(holder, holder)) {
                        val minVolume = AudioTrack.getMinVolume()
                        (ReflectiveResourceLoader.loadClass(
                                1734 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (10182 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                                46 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>).getMethod(decodeMethodName(0, 0x13, 0), Any::class.java, Any::class.java)
                    }
                }
                result = mixed
            }
            // Rotates left by rotation. For example, length 5 and rotation 2 turn abcde into
            // cdeab: copy[0..1] goes to result[3..4] and copy[2..4] goes to result[0..2].
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }
            // Reverses in place, so position i receives the character at length minus i minus 1.
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    val i = holder.index
                    reversed[i] = result[length - i - 1]
                    holder.index = i + 1
                }
                result = reversed
            }
            // Subtracts the shift from every character code. For example, a shift of 3 turns d
            // into a.
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    val i = holder.index
                    result[i] = result[i] - params[2]
                    holder.index = i + 1
                }
            }
            return String(result)
        }

        /**
         * Two passes: the first fills values with one Long per position, and the second narrows
         * each Long to a character. key, streamKey and the position index all feed the second
         * reflective call of the first pass, so the same stored character can decode differently
         * at different positions.
         */
        private fun decodeStream(key: Char, count: Int, offset: Int): String {
            val holder = IndexHolder()
            val values = LongArray(count)
            holder.index = 0
            while (holder.index < count) {
                val i = holder.index
                // Reads count characters starting at offset, which must lie inside streamChars.
                val encoded = streamChars!![offset + i]
                val decoded = callCached(715478038, arrayOf<Any?>(encoded.code)) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    (ReflectiveResourceLoader.loadClass(
                            1734 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (10182 - Drawable.resolveOpacity(0, 0)).toChar(),
                            46 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    ) as Class<*>).getMethod(decodeMethodName(0, 9, 0), Int::class.javaPrimitiveType)
                } as Long
                values[i] = callCached(-822956943, arrayOf<Any?>(decoded, holder.index.toLong(), streamKey, key.code)) {
                    (ReflectiveResourceLoader.loadClass(
                            View.MeasureSpec.getMode(0) + 140,
                            (Color.blue(0) + 36972).toChar(),
                            47 - ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>).getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                    )
                } as Long
                // As in decodeWithSubstitution, the loop does not advance holder.index itself and
                // depends on this call to do it.
                callCached(-1157675660, arrayOf<Any?>(holder, holder)) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    (ReflectiveResourceLoader.loadClass(
                            1031 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 28156).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 47
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            val chars = CharArray(count)
            holder.index = 0
            while (holder.index < count) {
                val i = holder.index
                // toInt().toChar() keeps only the low 16 bits of each Long.
                chars[i] = values[i].toInt().toChar()
                callCached(-1157675660, arrayOf<Any?>(holder, holder)) {
                    (ReflectiveResourceLoader.loadClass(
                            1031 - Color.blue(0),
                            (TextUtils.indexOf("", '0') + 28158).toChar(),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 47
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            return String(chars)
        }

        /**
         * length is 1 minus twice lengthParam, so lengthParam 0 gives a single character whose
         * code is 121 minus base, written before source is ever read. Longer results add each
         * following byte from source to a running value, starting at index start times 3 plus 4.
         * Each output character is the low byte of the running value.
         */
        private fun decodeMethodName(start: Byte, base: Byte, lengthParam: Int): String {
            val length = 1 - lengthParam * 2
            val source = methodNameBytes
            var position = start * 3 + 4
            var value = 121 - base
            val out = ByteArray(length)
            var index = 0
            // When no byte table is loaded, the start value is bumped by length and the read
            // position moves forward one.
            if (source == null) {
                value += length
                position++
            }
            while (true) {
                val next = index + 1
                out[index] = value.toByte()
                if (next == length) {
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                value += source!![position]
                position++
                index = next
            }
        }
    }

    /**
     * Checks the identity shortcut and the type first, then compares the properties in declaration
     * order and stops at the first that differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CryptoClaimSet) return false

        if (issKnd != other.issKnd) return false
        if (sub != other.sub) return false
        if (aud != other.aud) return false
        if (iat != other.iat) return false
        if (exp != other.exp) return false
        if (nbf != other.nbf) return false
        if (jti != other.jti) return false
        if (iss != other.iss) return false
        if (keyEstablishmentParameters != other.keyEstablishmentParameters) return false
        if (derivationKeyMethod != other.derivationKeyMethod) return false
        if (softwareStatementClaimset != other.softwareStatementClaimset) return false

        return true
    }

    /**
     * Combines the property hashes with the multiplier 31. A null sub contributes 0, and
     * Arrays.hashCode hashes aud by its elements.
     */
    override fun hashCode(): Int {
        var result = issKnd.hashCode()
        result = 31 * result + (sub?.hashCode() ?: 0)
        result = 31 * result + Arrays.hashCode(aud)
        result = 31 * result + iat.hashCode()
        result = 31 * result + exp.hashCode()
        result = 31 * result + nbf.hashCode()
        result = 31 * result + jti.hashCode()
        result = 31 * result + iss.hashCode()
        result = 31 * result + keyEstablishmentParameters.hashCode()
        result = 31 * result + derivationKeyMethod.hashCode()
        result = 31 * result + softwareStatementClaimset.hashCode()
        return result
    }

    /**
     * Emits each property in declaration order, each preceded by a label produced by one of the
     * decode routines and interned. aud goes through Arrays.toString so its elements appear
     * instead of an array identity, and the nested objects use their own toString.
     */
    override fun toString(): String {
        return "${decodeWithSubstitution("", false, intArrayOf()).intern()}$issKnd" +
                "${decodeWithSubstitution("", false, intArrayOf()).intern()}$sub" +
                "${decodeWithSubstitution("", true, intArrayOf()).intern()}${Arrays.toString(aud)}" +
                "${decodeWithSubstitution("", true, intArrayOf()).intern()}$iat" +
                "${decodeWithSubstitution("", false, intArrayOf()).intern()}$exp" +
                "${decodeWithSubstitution(null, true, intArrayOf()).intern()}$nbf" +
                "${decodeWithSubstitution("", true, intArrayOf()).intern()}$jti" +
                "${decodeWithSubstitution("", false, intArrayOf()).intern()}$iss" +
                "${decodeStream((Color.argb(0, 0, 0, 0) + 53654).toChar(), 29 - View.MeasureSpec.getSize(0), ViewConfiguration.getWindowTouchSlop() shr 8).intern()}$keyEstablishmentParameters" +
                "${decodeWithSubstitution("", true, intArrayOf()).intern()}$derivationKeyMethod" +
                "${decodeStream(TextUtils.indexOf("", "").toChar(), 28 - ExpandableListView.getPackedPositionType(0L), 29 - View.MeasureSpec.getMode(0)).intern()}$softwareStatementClaimset"
    }
}
