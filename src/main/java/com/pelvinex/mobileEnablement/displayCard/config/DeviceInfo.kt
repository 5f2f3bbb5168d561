/*
 * Implementors supply the four session values plus reset and refresh. The remaining members have
 * default bodies calling the TextCodec helpers, which @JvmStatic lets Java callers reach as plain
 * static methods. Only isEnabled depends on the four values; the other defaults read the app,
 * locale, clock or build instead.
 */
package com.pelvinex.mobileEnablement.displayCard.config

import android.content.Context
import android.os.Build
import java.util.Locale

// Written from its callers: the device session values ConfigStrings and DisplayCardSessionStore keep; TextCodec holds the defaults.
interface DeviceInfo {
    val token: String?
    val userId: String?
    val secret: String?
    val appVersion: String?
    val isEnabled: Boolean
        get() = TextCodec.isComplete(this)

    fun reset()

    fun refresh()

    fun getAppName(context: Context): String? = TextCodec.getPackageName(this, context)

    fun getLocale(): String? = TextCodec.decodeText(this)

    fun getTimestamp(): Long = TextCodec.getCounter(this)

    fun getDisplayName(): String? = TextCodec.getManufacturer(this)

    object TextCodec {
        // True only when all four values are non-null and non-empty, so a single empty string, for
        // example an empty token, makes isEnabled false.
        @JvmStatic
        fun isComplete(info: DeviceInfo): Boolean = !info.userId.isNullOrEmpty() && !info.secret.isNullOrEmpty() &&
            !info.appVersion.isNullOrEmpty() && !info.token.isNullOrEmpty()

        // The answer is the app's own package name from the Context, not a value held by the
        // DeviceInfo.
        @JvmStatic
        fun getPackageName(info: DeviceInfo, context: Context): String? = context.packageName

        // A BCP 47 tag of the JVM's default locale, such as "en-US"; it follows any change to the
        // default made at run time.
        @JvmStatic
        fun decodeText(info: DeviceInfo): String? = Locale.getDefault().toLanguageTag()

        // Wall-clock milliseconds, so each call gives a new value.
        @JvmStatic
        fun getCounter(info: DeviceInfo): Long = System.currentTimeMillis()

        // The device's Build.MANUFACTURER, which is the same on every call.
        @JvmStatic
        fun getManufacturer(info: DeviceInfo): String? = Build.MANUFACTURER
    }
}
