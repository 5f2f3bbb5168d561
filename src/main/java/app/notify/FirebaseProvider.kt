/*
 * A cached token set through the companion is preferred over asking Firebase, and that cache is
 * shared by every instance.
 */
package app.notify

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Access to Firebase for push registration: the configuration the app was set up with and the
 * device's messaging token, as Firebase last handed it to the messaging service.
 */
class FirebaseProvider {
    /**
     * The default Firebase app's database address, or Uri.EMPTY when no configuration file set up
     * a Firebase app.
     */
    fun getConfigurationUri(): Uri =
        try {
            // getInstance throws IllegalStateException when no default app was initialised. A null
            // databaseUrl also gives Uri.EMPTY.
            FirebaseApp.getInstance().options.databaseUrl?.let { Uri.parse(it) } ?: Uri.EMPTY
        } catch (e: IllegalStateException) {
            Uri.EMPTY
        }

    /** The token Firebase last handed the messaging service, else the one FirebaseMessaging gets. */
    fun getToken(): Task<String> = latestToken?.let { Tasks.forResult(it) } ?: FirebaseMessaging.getInstance().token

    companion object {
        /**
         * Volatile because the token may be written and read on different threads.
         */
        @Volatile
        private var latestToken: String? = null

        /** Keeps the token of CustomFirebaseMessagingService.onNewToken for the next registration. */
        @JvmStatic
        fun onNewToken(token: String) {
            // Replaces any earlier token. getToken then returns it as an already completed task.
            latestToken = token
        }
    }
}
