/*
 * Decides when to show a "rate the app" dialog, keeping its counters and dates in an encrypted
 * preferences file. checkVersionChange resets the yearly count and the per-version counter and
 * timer. recordAppLaunch raises the launch counter and arms a one-shot flag. showRatePrompt
 * consumes that flag and shows the dialog only when the limits and thresholds allow it, so it does
 * nothing unless recordAppLaunch ran first on the same instance. The companion keeps one shared
 * instance and moves values out of an older unencrypted file.
 */
package app.common.ui

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.belsavik.mobilebenefits.MobileBenefits
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import app.agreement.util.CalendarUtils
import app.agreement.util.PreferenceDelegates
import app.agreement.util.SharedPreferencesUtils
import java.util.Calendar

class RateTheAppManager(context: Context) {
    /**
     * Every delegated property below reads and writes this store, and clearPreferences copies old
     * values into it.
     */
    private val preferences: SharedPreferences = EncryptedSharedPreferences.create("Encrypted_RateTheAppPreferences", MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC), context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)

    var isEnabled by PreferenceDelegates.booleanPreference(preferences, "IsEnabled")

    private var ratedVersion by PreferenceDelegates.stringPreference(preferences, "RateTheAppRatedVersionKey")

    private var currentVersion by PreferenceDelegates.stringPreference(preferences, "RateTheAppCurrentVersionKey")

    private var countByYear by PreferenceDelegates.intPreference(preferences, "RateTheAppCountByYearKey")

    private var successfulCounter by PreferenceDelegates.intPreference(preferences, "RateTheAppCounterSuccessfulKey")

    private var lastShowDate: Calendar by PreferenceDelegates.calendarPreference(preferences, "RateTheAppLastShowDateKey")

    // Set by recordAppLaunch, consumed by the next showRatePrompt call
    private var pendingShow = false

    fun checkVersionChange() {
        // Checks the stored key directly, so on first run lastShowDate is set to now before it is
        // read below. The 30-day wait then starts at first launch.
        if (preferences.getString("RateTheAppLastShowDateKey", null) == null) {
            val calendar = Calendar.getInstance()
            lastShowDate = calendar
        }
        val versionName = MobileBenefits.getApplicationVersionName()
        val calendar = Calendar.getInstance()
        // When the year of the last showing differs from the current year, the yearly count drops
        // to 0, allowing up to 3 showings again.
        if (CalendarUtils.yearOf(calendar) != CalendarUtils.yearOf(lastShowDate)) {
            countByYear = 0
        }
        // A new version name restarts both triggers, so after an upgrade the prompt waits for 5
        // more launches or 30 more days.
        if (currentVersion != versionName) {
            currentVersion = versionName
            lastShowDate = Calendar.getInstance()
            successfulCounter = 0
        }
    }

    fun recordAppLaunch() {
        // Launches are only counted while the feature is enabled.
        if (isEnabled) {
            successfulCounter = successfulCounter + 1
            pendingShow = true
        }
    }

    fun showRatePrompt(context: Context, googlePlayUri: Uri?, analyticsManager: AnalyticsManager) {
        // The flag is cleared before the remaining checks, so each recorded launch gives at most
        // one attempt.
        if (!pendingShow) return

        pendingShow = false
        if (!isEnabled || googlePlayUri == null) return

        // Limits showings to 3 per calendar year and blocks the version the user already chose to
        // rate.
        if (countByYear >= 3 || ratedVersion == MobileBenefits.getApplicationVersionName()) return

        // Either trigger is enough: for example, with the counter at 2 and 31 days since the last
        // showing, the dialog still appears.
        if (successfulCounter >= 5 || CalendarUtils.daysBetween(Calendar.getInstance(), lastShowDate) >= 30) {

            // The date and yearly count update as soon as the dialog is shown, whichever button is
            // pressed later.
            lastShowDate = Calendar.getInstance()
            countByYear = countByYear + 1

            analyticsManager.trackWebEvent("RateTheAppPopup")
            val message = context.getString(R.string.ratetheapp_message)
            val formatted = String.format(message, context.getString(R.string.ApplicationLabel))

            AlertDialog.Builder(context)
                .setTitle(R.string.ratetheapp_title)
                .setMessage(formatted)
                .setPositiveButton(R.string.ratetheapp_buttonpositive) { _, _ ->
                    successfulCounter = 0
                    analyticsManager.trackAction("RateTheAppRateNow")
                    // Storing the rated version stops further prompts until checkVersionChange
                    // sees a different version name.
                    ratedVersion = MobileBenefits.getApplicationVersionName()
                    context.startActivity(IntentFactory.createViewIntent(googlePlayUri))
                }
                .setNegativeButton(R.string.ratetheapp_buttonnegative) { _, _ ->
                    successfulCounter = 0
                    analyticsManager.trackAction("RateTheAppMaybeLater")
                }
                .setCancelable(false)
                .show()
        }
    }

    companion object {
        private lateinit var instance: RateTheAppManager

        @JvmStatic
        fun getInstance(context: Context): RateTheAppManager {
            // The first call creates the instance. Later calls return it and ignore their context.
            if (!::instance.isInitialized) instance = RateTheAppManager(context)
            return instance
        }

        // Moves values from the old unencrypted preferences file into the encrypted one
        @JvmStatic
        fun clearPreferences(context: Context) {
            // Old values are copied before the file is deleted. getInstance may create the shared
            // instance here.
            var deprecatedPreferences = context.getSharedPreferences("RateTheAppManager", Context.MODE_PRIVATE)
            val encryptedPreferences = getInstance(context).preferences
            SharedPreferencesUtils.copyAll(deprecatedPreferences, encryptedPreferences)
            context.deleteSharedPreferences("RateTheAppManager")
        }
    }
}
