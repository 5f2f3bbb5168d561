package app.notify

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Access to Firebase for push registration: the configuration the app was set up with and the
 * device's messaging token.
 */
class FirebaseProvider {
    /**
     * The default Firebase app's database address, or Uri.EMPTY when no configuration file set up
     * a Firebase app.
     */
    fun getConfigurationUri(): Uri =
        try {
            FirebaseApp.getInstance().options.databaseUrl?.let { Uri.parse(it) } ?: Uri.EMPTY
        } catch (e: IllegalStateException) {
            Uri.EMPTY
        }

    fun getToken(): Task<String> = FirebaseMessaging.getInstance().token
}
