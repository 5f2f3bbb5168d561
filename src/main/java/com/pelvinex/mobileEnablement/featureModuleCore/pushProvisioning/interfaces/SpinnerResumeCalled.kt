/*
 * Builds a log line from text assembled at run time by decodeString, then requests the supported
 * wallets for the same request. decodeString looks up three helper methods by reflection and
 * caches each Method in ReflectionCache.methodCache under a fixed int key, so each lookup runs
 * once per key. It writes the characters into a StringBuilder and returns the result through a
 * one-slot array. The file-level integers and the two tables are plain mutable top-level state
 * shared by every call, with no locking. The caller must pass a one-element array and read slot 0
 * only after decodeString returns.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletFetchListener
import com.pelvinex.mobileEnablement.displayCard.crypto.DecodeState3
import com.pelvinex.mobileFoundation.dataProvider.Logger
import java.lang.reflect.Method

/**
 * callIndexA and callIndexB are kept modulo 128 during decoding. callIndexA's parity also decides
 * whether the copy loop below starts at index 0 or 1.
 */
private var callIndexA: Int = 0

private var callIndexB: Int = 1

/**
 * decodeKey is passed raw to the two-int reflected method. XORed with decodeMask, it is also added
 * to a table entry when the length comes from the tables.
 */
private var decodeKey: Int = 648408096

/**
 * encodedShorts is read only on branches where encodedBytes is null.
 */
private var encodedShorts: ShortArray? = null

private var initialOffset: Int = 910556466

private var seedValue: Int = 1134426198

private var stateCounter: Int = 0

private var stateIndex: Int = 1

/**
 * Entries are always XORed with decodeMask before use, and the loop below reads them from a start
 * index downward.
 */
private var encodedBytes: ByteArray? = byteArrayOf(-92, -105, -70, -70, 64, 76, 81, -90, 93, 109, -20, 79, -75, 66, 71, -69, 95, 113, -15, -68, -65, 78, 4, -17, -67, 77, -69, 66, 73, 72, -79, -67, -77, 64, 65, -67, 66, -71, 96, -99, 77, -68, -75, 71, -73, -67, 68, -65, 65, 78, 1, -6, -74, 73, -80, 21, -69, -128, -72, -66, -69, 74, 71, 0, 69, -7, -79, 65, 75, 67, 65, 0, -69, -128, -70, -70, 64, 76, -79, 9, 69, -13, -71, 22, -10, 66, 73, -68, 66, 66)

/**
 * Each table entry, seedValue and decodeKey is XORed with decodeMask, and only the low bits
 * survive the following toInt, toByte or toShort conversions.
 */
private val decodeMask: Long = 0xbaf967ff26a5ec42uL.toLong()

/**
 * Decodes an obfuscated string and stores it in objArr[0].
 */
private fun decodeString(i: Int, b: Byte, i2: Int, i3: Int, s: Short, objArr: Array<Any?>) {
    // decodeState carries the read index, the loop counter and the previous and current characters
    // between the reflected call and the loop.
    val decodeState = DecodeState3()
    val decryptedString = StringBuilder()
    // u becomes the number of characters to produce. It is the Int returned by the two-int
    // reflected method called with i and decodeKey.
    var u: Int = try {
        val methodCache = ReflectionCache.methodCache
        var method = methodCache[-1245754359]
        if (method == null) {
            val decoderClass = ReflectionCache.loadClass(
                -1 - TextUtils.lastIndexOf("", '0'),
                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 11827).toChar(),
                49 - (ViewConfiguration.getJumpTapTimeout() shr 16)
            ) as Class<*>
            method = decoderClass.getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            methodCache[-1245754359] = method
        }
        (method as Method).invoke(null, i, decodeKey) as Int
    } catch (th: Throwable) {
        // Method.invoke wraps failures in InvocationTargetException, so the cause is rethrown
        // instead. The wrapper itself is thrown only when it has no cause.
        throw th.cause ?: th
    }
    // A length of -1 means it has to be read from the encoded tables
    val lengthMissing = u == -1
    if (lengthMissing) {
        // Only the nullness of this per-byte result decides the branch at 86. The lookup at 108
        // reads the original encodedBytes.
        var bArr = encodedBytes
        if (bArr != null) {
            val decodedBytes = ByteArray(bArr.size)
            for (i4 in decodedBytes.indices) {
                val encodedByte = bArr[i4]
                decodedBytes[i4] = try {
                    val methodCache = ReflectionCache.methodCache
                    var method = methodCache[-1904497157]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.getOffsetAfter("", 0),
                            (11827 - (Process.myPid() shr 22)).toChar(),
                            TextUtils.indexOf("", "", 0) + 49
                        ) as Class<*>).getMethod("v", Int::class.javaPrimitiveType)
                        methodCache[-1904497157] = method
                    }
                    (method as Method).invoke(null, encodedByte.toInt()) as Byte
                } catch (th2: Throwable) {
                    throw th2.cause ?: th2
                }
            }
            bArr = decodedBytes
        }
        if (bArr != null) {
            val rawBytes = encodedBytes
            val seed = seedValue
            val an = try {
                val methodCache = ReflectionCache.methodCache
                var method = methodCache[-1245754359]
                if (method == null) {
                    val pidShift = Process.myPid() shr 22
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val decoderClass = ReflectionCache.loadClass(
                        pidShift,
                        ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 11826).toChar(),
                        48 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                    ) as Class<*>
                    method = decoderClass.getMethod("u", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    methodCache[-1245754359] = method
                }
                (method as Method).invoke(null, i2, seed) as Int
            } catch (th3: Throwable) {
                throw th3.cause ?: th3
            }
            // The sum is truncated to a byte, so a length above 127 cannot come from this branch.
            // For example, 200 wraps to -56, and a result of zero or less skips all decoding
            // below.
            u = ((rawBytes!![an].toLong() xor decodeMask).toInt().toByte() + (decodeKey.toLong() xor decodeMask).toInt()).toByte().toInt()
        } else {
            u = ((encodedShorts!![i2 + (seedValue.toLong() xor decodeMask).toInt()].toLong() xor decodeMask).toInt().toShort() + (decodeKey.toLong() xor decodeMask).toInt()).toShort().toInt()
        }
    }
    // When u is zero or negative, nothing is appended and objArr[0] receives an empty string.
    if (u > 0) {
        // The start index lies u - 2 entries past the adjusted i2. When the length was read from
        // the tables, it starts one entry further.
        decodeState.index = i2 + u - 2 + (seedValue.toLong() xor decodeMask).toInt() + if (lengthMissing) 1 else 0
        val invoke = try {
            val methodCache = ReflectionCache.methodCache
            var decoderMethod = methodCache[-1204932948]
            if (decoderMethod == null) {
                val tapTimeoutShift = ViewConfiguration.getTapTimeout() shr 16
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val decoderClass = ReflectionCache.loadClass(
                    tapTimeoutShift,
                    ((if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 11826).toChar(),
                    (KeyEvent.getMaxKeyCode() shr 16) + 49
                ) as Class<*>
                decoderMethod = decoderClass.getMethod(
                    "x",
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Any::class.java
                )
                methodCache[-1204932948] = decoderMethod
            }
            (decoderMethod as Method).invoke(null, decodeState, i3, initialOffset, decryptedString)
        } catch (th4: Throwable) {
            throw th4.cause ?: th4
        }
        (invoke as StringBuilder).append(decodeState.currentChar)
        decodeState.previousChar = decodeState.currentChar
        var bArr = encodedBytes
        if (bArr != null) {
            // The decoded copy built here matters only through its nullness. The loop at 163 XORs
            // entries from encodedBytes itself.
            val i4 = callIndexA + 81
            callIndexB = i4 % 128
            val length = bArr.size
            val decodedBytes = ByteArray(length)
            var i5 = if (i4 % 2 == 0) 1 else 0
            while (i5 < length) {
                decodedBytes[i5] = (bArr[i5].toLong() xor decodeMask).toInt().toByte()
                i5++
                callIndexA = (callIndexB + 119) % 128
            }
            bArr = decodedBytes
        }
        // decodeFromBytes selects the byte table or the short table for every remaining character.
        val decodeFromBytes: Boolean
        if (bArr != null) {
            decodeFromBytes = true
        } else {
            callIndexB = (callIndexA + 71) % 128
            decodeFromBytes = false
        }
        // The counter starts at 1 because one character is already appended. For example, u = 3
        // runs the loop twice and yields three characters.
        decodeState.counter = 1
        while (decodeState.counter < u) {
            if (decodeFromBytes) {
                val encodedByte = (encodedBytes!![decodeState.index--].toLong() xor decodeMask).toInt().toByte()
                // Each character is the previous character's code plus the entry, shifted by s,
                // truncated and XORed with b. For example, a previous 'A' (65) plus a term of 2
                // gives 'C' (67), so an error in one step carries into every later character.
                decodeState.currentChar = (decodeState.previousChar.code + ((encodedByte + s).toByte().toInt() xor b.toInt())).toChar()
            } else {
                val encodedShort = (encodedShorts!![decodeState.index--].toLong() xor decodeMask).toInt().toShort()
                decodeState.currentChar = (decodeState.previousChar.code + ((encodedShort + s).toShort().toInt() xor b.toInt())).toChar()
            }
            decryptedString.append(decodeState.currentChar)
            decodeState.previousChar = decodeState.currentChar
            decodeState.counter++
        }
    }
    // The slot is always written, even when u ruled out decoding.
    objArr[0] = decryptedString.toString()
}

/**
 * The decoding arguments are recomputed from platform calls on every invocation. The listener may
 * be null and is passed on unchanged.
 */
internal suspend fun VisaVCEHPushProvisioningInterfaceImpl.onSpinnerResumeCalled(fetchWalletListener: WalletFetchListener?) {
    val decoded = arrayOfNulls<Any>(1)
    decodeString(
        -55 - (Process.myTid() shr 22),
        (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toByte(),
        -1698173971 - AudioTrack.getMaxVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 },
        -283119881 - View.MeasureSpec.getMode(0),
        View.combineMeasuredStates(0, 0).toShort(),
        decoded
    )
    // The decoded text is interned, then supportedWalletRequest is appended for the log entry.
    Logger.log((decoded[0] as String).intern() + supportedWalletRequest)
    fetchSupportedWallets(supportedWalletRequest, fetchWalletListener)
    // stateIndex is updated after fetchSupportedWallets returns. For a nonnegative stateCounter,
    // the value stays in 0..127.
    stateIndex = (stateCounter + 63) % 128
}
