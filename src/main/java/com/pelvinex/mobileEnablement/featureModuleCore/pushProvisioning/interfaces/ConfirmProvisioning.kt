/*
 * Sends a push-provisioning confirmation through the repository and reports the outcome to the
 * provisioning object's success or failure callback. confirmProvisioningCoroutine builds a
 * ProvisionModel.Request, awaits confirmProvisioning, and then calls onConfirmSuccess or
 * onConfirmFailure. decodeString supplies the fallback failure text used when the caller passes no
 * error string. The top-level counters m and n are shared and rewritten on every decodeString
 * call, so that function is not reentrant across threads.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.mobileEnablement.pushProvisioning.codec.IndexPair
import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioningService.model.ProvisionModel
import com.pelvinex.mobileFoundation.dataProvider.getStatusCode
import com.pelvinex.mobileFoundation.dataProvider.NetworkError
import com.pelvinex.mobileFoundation.dataProvider.NetworkResult

import java.lang.reflect.Method

/**
 * m, n and l are module-wide state read and written by decodeString; l feeds both the decode key
 * and every reflected character call.
 */
private var m = 0

private var n = 1

private var l = -5405602643026920544

// Decodes an obfuscated string literal and stores the result in args[0].
private fun decodeString(className: String?, methodName: Int, args: Array<Any?>) {
    // When className is null, cs stays null and that null is what IndexPair.decode receives.
    val cs: CharArray?
    if (className != null) {
        val counter = n + 101
        m = counter % 128
        if (counter % 2 != 0) {
            cs = className.toCharArray()
            val unreachable = 40 / 0
        } else {
            cs = className.toCharArray()
        }
    } else {
        cs = null
    }
    val indexPair = IndexPair()
    val decoded = IndexPair.decode(l xor 0xC613118D20986561uL.toLong(), cs, methodName)
    indexPair.index = 4
    while (true) {
        val index = indexPair.index
        if (index >= decoded.size) {
            args[0] = String(decoded, 4, decoded.size - 4)
            return
        }
        val counter = m + 61
        n = counter % 128
        indexPair.first = index - 4
        val offset = indexPair.first
        // Each character is XORed with one of the four mask characters chosen by index % 4; for
        // example, index 6 uses decoded[2].
        val charCode = (decoded[index].code xor decoded[index % 4].code).toLong()
        val cache = ReflectionCache.methodCache
        val charValue = try {
            // The Method is looked up by reflection only on the first use and then reused from
            // ReflectionCache.methodCache under a fixed key.
            var method = cache[-436256253]
            if (method == null) {
                val clazz = ReflectionCache.resolveClass(
                    ViewConfiguration.getDoubleTapTimeout() shr 16,
                    ((ViewConfiguration.getTouchSlop() shr 8) + 11827).toChar(),
                    Process.getGidForName("") + 50
                ) as Class<*>
                val longType = java.lang.Long.TYPE
                method = clazz.getMethod("", longType, longType, longType)
                cache[-436256253] = method
            }
            (method as Method).invoke(null, charCode, offset.toLong(), l) as Char
        } catch (e: Throwable) {
            // Method.invoke wraps a thrown exception in InvocationTargetException, so rethrowing
            // its cause surfaces the original error.
            throw e.cause ?: e
        }
        // The reflected result replaces the character in place, so later characters are decoded
        // from the already rewritten array.
        decoded[index] = charValue
        try {
            var method = cache[-706879805]
            if (method == null) {
                method = (ReflectionCache.resolveClass(
                    ExpandableListView.getPackedPositionGroup(0L),
                    ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 11827).toChar(),
                    TextUtils.indexOf("", '0', 0) + 50
                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                cache[-706879805] = method
            }
            (method as Method).invoke(null, indexPair, indexPair)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
}

internal suspend fun confirmProvisioningCoroutine(
    tokenRefId: String?,
    pushProvisioning: VisaVCEHPushProvisioningInterfaceImpl,
    eventTypeStatus: ProvisionModel.EventType,
    encPayload: String?,
    error: String?
) {
    // A token reference takes priority; the error-only request below is sent only when tokenRefId
    // is null. If both are null, no request is sent and no callback fires.
    if (tokenRefId != null) {
        val data = pushProvisioning.repository
        val request = ProvisionModel.Request(
            tokenRefId = tokenRefId,
            eventType = eventTypeStatus.name,
            sessionId = pushProvisioning.sessionManager.sessionId(),
            encPayload = encPayload
        )
        val dataResult = data.confirmProvisioning(request)
        if (dataResult is NetworkResult.Success) {
            dataResult.statusCode
            dataResult.headers
            dataResult.result
            pushProvisioning.onConfirmSuccess()
        }
        if (dataResult is NetworkResult.Failure) {
            val networkError: NetworkError = dataResult.error
            // A caller-supplied error becomes both the reason and the description; otherwise each
            // falls back to a separately decoded, interned string.
            val reason = if (error == null) {
                val decodedArgs = arrayOfNulls<Any>(1)
                decodeString("", 1 - Drawable.resolveOpacity(0, 0), decodedArgs)
                (decodedArgs[0] as String).intern()
            } else {
                error
            }
            // The HTTP status from the network error is passed to the callback as text.
            val statusCode = networkError.getStatusCode().toString()
            val description = if (error == null) {
                val decodedArgs = arrayOfNulls<Any>(1)
                decodeString("", 1 - TextUtils.indexOf("", ""), decodedArgs)
                (decodedArgs[0] as String).intern()
            } else {
                error
            }
            pushProvisioning.onConfirmFailure(reason, statusCode, description)
        }
    } else if (error != null) {
        // Without a token reference, the request carries the error wrapped in
        // ProvisionModel.Error, and a failure reports that same error as both reason and
        // description.
        val data = pushProvisioning.repository
        val request = ProvisionModel.Request(
            eventType = eventTypeStatus.name,
            error = ProvisionModel.Error(error),
            sessionId = pushProvisioning.sessionManager.sessionId(),
            encPayload = encPayload
        )
        val dataResult = data.confirmProvisioning(request)
        if (dataResult is NetworkResult.Success) {
            dataResult.statusCode
            dataResult.headers
            dataResult.result
            pushProvisioning.onConfirmSuccess()
        }
        if (dataResult is NetworkResult.Failure) {
            pushProvisioning.onConfirmFailure(
                error,
                dataResult.error.getStatusCode().toString(),
                error
            )
        }
    }
}
