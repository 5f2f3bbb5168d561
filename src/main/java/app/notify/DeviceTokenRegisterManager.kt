/*
 * Registration runs in three steps. FirebaseProvider supplies the token, the post-login bundle
 * supplies the URL, and DeviceTokenApi posts the token with headers from HeadersProvider. The
 * result is kept in memory for each instance.
 */
package app.notify

import android.net.Uri
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.webservice.datacontract.pushnotification.DeviceTokenDto
import devicetoken.DeviceTokenApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import postlogin.startup.PostLoginStartupBundleProvider
import providers.HeadersProvider

/**
 * Sends this device's Firebase token to the PushNotificationRegisterDevice link of the post-login
 * startup bundle, and remembers whether that succeeded.
 */
class DeviceTokenRegisterManager(
    private val firebaseProvider: FirebaseProvider,
    private val deviceTokenApiService: DeviceTokenApi,
    private val headersProvider: HeadersProvider,
    private val postLoginStartupBundleProvider: PostLoginStartupBundleProvider
) {
    /**
     * Starts false and changes only when a call completes. An exception or a missing link leaves
     * it as it was.
     */
    private var isRegistered = false

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    fun isDeviceTokenRegistered(): Boolean = isRegistered

    fun getConfigurationUri(): Uri = firebaseProvider.getConfigurationUri()

    fun registerDeviceToken() {
        // If the token task fails, no listener runs, so nothing is registered or logged.
        firebaseProvider.getToken().addOnSuccessListener { token ->
            scope.launch {
                // Read when the token arrives, so the bundle must be loaded by then. A null link
                // ends the attempt after logging.
                val url = postLoginStartupBundleProvider.getBundle()?.getPushNotificationRegisterDeviceUri()
                if (url == null) {
                    AppLogger.error(this@DeviceTokenRegisterManager::class.simpleName, "No device token registration link")
                    return@launch
                }
                try {
                    val result = deviceTokenApiService.registerDeviceToken(url.toString(), headersProvider.getHeaders(), DeviceTokenDto(token))
                    // A completed but unsuccessful response sets this back to false, even after an
                    // earlier success.
                    isRegistered = result.isSuccessful
                } catch (e: Exception) {
                    AppLogger.error(this@DeviceTokenRegisterManager::class.simpleName, "Device token registration failed", e)
                }
            }
        }
    }
}
