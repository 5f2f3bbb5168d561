@file:JvmName("BrowserUtilsKt")

package app.browser

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme
import androidx.security.crypto.MasterKeys
import app.common.ui.IntentFactory
import app.net.NoRedirectConnectionOpener
import net.openid.appauth.AppAuthConfiguration
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.appauth.login.BrowserInfo
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.browser.BrowserSelector
import net.openid.appauth.AuthorizationService
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Returns list of all web browsers as list of [BrowserInfo]
 */
fun Context.getBrowserInfos(): List<BrowserInfo> {
    // Each browser found becomes exactly one entry, so the result has the same length and order as
    // this list.
    val allBrowsers = BrowserSelector.getAllBrowsers(this)
    val packageManager = packageManager
    return allBrowsers.map { descriptor ->
        try {
            // Label and icon are looked up by package name, which can fail if the browser is
            // uninstalled after it was listed.
            val label = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfoCompat(descriptor.packageName, 0))
            val icon = packageManager.getApplicationIcon(descriptor.packageName)
            BrowserInfo(descriptor, label, icon)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // On a lookup failure the entry is kept, using the package name as the label and no
            // icon, so one missing package never drops a browser or fails the whole list.
            BrowserInfo(descriptor, descriptor.packageName, null)
        }
    }
}

/**
 * Returns an instance of [AuthorizationService].
 *
 * @param browserMatcher Optional matcher to filter preferable browsers.
 */
fun Context.createAuthService(browserMatcher: BrowserMatcher? = null): AuthorizationService {
    val appAuthConfigurationBuilder = AppAuthConfiguration.Builder()
    // With no matcher the builder keeps its default browser choice.
    if (browserMatcher != null) {
        appAuthConfigurationBuilder.setBrowserMatcher(browserMatcher)
    }
    // Every auth service built here opens connections through NoRedirectConnectionOpener, whether
    // or not a matcher is given.
    val appAuthConfiguration = appAuthConfigurationBuilder
            .setConnectionBuilder(NoRedirectConnectionOpener.instance)
            .build()
    return AuthorizationService(this, appAuthConfiguration)
}

/**
 * Returns an instance of [SharedPreferences] with the values are encrypted.
 */
fun Context.getEncryptedSharedPreferences(preferenceName: String): SharedPreferences? {
    // Callers must handle null, which is returned when the master key or the encrypted file cannot
    // be created.
    return try {
      // Keys are encrypted deterministically with AES-256-SIV so the same name always maps to the
      // same stored key; values use AES-256-GCM.
      EncryptedSharedPreferences.create(
          preferenceName,
          MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
          this,
          PrefKeyEncryptionScheme.AES256_SIV,
          PrefValueEncryptionScheme.AES256_GCM)
    } catch (e: GeneralSecurityException) {
        AppLogger.error("getEncryptedSharedPreferences", "Error on creating EncryptedSharedPreferences", e)
        null
    } catch (e: IOException) {
        AppLogger.error("getEncryptedSharedPreferences", "Error on creating EncryptedSharedPreferences", e)
        null
    }
  }

/**
 * Returns true if there is a BROWSABLE Intent handler for this app
 */
fun Context.canHandleBrowsableUri(uri: Uri): Boolean {
    val intent = IntentFactory.createViewIntent(uri)
    // Restricting the intent to this app's own package means only this app's handlers count, not
    // other installed apps.
    intent.setPackage(packageName)
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    return queryActivities(intent).isNotEmpty()
}

/**
 * Searches for Intent handlers that contain all specified category names in an [Intent].
 */
fun Context.queryActivities(intent: Intent, flags: Int = 0): List<ResolveInfo> {
    // From API 33 the int-flag overload is deprecated, so the flags are widened to a long and
    // wrapped in ResolveInfoFlags.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        @Suppress("DEPRECATION")
        packageManager.queryIntentActivities(intent, flags)
    } else {
        val resolveInfoFlags = PackageManager.ResolveInfoFlags.of(flags.toLong())
        packageManager.queryIntentActivities(intent, resolveInfoFlags)
    }
}

/**
 * Looks up the [ApplicationInfo] of an installed package.
 */
fun PackageManager.getApplicationInfoCompat(packageName: String, flags: Int = 0): ApplicationInfo {
    // From API 33 the int-flag overload is deprecated, so the flags are widened to a long and
    // wrapped in ApplicationInfoFlags.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        @Suppress("DEPRECATION")
        getApplicationInfo(packageName, flags)
    } else {
        getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags.toLong()))
    }
}
