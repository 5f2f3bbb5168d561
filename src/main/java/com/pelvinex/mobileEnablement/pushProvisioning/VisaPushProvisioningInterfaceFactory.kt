/*
 * Builds the push-provisioning interface that callers receive, optionally wrapping their listener
 * in a test handler. Before building it, a log message is rebuilt from the byte table and integer
 * keys that the object's initializer sets, and is logged together with the test scenario.
 * Rebuilding the message reads from that table and calls three helper methods found by reflection
 * through ReflectionCache, each cached in ReflectionCache.methodCache under its own integer key
 * after its first lookup. Kotlin runs the object's initializer on first access, so the keys are
 * always set before any method here reads them.
 */
package com.pelvinex.mobileEnablement.pushProvisioning

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaVCEHPushProvisioningInterfaceImpl
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterfaceFactory
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppEnvironment
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.BaseProvisioningHandler
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

object VisaPushProvisioningInterfaceFactory {

    //region Functions

    /** NOTE: Add the optional @testScenario param to use test mode/scenario */
    fun createPushProvisioningInterface(pushProvisioningListener: VisaPushProvisioningListener, testScenarios: VPTestScenario? = null) : VisaPushProvisioningInterface {

        // Starts as the caller's listener and is replaced only when the test-scenario conditions
        // below hold.
        var providedVisaPushProvisioningListener = pushProvisioningListener
        // One-element holder that decodeString fills with its result in slot 0.
        val message = arrayOfNulls<Any>(1)
        decodeString(
            -37 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
            ExpandableListView.getPackedPositionGroup(0L).toByte(),
            472563880 - TextUtils.lastIndexOf("", '0', 0),
            124228186 - MotionEvent.axisFromString(""),
            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) - 39).toShort(),
            message
        )
        // decodeString always stores a String in slot 0, even an empty one, so this cast holds. A
        // null testScenarios is appended as the text "null".
        Logger.log((message[0] as String).intern() + testScenarios)

        // Wrapping needs both a non-null scenario and the Sandbox environment, so in any other
        // environment a passed scenario is only logged.
        if (isEnhancedTesting(testScenarios)) {
            providedVisaPushProvisioningListener = BaseProvisioningHandler.Companion.wrapListener(testScenarios, pushProvisioningListener)
        }

        // Receives either the wrapped listener or the caller's own listener.
        return VisaVCEHPushProvisioningInterfaceImpl(providedVisaPushProvisioningListener)
    }

    /**
     * The environment setting is compared by name with the Sandbox enum constant's name, not with
     * the constant itself.
     */
    private fun isEnhancedTesting(testScenarios: VPTestScenario?) : Boolean {
        return testScenarios != null && VisaInAppCoreInterfaceFactory.visaInAppSdkConfigInterface.environment == VisaInAppEnvironment.Sandbox.name
    }

    //endregion

    //region private functions

    // Mask applied to every value read from the encoded tables
    private const val XOR_MASK = -0x45069800D95A13BEL

    /**
     * Keys and tables shared by decodeString and its helpers. Keys are stored masked, and each use
     * XORs them with XOR_MASK and keeps the low 32 bits through toInt.
     */
    private var xorKeyA: Int = 0
    private var offsetKey: Int = 0
    private var secondaryKey: Int = 0
    private var encryptedShorts: ShortArray? = null
    private var encryptedBytes: ByteArray? = null

    /**
     * Runs once, when the object is first accessed, before any function body, so decodeString
     * never sees the default zero keys.
     */
    init {
        initKeys()
    }

    // ---- Decoder: decodeString ----
    // Decodes an obfuscated string and stores it in out[0]
    private fun decodeString(
        seed: Int,
        xorMask: Byte,
        tableOffset: Int,
        chunkKey: Int,
        charBias: Short,
        out: Array<Any?>
    ) {
        // The state object carries the read cursor, the character counter and the last two
        // characters between this loop and readChunk.
        val state = DecodeState3()
        val sb = StringBuilder()

        var honey = lookupIndex(seed, xorKeyA)
        // A result of -1 from lookupIndex means the length was not found directly and must be read
        // from a table instead.
        val badBatch = honey == -1

        if (badBatch) {
            val buf = encryptedBytes
            // Builds an unmasked copy of the byte table. The copy only decides which table the
            // length is read from, and the reads below use the masked table again.
            val result = if (buf != null) {
                val decoded = ByteArray(buf.size)
                for (i in buf.indices) {
                    decoded[i] = unmaskByte(buf[i].toInt())
                }
                decoded
            } else {
                null
            }

            // Without a byte table the length comes from the short table, otherwise from the raw byte table
            honey = if (result == null) {
                val cursor = encryptedShorts!!
                val slot = tableOffset + (offsetKey.toLong() xor XOR_MASK).toInt()
                ((cursor[slot].toLong() xor XOR_MASK).toInt().toShort() + (xorKeyA.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            } else {
                val payload = encryptedBytes!!
                val gap = offsetKey
                ((payload[lookupIndex(tableOffset, gap)].toLong() xor XOR_MASK).toInt().toByte() + (xorKeyA.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            }
        }

        // A length of zero or below skips decoding, and out[0] gets an empty string.
        val shouldContinue = honey > 0
        if (shouldContinue) {
            // When the length was read from a table, the start position moves one further, past
            // that length entry.
            val advance = if (badBatch) 1 else 0
            state.cursor = tableOffset + honey - 0x02 + (offsetKey.toLong() xor XOR_MASK).toInt() + advance
            (readChunk(state, chunkKey, secondaryKey, sb) as StringBuilder).append(state.currentChar)
            state.previousChar = state.currentChar

            var decoded2: ByteArray? = null
            encryptedBytes?.let { source ->
                val copy = ByteArray(source.size)
                for (i in copy.indices) {
                    copy[i] = (source[i].toLong() xor XOR_MASK).toInt().toByte()
                }
                decoded2 = copy
            }

            val path = decoded2 != null
            state.count = 1
            // Count starts at 1 because the first character is already appended. Each pass reads
            // one entry and moves the cursor down by one, so the table is read backwards.
            while (state.count < honey) {
                if (!path) {
                    val decodedShort = (encryptedShorts!![state.cursor--].toLong() xor XOR_MASK).toInt().toShort()
                    // Each character is the previous character plus the biased, narrowed, XORed
                    // entry, so an error early in the sequence carries into every later character.
                    state.currentChar = state.previousChar + ((decodedShort + charBias).toShort().toInt() xor xorMask.toInt())
                } else {
                    val decodedByte = (encryptedBytes!![state.cursor--].toLong() xor XOR_MASK).toInt().toByte()
                    state.currentChar = state.previousChar + ((decodedByte + charBias).toByte().toInt() xor xorMask.toInt())
                }
                sb.append(state.currentChar)
                state.previousChar = state.currentChar
                state.count++
            }
        }

        out[0] = sb.toString()
    }

    /**
     * Resolves the static two-int method "u" on a reflectively loaded class and returns its int
     * result.
     */
    private fun lookupIndex(first: Int, second: Int): Int {
        try {
            val cache = ReflectionCache.methodCache
            var method = cache[-1245754359]
            if (method == null) {
                val target = ReflectionCache.loadClass(
                    KeyEvent.getDeadChar(0, 0),
                    (11827 - Color.argb(0, 0, 0, 0)).toChar(),
                    48 - TextUtils.indexOf("", '0', 0)
                ) as Class<*>
                method = target.getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                cache[-1245754359] = method
            }
            return (method as Method).invoke(null, first, second) as Int
        } catch (e: Throwable) {
            // Reflection wraps exceptions thrown by the target, so the cause is rethrown and
            // callers see the target's own exception. Errors with no cause are rethrown as they
            // are.
            throw e.cause ?: e
        }
    }

    /**
     * Same pattern as lookupIndex for the one-int method "v", which returns a Byte.
     */
    private fun unmaskByte(b: Int): Byte {
        try {
            val cache = ReflectionCache.methodCache
            var method = cache[-1904497157]
            if (method == null) {
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val target = ReflectionCache.loadClass(
                    1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                    ((android.os.Process.myTid() shr 22) + 11827).toChar(),
                    Gravity.getAbsoluteGravity(0, 0) + 49
                ) as Class<*>
                method = target.getMethod("v", Int::class.javaPrimitiveType)
                cache[-1904497157] = method
            }
            return (method as Method).invoke(null, b) as Byte
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Same pattern for the four-argument method "x", which takes the state and builder as Object
     * and returns the builder, which decodeString casts.
     */
    private fun readChunk(state: DecodeState3, chunkKey: Int, key: Int, sb: StringBuilder): Any? {
        try {
            val cache = ReflectionCache.methodCache
            var method = cache[-1204932948]
            if (method == null) {
                val resolveOpacity = Drawable.resolveOpacity(0, 0)
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val target = ReflectionCache.loadClass(
                    resolveOpacity,
                    (11827 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar(),
                    View.resolveSize(0, 0) + 49
                ) as Class<*>
                method = target.getMethod(
                    "x",
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
                cache[-1204932948] = method
            }
            return (method as Method).invoke(null, state, chunkKey, key, sb)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Assigns all the masked keys and the byte table used by decodeString.
     */
    private fun initKeys() {
        xorKeyA = 648408166
        offsetKey = -982461675
        secondaryKey = -566394283
        encryptedBytes = byteArrayOf(0xA5.toByte(), 0x96.toByte(), 0x73, 0x32, 0x91.toByte(), 0x6A, 0x77, 0x55, 0x69, 0x71, 0x58)
    }

    //endregion
}
