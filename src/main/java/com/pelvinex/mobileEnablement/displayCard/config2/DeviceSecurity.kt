/*
 * Two independent checks, each returning true on its first hit, with no state kept between calls.
 */
package com.pelvinex.mobileEnablement.displayCard.config2

import android.content.Context
import java.io.File

// Written from its callers (InAppCoreInitializer): true when the device is rooted (an su binary where root tools put
// it) or a hooking framework is loaded in the app; the SDK then refuses to initialise.
internal object DeviceSecurity {
    private val suPaths = listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su")

    private val hookClasses = listOf("de.robv.android.xposed.XposedBridge", "com.saurik.substrate.MS")

    /**
     * Checks the fixed paths in order with File.exists and stops at the first one that exists.
     */
    fun validateDeviceIntegrity(context: Context): Boolean = suPaths.any { File(it).exists() }

    /**
     * Class.forName with initialize false loads a class without running its static initialisers,
     * and runCatching turns a missing class into failure. Only a class the app's loader can find
     * counts.
     */
    fun validateHookPresence(context: Context): Boolean =
        hookClasses.any { runCatching { Class.forName(it, false, context.classLoader) }.isSuccess }
}
