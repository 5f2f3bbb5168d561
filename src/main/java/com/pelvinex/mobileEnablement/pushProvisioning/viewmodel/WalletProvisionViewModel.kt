/*
 * Drives one card push-provisioning attempt on Android. reset stamps the start time and turns
 * loading on. It then uses the wallet category derived from deviceId to pick a flow: one fetches a
 * wallet URL and opens it in an external activity, the other creates a provision on the server and
 * polls its status. Each ending that is reached tells the listener in ListenerHolder about success
 * or a VPErrorType failure and refreshes the navigation event. Log messages, status values and
 * some request values are rebuilt at run time by two companion decoders, which fetch helper
 * methods by reflection and cache them, and a 60-second window measured from reset decides both
 * how long polling goes on and which failure type ends it.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.viewmodel

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.URLUtil
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache as CipherLoader
import com.pelvinex.mobileEnablement.pushProvisioning.VPErrorType
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.WalletStrings
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks2.ListenerHolder
import com.pelvinex.mobileEnablement.pushProvisioning.codec.DecodeCursor
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioning.headers.EncryptionService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.GetProvisionStatusService
import com.pelvinex.mobileEnablement.pushProvisioning.headers.ProvisionRepository
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileFoundation.dataProvider.Logger
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state of one provisioning attempt. repository creates the provision, callback reads
 * its status, and scope is the dispatcher the asynchronous flow is launched on. walletId and appId
 * go into the outgoing requests, sessionToken only into the wallet URL request, and deviceId only
 * chooses the flow in reset.
 */
class WalletProvisionViewModel(
    application: Application,
    private val repository: ProvisionRepository,
    private val callback: GetProvisionStatusService,
    private val scope: CoroutineDispatcher,
    private val walletId: String,
    private val appId: String,
    private val deviceId: String?,
    private val sessionToken: String
) : ProvisioningViewModel(application) {

    /**
     * Prefixed to the decoded log messages in refresh, openWalletUrl, pollProvisionStatus and
     * createProvision's failure branch; the logs in createProvision's fallback branch and in reset
     * go out without it.
     */
    private val tag = WalletProvisionViewModel::class.java.simpleName

    /**
     * Decoded once when the instance is built, through decryptString's byte mode with an offset
     * derived from the calling thread id, then interned; pollProvisionStatus compares the server
     * status against it to decide whether to poll again.
     */
    private val readyStatus = run {
        val result = arrayOfNulls<Any>(1)
        decryptString(null, "", null, (Process.myTid() shr 22) + 127, result)
        (result[0] as String).intern()
    }

    /**
     * Second status value, decoded the same way; when the server reports it, polling stops and
     * refresh reports success with false.
     */
    private val waitingStatus = run {
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val result = arrayOfNulls<Any>(1)
        decryptString(null, "", null, 128 - zoomControlsTimeout.sign, result)
        (result[0] as String).intern()
    }

    /**
     * Decoded through decryptFromTable instead of decryptString; its six arguments are built from
     * timing and measure-spec queries mixed with constants, and the string is interned like the
     * others.
     */
    private val actionName = run {
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val result = arrayOfNulls<Any>(1)
        decryptFromTable(
            -elapsedRealtimeNanos.sign,
            View.MeasureSpec.getMode(0).toByte(),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) - 749762896,
            1726727758 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            (Color.red(0) + 75).toShort(),
            result
        )
        (result[0] as String).intern()
    }

    /**
     * Decoding state shared by every instance: mode flags, key seeds and lookup tables, all
     * mutable statics, plus the two decoders that read them.
     */
    private companion object {
        // 0xbaf967ff26a5ec42 as a signed long
        private const val MASK = -0x45069800D95A13BEL

        /**
         * While true, decryptString uses the byte source and returns before it looks at the char
         * or code sources.
         */
        private var decodeBytes = true
        /**
         * Consulted only when decodeBytes is false; when both flags are false the codes array is
         * used, and it must then be non-null because of the !!.
         */
        private var decodeChars = true
        /**
         * Passed to a reflected method whose Int result is the key subtracted from every character
         * decryptString produces.
         */
        private var charKeySeed = 1580234590
        /**
         * Read by decryptFromTable only when byteTable is null; it then supplies both a stored
         * length and the encoded characters.
         */
        private var shortTable: ShortArray? = null
        /**
         * Substitution table indexed by decryptString; when non-null, each entry is first mapped
         * through a reflected method and the mapped local copy is used, leaving this field
         * unchanged.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Combined with lengthSeed to produce the string length, and XORed with MASK to give the
         * bias added to a length stored in a table.
         */
        private var tableKeySeed = 648408133
        /**
         * Shifts table positions: it goes with offset into the reflected index method, and XORed
         * with MASK it is added to the starting position and to the short-table index.
         */
        private var tableOffsetSeed = 169186578
        /**
         * Passed with startSeed to the reflected method that supplies the first character of every
         * decryptFromTable result.
         */
        private var tableStartSeed = -1078864454
        /**
         * Byte table read by decryptFromTable; whether it is null, not what it holds, decides if
         * bytes or shorts are read.
         */
        private var byteTable: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string into result[0] from the bytes, chars or codes source, depending on the mode flags.
        private fun decryptString(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, result: Array<Any?>) {
            // Either copy stays null when its source is null, so a mode whose source is null fails
            // at its !! below.
            val chars = charSource?.toCharArray()
            val bytes = byteSource?.toByteArray(charset(""))
            // Carries index and length between the decoding loop and the reflected step method,
            // which receives the cursor as both of its arguments.
            val cursor = DecodeCursor()
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (index in decoded.indices) {
                    val value = table[index]
                    decoded[index] = try {
                        val cache = CipherLoader.methodCache
                        // Reflected methods are looked up once per integer key in
                        // CipherLoader.methodCache and reused after that; loadClass's three
                        // arguments select the class, and the key identifies the method within the
                        // cache.
                        var method = cache[-1904377993]
                        if (method == null) {
                            method = (CipherLoader.loadClass(
                                ExpandableListView.getPackedPositionChild(0L) + 1,
                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 11827).toChar(),
                                49 - KeyEvent.keyCodeFromString("")
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            cache[-1904377993] = method
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions thrown by the invoked method in
                        // InvocationTargetException; rethrowing the cause lets the original
                        // exception reach the caller, with the wrapper itself thrown when it has
                        // no cause.
                        throw e.cause ?: e
                    }
                }
                table = decoded
            }
            // Computed once per call, before the mode is chosen, so every character of one string
            // is shifted by the same key.
            val key = try {
                val cache = CipherLoader.methodCache
                var method = cache[-1905986707]
                if (method == null) {
                    method = (CipherLoader.loadClass(
                        ViewConfiguration.getKeyRepeatDelay() shr 16,
                        (Drawable.resolveOpacity(0, 0) + 11827).toChar(),
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 49
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    cache[-1905986707] = method
                }
                (method as Method).invoke(null, charKeySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Output position p reads byte length-1-p, so the source is consumed back to front,
            // and the character is the table entry at that byte plus offset, minus key. Example:
            // for a 3-byte source, output 0 comes from byte 2 and output 2 from byte 0.
            if (decodeBytes) {
                cursor.length = bytes!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                // The loop body never changes cursor.index itself, so the loop advances only
                // through the reflected call that receives the cursor.
                while (cursor.index < cursor.length) {
                    val position = cursor.index
                    // A byte plus offset below zero or past the table end throws
                    // ArrayIndexOutOfBoundsException.
                    decoded[position] = (table!![bytes[cursor.length - 1 - position] + offset].code - key).toChar()
                    try {
                        val cache = CipherLoader.methodCache
                        var method = cache[-1437173097]
                        if (method == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            method = (CipherLoader.loadClass(
                                ViewConfiguration.getMinimumFlingVelocity() shr 16,
                                (11827 - packedPositionForGroup.sign).toChar(),
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 49
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-1437173097] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            // Char mode mirrors byte mode but subtracts offset from the char code instead of
            // adding it, and uses the same cache key for its step method, so whichever branch runs
            // first stores the method.
            if (decodeChars) {
                cursor.length = chars!!.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    val position = cursor.index
                    decoded[position] = (table!![chars[cursor.length - 1 - position].code - offset].code - key).toChar()
                    try {
                        val cache = CipherLoader.methodCache
                        var method = cache[-1437173097]
                        if (method == null) {
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (CipherLoader.loadClass(
                                if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1,
                                (Process.getGidForName("") + 11828).toChar(),
                                (ViewConfiguration.getTapTimeout() shr 16) + 49
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            cache[-1437173097] = method
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            // Code mode has no reflected step: position is copied into cursor.index and advanced
            // locally, giving a plain reverse walk over codes with the same table lookup and key
            // subtraction.
            cursor.length = codes!!.size
            val decoded = CharArray(cursor.length)
            var position = 0
            while (true) {
                cursor.index = position
                position = cursor.index
                if (position >= cursor.length) {
                    break
                }
                // An empty codes array skips the loop and leaves an empty string in result[0].
                decoded[position] = (table!![codes[cursor.length - 1 - position] - offset].code - key).toChar()
                position++
            }
            result[0] = String(decoded)
        }

        // Decodes an obfuscated string into result[0] from the byte or short table.
        private fun decryptFromTable(lengthSeed: Int, xorKey: Byte, offset: Int, startSeed: Int, shift: Short, result: Array<Any?>) {
            // state tracks the read position, the previous and current character and how many
            // characters have been emitted; builder collects the result.
            val state = DecodeState()
            val builder = StringBuilder()
            // A reflected method turns lengthSeed and tableKeySeed into the length; -1 means the
            // real length is stored in a table and is read next.
            var length = try {
                val cache = CipherLoader.methodCache
                var method = cache[-1245754359]
                if (method == null) {
                    val loaded = CipherLoader.loadClass(
                        ViewConfiguration.getScrollBarFadeDuration() shr 16,
                        (11827 - View.MeasureSpec.getSize(0)).toChar(),
                        49 - TextUtils.indexOf("", "", 0, 0)
                    ) as Class<*>
                    method = loaded.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    cache[-1245754359] = method
                }
                (method as Method).invoke(null, lengthSeed, tableKeySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Remembered because a length read from a table also moves the starting position up by
            // one.
            val fromBytes = length == -1
            if (fromBytes) {
                var bytes = byteTable
                // The mapped copy is only tested for null below; the length read that follows
                // indexes byteTable itself.
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in decoded.indices) {
                        val value = bytes[index]
                        decoded[index] = try {
                            val cache = CipherLoader.methodCache
                            var method = cache[-1904497157]
                            if (method == null) {
                                method = (CipherLoader.loadClass(
                                    -1 - Process.getGidForName(""),
                                    (KeyEvent.getModifierMetaStateMask().toByte() + 11828).toChar(),
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 49
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                cache[-1904497157] = method
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    bytes = decoded
                }
                // With a byte table, the index comes from the method cached under the length key,
                // fed offset and tableOffsetSeed. The stored byte and the tableKeySeed bias are
                // each XORed with MASK and added, then truncated to a signed byte, so only the low
                // bits of the mask matter. Without a byte table, the short table is read at offset
                // plus the masked tableOffsetSeed.
                length = if (bytes != null) {
                    val table = byteTable
                    val tableIndex = try {
                        val cache = CipherLoader.methodCache
                        var method = cache[-1245754359]
                        if (method == null) {
                            val loaded = CipherLoader.loadClass(
                                Color.argb(0, 0, 0, 0),
                                (KeyEvent.getDeadChar(0, 0) + 11827).toChar(),
                                49 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>
                            method = loaded.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[-1245754359] = method
                        }
                        (method as Method).invoke(null, offset, tableOffsetSeed) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((table!![tableIndex].toLong() xor MASK).toInt().toByte() + (tableKeySeed.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![offset + (tableOffsetSeed.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort()
                        + (tableKeySeed.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding and leaves an empty string in result[0].
            if (length > 0) {
                // Points at the last encoded character, since the loop reads downward. Example:
                // fromBytes false, offset 10, length 4 and a masked tableOffsetSeed of 5 start at
                // 17, and the loop reads 17, 16 and 15.
                state.position = offset + length - 2 + (tableOffsetSeed.toLong() xor MASK).toInt() + (if (fromBytes) 1 else 0)
                // The first character is not read from a table: a reflected method is fed state,
                // startSeed, tableStartSeed and builder, and state.current after the call becomes
                // the first character.
                val target = try {
                    val cache = CipherLoader.methodCache
                    var method = cache[-1204932948]
                    if (method == null) {
                        val loaded = CipherLoader.loadClass(
                            Drawable.resolveOpacity(0, 0),
                            (11826 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            48 - KeyEvent.getModifierMetaStateMask().toByte()
                        ) as Class<*>
                        method = loaded.getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        cache[-1204932948] = method
                    }
                    (method as Method).invoke(null, state, startSeed, tableStartSeed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = byteTable
                // This copy only decides useBytes through its nullness; the loop reads byteTable
                // itself and XORs each entry as it goes.
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in decoded.indices) {
                        decoded[index] = (bytes[index].toLong() xor MASK).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = bytes != null
                state.count = 1
                // Each further character is the previous one plus a delta: the masked entry plus
                // shift, truncated to the table's width, then XORed with xorKey. Example: previous
                // 'A' (65), masked entry 2, shift 1 and xorKey 0 give 65 + 3 = 68, which is 'D'.
                while (state.count < length) {
                    if (useBytes) {
                        val value = (byteTable!![state.position--].toLong() xor MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // result[0] is set on every path that returns normally, so callers cast it to String
            // without a null check.
            result[0] = builder.toString()
        }
    }

    /**
     * Wait before each status request in pollProvisionStatus; delay suspends only the coroutine,
     * not a thread.
     */
    private val timeoutMillis: Long = 5000L

    /**
     * Stamped by reset; while it is still 0, the elapsed time equals the whole current epoch time,
     * so isWithinCooldown returns false.
     */
    private var lastStartedMillis: Long = 0L

    /**
     * Created on first use, which is the first openWalletUrl call; the asynchronous flow never
     * touches it.
     */
    private val provisionState: EncryptionService by lazy { EncryptionService.create() }

    // MARK: – Timer helpers

    private fun isWithinCooldown(): Boolean {
        // Dividing milliseconds by 1000 gives whole seconds, so the result is true for fewer than
        // 60 full seconds after reset. Example: started at 1,000 ms and checked at 60,999 gives
        // 59, so true; checked at 61,000 gives 60, so false.
        val elapsedMinutes = (System.currentTimeMillis() - lastStartedMillis) / 1000L
        return elapsedMinutes < 60L
    }

    /**
     * Ends the asynchronous flow when the polled status equals waitingStatus. It logs, clears
     * loading, reports success with false and refreshes navigation, and unlike finishProvisioning
     * it ignores the cooldown.
     */
    override fun refresh() {
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val message = arrayOfNulls<Any>(1)
        decryptFromTable(
            31 - Gravity.getAbsoluteGravity(0, 0),
            ((Process.getThreadPriority(0) + 20) shr 6).toByte(),
            -749762680 - TextUtils.indexOf("", '0'),
            1726727721 - globalActionKeyTimeout.sign,
            (1 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toShort(),
            message
        )
        Logger.log(tag + (message[0] as String).intern())
        loadingState().value = false
        ListenerHolder.listener.get()?.onVCEHCardProvisionSuccess(false)
        navigationEvent().refresh()
    }

    // MARK: – Private flows

    private fun startSyncFlow() {
        // Launched in a fresh main-dispatcher scope rather than viewModelScope, so clearing the
        // ViewModel does not cancel it; openWalletUrl moves to IO itself for the network call.
        CoroutineScope(Dispatchers.Main).launch {
            openWalletUrl(walletId)
        }
    }

    private fun startAsyncFlow() {
        // Runs on the injected dispatcher but belongs to viewModelScope, so clearing the ViewModel
        // cancels the create-and-poll chain, including a pending delay.
        viewModelScope.launch(scope) {
            createProvision()
        }
    }

    private fun onActivityResult(category: ProvisionModel.WalletCategory) {
        // A category other than the sync and async values is reported as ProvisioningNotAllowed at
        // once; that branch changes neither loadingState nor navigation.
        when (category) {
            ProvisionModel.WalletCategory.WALLET_CATEGORY_SYNC_FLOW -> startSyncFlow()
            ProvisionModel.WalletCategory.WALLET_CATEGORY_ASYNC_FLOW -> startAsyncFlow()
            else -> ListenerHolder.listener.get()?.onVCEHCardProvisionFailure(VPErrorType.ProvisioningNotAllowed, null)
        }
    }

    private suspend fun openWalletUrl(id: String) {
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val requestKey = arrayOfNulls<Any>(1)
        decryptFromTable(
            ViewConfiguration.getDoubleTapTimeout() shr 16,
            TextUtils.getTrimmedLength("").toByte(),
            zoomControlsTimeout.sign - 749762873,
            (ViewConfiguration.getLongPressTimeout() shr 16) + 1726727753,
            (53 - TextUtils.indexOf("", '0', 0)).toShort(),
            requestKey
        )
        // The fourth request value is decoded at call time; the other three come from the
        // constructor.
        val request = ProvisionModel.WalletUrlRequest(id, appId, sessionToken, (requestKey[0] as String).intern())
        // Only the fetch runs on IO; the rest resumes on the caller's dispatcher, which
        // startSyncFlow makes Main, so the listener calls and startActivity run there.
        val result = withContext(Dispatchers.IO) {
            provisionState.fetchWalletUrl(request)
        }
        if (result is NetworkResult.Success) {
            loadingState().value = false
            val url = result.result.url
            // URLUtil.isNetworkUrl accepts only http and https URLs; anything else, or an empty
            // URL, ends with WalletProvisioningError after loading was already cleared.
            if (result.result.url.isNotEmpty() && URLUtil.isNetworkUrl(url)) {
                val action = arrayOfNulls<Any>(1)
                decryptString(null, "", null, 127 - (ViewConfiguration.getTapTimeout() shr 16), action)
                val intent = Intent((action[0] as String).intern())
                // Needed because startActivity is called on the Application context, which has no
                // task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    intent.data = Uri.parse(result.result.url)
                    // Success with true is reported only after startActivity returns, with the
                    // analytics event sent just before it; if no app can handle the intent,
                    // ActivityNotFoundException turns into NoBrowserFound.
                    getApplication<Application>().startActivity(intent)
                    val eventName = arrayOfNulls<Any>(1)
                    decryptString(null, "", null, KeyEvent.keyCodeFromString("") + 127, eventName)
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val length = PointF.length(0.0f, 0.0f)
                    val eventValue = arrayOfNulls<Any>(1)
                    decryptFromTable(
                        Color.green(0) + 12,
                        TextUtils.indexOf("", "", 0, 0).toByte(),
                        TextUtils.getOffsetBefore("", 0) - 749762866,
                        (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1726727735,
                        (-119 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toShort(),
                        eventValue
                    )
                    AnalyticsTracker.instance.trackEvent((eventName[0] as String).intern(), (eventValue[0] as String).intern())
                    ListenerHolder.listener.get()?.onVCEHCardProvisionSuccess(true)
                    navigationEvent().refresh()
                } catch (e: ActivityNotFoundException) {
                    System.out.print(e.stackTrace)
                    ListenerHolder.listener.get()?.onVCEHCardProvisionFailure(VPErrorType.NoBrowserFound, null)
                    navigationEvent().refresh()
                }
            } else {
                ListenerHolder.listener.get()?.onVCEHCardProvisionFailure(VPErrorType.WalletProvisioningError, null)
                navigationEvent().refresh()
            }
        } else if (result is NetworkResult.Failure) {
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val message = arrayOfNulls<Any>(1)
            decryptFromTable(
                Color.alpha(0) + 24,
                (TextUtils.lastIndexOf("", '0') + 1).toByte(),
                -749762847 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                1726727720 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                (78 - KeyEvent.getDeadChar(0, 0)).toShort(),
                message
            )
            Logger.log(tag + (message[0] as String).intern())
            // The network error reaches the listener with ApiError. Result types other than
            // Success and Failure match neither branch, so they produce no callback, loading
            // change or navigation refresh.
            ListenerHolder.listener.get()?.onVCEHCardProvisionFailure(VPErrorType.ApiError, result.error)
            loadingState().value = false
            navigationEvent().refresh()
        }
    }

    /**
     * Each call waits timeoutMillis and then requests the status, recursing only inside the
     * cooldown. Every round takes at least 5 seconds and the window is 60 seconds, so roughly a
     * dozen requests is the most one attempt makes.
     */
    private suspend fun pollProvisionStatus(provisionId: String) {
        val result = withContext(Dispatchers.IO) {
            delay(timeoutMillis)
            callback.getProvisionStatus(provisionId)
        }
        if (result is NetworkResult.Success) {
            // A status equal to readyStatus after the window closes falls through to
            // finishProvisioning, like any unknown status. Example: readyStatus seen at 62 seconds
            // ends with WalletProvisioningInconclusive.
            val status = result.result.status
            // Polls again while the status matches readyStatus and the cooldown has not elapsed.
            if (status == readyStatus && isWithinCooldown()) {
                pollProvisionStatus(provisionId)
            } else if (status == waitingStatus) {
                refresh()
            } else {
                finishProvisioning()
            }
        } else if (result is NetworkResult.Failure) {
            val message = arrayOfNulls<Any>(1)
            decryptFromTable(
                Color.blue(0) + 30,
                Gravity.getAbsoluteGravity(0, 0).toByte(),
                -749762768 - KeyEvent.keyCodeFromString(""),
                1726727720 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                (ViewConfiguration.getJumpTapTimeout() shr 16).toShort(),
                message
            )
            Logger.log(tag + (message[0] as String).intern())
            // The network error is passed on, so the listener receives it together with the
            // failure type.
            finishProvisioning(result.error)
        } else if (result is NetworkResult.SuccessEmpty) {
            val message = arrayOfNulls<Any>(1)
            decryptFromTable(
                View.MeasureSpec.makeMeasureSpec(0, 0) + 47,
                TextUtils.getCapsMode("", 0, 0).toByte(),
                -749762732 - View.combineMeasuredStates(0, 0),
                TextUtils.getOffsetBefore("", 0) + 1726727720,
                (Color.blue(0) - 67).toShort(),
                message
            )
            Logger.log(tag + (message[0] as String).intern())
            finishProvisioning()
        }
    }

    /**
     * Starts the asynchronous flow: creates the provision on IO and, on success, passes its
     * provisionId to pollProvisionStatus in the same coroutine, so this call returns only after
     * polling has ended.
     */
    private suspend fun createProvision() {
        val request = ProvisionModel.ProvisionRequest(walletId, appId)
        val result = withContext(Dispatchers.IO) {
            repository.createProvision(request)
        }
        if (result is NetworkResult.Success) {
            val provisionId = result.result.provisionId
            pollProvisionStatus(provisionId)
        } else if (result is NetworkResult.Failure) {
            val message = arrayOfNulls<Any>(1)
            decryptString(null, "", null, 127 - TextUtils.indexOf("", ""), message)
            Logger.log(tag + (message[0] as String).intern())
            finishProvisioning(result.error)
        } else {
            val minVolume = AudioTrack.getMinVolume()
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val elapsedCpuTime = Process.getElapsedCpuTime()
            val message = arrayOfNulls<Any>(1)
            decryptFromTable(
                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 44,
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toByte(),
                elapsedRealtimeNanos.sign - 749762819,
                (ViewConfiguration.getTouchSlop() shr 8) + 1726727763,
                (elapsedCpuTime.sign + 61).toShort(),
                message
            )
            Logger.log((message[0] as String).intern())
            finishProvisioning()
        }
    }

    /**
     * Both branches report failure and differ only by time since reset: WalletProvisioningError
     * inside the 60-second window, WalletProvisioningInconclusive after it. networkError defaults
     * to null for endings that have none.
     */
    private fun finishProvisioning(networkError: NetworkError? = null) {
        loadingState().value = false
        val listener = ListenerHolder.listener.get()
        if (isWithinCooldown()) {
            listener?.onVCEHCardProvisionFailure(VPErrorType.WalletProvisioningError, networkError)
        } else {
            listener?.onVCEHCardProvisionFailure(VPErrorType.WalletProvisioningInconclusive, networkError)
        }
        navigationEvent().refresh()
    }

    // MARK: – ViewModel overrides

    override fun reset() {
        // Starts an attempt: logs, then sets loading and the start time before choosing a flow.
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val message = arrayOfNulls<Any>(1)
        decryptFromTable(
            14 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            (TextUtils.indexOf("", '0', 0) + 1).toByte(),
            -749762891 - Drawable.resolveOpacity(0, 0),
            1726727774 - TextUtils.indexOf("", "", 0, 0),
            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) - 120).toShort(),
            message
        )
        Logger.log((message[0] as String).intern())
        loadingState().value = true
        // Must be set before onActivityResult, because polling and finishProvisioning measure the
        // 60-second window from it; calling reset again also restarts the window for any polling
        // still running.
        lastStartedMillis = System.currentTimeMillis()
        // deviceId may be null; WalletStrings.categoryOf maps it to the category that selects the
        // sync flow, the async flow or a refusal.
        onActivityResult(WalletStrings.categoryOf(deviceId))
    }
}
