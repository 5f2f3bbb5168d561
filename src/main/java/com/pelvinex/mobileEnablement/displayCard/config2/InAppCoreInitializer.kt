/*
 * Starts the in-app SDK. It initializes analytics, stops if either device check reports a problem,
 * then follows the configuration's initialization state flow. From that flow it either hands the
 * device info to InAppCoreManager or reports a typed failure to the listener. Log texts and
 * analytics property names are produced at run time by two private decoders in the companion. Each
 * decoder is a fixed 16-round cipher whose per-round step is a static method loaded by reflection
 * and cached through invokeCached. A decoder failure is rethrown as its underlying cause, so
 * constructing an instance can fail with whatever those reflective calls throw.
 */
package com.pelvinex.mobileEnablement.displayCard.config2

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.BlockCipher
import com.pelvinex.mobileEnablement.displayCard.crypto.Cursor2
import com.pelvinex.mobileEnablement.displayCard.codec.EnvironmentSelector
import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.details.EnvironmentConfig
import com.pelvinex.mobileEnablement.displayCard.p.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileEnablement.mepAnalytics.MepAnalyticsGateway
import com.pelvinex.mobileEnablement.module.inAppCore.AppConfig
import com.pelvinex.mobileEnablement.module.inAppCore.ApplicationContextProvider
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager
import com.pelvinex.mobileEnablement.module.inAppCore.InAppState
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

/**
 * Initialize SDK and provide the [VisaInAppCoreListener] interface to return the initialization status
 *
 * @param listener Outcome of initialization
 */
class InAppCoreInitializer(
    private val listener: VisaInAppCoreListener
): VisaInAppCoreInterface {
    /**
     * Set only when the state flow emits Loading; because it is lateinit, reading it before that
     * throws.
     */
    private lateinit var session: DeviceInfo

    /**
     * Each property name is decoded once per instance while the constructor runs, then interned so
     * equal names share one String. The length comes from a platform call: complexToFloat(0) is
     * 0f, so compareTo gives 0 and the length is 29.
     */
    private val appIdPropertyName = decode(intArrayOf(), 29 - TypedValue.complexToFloat(0).compareTo(0f)).intern()

    private val sdkVersionPropertyName = decode(intArrayOf(), ViewConfiguration.getScrollFriction().compareTo(0f) + 14).intern()

    private val userPropertyName = decode(intArrayOf(), TextUtils.indexOf("", '0', 0, 0) + 15).intern()

    override fun getListener(): VisaInAppCoreListener {
        return listener
    }

    /**
     * Provides workflow for loading the inAppSDK
     */
    override suspend fun initialize() {
        // Analytics is initialized before any check, so the two user properties are set even when
        // a later check fails.
        initAnalytics()
        Logger.log(decode(intArrayOf(), TextUtils.indexOf("", '0', 0) + 26).intern())

        val errorFactory = ErrorFactory
        // The correlation id is handed to the factory before any buildError call below.
        errorFactory.setMessage(AppConfig.correlationId())

        // A true result means the device failed the check. The listener then gets a
        // DeviceRootDetection error, and initialization stops before the hook check or the state
        // flow.
        if (DeviceSecurity.validateDeviceIntegrity(ApplicationContextProvider.getContext())) {
            getListener().initializationFailure(this, errorFactory.buildError(VICErrorType.DeviceRootDetection))
            return
        }

        Logger.log(decode(intArrayOf(), 30 - TextUtils.lastIndexOf("", '0', 0, 0)).intern())
        // Runs only after the first check passed. A true result reports HookDetection and returns
        // before the state flow is collected.
        if (DeviceSecurity.validateHookPresence(ApplicationContextProvider.getContext())) {
            getListener().initializationFailure(this, errorFactory.buildError(VICErrorType.HookDetection))
            return
        }

        Logger.log(decode(intArrayOf(), ImageFormat.getBitsPerPixel(0) + 32).intern())
        // collect suspends for as long as the flow keeps emitting, and each emitted state is
        // handled in turn. The listener can therefore hear about more than one outcome across
        // emissions.
        AppConfig.initializationState().collect { state ->
            when (state) {
                // Loading is matched by equality, while the two failure states are matched by
                // type.
                InAppState.Loading -> {
                    Logger.log(decodeStateMessage("", TextUtils.indexOf("", "", 0, 0) + 52).intern())
                    // The !! makes a null device info throw here instead of reaching
                    // InAppCoreManager. The value is stored in session before the handoff.
                    session = AppConfig.deviceInfo()!!
                    InAppCoreManager.initialize(this, session, getListener())
                }

                is InAppState.MissingAppId -> {
                    // A missing app id is reported as EmptyAppId; nothing returns from the lambda,
                    // so collection goes on afterwards.
                    Logger.log(decodeStateMessage("", 20 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern())
                    getListener().initializationFailure(
                        this,
                        errorFactory.buildError(VICErrorType.EmptyAppId)
                    )
                }

                is InAppState.Empty -> {
                    // An Empty state is reported to the listener as DeviceRegistrationFailed.
                    Logger.log(decodeStateMessage("", 51 - ImageFormat.getBitsPerPixel(0)).intern())
                    getListener().initializationFailure(
                        this,
                        errorFactory.buildError(VICErrorType.DeviceRegistrationFailed)
                    )
                }

                else -> {
                    // Any other state is only logged, and nothing is sent to the listener.
                    Logger.log(decodeStateMessage("", 12 - TextUtils.getTrimmedLength("")).intern())
                }
            }
        }
    }

    /**
     * Analytics receives the application context, the HTTP configuration and an environment config
     * resolved from the in-app config's environment value.
     */
    private suspend fun initAnalytics() {
        MepAnalyticsGateway.apply {
            init(
                ApplicationContextProvider.getContext(),
                AppConfig.httpConfiguration(),
                EnvironmentConfig(
                    EnvironmentSelector.resolve(AppConfig.inAppConfig().environment)
                ),
            )
            // The name held in sdkVersionPropertyName receives the app id, and userPropertyName
            // receives the correlation id. Both names were decoded during construction, so they
            // are ready when this runs.
            setUserProperty(sdkVersionPropertyName, AppConfig.inAppConfig().appId)
            setUserProperty(userPropertyName, AppConfig.correlationId())
        }
    }

    companion object {
        /**
         * JvmField makes these three fields public, static and writable from Java. The name
         * builders read them on every call, so changing them changes every later lookup.
         */
        @JvmField
        var methodNameData: ByteArray? = byteArrayOf()

        @JvmField
        var methodNameSeed = 107

        @JvmField
        var stateMethodNameData: ByteArray? = byteArrayOf()

        /**
         * Every entry is passed through transformKey before use. decode indexes the resulting
         * round keys 0 through 17 for every block.
         */
        private val cipherKey = intArrayOf()

        /**
         * The two pass keys go straight into the half-round calls of decodeStateMessage.
         */
        private val firstPassKey = '\uc01e'
        private val secondPassKey = '\uca02'
        /**
         * The half keys are not used directly: each is XORed with a 64-bit constant and cut to its
         * low 16 bits before it joins a mix.
         */
        private val firstHalfKey = '\ubaf9'
        private val secondHalfKey = '\u80b6'

        /**
         * Looks up a method through the shared cache, loading it on first use, and invokes it statically.
         * A failure that carries a cause is rethrown as that cause.
         */
        private fun invokeCached(key: Int, vararg args: Any?, lookup: () -> Method): Any? {
            // The cache is shared through ReflectiveResourceLoader and keyed by an int. The lookup
            // lambda therefore runs only on the first call for a key, and later calls with that
            // key reuse the stored Method even if they pass a different lambda.
            try {
                val cache = ReflectiveResourceLoader.methodCache
                var method = cache[key]
                if (method == null) {
                    method = lookup()
                    cache[key] = method
                }
                // Passing a null receiver means the looked-up method has to be static.
                return (method as Method).invoke(null, *args)
            } catch (error: Throwable) {
                // Reflection wraps a thrown exception in InvocationTargetException, so rethrowing
                // the cause surfaces the original error. An error with no cause is rethrown as it
                // is.
                throw error.cause ?: error
            }
        }

        /** Transforms one key word through a reflectively loaded method. */
        private fun transformKey(key: Int, value: Int, lookupClass: () -> Class<*>): Int {
            // The returned Object is cast to Int, so the loaded method has to return an int value.
            return invokeCached(key, value) {
                val keyClass = lookupClass()
                // With the default seed of 107, 107 and 5 is 1. So seed is 1, offset is 0 and
                // halfLength is 0, which gives a one-character name built from the seed alone.
                val seed = (methodNameSeed and 5).toByte()
                val offset = (seed - 1).toByte()
                keyClass.getMethod(decodeMethodName(seed, offset, offset.toShort()), Int::class.javaPrimitiveType)
            } as Int
        }

        /** Deciphers pairs of words with the block cipher and returns the first [length] characters. */
        private fun decode(data: IntArray, length: Int): String {
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each input Int yields two 16-bit chars, so output holds twice as many chars as data
            // has words.
            val output = CharArray(data.size * 2)

            val transformedKeys = IntArray(cipherKey.size)
            for (index in cipherKey.indices) {
                transformedKeys[index] = transformKey(838880005, cipherKey[index]) {
                    ReflectiveResourceLoader.loadClass(
                        Process.getGidForName("") + 1781,
                        CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0).toChar(),
                        48 - AudioTrack.getMinVolume().compareTo(0f)
                    ) as Class<*>
                }
            }
            val keyLength = transformedKeys.size
            val roundKeys = IntArray(keyLength)
            val finalKeys = IntArray(cipherKey.size)
            for (index in cipherKey.indices) {
                // This uses the same cache key 838880005 as the loop above, so this lambda runs
                // only if the cache still lacks that entry.
                finalKeys[index] = transformKey(838880005, cipherKey[index]) {
                    ReflectiveResourceLoader.loadClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 1780,
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        49 - AudioTrack.getMaxVolume().compareTo(0f)
                    ) as Class<*>
                }
            }
            // roundKeys receives as many entries as transformedKeys has, which equals
            // cipherKey.size.
            System.arraycopy(finalKeys, 0, roundKeys, 0, keyLength)

            cipher.index = 0
            while (cipher.index < data.size) {
                val position = cipher.index
                val word = data[position]
                // Each block is two consecutive words, split into four 16-bit chars and rebuilt as
                // two 32-bit halves. Data is therefore consumed two words at a time.
                block[0] = (word shr 16).toChar()
                block[1] = word.toChar()
                block[2] = (data[position + 1] shr 16).toChar()
                block[3] = data[position + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // prepare is given the round keys once before the rounds of a block and again
                // after the block.
                BlockCipher.prepare(roundKeys)

                // In each of the sixteen rounds, the left half is XORed with that round's key and
                // mixed, then combined through the cached reflective step. Right then moves to
                // left, and the step's result becomes the new right.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    // The step method is looked up once under key 35675064. It receives the cipher
                    // state object, the mixed value and the cipher object twice more.
                    val next = invokeCached(35675064, cipher, mixed, cipher, cipher) {
                        val roundClass = ReflectiveResourceLoader.loadClass(
                            (ViewConfiguration.getEdgeSlop() shr 16) + 1548,
                            (1897 - MotionEvent.axisFromString("")).toChar(),
                            Color.red(0) + 46
                        ) as Class<*>
                        roundClass.getMethod(
                            decodeMethodName(0, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                    } as Int
                    cipher.left = cipher.right
                    cipher.right = next
                }

                val left = cipher.left
                val right = cipher.right
                // After the rounds, keys 16 and 17 are applied with the halves swapped. The old
                // left XOR key 16 becomes the new right, and the old right XOR key 17 becomes the
                // new left.
                val newRight = left xor roundKeys[16]
                cipher.right = newRight
                val newLeft = right xor roundKeys[17]
                cipher.left = newLeft
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.prepare(roundKeys)

                // Word index i maps to chars 2i through 2i+3; for example, the block starting at
                // word 2 fills chars 4 to 7.
                val offset = cipher.index
                output[offset * 2] = block[0]
                output[offset * 2 + 1] = block[1]
                output[offset * 2 + 2] = block[2]
                output[offset * 2 + 3] = block[3]

                // Advances the cipher to the next pair of words
                invokeCached(1973532041, cipher, cipher) {
                    (ReflectiveResourceLoader.loadClass(
                        2251 - Gravity.getAbsoluteGravity(0, 0),
                        (Process.myTid() shr 22).toChar(),
                        AudioTrack.getMaxVolume().compareTo(0f) + 45
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }
            }
            // Only the first length chars are kept, so trailing chars of the last block can be
            // dropped.
            return String(output, 0, length)
        }

        /** Builds a method name from [methodNameData], one byte per step. */
        private fun decodeMethodName(seed: Byte, offset: Byte, halfLength: Short): String {
            // The name is built as a running sum. The first byte comes from the seed, and each
            // later byte adds the next data byte to the previous value.
            val data = methodNameData
            // With offset 0, reading starts at data index 4, and seed 1 gives a first value of
            // 120. A halfLength of h yields 2h+1 bytes.
            var dataIndex = offset * 3 + 4
            var value = seed * 3 + 117
            val size = halfLength * 2 + 1
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            // With null data, the first value shifts by last and the start index moves by one. For
            // a one-byte name the loop returns before data is read, so data is never dereferenced
            // in that case.
            if (data == null) {
                value += last
                dataIndex++
            }
            while (true) {
                // toByte keeps the low 8 bits, so the sums wrap modulo 256, and ISO_8859_1 maps
                // each byte to the char with the same code.
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value += data!![dataIndex]
                dataIndex++
            }
        }

        /** Deciphers pairs of characters in 16 rounds and returns the first [length] characters. */
        private fun decodeStateMessage(text: String, length: Int): String {
            val chars = text.toCharArray()
            val cursor = Cursor2()
            // The output has the same length as the input text, and the input is read two
            // characters at a time.
            val output = CharArray(chars.size)
            cursor.position = 0
            val pair = CharArray(2)
            while (cursor.position < chars.size) {
                val position = cursor.position
                pair[0] = chars[position]
                pair[1] = chars[position + 1]
                // sum starts at 58224 and drops by 40503 after each round, using plain Int
                // arithmetic. The sequence runs 58224, then 17721, then -22782, and so on.
                var sum = 58224
                for (round in 0 until 16) {
                    val second = pair[1]
                    val first = pair[0]
                    // Each half-round takes one char x and builds (x + sum) xor ((x shl 4) + a
                    // derived key), plus x ushr 5. The cached reflective step then combines these
                    // with the other char and a pass key into a new char.
                    val firstMix = (first.code + sum) xor
                        ((first.code shl 4) + (firstHalfKey.code.toLong() xor 0x1b490974d01c68b5L).toInt().toChar().code)
                    val firstShift = first.code ushr 5
                    // Both half-rounds share cache key 1877248522, so whichever lambda runs first
                    // loads the method that serves both.
                    val firstResult = invokeCached(1877248522, second.code, firstMix, firstShift, firstPassKey.code) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val halfRoundClass = ReflectiveResourceLoader.loadClass(
                            packedPosition.compareTo(0L) + 1227,
                            (27469 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 45
                        ) as Class<*>
                        halfRoundClass.getMethod(
                            decodeStateMethodName(0, 0, 1),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    } as Char
                    // pair[1] is updated before the second half-round, so that half mixes the new
                    // value.
                    pair[1] = firstResult

                    val current = pair[0]
                    val secondMix = (firstResult.code + sum) xor
                        ((firstResult.code shl 4) + (secondHalfKey.code.toLong() xor 0x1b490974d01c68b5L).toInt().toChar().code)
                    val secondShift = firstResult.code ushr 5
                    val secondResult = invokeCached(1877248522, current.code, secondMix, secondShift, secondPassKey.code) {
                        val halfRoundClass = ReflectiveResourceLoader.loadClass(
                            1227 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (27469 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                            Color.green(0) + 45
                        ) as Class<*>
                        halfRoundClass.getMethod(
                            decodeStateMethodName(0, 0, 1),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    } as Char
                    pair[0] = secondResult
                    // The sum must change only after both halves have used the same value.
                    sum -= 40503
                }
                // The two result chars are written back to the same positions they were read from.
                val outputIndex = cursor.position
                output[outputIndex] = pair[0]
                output[outputIndex + 1] = pair[1]

                // Advances the cursor to the next pair of characters
                invokeCached(280807649, cursor, cursor) {
                    val cursorClass = ReflectiveResourceLoader.loadClass(
                        441 - Color.blue(0),
                        (TextUtils.indexOf("", "", 0, 0) + 2027).toChar(),
                        TypedValue.complexToFloat(0).compareTo(0f) + 54
                    ) as Class<*>
                    cursorClass.getMethod(decodeStateMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            return String(output, 0, length)
        }

        /** Builds a method name from [stateMethodNameData], one byte per step. */
        private fun decodeStateMethodName(halfLength: Int, offset: Int, seed: Byte): String {
            // This follows the same running-sum scheme as decodeMethodName, but the value starts
            // at seed*3+98 and reading starts at data index 4 - offset*4. Every call here passes
            // halfLength 0, so each name is a single byte: 101 for seed 1 and 98 for seed 0.
            var value = seed * 3 + 98
            val size = halfLength * 2 + 1
            var dataIndex = 4 - offset * 4
            val data = stateMethodNameData
            val bytes = ByteArray(size)
            val last = size - 1
            var index = 0
            // With null data, the first value is replaced by last + dataIndex rather than added
            // to, unlike in decodeMethodName.
            if (data == null) {
                value = last + dataIndex
                dataIndex++
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                val next = data!![dataIndex]
                dataIndex++
                value += next
            }
        }
    }
}
