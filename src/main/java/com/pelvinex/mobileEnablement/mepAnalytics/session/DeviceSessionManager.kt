package com.pelvinex.mobileEnablement.mepAnalytics.session

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState4
import com.pelvinex.mobileEnablement.displayCard.crypto.StringDecoder
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.service.CardCheckerFactory
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.service.CardEventListener
import com.pelvinex.mobileEnablement.displayCard.data.CardDataSource
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Singleton object that manages the lifecycle of a device session including
 * timeout handling and session state management.
 *
 * All user-facing strings are obfuscated and decoded at runtime.
 * The decoding uses a custom algorithm with XOR-based encryption.
 */
object DeviceSessionManager: SessionController {
    /**
     * Reference to the current card display service session.
     */
    private lateinit var session: CardDisplayService

    /**
     * Timestamp when the session was started.
     */
    private var startTime: Long = 0

    /**
     * Current state of the session containing the session ID and expiry.
     */
    private lateinit var sessionState: CardDataSource

    /**
     * Indicates whether the session manager has been fully initialized.
     */
    private var initialized: Boolean = true

    /**
     * Internal flag indicating whether the session is currently active.
     */
    @Volatile
    private var active :Boolean = false

    /**
     * Listener for card events handed to the card display service.
     */
    private lateinit var sessionConfig : CardEventListener

    /**
     * Reference to the background session job.
     */
    private var jobHandle : Job? = null

    // ==================== Encrypted String Data (String Decoder 1) ====================

    private var KEY_A: Long = 0
    private var KEY_B: Long = 0
    var encodedBytes: ByteArray = byteArrayOf()
        private set
    var encodedLength: Int = 0
        private set

    init {
        initEncryptedData()
        initKeys()
    }

    /**
    * Sets the active state of the session.
    * @param value true to mark as active, false to mark as inactive.
    */
    @JvmStatic
    fun setActive(value: Boolean) {
        active = value
    }

    /**
     * Sets the time the session started.
     * @param value Timestamp in milliseconds.
     */
    @JvmStatic
    fun setStartTime(value: Long) {
        startTime = value
    }

    /**
     * Returns the current card display service session.
     * @return The CardDisplayService instance, or null if none was created yet.
     */
    @JvmStatic
    fun getSession(): CardDisplayService? {
        return if (::session.isInitialized) session else null
    }


    /**
     * Creates the card display service with the card checker settings.
     * @return CardDisplayService built from the stored configurations.
     */
    private fun createSessionConfig(): CardDisplayService {
        val environmentConfiguration = SessionDataHolder.getEnvironmentConfiguration()
        val httpConfiguration = SessionDataHolder.getHttpConfiguration()

        return CardCheckerFactory.create(environmentConfiguration, httpConfiguration, sessionConfig)
    }

    /**
     * Builds a reflective method name from [encodedBytes]; each byte is read as a Latin-1 character.
     */
    private fun decodeString(
        offsetA: Byte,
        offsetB: Short,
        index: Int,
        ret: Array<Any?>,
    ) {
        val size = (index * 4) + 1
        val bytes = encodedBytes
        var position = offsetA + 4
        var order = offsetB + 103
        val container = ByteArray(size)
        var written = 0

        while (true) {
            position++
            val next = written + 1
            container[written] = order.toByte()
            if (next == size) {
                ret[0] = String(container, Charsets.ISO_8859_1)
                return
            }
            val value = bytes[position]
            written = next
            order += value
        }
    }

    private fun decryptLongs(
        str: String?,
        size: Int,
        ret: Array<Any?>,
    ) {
        val characters = str?.toCharArray()

        val decoder = DecodeState4()
        decoder.seed = size
        val length = characters!!.size
        val longArray = LongArray(length)
        decoder.index = 0

        // First pass: map every character through the reflectively resolved decoder method
        while (decoder.index < characters.size) {
            val index = decoder.index
            val character = characters[index]
            val charValue = try {
                val methodCache = ReflectiveResourceLoader.methodCache
                var longMethod = methodCache[1117257377]
                if (longMethod == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val minVolume = AudioTrack.getMinVolume()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val decoderClass = ReflectiveResourceLoader.loadClass(
                        797 - elapsedRealtimeNanos.compareTo(0L),
                        (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                        zoomControlsTimeout.compareTo(0L) + 46
                    ) as Class<*>
                    val mask: Byte = -1
                    val next = (mask + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(mask, next.toShort(), next.toInt(), name)
                    longMethod = decoderClass.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    methodCache[1117257377] = longMethod
                }
                (longMethod as Method).invoke(null, character.code, decoder, decoder) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            longArray[index] = charValue xor (KEY_B xor 0x7e6e585d636d5fdL)

            try {
                val methodCache = ReflectiveResourceLoader.methodCache
                var advanceMethod = methodCache[-760800439]
                if (advanceMethod == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    advanceMethod = (ReflectiveResourceLoader.loadClass(
                        KeyEvent.keyCodeFromString("") + 2484,
                        View.combineMeasuredStates(0, 0).toChar(),
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 47
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    methodCache[-760800439] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, decoder, decoder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        val plainTextBuilder = CharArray(length)
        decoder.index = 0

        // Second pass: narrow the decoded values to characters
        while (decoder.index < characters.size) {
            val index = decoder.index
            plainTextBuilder[index] = longArray[index].toInt().toChar()
            try {
                val methodCache = ReflectiveResourceLoader.methodCache
                var advanceMethod = methodCache[-760800439]
                if (advanceMethod == null) {
                    advanceMethod = (ReflectiveResourceLoader.loadClass(
                        ExpandableListView.getPackedPositionChild(0L) + 2485,
                        Color.green(0).toChar(),
                        TextUtils.indexOf("", "") + 47
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    methodCache[-760800439] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, decoder, decoder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        ret[0] = String(plainTextBuilder)
    }

    private fun decryptChars(
        str: String?,
        size: Int,
        ret: Array<Any?>,
    ) {
        val string = str?.toCharArray()

        val stringDecoder = StringDecoder()
        val characters = StringDecoder.decode(KEY_A xor 0x8c7c22df53ece73L, string, size)
        stringDecoder.position = 4

        // The first four characters seed the XOR mask for the rest
        while (stringDecoder.position < characters.size) {
            val index = stringDecoder.position
            val offset = index - 4
            stringDecoder.offset = offset
            val mixed = (characters[index].code xor characters[index % 4].code).toLong()

            val decodedChar = try {
                val methodCache = ReflectiveResourceLoader.methodCache
                var charMethod = methodCache[-1159755874]
                if (charMethod == null) {
                    val decoderClass = ReflectiveResourceLoader.loadClass(
                        Color.red(0) + 495,
                        TextUtils.indexOf("", "", 0).toChar(),
                        View.MeasureSpec.makeMeasureSpec(0, 0) + 53
                    ) as Class<*>
                    val mask: Byte = -1
                    val name = arrayOfNulls<Any>(1)
                    decodeString(mask, (mask.toInt() and 0x10).toShort(), 0, name)
                    val longType = Long::class.javaPrimitiveType
                    charMethod = decoderClass.getMethod(name[0] as String, longType, longType, longType)
                    methodCache[-1159755874] = charMethod
                }
                (charMethod as Method).invoke(null, mixed, offset.toLong(), KEY_A) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            characters[index] = decodedChar

            try {
                val methodCache = ReflectiveResourceLoader.methodCache
                var advanceMethod = methodCache[-320835046]
                if (advanceMethod == null) {
                    val decoderClass = ReflectiveResourceLoader.loadClass(
                        2016 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 48
                    ) as Class<*>
                    val mask: Byte = -1
                    val name = arrayOfNulls<Any>(1)
                    decodeString(mask, (mask.toInt() and 0xf).toShort(), 0, name)
                    advanceMethod = decoderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    methodCache[-320835046] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, stringDecoder, stringDecoder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        ret[0] = String(characters, 4, characters.size - 4)
    }

    /**
     * Checks if the session manager is currently active.
     * @return true if active, false otherwise.
     */
    fun isActive(): Boolean {
        return active
    }

    /**
     * Starts a new session with the specified timeout and state checker.
     * @param timeout Timeout value handed to the session task.
     * @param stateCheck SessionManager implementation for checking session state.
     */
    override fun startSession(timeout: Long, stateCheck: SessionManager) {
        val message = arrayOfNulls<Any>(1)
        decryptChars("", KeyEvent.keyCodeFromString(""), message)
        Logger.log((message[0] as String).intern())
        cancelJob()
        jobHandle = CoroutineScope(Dispatchers.IO).launch(block = SessionTimeoutTask(timeout, stateCheck, null))
    }

    /**
     * Starts a new session with the specified timeout using default state checker.
     * @param timeout Timeout value handed to the session task.
     */
    fun startSessionWithDefaults(timeout: Long) {
        startSession(timeout, SessionStateCheck())
    }

    /**
     * Compares the current time with the session expiry.
     * @return true if the current time has not passed the session expiry, false otherwise.
     */
    fun isSessionExpired() : Boolean {
        val builder = StringBuilder()
        val first = arrayOfNulls<Any>(1)
        decryptLongs("", View.getDefaultSize(0, 0) + 51407, first)
        builder.append((first[0] as String).intern()).append(0L)
        val second = arrayOfNulls<Any>(1)
        decryptLongs("", 55147 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), second)
        builder.append((second[0] as String).intern()).append(System.currentTimeMillis())
        val third = arrayOfNulls<Any>(1)
        decryptChars("", TextUtils.getOffsetAfter("", 0), third)
        builder.append((third[0] as String).intern()).append(System.currentTimeMillis())
        val fourth = arrayOfNulls<Any>(1)
        decryptChars("", ViewConfiguration.getMaximumFlingVelocity() shr 16, fourth)
        builder.append((fourth[0] as String).intern())
        Logger.log(builder.append(sessionState.expiry).toString())

        val currentTime = System.currentTimeMillis()

        if (currentTime <= sessionState.expiry) {
            val message = arrayOfNulls<Any>(1)
            decryptLongs("", (ViewConfiguration.getWindowTouchSlop() shr 8) + 12967, message)
            Logger.log((message[0] as String).intern())
            return true
        }

        val message = arrayOfNulls<Any>(1)
        decryptLongs("", ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 27510, message)
        Logger.log((message[0] as String).intern())
        return false

    }

    /**
     * Cancels any ongoing background job for session timeout tracking.
     */
    override fun cancelJob() {
        if (isJobActive()) {
            val message = arrayOfNulls<Any>(1)
            decryptChars("", ExpandableListView.getPackedPositionGroup(0L), message)
            Logger.log((message[0] as String).intern())
            jobHandle?.cancel()
        }
    }

    /**
     * Initializes a new session with the provided configuration.
     * This is a suspending function that sets up the card display service.
     *
     * @param environment Environment configuration (base URL, etc.)
     * @param apiSettings HTTP configuration for API calls
     * @param creator Card metadata and session parameters
     */
    suspend fun initializeSession(
        environment: EnvironmentConfiguration,
        apiSettings: HttpConfiguration,
        creator: CardDataSource
    ) {
        SessionDataHolder.setConfiguration(environment, apiSettings)
        sessionState = creator
        creator.refresh()
        sessionConfig = SessionFlow(creator)
        session = createSessionConfig()
        active = true

        if (!creator.complete) {
            val message = arrayOfNulls<Any>(1)
            decryptChars("", TextUtils.getTrimmedLength(""), message)
            Logger.log(
                (message[0] as String).intern() + SessionDataHolder.getEnvironmentConfiguration().baseUrl
            )
            session.showCard(creator.deviceManufacturer, null)
            return
        }

        session.updateCardDetails(
            creator.correlation!!,
            creator.cardNumber!!,
            creator.sessionId!!,
            creator.details!!,
            null,
            true
        )

        val message = arrayOfNulls<Any>(1)
        decryptChars("", TextUtils.getOffsetBefore("", 0), message)
        Logger.log((message[0] as String).intern())
    }

    /**
     * Checks if the session manager is ready for use.
     * @return true if initialized, false otherwise.
     */
    fun isReady(): Boolean {
        return initialized
    }

    /**
     * Compares the current time with the session expiry, a point in time.
     * @return true if the current time is within the session expiry, false if it passed it or an exception occurred.
     */
    fun isTimedOut() : Boolean {
        return try {
            val currentTime = System.currentTimeMillis()
            if (currentTime > sessionState.expiry) {
                val message = arrayOfNulls<Any>(1)
                decryptLongs("", (ViewConfiguration.getLongPressTimeout() shr 16) + 3271, message)
                Logger.log((message[0] as String).intern())
                false
            } else {
                val message = arrayOfNulls<Any>(1)
                decryptChars("", TextUtils.getCapsMode("", 0, 0), message)
                Logger.log((message[0] as String).intern())
                true
            }
        } catch (e: Exception) {
            val message = arrayOfNulls<Any>(1)
            decryptLongs("", 47497 - View.MeasureSpec.makeMeasureSpec(0, 0), message)
            Logger.log((message[0] as String).intern())
            false
        }
    }

    /**
     * Checks if the background session timeout job is currently active.
     * @return true if the job is active, false otherwise.
     */
    override fun isJobActive(): Boolean {
        val length = PointF.length(0.0f, 0.0f)
        val message = arrayOfNulls<Any>(1)
        decryptLongs("", 65053 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1), message)
        Logger.log((message[0] as String).intern())

        val job = jobHandle
        return job?.let {
            val state = arrayOfNulls<Any>(1)
            decryptLongs("", 24103 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), state)
            Logger.log((state[0] as String).intern() + it.isActive)

            it.isActive
        } ?: false
    }

    private fun initEncryptedData() {
        val bytes = byteArrayOf()
        val values = 85

        encodedBytes = bytes
        encodedLength = values
    }

    private fun initKeys() {
        KEY_A = 5805928731657120741L
        KEY_B = 1340005340125692068L

    }
}
