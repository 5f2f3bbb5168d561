/*
 * Coordinates start-up of the in-app core and a periodic session refresh, keeping all shared state
 * in one singleton object. initialize either replays a cached init result to the listener, or it
 * stores the DeviceInfo, builds the nonce provider and card display service around fresh
 * callbacks, and then either asks for a nonce or runs an attestation followed by a card-detail
 * update. startSession, cancelSession and isSessionAlive share one Job that calls a listener at a
 * fixed interval, while markActive, isWithinTimeout and isRecentSync compare stored times with the
 * clock. Log texts are built at run time by private helpers that transform character and byte
 * tables through static methods found by reflection and cached under integer keys.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.displayCard.appinfo.AppInfo
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.displayCard.service.CardEventListener
import com.pelvinex.mobileEnablement.displayCard.service.CardDisplayService
import com.pelvinex.mobileEnablement.displayCard.service.FailureCause
import com.pelvinex.mobileEnablement.displayCard.loader.ReflectiveResourceLoader
import com.pelvinex.mobileEnablement.displayCard.p.ErrorFactory
import com.pelvinex.mobileEnablement.displayCard.config.DeviceInfo
import com.pelvinex.mobileEnablement.inAppCore.VICErrorType
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreInterface
import com.pelvinex.mobileEnablement.inAppCore.VisaInAppCoreListener
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.content.Context
import com.pelvinex.mobileEnablement.displayCard.client.IntegrityClient
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder2
import com.pelvinex.mobileEnablement.displayCard.nonce.NonceControllerFactory
import com.pelvinex.mobileEnablement.displayCard.integrity.IntegrityClientFactory
import com.pelvinex.mobileEnablement.displayCard.locator.MessageServiceLocator
import com.pelvinex.mobileEnablement.displayCard.model.NonceRequest
import com.pelvinex.mobileEnablement.displayCard.contract.NonceCallback
import com.pelvinex.mobileEnablement.displayCard.contract.NonceProvider
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.displayCard.request.IntegrityRequest
import com.pelvinex.mobileEnablement.displayCard.service.CardCheckerFactory
import com.pelvinex.mobileEnablement.displayCard.storage.EncryptedStore
import com.pelvinex.mobileEnablement.dms.security.EncryptedMessageService
import com.pelvinex.mobileEnablement.inAppCore.VICInitResponse
import com.pelvinex.mobileEnablement.service.EnvironmentConfiguration
import com.pelvinex.mobileFoundation.dataProvider.HttpConfiguration
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.storage.StorageInterface
import com.pelvinex.mobileFoundation.storage.StorageProvider
import environment.EnvironmentChecker
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

internal object InAppCoreManager: AttestationScheduler {
    /**
     * Assigned only by initialize, after integrityService exists. Reading it before a full
     * initialize run throws UninitializedPropertyAccessException, and a run that returns early on
     * a cached init result leaves it unassigned.
     */
    lateinit var cardDisplayService: CardDisplayService
    /**
     * Assigned in initialize from createSessionManager. Outside callers reach it through
     * getSessionManager, which yields null until then, while InAppInitCallbacks reads it directly.
     */
    private lateinit var nonceProvider: NonceProvider
    /**
     * Listener for the events of the card display service. initialize must assign it before
     * createPaymentConfig, which hands it to the factory.
     */
    lateinit var integrityService: CardEventListener
    /**
     * Must be assigned before createSessionManager runs, since that method passes it to the nonce
     * controller factory; initialize keeps this order.
     */
    private lateinit var nonceCallback: NonceCallback
    /**
     * Wall-clock milliseconds of the last markActive call. While it is still 0, the elapsed time
     * in isWithinTimeout equals the current epoch time, so that check fails unless the window is
     * at least that many milliseconds.
     */
    private var lastSyncTime: Long = 0L
    /**
     * Starts true and is changed only by markActive and markIdle; in this file only isIdle reads
     * it.
     */
    private var isIdle: Boolean = true
    /**
     * Read by isWithinTimeout, requestAttestation and the update step of initialize; each of them
     * throws if initialize has not stored it.
     */
    private lateinit var sessionData: DeviceInfo
    /**
     * Job of the refresh loop started by startSession. It is null until the first start, and
     * cancelSession cancels the job but keeps the reference, so isSessionAlive then reports the
     * inactive state.
     */
    private var scope: Job? = null

    // Lookup tables used by the string decoders below.
    private val nameBytes: ByteArray? = byteArrayOf()
    /**
     * Substitution alphabet for decodePairs. Every call remaps each character through mapPairChar
     * before indexing into it, and cells are addressed as row * key + column.
     */
    private val pairTable: CharArray? = charArrayOf()
    /**
     * Passed through mapPairChar in every decodePairs call; the mapped code is the grid width used
     * in all row and column arithmetic there.
     */
    private val pairKey: Char = '\u8d8f'
    /**
     * Source for decodeTable, which remaps it character by character and then copies the slice
     * [offset, offset + length).
     */
    private val charTable: CharArray? = charArrayOf()

    @JvmStatic
    fun getSessionManager(): NonceProvider? {
        // Checks the lateinit flag so that callers get null, not an exception, before initialize
        // has built the provider.
        return if (this::nonceProvider.isInitialized) nonceProvider else null
    }

    /**
     * Builds a nonce controller from the current environment and HTTP configuration. The
     * controller reports its results through nonceCallback, so that field must be set before this
     * runs.
     */
    private fun createSessionManager(): NonceProvider {
        val environmentConfiguration: EnvironmentConfiguration = AppConfig.getEnvironmentConfiguration()
        val httpConfiguration: HttpConfiguration = AppConfig.getHttpConfiguration()
        return NonceControllerFactory.create(environmentConfiguration, httpConfiguration, nonceCallback)
    }

    /**
     * Builds the card display service with integrityService as its event listener, so the failure,
     * authentication and readiness events of the service land in that object. The field must be
     * assigned before this call.
     */
    private fun createPaymentConfig(): CardDisplayService {
        val cardDisplayService = CardCheckerFactory.create(
            AppConfig.getEnvironmentConfiguration(),
            AppConfig.getHttpConfiguration(),
            integrityService
        )

        return cardDisplayService
    }

    /**
     * Reports whether the located message service is an EncryptedMessageService. On a false
     * result, initialize sends a nonce request and stops; on a true result, it goes on to
     * attestation. Because any exception also yields true, a failed lookup leads down the
     * attestation path.
     */
    fun hasSecureSession(): Boolean {
        return try {
            val dms = MessageServiceLocator.getService()
            dms is EncryptedMessageService
        } catch (e: Exception) {
            true // A failed lookup counts as secure
        }
    }

    /**
     * Cancels the refresh job only while it is active. An absent, finished or already cancelled
     * job leaves nothing to do, and scope is not reset to null here.
     */
    override fun cancelSession() {
        Logger.log(decodeTable(null, true, intArrayOf()))
        if (isSessionAlive()) {
            Logger.log(decodePairs(35, 110, ""))
            scope?.cancel()
        }
    }

    fun isIdle(): Boolean = isIdle

    /**
     * Clears the idle flag and stamps the current wall-clock time that isWithinTimeout measures
     * against.
     */
    fun markActive() {
        isIdle = false
        lastSyncTime = System.currentTimeMillis()
    }

    fun markIdle() {
        isIdle = true
    }

    /**
     * Returns false when no refresh job was ever started. Otherwise it mirrors Job.isActive, which
     * turns false once the job is cancelled or completes.
     */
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
        // The window is getTimeoutInterval() multiplied by 500 milliseconds, and the boundary
        // counts as inside. With an interval of 120 the window is 60000 ms, so an elapsed 60000
        // returns true and 60001 returns false. The clock is read again here, so this value can be
        // slightly later than the one logged above.
        val elapsed = System.currentTimeMillis() - lastSyncTime
        if (elapsed <= sessionData.getTimeoutInterval() * 500L) {
            Logger.log(decodeTable("", false, intArrayOf()))
            return true
        }
        Logger.log(decodePairs(28, 68, ""))
        return false
    }

    /**
     * Replaces any running refresh loop with a new one on the IO dispatcher. The loop waits
     * interval milliseconds before each call, so with interval 30000 the first onRefresh comes
     * 30000 ms after start. It repeats until the job is cancelled; an exception thrown by
     * onRefresh ends the job.
     */
    override fun startSession(
        interval: Long,
        listener: AttestationRefreshListener
    ) {
        Logger.log(decodePairs(17, 38, ""))
        // Cancelling before scope is overwritten matters: otherwise the old loop would keep
        // running with no reference left through which cancelSession could stop it.
        cancelSession()
        scope = CoroutineScope(Dispatchers.IO).launch {
            while (true) {
                delay(interval)
                listener.onRefresh()
            }
        }
    }

    /**
     * Suspends until the continuation is resumed. Success comes at once when the environment
     * checker asks to skip the check, or when the last stored sync is under 12 hours old. Failure
     * with NetworkError.Unknown comes when the session data has no client id. Otherwise the
     * request goes to the integrity client, and the result arrives later through
     * IntegrityResultCallback, which holds both the continuation and the storage.
     */
    suspend fun requestAttestation(): AttestationResult = suspendCoroutine { continuation ->
        if (EnvironmentChecker.create(ApplicationContextProvider.getContext()).shouldSkipAttestation()) {
            continuation.resume(AttestationResult.Success)
        } else {
            val context: Context = ApplicationContextProvider.getContext()
            val storageInterface: StorageInterface? = StorageProvider.getSecureStorage(context)
            // Both the non-null assertion and the cast throw if secure storage is missing or is
            // not an EncryptedStore, and the exception escapes requestAttestation.
            val storage = storageInterface!! as EncryptedStore
            if (!isRecentSync(storage)) {
                val callback = IntegrityResultCallback(continuation, storage)
                val clientId = sessionData.getClientId()
                // The client is built before the client id is checked, and it is given
                // Dispatchers.Main along with the callback.
                val client: IntegrityClient = IntegrityClientFactory.create(
                    ApplicationContextProvider.getContext(),
                    AppConfig.getEnvironmentConfiguration(),
                    AppConfig.getHttpConfiguration(),
                    callback,
                    Dispatchers.Main
                )
                if (clientId != null) {
                    val externalAppId = AppConfig.getEnvironmentConfiguration().externalAppId
                    val packageName: String = ApplicationContextProvider.getContext().packageName
                    // The request carries the external app id from the environment configuration,
                    // the client id and this application's package name.
                    client.fetchNonce(IntegrityRequest(externalAppId, clientId, packageName))
                } else {
                    continuation.resume(AttestationResult.Failure(NetworkError.Unknown()))
                }
            } else {
                continuation.resume(AttestationResult.Success)
            }
        }
    }

    /**
     * Does nothing when refresh is disabled in AppConfig. Otherwise it restarts the loop with a
     * new PeriodicRefreshListener, cancelling any loop already running.
     */
    fun ensureSessionStarted(interval: Long) {
        if (!AppConfig.isRefreshDisabled()) {
            startSession(interval, PeriodicRefreshListener())
        }
    }

    suspend fun initialize(
        activity: VisaInAppCoreInterface,
        sessionData: DeviceInfo,
        listener: VisaInAppCoreListener
    ) {
        // A non-empty stored init result short-circuits the whole start-up. The listener gets a
        // success built from that result, and no field of this object is set, so sessionData,
        // cardDisplayService and the rest stay unassigned unless an earlier call set them.
        // resetState empties the value so that the next call runs in full.
        if (AppConfig.getInitResult().length > 0) {
            val initResult = AppConfig.getInitResult()
            listener.initializationSuccess(activity, VICInitResponse(initResult))
            return
        }

        // The order of these assignments matters: nonceCallback must come before
        // createSessionManager, and integrityService before createPaymentConfig, because each
        // factory call reads the field set just before it.
        this.sessionData = sessionData
        nonceCallback = InitializationNonceCallback(listener, activity)
        nonceProvider = createSessionManager()
        integrityService = InAppInitCallbacks(sessionData, listener, activity)
        cardDisplayService = createPaymentConfig()

        // Without an encrypted message service, initialize only asks for a nonce and returns. The
        // outcome reaches the listener through the InitializationNonceCallback built above, not
        // through this method.
        if (!hasSecureSession()) {
            Logger.log(decodePairs(21, 116, ""))
            val appId = sessionData.getAppId()
            val label = decodePairs(7, 63, "")
            val fingerprint = sessionData.getDeviceFingerprint(ApplicationContextProvider.getContext())
            // The nonce request pairs the app id and the device fingerprint with a label produced
            // by decodePairs.
            val request = NonceRequest(appId, label, fingerprint)
            nonceProvider.requestNonce(request)
            return
        }

        Logger.log(decodePairs(24, 123, ""))
        // Attestation runs only when the session data enables the integrity check. Otherwise the
        // result is Success, and the log line carries the status description from AppConfig.
        val result = if (sessionData.isIntegrityCheckEnabled()) {
            requestAttestation()
        } else {
            Logger.log(decodeTable("", false, intArrayOf()) + AppConfig.getStatusDescription())
            AttestationResult.Success
        }
        // A Failure reaches the listener as an integrity-check error that wraps result.error, and
        // no card update follows.
        if (result is AttestationResult.Failure) {
            listener.initializationFailure(
                activity,
                ErrorFactory.buildError(VICErrorType.PlayIntegrityCheckFailed, result.error)
            )
        } else if (result is AttestationResult.Success) {
            // On Success the card details go to the service, and each !! below throws
            // NullPointerException if the session data lacks that value. The service was created
            // with the InAppInitCallbacks built above as its listener, so the outcome reaches the
            // caller's listener through those callbacks.
            val service = cardDisplayService
            val clientId = this.sessionData.getClientId()!!
            val userId = this.sessionData.getUserId()!!
            val cardReference = this.sessionData.getCardReference()!!
            val accessToken = this.sessionData.getAccessToken()!!
            service.updateCardDetails(clientId, userId, cardReference, accessToken, null, false)
        }
        Logger.log(decodeTable("", true, intArrayOf()))
    }

    // Written from their callers (InAppConfigImpl, CardSessionCoroutine, InAppInitCallbacks, SessionRefreshTask).
    private var deviceId: String? = null
    private var token: String? = null
    /**
     * Typed Any? and initialised to InAppResult.Idle, so any value can be emitted. getResultFlow
     * hands out the mutable flow itself, which lets callers both emit and collect.
     */
    private val resultFlow = MutableStateFlow<Any?>(InAppResult.Idle)

    fun getEnvironmentConfig(): EnvironmentConfiguration = AppConfig.getEnvironmentConfiguration()

    fun getHttpConfig(): HttpConfiguration = AppConfig.getHttpConfiguration()

    fun getCorrelation(): String = AppConfig.correlationId()

    fun getEnvironmentInfo(): AppConfig.Configuration = AppConfig.config

    /**
     * Empties the app id in AppConfig; onServiceFailure and SessionRefreshTask.release do the
     * same.
     */
    fun resetConfig() = AppConfig.setAppId("")

    /**
     * Empties the cached init result, so that the next initialize runs the full set-up instead of
     * replaying that result.
     */
    fun resetState() = AppConfig.setInitResult("")

    fun clearSessionState() {
        // Does nothing before initialize, since getSessionManager then returns null.
        getSessionManager()?.setSession(null)
    }

    fun setDeviceId(id: String?) {
        // Passing null makes isRegistration true again; the device callbacks set this value from
        // DeviceInfo.deviceId.
        deviceId = id
    }

    /** A device without an id from the authentication is still registering. */
    fun isRegistration(): Boolean = deviceId == null

    fun setToken(token: String) {
        this.token = token
    }

    fun getResultFlow(): MutableStateFlow<Any?> = resultFlow

    /**
     * Reads the last sync time in milliseconds from the store; a missing entry counts as 0, which
     * gives an age of decades and so returns false. TimeUnit truncates to whole hours, so an age
     * of 11 hours 59 minutes gives 11 and returns true, while exactly 12 hours returns false. A
     * stored time in the future gives a negative age and also returns true.
     */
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
        // Maps one character through a static method that takes an int. The method name comes from
        // decodeName, seeded by the negated element 1 of nameBytes.
        return invokeCached(1723265026, {
            val owner = ReflectionCache.loadClass(334, 4067.toChar(), 54) as Class<*>
            val seed = (-nameBytes!![1]).toByte()
            owner.getMethod(decodeName(0, seed, (seed - 3).toByte().toInt()), Int::class.javaPrimitiveType)
        }, value.code) as Char
    }

    // Decodes text that was encoded in character pairs against a substitution table.
    private fun decodePairs(length: Int, shift: Byte, encoded: String?): String {
        // Produces exactly length characters, and the alphabet and grid width are remapped on
        // every call. If length is odd, the last character is unpaired and is only shifted down by
        // shift; pairs of equal characters are shifted down as well. Any other pair goes through a
        // reflective helper that works on state and is then replaced by the rule of its case.
        // Finally, every character, the unpaired one included, is XORed with 0x359a.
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
        // For example, length 7 makes pairedLength 6, so the pairs at 0-1, 2-3 and 4-5 are
        // transformed and index 6 is only shifted.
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
                // With shift 3, a pair of two equal characters with code 70 becomes two characters
                // with code 67, without any grid lookup.
                if (first == second) {
                    output[position] = (first.code - shift).toChar()
                    output[position + 1] = (second.code - shift).toChar()
                } else {
                    // The helper receives state and the grid width several times over, and the
                    // value it returns picks the case by comparison with state.column1.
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
                        // In this case the first index comes from a second helper, while the
                        // second index is row2 * key + column1.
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
                        // When both characters share a row, both column fields step one place left
                        // and wrap at the edge. With key 5, a column of 0 becomes (0 + 5 - 1) % 5
                        // = 4, and a column of 3 becomes 2.
                        if (row1 == row2) {
                            state.column2 = (state.column2 + key.code - 1) % key.code
                            val column2 = state.column2
                            state.column1 = (column1 + key.code - 1) % key.code
                            val shiftedColumn1 = state.column1
                            val current = state.position
                            output[current] = table!![row1 * key.code + column2]
                            output[current + 1] = table[row2 * key.code + shiftedColumn1]
                        } else {
                            // Otherwise the first character is taken from row1 * key + column1 and
                            // the second from row2 * key + column2.
                            val secondIndex = row2 * key.code + state.column2
                            val current = state.position
                            output[current] = table!![row1 * key.code + column1]
                            output[current + 1] = table[secondIndex]
                        }
                    }
                }
                // Advances by two because each step consumes a pair; state.position is the only
                // loop counter.
                state.position += 2
            }
        }
        for (index in 0 until length) {
            // This XOR runs after all other steps and covers the whole output.
            output[index] = (output[index].code xor 0x359a).toChar()
        }
        return String(output)
    }

    // Decodes text from a slice of the character table, optionally rotated, reversed and shifted.
    private fun decodeTable(encoded: String?, reverse: Boolean, params: IntArray): String {
        // Builds the result in order: copy a slice of the remapped charTable, optionally transform
        // each character against the encoded flags, rotate left, reverse when asked, and then
        // subtract the shift. params holds offset, length, shift and rotation in that order, so it
        // needs at least four entries.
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
        // offset + length must lie inside the remapped table; otherwise System.arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(table!!, offset, chars, 0, length)
        if (bytes != null) {
            val decoded = CharArray(length)
            holder.position = 0
            var previous = '\u0000'
            // Each character is transformed together with the previously produced one, so the
            // chain starts from code 0 and a changed character alters its successor. A flag byte
            // of 1 selects the first helper and any other value the second, and encoded must
            // supply at least length bytes.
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
                // This call receives holder and is the only step in the loop that can move
                // holder.position, so the loop ends only through it.
                invokeCached(-21365627, {
                    val owner = ReflectionCache.loadClass(1734, 10182.toChar(), 46) as Class<*>
                    owner.getMethod(decodeName(0, 14, 0), Any::class.java, Any::class.java)
                }, holder, holder)
            }
            chars = decoded
        }
        // Rotates left by rotation places. With length 5 and rotation 2, split is 3: the first two
        // characters move to positions 3 and 4 and the other three move to the front, so abcde
        // becomes cdeab. rotation must not exceed length.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Reversal runs after rotation, so the example above continues from cdeab to baedc.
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
        // Only a positive shift is applied. Each character code drops by params[2], so with shift
        // 2 a code of 100 becomes 98.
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
        // Produces length * 4 + 1 characters. The first has code 116 - seed, and each next one
        // adds the following nameBytes entry to the running value, reading from index 4 - start *
        // 2 onward. For example, with length 1 the result has five characters and uses four table
        // entries.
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
                // Masking with 0xFF makes a negative byte such as -1 read as code 255 instead of
                // producing a negative char.
                return String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
            }
            val step = source!![sourceIndex]
            index = next
            value = step + value
        }
    }

    /**
     * This class is used for initialization callbacks.
     */
    class InAppInitCallbacks(private val deviceSession: DeviceInfo, private val listener: VisaInAppCoreListener, private val coreInterface: VisaInAppCoreInterface) : CardEventListener {
        /**
         * Called when the card display service fails; clears the stored app id and the session.
         *
         * @param service current [CardDisplayService]
         * @param cause failure cause
         */
        override fun onServiceFailure(service: CardDisplayService, cause: FailureCause) {
            // callCounter and callToggle are stepped and reduced modulo 128 in every callback,
            // which keeps both in 0 to 127; in this method they do not change the outcome.
            val step = callToggle + 75
            callCounter = step % 128
            val result = arrayOfNulls<Any>(1)
            // View.resolveSizeAndState(0, 0, 0) yields 0 here, so the offset passed is 127.
            // decodeString writes its text into result[0].
            decodeString(View.resolveSizeAndState(0, 0, 0) + 127, null, null, "", result)
            Logger.log((result[0] as String).intern())
            // Clears the app id and then the nonce provider's session; the session step is skipped
            // when the provider was never built.
            AppConfig.setAppId("")
            InAppCoreManager.getSessionManager()?.setSession(null)
            val next = callCounter + 95
            callToggle = next % 128
        }

        /**
         * Called when device registration fails; reports [VICErrorType.DeviceRegistrationFailed] to the listener.
         *
         * @param service current [CardDisplayService]
         * @param cause failure cause
         */
        override fun onDeviceRegistrationFailure(service: CardDisplayService, cause: FailureCause) {
            val step = callCounter + 119
            callToggle = step % 128
            val result = arrayOfNulls<Any>(1)
            decodeString(127 - KeyEvent.keyCodeFromString(""), null, null, "", result)
            Logger.log((result[0] as String).intern())
            // Reports DeviceRegistrationFailed to the listener, built with
            // ErrorFactory.createError from the failure cause.
            listener.initializationFailure(coreInterface, ErrorFactory.createError(VICErrorType.DeviceRegistrationFailed, cause))
            val next = callCounter + 51
            callToggle = next % 128
            if (next % 2 != 0) {
                return
            }
            throw NullPointerException()
        }

        /**
         * Builds the app info of this device and hands it to the nonce provider.
         *
         * @param service current [CardDisplayService]
         */
        override fun onDeviceAuthenticationRequired(service: CardDisplayService) {
            val result = arrayOfNulls<Any>(1)
            // Color.rgb(0, 0, 0) is 0xFF000000, that is -16777216, so this offset also comes to
            // 127.
            decodeString(-16777089 - Color.rgb(0, 0, 0), null, null, "", result)
            Logger.log((result[0] as String).intern())
            val sessionId = deviceSession.sessionId()
            val valueResult = arrayOfNulls<Any>(1)
            // TextUtils.indexOf of an empty string within an empty string is 0, which gives offset
            // 127 again; the resulting text becomes the middle field of AppInfo.
            decodeString(127 - TextUtils.indexOf("", ""), null, null, "", valueResult)
            val fixedValue = (valueResult[0] as String).intern()
            val appId = deviceSession.appId(ApplicationContextProvider.getContext())
            // AppInfo combines the session id, that fixed text and the app id read with the
            // application context.
            val cardId = AppInfo(sessionId, fixedValue, appId)
            // Storing the device id makes isRegistration false before authentication is requested.
            InAppCoreManager.setDeviceId(deviceSession.deviceId())
            // Reads nonceProvider directly, so this throws UninitializedPropertyAccessException if
            // initialize has not built it.
            InAppCoreManager.nonceProvider.authenticate(cardId)
            val step = callToggle + 47
            callCounter = step % 128
        }

        /**
         * Stores the device id of this device.
         *
         * @param service current [CardDisplayService]
         */
        override fun onDeviceAuthenticated(service: CardDisplayService) {
            val step = callCounter + 23
            callToggle = step % 128
            // Which offset expression is used depends on whether callCounter + 23 is even; either
            // way the decoded text is only logged.
            val decoded: Any?
            if (step % 2 == 0) {
                val offset = 112 shl (ViewConfiguration.getMaximumFlingVelocity() shl 57)
                val result = arrayOfNulls<Any>(1)
                decodeString(offset, null, null, "", result)
                decoded = result[0]
            } else {
                // The maximum fling velocity shifted right by 16 is 0 for any value below 65536,
                // which gives offset 127.
                val offset = 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                val result = arrayOfNulls<Any>(1)
                decodeString(offset, null, null, "", result)
                decoded = result[0]
            }
            Logger.log((decoded as String).intern())
            // Stores the authenticated device id, which ends the registration state seen by
            // isRegistration.
            InAppCoreManager.setDeviceId(deviceSession.deviceId())
        }

        /**
         * Launches a coroutine with the device info.
         *
         * @param service current [CardDisplayService]
         */
        override fun onServiceReady(service: CardDisplayService) {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            // The sign of the scroll friction adds 1, 0 or -1 to 126, so a positive friction gives
            // 127.
            val offset = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 126
            val result = arrayOfNulls<Any>(1)
            decodeString(offset, null, null, "", result)
            Logger.log((result[0] as String).intern())
            CoroutineScope(Dispatchers.IO).launch { deviceSession.toString() }
            val step = callCounter + 113
            callToggle = step % 128
        }

        /**
         * Called when device authentication fails; reports [VICErrorType.DeviceAuthenticationFailed] to the listener.
         *
         * @param service current [CardDisplayService]
         * @param cause failure cause
         */
        override fun onDeviceAuthenticationFailure(service: CardDisplayService, cause: FailureCause) {
            val step = callToggle + 67
            callCounter = step % 128
            val result = arrayOfNulls<Any>(1)
            // Any touch slop below 256 shifts to 0, so the offset is 127.
            decodeString((ViewConfiguration.getTouchSlop() shr 8) + 127, null, null, "", result)
            Logger.log((result[0] as String).intern())
            // Reports DeviceAuthenticationFailed to the listener together with the failure cause.
            listener.initializationFailure(coreInterface, ErrorFactory.createError(VICErrorType.DeviceAuthenticationFailed, cause))
            val next = callCounter + 65
            callToggle = next % 128
        }

        companion object {
            const val keyLength = 10
            /**
             * Table that decodeName reads as successive increments; its size also supplies the
             * value seed for the name looked up under key 1390514453.
             */
            @JvmField
            var keyBytes: ByteArray = byteArrayOf()

            /**
             * Counters stepped modulo 128 during decoding and callbacks; decodeCounter and
             * decodeToggle also choose branches inside decodeString by their parity.
             */
            private var decodeCounter = 0
            private var decodeToggle = 1
            private var callCounter = 0
            private var callToggle = 1
            /**
             * When byteMode is true, decodeString reads the byte input. Otherwise, charMode false
             * makes it read the int codes and charMode true the character input.
             */
            private var byteMode = true
            private var charMode = true
            /**
             * Passed to a reflectively found static method whose int result is the amount
             * subtracted from every decoded character.
             */
            private var charOffsetSeed = -818025287
            /**
             * Alphabet that decodeString remaps character by character before indexing into it.
             */
            private var charTable: CharArray = charArrayOf()

            /**
             * Decodes an obfuscated string and stores it in result[0].
             */
            private fun decodeString(offset: Int, chars: String?, codes: IntArray?, bytes: String?, result: Array<Any?>) {
                // Produces one string into result[0] in three stages: remap the charTable
                // alphabet, obtain the shift from charOffsetSeed, then build each output character
                // from the alphabet entry chosen by the input code and the offset, minus the
                // shift. byteMode and charMode decide which input is read. Reflective methods are
                // kept in ReflectiveResourceLoader.methodCache under fixed keys, so each lookup
                // runs only on a cache miss.
                var byteSource: Any? = bytes
                if (bytes != null) {
                    val step = decodeCounter + 49
                    decodeToggle = step % 128
                    if (step % 2 != 0) {
                        byteSource = (bytes as java.lang.String).getBytes("")
                    } else {
                        byteSource = (bytes as java.lang.String).getBytes("")
                        val trap = 54 / 0
                    }
                }
                val byteCodes = byteSource as ByteArray?
                val charCodes = chars?.toCharArray()
                val state = DecodeState()
                var table = charTable
                if (table != null) {
                    val length = table.size
                    val mapped = CharArray(length)
                    var position = 0
                    while (position < length) {
                        val original = table[position]
                        // A failure inside the mapping method is rethrown as its cause, without
                        // the reflection wrapper.
                        val mappedChar = try {
                            val args = arrayOf<Any?>(original.code)
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1206387600]
                            if (method == null) {
                                val loaded = ReflectiveResourceLoader.loadClass((Process.myPid() shr 22) + 1272,
                                        (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 47) as Class<*>
                                val nameSeed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toShort(), nameSeed.toShort(), nameSeed.toShort(), name)
                                method = loaded.getMethod(name[0] as String, Int::class.java)
                                cache[1206387600] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[position] = mappedChar
                        position++
                        val step = decodeToggle + 109
                        decodeCounter = step % 128
                    }
                    table = mapped
                }
                val seed = charOffsetSeed
                // The shift comes from a static int method applied to charOffsetSeed. Like the
                // alphabet, it is computed anew on each call, though the Method lookup itself is
                // cached.
                val shift = try {
                    val args = arrayOf<Any?>(seed)
                    val cache = ReflectiveResourceLoader.methodCache
                    var method = cache[1313072508]
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val loaded = ReflectiveResourceLoader.loadClass((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 440,
                                (2027 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                54 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)) as Class<*>
                        val nameSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toShort(), nameSeed.toShort(), (nameSeed + 1).toByte().toShort(), name)
                        method = loaded.getMethod(name[0] as String, Int::class.java)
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
                // In this branch the loop index lives in state.index, and only the cached
                // two-argument method called with state moves it, after which continue re-checks
                // the bound. The string is stored once the index reaches the byte count.
                if (byteMode) {
                    state.length = byteCodes!!.size
                    val out = CharArray(state.length)
                    state.index = 0
                    while (true) {
                        val position = state.index
                        var length = state.length
                        if (position < length) {
                            val step = decodeToggle + 41
                            decodeCounter = step % 128
                            if (step % 2 == 0) {
                                length--
                                out[position] = table[byteCodes[length - position] + offset] - shift
                                try {
                                    val args = arrayOfNulls<Any>(2)
                                    args[1] = state
                                    args[0] = state
                                    val cache = ReflectiveResourceLoader.methodCache
                                    var method = cache[1390514453]
                                    if (method == null) {
                                        val loaded = ReflectiveResourceLoader.loadClass(TextUtils.lastIndexOf("", '0', 0) + 1549,
                                                (1898 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                                46 - Color.blue(0)) as Class<*>
                                        val nameSeed: Byte = 0
                                        val nameStart = keyBytes.size.toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeName(nameSeed.toShort(), nameSeed.toShort(), nameStart.toShort(), name)
                                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                        cache[1390514453] = method
                                    }
                                    (method as Method).invoke(null, *args)
                                    continue
                                } catch (e: Throwable) {
                                    val cause = e.cause
                                    if (cause != null) {
                                        throw cause
                                    }
                                    throw e
                                }
                            }
                            length += 0
                            out[position] = (table[byteCodes[length - position].toInt() shl offset].code shr shift).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                val cache = ReflectiveResourceLoader.methodCache
                                var method = cache[1390514453]
                                if (method == null) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val loaded = ReflectiveResourceLoader.loadClass(1549 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                            (1898 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                                            View.getDefaultSize(0, 0) + 46) as Class<*>
                                    val nameSeed: Byte = 0
                                    val nameStart = keyBytes.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameSeed.toShort(), nameSeed.toShort(), nameStart.toShort(), name)
                                    method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    cache[1390514453] = method
                                }
                                (method as Method).invoke(null, *args)
                                continue
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                        }
                        result[0] = String(out)
                        return
                    }
                }
                // Runs only when byteMode and charMode are both false, reading int codes, so codes
                // must then be non-null.
                if (!charMode) {
                    state.length = codes!!.size
                    val out = CharArray(state.length)
                    var position = 0
                    while (true) {
                        state.index = position
                        position = state.index
                        var length = state.length
                        if (position >= length) {
                            break
                        }
                        val step = decodeCounter + 39
                        decodeToggle = step % 128
                        if (step % 2 == 0) {
                            out[position] = table[codes[length / 0 ushr position] ushr offset] - shift
                            position = position ushr 0
                            continue
                        }
                        length--
                        out[position] = table[codes[length - position] - offset] - shift
                        position++
                    }
                    result[0] = String(out)
                    return
                }
                // Default branch for character input. It reads the characters from the end, so for
                // three characters out[0] uses charCodes[2], and each alphabet index is the
                // character code minus offset. With offset 10, a character of code 15 selects
                // alphabet entry 5, from which the shift is then subtracted.
                state.length = charCodes!!.size
                val out = CharArray(state.length)
                state.index = 0
                while (true) {
                    val position = state.index
                    var length = state.length
                    if (position < length) {
                        length--
                        out[position] = table[charCodes[length - position].code - offset] - shift
                        // As in the byte branch, only this reflective call on state advances
                        // state.index.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            val cache = ReflectiveResourceLoader.methodCache
                            var method = cache[1390514453]
                            if (method == null) {
                                val classSeed = MotionEvent.axisFromString("") + 1549
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val minVolume = AudioTrack.getMinVolume()
                                val loaded = ReflectiveResourceLoader.loadClass(classSeed,
                                        ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 1897).toChar(),
                                        46 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)) as Class<*>
                                val nameSeed: Byte = 0
                                val nameStart = keyBytes.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toShort(), nameSeed.toShort(), nameStart.toShort(), name)
                                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[1390514453] = method
                            }
                            (method as Method).invoke(null, *args)
                            continue
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                    }
                    result[0] = String(out)
                    return
                }
            }

            /**
             * Decodes the name of a reflectively called method from [keyBytes] and stores it in result[0].
             */
            private fun decodeName(lengthSeed: Short, indexSeed: Short, valueSeed: Short, result: Array<Any?>) {
                // Builds lengthSeed * 2 + 1 bytes. The first is valueSeed + 105, and each next one
                // adds the keyBytes entry at the running index, which starts at 4 - indexSeed * 4.
                // With lengthSeed 1, three bytes are built from two table entries.
                var index = 4 - indexSeed * 4
                val length = lengthSeed * 2 + 1
                val table = keyBytes
                var value = valueSeed + 105
                val out = ByteArray(length)
                var position: Int
                if (table == null) {
                    position = 0
                    value = length + value
                    index++
                } else {
                    position = 0
                }
                while (true) {
                    out[position] = value.toByte()
                    if (++position == length) {
                        // The String constructor that takes a high byte of 0 turns each byte into
                        // one char with a code from 0 to 255.
                        result[0] = java.lang.String(out, 0).toString()
                        return
                    }
                    value += table[index]
                    index++
                }
            }
        }
    }


    /**
     * This class is used to execute tasks required to refresh session.
     */
    class SessionRefreshTask : InAppCoreModule {
        /**
         * Clears the app id in AppConfig and nothing else.
         */
        override suspend fun release() {
            AppConfig.setAppId("")
        }

        override suspend fun initialize() {
            // Refreshes the nonce provider's session only while the refresh job is active or no
            // device id is stored yet. Before initialize the provider is null, and nothing
            // happens.
            if (InAppCoreManager.isSessionAlive() || InAppCoreManager.isRegistration()) {
                InAppCoreManager.getSessionManager()?.refresh()
            }
        }
    }

    /**
     * Runs one timed keep-alive window: it starts DelayedLogTask in the given scope, logs the
     * start time, suspends for 440000 ms, then logs the end time and releases the tracker. Because
     * runInScope itself suspends through the whole delay, its caller resumes only after the window
     * ends. Cancelling the caller's coroutine during the delay skips the end log and the release.
     */
    class KeepAliveLogger(
        private val tracker: InAppCoreModule,
        private val sessionId: Long
    ) {
        /**
         * launch returns at once, so DelayedLogTask runs as a child of scope alongside the delay
         * below.
         */
        suspend fun runInScope(scope: CoroutineScope) {
            // Launch the async task
            scope.launch { DelayedLogTask(sessionId, tracker).runSuspend(this) }
            val startOut = arrayOfNulls<Any>(1)
            decodeString(
                ExpandableListView.getPackedPositionChild(0L) + 58,
                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 81).toByte(),
                "",
                startOut
            )
            Logger.log((startOut[0] as String).intern() + System.currentTimeMillis())
            // Suspend without blocking for 7 min 20 s
            delay(440000L)
            val endOut = arrayOfNulls<Any>(1)
            decodeString(
                View.MeasureSpec.getMode(0) + 27,
                (42 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(),
                "",
                endOut
            )
            Logger.log((endOut[0] as String).intern() + System.currentTimeMillis())
            // Release runs only after the delay has completed, never earlier.
            tracker.release()
        }

        companion object {
            /**
             * Byte table that unpackBytes subtracts from its running value.
             */
            @JvmField
            val DATA: ByteArray = byteArrayOf()
            @JvmField
            val KEY: Int = 139

            /**
             * Alphabet remapped through the cached method at the start of every decode.
             */
            private var resolvedChars: CharArray = CharArray(0)

            /**
             * Mapped through the same method as the alphabet; the resulting code is the grid
             * width.
             */
            private var shiftType: Char = '\u8d8e'

            @JvmStatic
            private fun decodeString(
                mode: Int,
                cfg: Byte,
                encoded: String?,
                out: Array<Any?>
            ) {
                // Same pair scheme as decodePairs: mode is the output length, and cfg is the shift
                // for an unpaired last character and for equal-character pairs. Every other pair
                // is resolved through the grid, and at the end every character is XORed with
                // 0x359A.
                val input = encoded?.toCharArray()
                val local7 = DecodeState3()
                val cache = ReflectiveResourceLoader.methodCache

                // Remap every character of the alphabet through the loaded method
                val source = resolvedChars
                val alphabet = CharArray(source.size)
                var idx = 0
                while (idx < source.size) {
                    val ch = source[idx]
                    val mapped = try {
                        var method = cache[1723265026]
                        if (method == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val cls = ReflectiveResourceLoader.decodeStringArray(
                                333 - TextUtils.indexOf("", '0'),
                                (4066 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 54
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            unpackBytes(0, 0, 0, nameOut)
                            method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache[1723265026] = method
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    alphabet[idx] = mapped
                    idx += 1
                }

                // Uses the same cache key as the alphabet loop, so shiftType goes through the same
                // method; its code becomes the grid width.
                val gridSize = try {
                    var method = cache[1723265026]
                    if (method == null) {
                        val cls = ReflectiveResourceLoader.decodeStringArray(
                            334 - (KeyEvent.getMaxKeyCode() shr 16),
                            (4067 - TextUtils.getOffsetBefore("", 0)).toChar(),
                            54 - View.resolveSize(0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        unpackBytes(0, 0, 0, nameOut)
                        method = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[1723265026] = method
                    }
                    ((method as Method).invoke(null, shiftType.code) as Char).code
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val result = CharArray(mode)
                var index = mode

                // With mode 5, index becomes 4, so pairs 0-1 and 2-3 are decoded and position 4 is
                // only shifted by cfg.
                if (mode % 2 != 0) {
                    index = mode - 1
                    result[index] = (input!![index].code - cfg).toChar()
                }

                if (index > 1) {
                    local7.pos = 0
                    while (local7.pos < index) {
                        val first = input!![local7.pos]
                        local7.first = first
                        val second = input[local7.pos + 1]
                        local7.second = second

                        if (first == second) {
                            result[local7.pos] = (first.code - cfg).toChar()
                            result[local7.pos + 1] = (second.code - cfg).toChar()
                        } else {
                            // The helper receives local7 and the grid width four times, and the
                            // value it returns picks the case by comparison with local7.rowB.
                            val cond = try {
                                var method = cache[-1071501503]
                                if (method == null) {
                                    val cls = ReflectiveResourceLoader.decodeStringArray(
                                        441 - View.MeasureSpec.getSize(0),
                                        (2027 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                        54 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    unpackBytes(0, 1, 0, nameOut)
                                    val intType = Int::class.javaPrimitiveType
                                    method = cls.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java, Any::class.java, intType,
                                        Any::class.java
                                    )
                                    cache[-1071501503] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    local7, local7, gridSize,
                                    local7, local7, gridSize,
                                    local7, local7, gridSize,
                                    local7, local7, gridSize,
                                    local7
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }

                            val rowB = local7.rowB
                            if (cond == rowB) {
                                // In this case the first index comes from a second helper, and the
                                // second is colA * gridSize + rowB.
                                val idxB = try {
                                    var method = cache[350750103]
                                    if (method == null) {
                                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                        val cls = ReflectiveResourceLoader.decodeStringArray(
                                            983 - android.os.Process.getGidForName(""),
                                            (57994 - (if (currentThreadTimeMillis < -1L) -1
                                            else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                            47 - Color.blue(0)
                                        ) as Class<*>
                                        val nameOut = arrayOfNulls<Any>(1)
                                        unpackBytes(0, 3, 0, nameOut)
                                        val intType = Int::class.javaPrimitiveType
                                        method = cls.getMethod(
                                            nameOut[0] as String,
                                            Any::class.java, Any::class.java, intType, intType,
                                            Any::class.java, Any::class.java, intType, intType,
                                            Any::class.java, intType, Any::class.java
                                        )
                                        cache[350750103] = method
                                    }
                                    (method as Method).invoke(
                                        null,
                                        local7, local7, gridSize, gridSize,
                                        local7, local7, gridSize, gridSize,
                                        local7, gridSize, local7
                                    ) as Int
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                val idxA = local7.colA * gridSize + local7.rowB
                                result[local7.pos] = alphabet[idxB]
                                result[local7.pos + 1] = alphabet[idxA]
                            } else {
                                val rowA = local7.rowA
                                val colA = local7.colA
                                // When rowA equals colA, both colB and rowB step one place left
                                // with wrap-around; with gridSize 6, a value of 0 becomes 5.
                                if (rowA == colA) {
                                    local7.colB = (local7.colB + gridSize - 1) % gridSize
                                    local7.rowB = (rowB + gridSize - 1) % gridSize
                                    result[local7.pos] = alphabet[rowA * gridSize + local7.colB]
                                    result[local7.pos + 1] = alphabet[colA * gridSize + local7.rowB]
                                } else {
                                    // Otherwise the first character is taken from rowA * gridSize
                                    // + rowB and the second from colA * gridSize + colB.
                                    val col = colA * gridSize + local7.colB
                                    result[local7.pos] = alphabet[rowA * gridSize + rowB]
                                    result[local7.pos + 1] = alphabet[col]
                                }
                            }
                        }

                        // advance to the next pair
                        local7.pos += 2
                    }
                }

                // The final XOR covers every position, including an unpaired last character.
                var i = 0
                while (i < result.size) {
                    result[i] = (result[i].code xor 0x359A).toChar()
                    i += 1
                }
                val built = String(result)
                out[0] = built
            }

            @JvmStatic
            private fun unpackBytes(
                length: Byte,
                offset: Short,
                padding: Short,
                out: Array<Any?>
            ) {
                // Builds length * 4 + 1 bytes, starting from offset + 113 and subtracting DATA
                // entries from index 4 - padding * 2 onward. With length 0 only the starting byte
                // is produced and DATA is not read; with length 1, five bytes are built from four
                // entries.
                var cur = offset + 113
                var dataIndex = 3 - padding * 2
                val targetLen = length * 4 + 1
                val result = ByteArray(targetLen)
                val lastIndex = targetLen - 1

                var i = 0
                while (true) {
                    result[i] = cur.toByte()
                    if (i == lastIndex) break
                    i += 1
                    dataIndex += 1
                    cur -= DATA[dataIndex]
                }

                // Each byte becomes one character with a zero high byte
                val s = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                out[0] = s
            }
        }
    }

}
