/*
 * Builds a coroutine block that logs an analytics event, tells the optional fetch listener it is
 * complete and then passes the supported wallets to the interface's listener. The event's two
 * strings come from decodeString. decodeString maps every character of decoderTable through a
 * helper method found by reflection, copies a slice of the result, then may transform it by mask,
 * rotate it, reverse it and lower each character by a shift. invokeDecoderMethod caches each
 * reflected Method in ReflectionRegistry.methodCache under its integer key.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces

import com.pelvinex.mobileEnablement.pushProvisioning.ReflectionRegistry
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.analytics.AnalyticsTracker
import com.pelvinex.mobileEnablement.displayCard.crypto.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioning.callbacks.WalletFetchListener

import java.lang.reflect.Method

import kotlinx.coroutines.CoroutineScope

// Character table that decodeString reads its source characters from.
private val decoderTable: CharArray = charArrayOf()

// Looks up (and caches) a reflective helper method and invokes it, rethrowing the underlying cause.
private fun invokeDecoderMethod(cacheKey: Int, parameterTypes: Array<Class<*>>, args: Array<Any?>): Any? {
    try {
        var method = ReflectionRegistry.methodCache[cacheKey]
        // The cache is keyed only by cacheKey, so one key must always be used with the same
        // parameter types.
        if (method == null) {
            method = (ReflectionRegistry.loadClass(0, 11827.toChar(), 49) as Class<*>).getMethod("", *parameterTypes)
            ReflectionRegistry.methodCache[cacheKey] = method
        }
        // The receiver is null, so the resolved method must be static.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Reflection wraps the target's exception in InvocationTargetException, so rethrowing the
        // cause surfaces the helper's own exception.
        throw e.cause ?: e
    }
}

// params holds offset, length, shift and rotation; mask selects the per-character transform.
private fun decodeString(params: IntArray, mask: String?, reverse: Boolean): String {
    val intType = Int::class.javaPrimitiveType!!
    val maskBytes: ByteArray? = mask?.toByteArray(charset(""))
    val holder = IndexHolder()
    // params needs at least four entries, and offset plus length must fit the table or arraycopy
    // throws.
    val offset = params[0]
    val length = params[1]
    val shift = params[2]
    val rotation = params[3]

    val source = decoderTable
    val table = CharArray(source.size)
    for (i in source.indices) {
        table[i] = invokeDecoderMethod(-1904824858, arrayOf(intType), arrayOf<Any?>(source[i].code)) as Char
    }

    var chars = CharArray(length)
    System.arraycopy(table, offset, chars, 0, length)

    if (maskBytes != null) {
        val masked = CharArray(length)
        holder.index = 0
        var previous = '\u0000'
        while (holder.index < length) {
            val i = holder.index
            masked[i] = if (maskBytes[i] == 1.toByte()) {
                invokeDecoderMethod(1131654466, arrayOf(intType, intType), arrayOf<Any?>(chars[i].code, previous.code)) as Char
            } else {
                invokeDecoderMethod(-1388305468, arrayOf(intType, intType), arrayOf<Any?>(chars[i].code, previous.code)) as Char
            }
            previous = masked[holder.index]
            // Advances holder.index.
            invokeDecoderMethod(-1795246648, arrayOf(Any::class.java, Any::class.java), arrayOf<Any?>(holder, holder))
        }
        chars = masked
    }

    // Rotates left: length 5 and rotation 2 turn "abcde" into "cdeab".
    if (rotation > 0) {
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        val split = length - rotation
        System.arraycopy(copy, 0, chars, split, rotation)
        System.arraycopy(copy, rotation, chars, 0, split)
    }

    if (reverse) {
        val reversed = CharArray(length)
        holder.index = 0
        while (holder.index < length) {
            reversed[holder.index] = chars[length - holder.index - 1]
            holder.index++
        }
        chars = reversed
    }

    if (shift > 0) {
        holder.index = 0
        while (holder.index < length) {
            // With shift 3, 'd' becomes 'a'.
            chars[holder.index] = chars[holder.index] - shift
            holder.index++
        }
    }

    return String(chars)
}

/**
 * Only returns the block, so nothing runs until a caller launches it.
 */
internal fun VisaVCEHPushProvisioningInterfaceImpl.sendGetWalletsSuccessCallback(
    fetchWalletListener: WalletFetchListener?,
    supportedWallets: List<VPSupportedWallet>
): suspend CoroutineScope.() -> Unit = {
    AnalyticsTracker.trackSimpleEvent(
        decodeString(intArrayOf(), "", false).intern(),
        decodeString(intArrayOf(), null, true).intern()
    )
    fetchWalletListener?.notifyComplete()
    listener.supportedWalletSuccess(
        this@sendGetWalletsSuccessCallback,
        VPSupportedWalletResponse(supportedWallets)
    )
}
