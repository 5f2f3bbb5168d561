/*
 * Sets up push notifications once a configuration flag, a Firebase configuration URI and Google
 * Play services are all available. If the notification channel already exists, setup counts as
 * done and only a missing device token is registered again. Otherwise the user may be asked, with
 * a yes/no dialog below Android 13 or the runtime notification permission from 13 on. Accepting in
 * either path registers the token and creates the channel. A stored preference records that the
 * prompt was shown, and it sets the default for later calls.
 */
package app.notify

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment
import com.belsavik.mobilebenefits.ifs.R
import v8.showDialogFragment
import app.common.ui.AppPreferences

class PushNotificationManager(
    private val context: Context,
    private val deviceTokenRegisterManager: DeviceTokenRegisterManager,
    private val sharedPreferencesManager: AppPreferences,
    private val notificationManager: NotificationManager,
    private val googleApiAvailability: GoogleApiAvailability,
    private val sdkVersion: Int
) {
    /**
     * The channel with this id acts as the marker that push setup has finished; see
     * isChannelCreated.
     */
    private val channelId: String = context.getString(R.string.default_notification_channel_id)

    private val channelName: String = context.getString(R.string.default_notification_channel_name)

    // Permission launcher for Android 13+; null on older versions
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * AndroidX requires registerForActivityResult before the activity is started, so this object
     * must be built early. For any other context the launcher stays null and the permission
     * request does nothing.
     */
    init {
        if (sdkVersion >= Build.VERSION_CODES.TIRAMISU && context is AppCompatActivity) {
            permissionLauncher = context.registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) { isGranted ->
                if (isGranted) registerDeviceToken()
            }
        }
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationManager.createNotificationChannel(channel)
        AppLogger.log("Firebase Cloud Messaging", "Notification channel created")
    }

    private fun isDeviceTokenMissing() = !deviceTokenRegisterManager.isDeviceTokenRegistered()

    private fun isPushAvailable(): Boolean {
        // toBoolean gives true only for the text "true", ignoring case, and false for anything
        // else.
        val isPushNotificationEnabled = context.getString(R.string.PushNotificationIsEnabled).toBoolean()
        // An empty URI means no Firebase configuration was found.
        val hasFirebaseConfigurationFile = deviceTokenRegisterManager.getConfigurationUri() != Uri.EMPTY
        val isGooglePlayAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        return isPushNotificationEnabled && hasFirebaseConfigurationFile && isGooglePlayAvailable
    }

    private fun registerDeviceToken() {
        deviceTokenRegisterManager.registerDeviceToken()
        createNotificationChannel()
    }

    fun refreshPushState() = syncPushNotifications()

    /**
     * The default prompts only if no prompt has been recorded. For example, the first call sees
     * false and prompts; later calls see true and skip the prompt.
     */
    fun syncPushNotifications(showPrompt: Boolean = !isPushEnabledPreference()) {
        if (isPushAvailable()) {
            if (isChannelCreated()) {
                if (isDeviceTokenMissing()) deviceTokenRegisterManager.registerDeviceToken()
            } else if (showPrompt) requestPushPermission()
        }
    }

    // Show old dialog-based push prompt for Android 12 and below
    private fun showPushPrompt() {
        // Without an activity, no dialog can be shown, so the prompt is skipped.
        val activity = context as? AppCompatActivity ?: return
        val yesNoDialogFragment = YesNoDialogFragment()
        yesNoDialogFragment.setup(
            activity.getString(R.string.home_pushprompttitle),
            activity.getString(R.string.home_pushpromptmessage),
            { _, _ -> registerDeviceToken() },
            activity.getString(R.string.all_dialogyes),
            activity.getString(R.string.all_dialogno)
        )
        activity.showDialogFragment(yesNoDialogFragment)
    }

    @SuppressLint("NewApi")
    private fun requestPushPermission() {
        // The version check uses the injected sdkVersion rather than Build.VERSION.SDK_INT, which
        // lint cannot see as a guard, hence the NewApi suppression.
        if (sdkVersion < Build.VERSION_CODES.TIRAMISU) showPushPrompt()
        else launchPermissionRequest()
        // The preference is set whatever the user answers, so later default calls will not prompt
        // again.
        sharedPreferencesManager.setHomeScreenRegisterDeviceForPushPrompt(true)
    }

    // Launcher used in Android 13+ to request notification permission
    private fun launchPermissionRequest() {
        permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * getNotificationChannel returns null when no channel with this id exists.
     */
    fun isChannelCreated() = notificationManager.getNotificationChannel(channelId) != null

    fun isPushEnabledPreference() = sharedPreferencesManager.isHomeScreenRegisterDeviceForPushPrompt()
}
