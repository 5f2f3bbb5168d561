/*
 * Decodes encoded strings through two routines and uses the results to map raw values to
 * provisioning statuses, wallet categories and names. decode reorders the input with
 * IndexPair.permute and rewrites each payload character by calling a helper method. decodeTable
 * builds a string by adding table-driven deltas to a running character. Each helper is found by
 * reflection once and stored in ReflectionCache.cache under a fixed integer key. The seed, keys
 * and byte table are shared state that initFields sets during object initialization, before any
 * public method runs.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.analytics

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletCode
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisionDetails
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import java.lang.reflect.Method

/**
 * Every public method writes its decoded text into a one-element out array, then casts out[0] to
 * String and interns it; each branch assigns out[0], so the cast sees a decoded string.
 */
internal object WalletStrings {
    /**
     * Mixed with a constant mask to seed IndexPair.permute, and passed unchanged as the third
     * argument to every per-character call in decode.
     */
    private var seedLong: Long = 0L
    /**
     * Passed with len to the reflective call that yields the length, and added after masking to
     * any length read from a table.
     */
    private var keyA: Int = 0
    /**
     * After masking, offsets the short-table length lookup and the starting read index; it is also
     * the second argument of the reflective byte-table index call.
     */
    private var keyB: Int = 0
    /**
     * Passed as the third argument to the reflective call that produces the first character in
     * decodeTable.
     */
    private var keyC: Int = 0
    /**
     * When non-null, decodeTable reads its values from this array rather than from shortTable.
     */
    private var byteTable: ByteArray? = null
    // Never assigned; only read when the byte table is missing.
    private var shortTable: ShortArray? = null

    /**
     * Runs once when the object is first accessed, so the seed, keys and table are set before any
     * decode call reads them.
     */
    init {
        initFields()
    }

    /** Decodes [input] with the character cipher and stores the result in out[0]. */
    private fun decode(input: String, key: Int, out: Array<Any?>) {
        // position is the index of the character being rewritten, and offset is its zero-based
        // index within the payload.
        val pair = IndexPair()
        // The first four characters of the permuted buffer serve as a repeating key for the XOR
        // below, and the remaining characters form the payload.
        val buffer = IndexPair.permute(seedLong xor 0xc613118d20986561uL.toLong(), input.toCharArray(), key)

        // Starting at 4 leaves the four key characters unchanged, so buffer[position % 4] always
        // reads an original key character.
        pair.position = 4
        while (pair.position < buffer.size) {
            val position = pair.position
            // Example: at position 6 the offset is 2, and the character is XORed with buffer[2].
            pair.offset = position - 4
            val cache = ReflectionCache.cache
            // The character is replaced by the helper's result for the triple (character XOR key
            // character, payload offset, seed).
            buffer[position] = try {
                val args = arrayOf<Any?>(
                    (buffer[position].code xor buffer[position % 4].code).toLong(),
                    pair.offset.toLong(),
                    seedLong
                )
                // Lookup happens once per cache key; later characters and later calls reuse the
                // stored Method.
                var method = cache[-436256253]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        ViewConfiguration.getScrollBarFadeDuration() shr 16,
                        (View.combineMeasuredStates(0, 0) + 11827).toChar(),
                        49 - TextUtils.getOffsetAfter("", 0)
                    ) as Class<*>
                    // The method is static, because it is invoked with a null receiver, and takes
                    // three long arguments.
                    method = owner.getMethod("", Long::class.java, Long::class.java, Long::class.java)
                    cache[-436256253] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflective invocation wraps a thrown exception, so rethrowing its cause surfaces
                // the helper's own exception; a lookup failure with no cause is rethrown
                // unchanged.
                val cause = e.cause
                if (cause != null) throw cause
                throw e
            }

            // Nothing else in the loop body changes pair.position, so this call must advance it
            // for the loop to end.
            try {
                var method = cache[-706879805]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        Color.green(0),
                        (11827 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                        KeyEvent.getModifierMetaStateMask().toByte() + 50
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    cache[-706879805] = method
                }
                (method as Method).invoke(null, pair, pair)
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) throw cause
                throw e
            }
        }

        // Drops the four key characters, so the result has buffer.size - 4 characters.
        out[0] = buffer.concatToString(startIndex = 4)
    }

    /**
     * Called only from init, and gives every decode the same fixed seed and keys.
     */
    private fun initFields() {
        seedLong = 883650485433933745L
        keyA = 648408159
        keyB = -1850485438
        keyC = -557046630
        byteTable = byteArrayOf()
    }

    /** Decodes a string from the byte (or short) table and stores the result in out[0]. */
    private fun decodeTable(len: Int, xorMask: Byte, startIndex: Int, charSeed: Int, delta: Short, out: Array<Any?>) {
        // Every key and table value is XORed with this mask and then narrowed to Int, Byte or
        // Short before use.
        val mask = 0xbaf967ff26a5ec42uL.toLong()
        val state = DecodeState3()
        val builder = StringBuilder()
        val currentKeyA = keyA
        // A result of -1 means the length is stored in a table and must be read there; any other
        // value is used directly as the length.
        var length = try {
            val args = arrayOf<Any?>(len, currentKeyA)
            val cache = ReflectionCache.cache
            var method = cache[-1245754359]
            if (method == null) {
                val uptimeMillis = SystemClock.uptimeMillis()
                val owner = ReflectionCache.resolveClass(
                    (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1,
                    (KeyEvent.normalizeMetaState(0) + 11827).toChar(),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 49
                ) as Class<*>
                method = owner.getMethod("", Int::class.java, Int::class.java)
                cache[-1245754359] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) throw cause
            throw e
        }

        val fromTable = length == -1
        if (fromTable) {
            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (n in table.indices) {
                    val byteValue = try {
                        val args = arrayOf<Any?>(table[n].toInt())
                        val cache = ReflectionCache.cache
                        var method = cache[-1904497157]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = (ReflectionCache.resolveClass(
                                (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1,
                                (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 11827).toChar(),
                                49 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>).getMethod("", Int::class.java)
                            cache[-1904497157] = method
                        }
                        (method as Method).invoke(null, *args) as Byte
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) throw cause
                        throw e
                    }
                    decoded[n] = byteValue
                }
                table = decoded
            }
            // With a byte table, the length is the masked byte at a reflectively computed index
            // plus masked keyA, narrowed to a byte. Otherwise it is read from shortTable at
            // startIndex plus masked keyB, plus masked keyA, narrowed to a short.
            length = if (table != null) {
                val source = byteTable
                val currentKeyB = keyB
                val index = try {
                    val args = arrayOf<Any?>(startIndex, currentKeyB)
                    val cache = ReflectionCache.cache
                    var method = cache[-1245754359]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            ViewConfiguration.getMaximumFlingVelocity() shr 16,
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 11827).toChar(),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 49
                        ) as Class<*>
                        method = owner.getMethod("", Int::class.java, Int::class.java)
                        cache[-1245754359] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
                ((source!![index].toLong() xor mask).toInt().toByte() + (keyA.toLong() xor mask).toInt()).toByte().toInt()
            } else {
                ((shortTable!![startIndex + (keyB.toLong() xor mask).toInt()].toLong() xor mask).toInt().toShort()
                        + (keyA.toLong() xor mask).toInt()).toShort().toInt()
            }
        }

        // A length of zero or less skips decoding, so out[0] receives an empty builder.
        if (length > 0) {
            // The index points at the last entry of the run, and the loop walks backwards.
            // Example: startIndex 100, length 5, masked keyB k, table length gives 104 + k, and
            // the four reads use 104+k down to 101+k.
            state.index = startIndex + length - 2 + (keyB.toLong() xor mask).toInt() + (if (fromTable) 1 else 0)
            val currentKeyC = keyC
            // The helper gets the state, charSeed, keyC and the builder; it is expected to set
            // state.currentChar and return the builder, which then receives that first character.
            val result = try {
                val args = arrayOf<Any?>(state, charSeed, currentKeyC, builder)
                val cache = ReflectionCache.cache
                var method = cache[-1204932948]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        ViewConfiguration.getScrollBarFadeDuration() shr 16,
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 11827).toChar(),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 49
                    ) as Class<*>
                    method = owner.getMethod("", Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                    cache[-1204932948] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) throw cause
                throw e
            }
            (result as StringBuilder).append(state.currentChar)
            // lastChar starts the running sum from which every later character is derived.
            state.lastChar = state.currentChar

            var table = byteTable
            if (table != null) {
                val decoded = ByteArray(table.size)
                for (n in table.indices) {
                    decoded[n] = (table[n].toLong() xor mask).toInt().toByte()
                }
                table = decoded
            }
            // Chooses the source array for the loop below: byteTable when present, otherwise
            // shortTable.
            val useBytes = table != null

            state.count = 1
            // count starts at 1 because the first character is already appended, so the loop adds
            // length - 1 characters and the string ends up exactly length long.
            while (state.count < length) {
                if (useBytes) {
                    // Post-decrement reads the current entry and then moves the index toward the
                    // start of the run.
                    val tableValue = (byteTable!![state.index--].toLong() xor mask).toInt().toByte()
                    // Each character is the previous character's code plus ((table value + delta)
                    // narrowed, XOR xorMask). Example: lastChar 'a' (97), value 3, delta 0,
                    // xorMask 0 gives 100, which is 'd'.
                    state.currentChar = (state.lastChar.code + ((tableValue + delta).toByte().toInt() xor xorMask.toInt())).toChar()
                } else {
                    val tableValue = (shortTable!![state.index--].toLong() xor mask).toInt().toShort()
                    state.currentChar = (state.lastChar.code + ((tableValue + delta).toShort().toInt() xor xorMask.toInt())).toChar()
                }
                builder.append(state.currentChar)
                state.lastChar = state.currentChar
                state.count++
            }
        }
        // Assigned on every path, so callers can always cast out[0] to String.
        out[0] = builder.toString()
    }

    /**
     * Codes 1 and 3 use decode, and code 2 uses decodeTable; any other code falls to the else
     * branch.
     */
    fun typeString(code: Int): String {
        val out = arrayOfNulls<Any>(1)
        when (code) {
            1 -> decode("", ViewConfiguration.getTapTimeout() shr 16, out)
            2 -> {
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                decodeTable(
                    (ViewConfiguration.getScrollBarSize() shr 8) - 19,
                    (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toByte(),
                    TextUtils.indexOf("", '0', 0) + 1223280483,
                    (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 127285145,
                    View.MeasureSpec.getSize(0).toShort(),
                    out
                )
            }
            3 -> decode("", Color.red(0), out)
            else -> {
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                decode(
                    "",
                    (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) - 1,
                    out
                )
            }
        }
        return (out[0] as String).intern()
    }

    /**
     * Only codes 1, 2, 3, 11, 12, 21, 22 and 23 have their own branches; every other value goes to
     * the final decode call.
     */
    fun codeString(code: Int): String {
        val out = arrayOfNulls<Any>(1)
        when (code) {
            1 -> {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                decodeTable(
                    Color.green(0) - 5,
                    View.MeasureSpec.getMode(0).toByte(),
                    1223280401 - TextUtils.indexOf("", ""),
                    127285115 - View.resolveSize(0, 0),
                    ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) - 1).toShort(),
                    out
                )
            }
            2 -> {
                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                decodeTable(
                    -9 - KeyEvent.getModifierMetaStateMask().toByte(),
                    (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toByte(),
                    ExpandableListView.getPackedPositionChild(0L) + 1223280425,
                    127285115 - View.MeasureSpec.getMode(0),
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toShort(),
                    out
                )
            }
            3 -> decodeTable(
                Color.argb(0, 0, 0, 0) - 9,
                View.resolveSizeAndState(0, 0, 0).toByte(),
                1223280444 - Color.alpha(0),
                127285115 - (ViewConfiguration.getTouchSlop() shr 8),
                TextUtils.indexOf("", "", 0).toShort(),
                out
            )
            11 -> decode("", TextUtils.indexOf("", "", 0, 0), out)
            12 -> decode("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, out)
            21 -> decode("", ViewConfiguration.getTapTimeout() shr 16, out)
            22 -> decode("", TextUtils.indexOf("", "", 0), out)
            23 -> {
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val minVolume = AudioTrack.getMinVolume()
                val pointLength = PointF.length(0.0f, 0.0f)
                val minVolume1 = AudioTrack.getMinVolume()
                decodeTable(
                    -8 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                    ((android.os.Process.getThreadPriority(0) + 20) shr 6).toByte(),
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1223280463,
                    127285100 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                    (if (minVolume1 > 0.0f) 1 else if (minVolume1 == 0.0f) 0 else -1).toShort(),
                    out
                )
            }
            else -> decode("", ViewConfiguration.getEdgeSlop() shr 16, out)
        }
        return (out[0] as String).intern()
    }

    /**
     * The comparison uses structural equality, so interning the decoded string does not change the
     * result.
     */
    fun matchesDecoded(input: String): Boolean {
        val complexToFloat = TypedValue.complexToFloat(0)
        val out = arrayOfNulls<Any>(1)
        decode("", if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1, out)
        return input == (out[0] as String).intern()
    }

    /**
     * Decodes two reference strings in turn. The first match returns ReadyToProvision, the second
     * returns AlreadyProvisioned, and a raw value that matches neither returns NotAvailable.
     */
    fun statusOf(raw: String): VPProvisionStatus {
        var temp: String
        var result: VPProvisionStatus
        val out = arrayOfNulls<Any>(1)
        val maxVolume = AudioTrack.getMaxVolume()
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        decodeTable(
            TextUtils.indexOf("", '0', 0) - 20,
            ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toByte(),
            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1223280385,
            127285101 - (android.os.Process.myPid() shr 22),
            (ViewConfiguration.getLongPressTimeout() shr 16).toShort(),
            out
        )

        temp = (out[0] as String).intern()
        result = VPProvisionStatus.ReadyToProvision

        // Returning here skips the second decode entirely.
        if (raw == temp) return result

        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        decodeTable(
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 18,
            KeyEvent.normalizeMetaState(0).toByte(),
            (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 1223280391,
            127285112 - (KeyEvent.getMaxKeyCode() shr 16),
            (TextUtils.lastIndexOf("", '0') + 1).toShort(),
            out
        )
        temp = (out[0] as String).intern()
        result = VPProvisionStatus.AlreadyProvisioned

        if (raw == temp) return result

        result = VPProvisionStatus.NotAvailable
        return result
    }

    /**
     * Checks the three categories in a fixed order and returns the first whose category equals
     * code; a null code matches only a category whose field is null, and no match gives
     * DEFAULT_CATEGORY.
     */
    fun categoryOf(code: String?): ProvisionModel.WalletCategory {
        val pays = ProvisionModel.WalletCategory.WALLET_CATEGORY_PAYS
        if (code == pays.category) {
            return pays
        }
        val sync = ProvisionModel.WalletCategory.WALLET_CATEGORY_SYNC_FLOW
        if (code == sync.category) {
            return sync
        }
        val async = ProvisionModel.WalletCategory.WALLET_CATEGORY_ASYNC_FLOW
        if (code == async.category) {
            return async
        }
        return ProvisionModel.WalletCategory.DEFAULT_CATEGORY
    }

    /**
     * The two listed wallet codes have their own branches; any other value passes the same
     * arguments as the first branch.
     */
    fun nameOf(which: VPSupportedWalletCode): String {
        val out = arrayOfNulls<Any>(1)
        when (which) {
            VPSupportedWalletCode.GooglePayPushProvision -> decode("", ExpandableListView.getPackedPositionType(0L), out)
            VPSupportedWalletCode.SamsungPayPushProvision -> decode("", TextUtils.getOffsetBefore("", 0), out)
            else -> decode("", ExpandableListView.getPackedPositionType(0L), out)
        }
        return (out[0] as String).intern()
    }

    /**
     * Returns true only when details is non-null and both tokenId and referenceId are non-null and
     * non-empty; it checks tokenId first.
     */
    fun hasValidFields(details: ProvisionDetails?): Boolean {
        if (details == null) return false
        val tokenId = details.tokenId
        if (tokenId == null || tokenId.length == 0) return false
        val referenceId = details.referenceId
        return referenceId != null && referenceId.length != 0
    }
}
