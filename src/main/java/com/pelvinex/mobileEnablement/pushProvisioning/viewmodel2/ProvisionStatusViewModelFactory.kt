/*
 * Supplies the push provisioning screen's view model. create accepts only a model class that
 * SamsungPayViewModel can be assigned to, and builds that view model from the application, the
 * provisioning checker and the optional screen controller. Any other class makes create build a
 * message with the companion's decode and throw it as an IllegalArgumentException. decode produces
 * its string by reading the companion's byte or short table from higher indices downward. It adds
 * each unmasked entry onto the previous character, using helper methods that are found once by
 * reflection and kept in ReflectionCache.methodCache. The companion counters are shared by every
 * factory instance and are stepped modulo 128, and their parity chooses branches.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel2

import android.app.Application
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.codec.ProvisionState
import com.pelvinex.mobileEnablement.pushProvisioning.action.ScreenController
import com.pelvinex.mobileEnablement.pushProvisioning.viewmodel.SamsungPayViewModel
import com.pelvinex.mobileEnablement.pushProvisioning.callback.ProvisioningChecker

import java.lang.reflect.Method

/**
 * Factory for creating SamsungPayViewModel instances with dependencies.
 */
class ProvisionStatusViewModelFactory(
    private val application: Application,
    private val serviceType: ProvisioningChecker,
    private val serviceProvider: ScreenController?
) : ViewModelProvider.AndroidViewModelFactory(application) {

    /**
     * The counters and keys live in the companion, so every factory instance reads and steps the
     * same values. decodeTick, decodeTock, createRound and createTurn are only ever assigned
     * results of a modulo 128, which keeps them within 0..127.
     */
    companion object {
        private const val XOR_MASK = -0x45069800D95A13BEL

        private var decodeTick = 0
        private var decodeTock = 1
        private var decodeSeed = 648408146
        private var decodeOffsetKey = -1399563309
        private var createRound = 1
        private var createTurn = 0
        /**
         * shortTable is read only when byteTable is null; decode then uses its wider, 16-bit
         * entries instead of bytes.
         */
        private var shortTable: ShortArray? = null
        private var decodeAppendKey = 219895536
        private var byteTable: ByteArray? = byteArrayOf()

        /**
         * Decodes an obfuscated string and stores the result in out[0].
         */
        private fun decode(
            seed: Int,
            xorKey: Byte,
            position: Int,
            appendKey: Int,
            shift: Short,
            out: Array<Any?>
        ) {
            // state carries the read cursor, the current and previous characters and the loop
            // index across the helper calls, while builder collects the output.
            val state = ProvisionState()
            val builder = StringBuilder()
            val seedKey = decodeSeed
            // count is first derived from seed and decodeSeed by a two-int helper. The method is
            // looked up once, stored under its key in ReflectionCache.methodCache and reused
            // later, and an exception from invoke is rethrown as its cause, so callers see the
            // helper's own exception instead of the reflection wrapper.
            var count = try {
                val cache = ReflectionCache.methodCache
                var method = cache[-1245754359]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        KeyEvent.keyCodeFromString(""),
                        (View.resolveSizeAndState(0, 0, 0) + 11827).toChar(),
                        View.MeasureSpec.getMode(0) + 49
                    ) as Class<*>
                    method = cls.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-1245754359] = method
                }
                (method as Method).invoke(null, seed, seedKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Only a count of -1 selects the table path (flag 1); any other value is kept as the
            // number of characters to produce.
            val marker = if (count == -1) 55 else 78
            val flag: Int
            if (marker != 55) {
                flag = 0
            } else {
                val step = decodeTock + 7
                decodeTick = step % 128
                flag = 1
            }
            if (flag != 0) {
                // Each byteTable entry is passed through a one-int helper into a fresh array, so
                // byteTable itself is not modified here.
                var table = byteTable
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    for (idx in 0 until length) {
                        val raw = table[idx]
                        val value = try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1904497157]
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    ViewConfiguration.getMinimumFlingVelocity() shr 16,
                                    (11827 - KeyEvent.normalizeMetaState(0)).toChar(),
                                    49 - KeyEvent.getDeadChar(0, 0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                cache[-1904497157] = method
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[idx] = value
                    }
                    table = decoded
                }
                if (table != null) {
                    val rawTable = byteTable
                    val offsetKey = decodeOffsetKey
                    // tableIndex comes from position and decodeOffsetKey through the same cached
                    // two-int helper used for the first count.
                    val tableIndex = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[-1245754359]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                -1 - TextUtils.lastIndexOf("", '0', 0),
                                (View.resolveSizeAndState(0, 0, 0) + 11827).toChar(),
                                View.MeasureSpec.getSize(0) + 49
                            ) as Class<*>
                            method = cls.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-1245754359] = method
                        }
                        (method as Method).invoke(null, position, offsetKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The new count is one table entry unmasked with XOR_MASK plus the unmasked
                    // decodeSeed, truncated to a byte, so it lies in -128..127. The short-table
                    // branch below does the same with a 16-bit truncation, giving -32768..32767.
                    count = ((rawTable!![tableIndex].toLong() xor XOR_MASK).toInt().toByte()
                            + (decodeSeed.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    count = ((shortTable!![position + (decodeOffsetKey.toLong() xor XOR_MASK).toInt()].toLong()
                            xor XOR_MASK).toInt().toShort()
                            + (decodeSeed.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // When count is zero or negative, nothing is appended and out[0] receives an empty
            // string.
            if (count > 0) {
                val step = decodeTock + 57
                decodeTick = step % 128
                // cursor starts at position + count - 2 plus the unmasked offset key, plus one
                // more on the table path. It is decremented once per character in the loop below,
                // so the table is read from higher indices downward.
                state.cursor = position + count - 2 + (decodeOffsetKey.toLong() xor XOR_MASK).toInt() +
                        (if (flag != 0) 1 else 0)
                val appendSeed = decodeAppendKey
                // A four-argument helper receives state, appendKey, decodeAppendKey and builder
                // and returns the builder. The result is cast back to StringBuilder, and
                // state.current is appended to it as the first character.
                val appended = try {
                    val cache = ReflectionCache.methodCache
                    var method = cache[-1204932948]
                    if (method == null) {
                        val gid = android.os.Process.getGidForName("") + 1
                        val classMarker = ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 11827).toChar()
                        val friction = ViewConfiguration.getScrollFriction()
                        val cls = ReflectionCache.loadClass(
                            gid,
                            classMarker,
                            50 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                        ) as Class<*>
                        method = cls.getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[-1204932948] = method
                    }
                    (method as Method).invoke(null, state, appendKey, appendSeed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                // previous must be set before the loop, because each later character is computed
                // relative to it.
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val tableStep = decodeTock + 45
                    decodeTick = tableStep % 128
                    val length = table.size
                    val decoded = ByteArray(length)
                    var idx = 0
                    while (idx < length) {
                        val loopStep = decodeTock + 49
                        decodeTick = loopStep % 128
                        if (loopStep % 2 == 0) {
                            decoded[idx] = (table[idx].toLong() xor XOR_MASK).toInt().toByte()
                            idx++
                            continue
                        }
                        decoded[idx] = (table[idx].toLong() * -4973829967891272638L).toInt().toByte()
                        idx--
                    }
                    table = decoded
                }
                // useBytes fixes, once for the whole loop, whether characters come from byteTable
                // or shortTable.
                val useBytes: Int
                if (table != null) {
                    val firstStep = decodeTock + 27
                    decodeTick = firstStep % 128
                    val secondStep = decodeTick + 49
                    decodeTock = secondStep % 128
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                // index runs from 1 to count - 1, so together with the first character the output
                // holds count characters; for count 4, three loop passes follow the first append.
                state.index = 1
                while (state.index < count) {
                    val loopStep = decodeTock + 1
                    decodeTick = loopStep % 128
                    if (useBytes != 0) {
                        val decodedByte = (byteTable!![state.cursor--].toLong() xor XOR_MASK).toInt().toByte()
                        // Each character is the previous character's code plus ((entry + shift)
                        // truncated to the entry width) XOR xorKey. For example, a previous 'A'
                        // (65) with that term equal to 3 yields 'D' (68).
                        state.current = (state.previous.code +
                                ((decodedByte + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val decodedShort = (shortTable!![state.cursor--].toLong() xor XOR_MASK).toInt().toShort()
                        state.current = (state.previous.code +
                                ((decodedShort + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.index++
                }
            }
            // The caller reads the result from slot 0 of the array it passed in.
            out[0] = builder.toString()
        }
    }

    /**
     * createRound starts at 1 and is only set to y % 128 with y odd, so it stays odd. x =
     * createRound + 67 is then even, and y = createTurn + 113 is odd, which keeps the path that
     * returns the view model. On the first call x is 68 and y is 181, leaving createRound at 53.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val x = createRound + 67
        createTurn = x % 128
        if (x % 2 == 0) {
            // isAssignableFrom is true when modelClass is SamsungPayViewModel itself or any of its
            // supertypes, so a request for a supertype also receives this instance.
            val assignable = modelClass.isAssignableFrom(SamsungPayViewModel::class.java)
            if (assignable) {
                val viewModel = SamsungPayViewModel(application, serviceType, serviceProvider)
                val y = createTurn + 113
                createRound = y % 128
                if (y % 2 != 0) {
                    return viewModel as T
                }
                throw NullPointerException()
            }
            // For an unsupported class, decode writes the message into this one-slot array. The
            // message is interned before being thrown as an IllegalArgumentException.
            val message = arrayOfNulls<Any>(1)
            decode(
                7 - View.resolveSizeAndState(0, 0, 0),
                (-1 - TextUtils.lastIndexOf("", '0')).toByte(),
                1976453231 - TextUtils.getCapsMode("", 0, 0),
                TextUtils.indexOf("", '0', 0, 0) - 733919836,
                (ViewConfiguration.getPressedStateDuration() shr 16).toShort(),
                message
            )
            throw IllegalArgumentException((message[0] as String).intern())
        }
        modelClass.isAssignableFrom(SamsungPayViewModel::class.java)
        throw NullPointerException()
    }
}
