package com.pelvinex.mobileEnablement.module.inAppCore

import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.client.IntegrityClient
import com.pelvinex.mobileEnablement.displayCard.codec.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.codec.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo
import com.pelvinex.mobileEnablement.displayCard.p.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.nonce.NonceControllerFactory
import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityClientFactory
import com.pelvinex.mobileEnablement.displayCard.locator.MessageServiceLocator
import com.pelvinex.mobileEnablement.displayCard.model.NonceRequest
import com.pelvinex.mobileEnablement.displayCard.nonce.NonceCallback
import com.pelvinex.mobileEnablement.displayCard.nonce.NonceProvider
import com.pelvinex.mobileEnablement.displayCard.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.request.IntegrityRequest
import com.pelvinex.mobileEnablement.displayCard.service.CardCheckerFactory
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.service.CardEventListener
import com.pelvinex.mobileEnablement.displayCard.storage.EncryptedStore
import com.pelvinex.mobileEnablement.dms.security.EncryptedMessageService
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.storage.StorageInterface
import com.pelvinex.mobileFoundation.storage.StorageProvider
import environment.EnvironmentChecker
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal object InAppCoreManager: AttestationScheduler {
    lateinit var cardDisplayService: CardDisplayService
    private lateinit var nonceProvider: NonceProvider
    lateinit var integrityService: CardEventListener
    private lateinit var nonceCallback: NonceCallback
    private var lastSyncTime: Long = 0L
    private var isIdle: Boolean = true
    private lateinit var sessionData: DeviceInfo
    private var scope: Job? = null

    // Lookup tables used by the string decoders below.
    private val nameBytes: ByteArray? = byteArrayOf()
    private val pairTable: CharArray? = charArrayOf()
    private val pairKey: Char = '\u8d8f'
    private val charTable: CharArray? = charArrayOf()

    @JvmStatic
    fun getSessionManager(): NonceProvider? {
        return if (this::nonceProvider.isInitialized) nonceProvider else null
    }

    private fun createSessionManager(): NonceProvider {
        val environmentConfiguration: EnvironmentConfiguration = AppConfig.getEnvironmentConfiguration()
        val httpConfiguration: HttpConfiguration = AppConfig.getHttpConfiguration()
        return NonceControllerFactory.create(environmentConfiguration, httpConfiguration, nonceCallback)
    }

    private fun createPaymentConfig(): CardDisplayService {
        val cardDisplayService = CardCheckerFactory.create(
            AppConfig.getEnvironmentConfiguration(),
            AppConfig.getHttpConfiguration(),
            integrityService
        )

        return cardDisplayService
    }

    fun hasSecureSession(): Boolean {
        return try {
            val dms = MessageServiceLocator.getService()
            dms is EncryptedMessageService
        } catch (e: Exception) {
            true // A failed lookup counts as secure
        }
    }

    override fun cancelSession() {
        Logger.log(decodeTable(null, true, intArrayOf()))
        if (isSessionAlive()) {
            Logger.log(decodePairs(35, 110, ""))
            scope?.cancel()
        }
    }

    fun isIdle(): Boolean = isIdle

    fun markActive() {
        isIdle = false
        lastSyncTime = System.currentTimeMillis()
    }

    fun markIdle() {
        isIdle = true
    }

    override fun isSessionAlive(): Boolean {
        Logger.log(decodePairs(15, 106, ""))
        val job = scope ?: return false
        Logger.log(decodePairs(41, 25, "") + job.isActive)
        return job.isActive
    }

    // Compares the time since the last activity with the configured timeout.
    fun isWithinTimeout(): Boolean {
        Logger.log(
            decodePairs(27, 66, "") + lastSyncTime + decodeTable("", true, intArrayOf()) +
                System.currentTimeMillis() + decodePairs(24, 82, "") +
                (System.currentTimeMillis() - lastSyncTime) + decodeTable("", true, intArrayOf()) +
                sessionData.getTimeoutInterval() * 500L
        )
        val elapsed = System.currentTimeMillis() - lastSyncTime
        if (elapsed <= sessionData.getTimeoutInterval() * 500L) {
            Logger.log(decodeTable("", false, intArrayOf()))
            return true
        }
        Logger.log(decodePairs(28, 68, ""))
        return false
    }

    override fun startSession(
        interval: Long,
        listener: AttestationRefreshListener
    ) {
        Logger.log(decodePairs(17, 38, ""))
        cancelSession()
        scope = CoroutineScope(Dispatchers.b()).launch {
            while (true) {
                delay(interval)
                listener.onRefresh()
            }
        }
    }

    suspend fun requestAttestation(): AttestationResult = suspendCoroutine { continuation ->
        if (EnvironmentChecker.create(ApplicationContextProvider.getContext()).shouldSkipAttestation()) {
            continuation.resume(AttestationResult.Success)
        } else {
            val context: Context = ApplicationContextProvider.getContext()
            val storageInterface: StorageInterface? = StorageProvider.getSecureStorage(context)
            val storage = storageInterface!! as EncryptedStore
            if (!isRecentSync(storage)) {
                val callback = IntegrityResultCallback(continuation, storage)
                val clientId = sessionData.getClientId()
                val client: IntegrityClient = IntegrityClientFactory.create(
                    ApplicationContextProvider.getContext(),
                    AppConfig.getEnvironmentConfiguration(),
                    AppConfig.getHttpConfiguration(),
                    callback,
                    Dispatchers.c()
                )
                if (clientId != null) {
                    val externalAppId = AppConfig.getEnvironmentConfiguration().externalAppId
                    val packageName: String = ApplicationContextProvider.getContext().packageName
                    client.requestToken(IntegrityRequest(externalAppId, clientId, packageName))
                }
            } else {
                continuation.resume(AttestationResult.Success)
            }
        }
    }

    fun ensureSessionStarted(interval: Long) {
        if (!AppConfig.isRefreshDisabled()) {
            startSession(interval, PeriodicRefreshListener())
        }
    }

    @Synchronized
    suspend fun initialize(
        activity: VisaInAppCoreInterface,
        sessionData: DeviceInfo,
        listener: VisaInAppCoreListener
    ) {
        if (AppConfig.getInitResult().length > 0) {
            val initResult = AppConfig.getInitResult()
            listener.initializationSuccess(activity, VICInitResponse(initResult))
            return
        }

        this.sessionData = sessionData
        nonceCallback = InitializationNonceCallback(listener, activity)
        nonceProvider = createSessionManager()
        integrityService = InitializationEventListener(sessionData, listener, activity)
        cardDisplayService = createPaymentConfig()

        if (!hasSecureSession()) {
            Logger.log(decodePairs(21, 116, ""))
            val appId = sessionData.getAppId()
            val label = decodePairs(7, 63, "")
            val fingerprint = sessionData.getDeviceFingerprint(ApplicationContextProvider.getContext())
            val request = NonceRequest(appId, label, fingerprint)
            nonceProvider.requestNonce(request)
            return
        }

        Logger.log(decodePairs(24, 123, ""))
        if (!sessionData.isIntegrityCheckEnabled()) {
            Logger.log(decodeTable("", false, intArrayOf()) + AppConfig.getStatusDescription())
            return
        }

        val result = requestAttestation()
        if (result is AttestationResult.Failure) {
            listener.initializationFailure(
                activity,
                ErrorFactory.create(VICErrorType.PlayIntegrityCheckFailed, result.error)
            )
        } else if (result is AttestationResult.Success) {
            val service = cardDisplayService
            val clientId = this.sessionData.getClientId()!!
            val userId = this.sessionData.getUserId()!!
            val cardReference = this.sessionData.getCardReference()!!
            val accessToken = this.sessionData.getAccessToken()!!
            service.authenticate(clientId, userId, cardReference, accessToken, forceRefresh = false)
        }
        Logger.log(decodeTable("", true, intArrayOf()))
    }

    fun isRecentSync(storage: EncryptedStore): Boolean {
        val now = System.currentTimeMillis()
        val lastSync = storage.getLong(decodeTable("", false, intArrayOf())) ?: 0L
        val hoursSinceSync = TimeUnit.MILLISECONDS.toHours(now - lastSync)
        return hoursSinceSync < 12L
    }

    // Looks up a method through the shared reflection cache and invokes it, rethrowing the underlying cause.
    private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
        try {
            val cache = ReflectionCache.methodCache
            var method: Any? = cache[key]
            if (method == null) {
                method = lookup()
                cache[key] = method
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun mapPairChar(value: Char): Char {
        return invokeCached(1723265026, {
            val owner = ReflectionCache.loadClass(334, 4067.toChar(), 54) as Class<*>
            val seed = (-nameBytes!![1]).toByte()
            owner.getMethod(decodeName(0, seed, (seed - 3).toByte().toInt()), Int::class.javaPrimitiveType)
        }, value.code) as Char
    }

    // Decodes text that was encoded in character pairs against a substitution table.
    private fun decodePairs(length: Int, shift: Byte, encoded: String?): String {
        val input = encoded?.toCharArray()
        val state = DecodeState3()
        var table = pairTable
        if (table != null) {
            val mapped = CharArray(table.size)
            var index = 0
            while (index < table.size) {
                mapped[index] = mapPairChar(table[index])
                index++
            }
            table = mapped
        }
        val key = mapPairChar(pairKey)
        val output = CharArray(length)
        val pairedLength: Int
        if (length % 2 != 0) {
            pairedLength = length - 1
            output[pairedLength] = (input!![pairedLength].code - shift).toChar()
        } else {
            pairedLength = length
        }
        if (pairedLength > 1) {
            state.position = 0
            while (state.position < pairedLength) {
                val position = state.position
                val first = input!![position]
                state.char1 = first
                val second = input[position + 1]
                state.char2 = second
                if (first == second) {
                    output[position] = (first.code - shift).toChar()
                    output[position + 1] = (second.code - shift).toChar()
                } else {
                    val column = invokeCached(-1071501503, {
                        val owner = ReflectionCache.loadClass(441, 2027.toChar(), 54) as Class<*>
                        val objectType = Any::class.java
                        val intType = Int::class.javaPrimitiveType
                        owner.getMethod(
                            decodeName(0, 2, 0),
                            objectType, objectType, intType, objectType, objectType, intType, objectType,
                            objectType, intType, objectType, objectType, intType, objectType
                        )
                    }, state, state, key.code, state, state, key.code, state, state, key.code, state, state, key.code, state) as Int
                    val column1 = state.column1
                    if (column == column1) {
                        val firstIndex = invokeCached(350750103, {
                            val owner = ReflectionCache.loadClass(984, 57993.toChar(), 47) as Class<*>
                            val objectType = Any::class.java
                            val intType = Int::class.javaPrimitiveType
                            owner.getMethod(
                                decodeName(0, 0, 0),
                                objectType, objectType, intType, intType, objectType, objectType, intType,
                                intType, objectType, intType, objectType
                            )
                        }, state, state, key.code, key.code, state, state, key.code, key.code, state, key.code, state) as Int
                        val secondIndex = state.row2 * key.code + state.column1
                        val current = state.position
                        output[current] = table!![firstIndex]
                        output[current + 1] = table[secondIndex]
                    } else {
                        val row1 = state.row1
                        val row2 = state.row2
                        if (row1 == row2) {
                            state.column2 = (state.column2 + key.code - 1) % key.code
                            val column2 = state.column2
                            state.column1 = (column1 + key.code - 1) % key.code
                            val shiftedColumn1 = state.column1
                            val current = state.position
                            output[current] = table!![row1 * key.code + column2]
                            output[current + 1] = table[row2 * key.code + shiftedColumn1]
                        } else {
                            val secondIndex = row2 * key.code + state.column2
                            val current = state.position
                            output[current] = table!![row1 * key.code + column1]
                            output[current + 1] = table[secondIndex]
                        }
                    }
                }
                state.position += 2
            }
        }
        for (index in 0 until length) {
            output[index] = (output[index].code xor 0x359a).toChar()
        }
        return String(output)
    }

    // Decodes text from a slice of the character table, optionally rotated, reversed and shifted.
    private fun decodeTable(encoded: String?, reverse: Boolean, params: IntArray): String {
        val bytes = encoded?.toByteArray(charset(""))
        val holder = IndexHolder2()
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = charTable
        if (table != null) {
            val mapped = CharArray(table.size)
            var index = 0
            while (index < table.size) {
                mapped[index] = invokeCached(483157040, {
                    (ReflectionCache.loadClass(2158, 29287.toChar(), 46) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType)
                }, table[index].code) as Char
                index++
            }
            table = mapped
        }
        var chars = CharArray(length)
        System.arraycopy(table!!, offset, chars, 0, length)
        if (bytes != null) {
            val decoded = CharArray(length)
            holder.position = 0
            var previous = '\u0000'
            while (holder.position < length) {
                val position = holder.position
                if (bytes[position].toInt() == 1) {
                    decoded[position] = invokeCached(-1850527581, {
                        val owner = ReflectionCache.loadClass(441, 2027.toChar(), 54) as Class<*>
                        owner.getMethod(decodeName(0, 16, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, chars[position].code, previous.code) as Char
                } else {
                    decoded[position] = invokeCached(1398093311, {
                        val owner = ReflectionCache.loadClass(843, 36386.toChar(), 47) as Class<*>
                        owner.getMethod(decodeName(0, 19, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, chars[position].code, previous.code) as Char
                }
                previous = decoded[holder.position]
                invokeCached(-21365627, {
                    val owner = ReflectionCache.loadClass(1734, 10182.toChar(), 46) as Class<*>
                    owner.getMethod(decodeName(0, 14, 0), Any::class.java, Any::class.java)
                }, holder, holder)
            }
            chars = decoded
        }
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        if (reverse) {
            val reversed = CharArray(length)
            holder.position = 0
            while (holder.position < length) {
                val position = holder.position
                reversed[position] = chars[length - position - 1]
                holder.position = position + 1
            }
            chars = reversed
        }
        if (shift > 0) {
            holder.position = 0
            while (holder.position < length) {
                val position = holder.position
                chars[position] = (chars[position].code - params[2]).toChar()
                holder.position = position + 1
            }
        }
        return String(chars)
    }

    // Builds a member name from the running sum over the name byte table.
    private fun decodeName(start: Short, seed: Byte, length: Int): String {
        var value = 116 - seed
        val size = length * 4 + 1
        val source = nameBytes
        var sourceIndex = 3 - start * 2
        val result = ByteArray(size)
        val last = size - 1
        var index = 0
        if (source == null) {
            value = sourceIndex + last
        }
        while (true) {
            sourceIndex++
            result[index] = value.toByte()
            val next = index + 1
            if (index == last) {
                return String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
            }
            val step = source!![sourceIndex]
            index = next
            value = step + value
        }
    }
}
