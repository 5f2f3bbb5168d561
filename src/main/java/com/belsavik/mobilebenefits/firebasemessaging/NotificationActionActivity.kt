package com.belsavik.mobilebenefits.firebasemessaging

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belsavik.mobilebenefits.AppLogger
import app.common.ui.IntentFactory

class NotificationActionActivity : AppCompatActivity() {

    /*
     * If the app is not running, launch the app.
     */
    private fun launchAppIfNotRunning() {

        // If this activity is the task root, the application is not running
        if (isTaskRoot) {
            // Application is not running, launch it
            AppLogger.d("Firebase Cloud Messaging", "Application is not running, launch the app")
            // The application context is used because this activity finishes at once.
            startActivity(IntentFactory.createRestartIntent(this.applicationContext, true))
        } else {
            // app already running, ignore notification
            AppLogger.d(
                "Firebase Cloud Messaging",
                "Application is already running, either in background or foreground"
            )
        }
    }

    /*
     * This is the entry point of the handler of the notification when user clicks on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // This activity has no UI; it only decides whether to open the app.
        super.onCreate(savedInstanceState)

        AppLogger.d("Firebase Cloud Messaging", "In NotificationActionActivity onCreate TaskId: $taskId")
        // A missing intent is logged and the activity still finishes.
        if (intent == null) {
            AppLogger.w(
                "Firebase Cloud Messaging",
                "NotificationActionActivity invoked without intent"
            )
        } else {
            // make sure the app is open
            launchAppIfNotRunning()
        }

        // finish the activity, the notification intent has been delivered.
        finish()
    }

}
