/*
 * Stores and returns one string, the AppAuth configuration hash, in a private SharedPreferences
 * file of its own.
 */
package app.appauth

import android.content.Context

/**
 * Keeps the hash of the AppAuth configuration last used, so a changed configuration can be told.
 */
class AppAuthPreferencesManager(context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun saveConfigHash(hash: String) {
        // apply writes in the background, but a read right after it already sees the new hash.
        prefs.edit().putString(KEY_CONFIG_HASH, hash).apply()
    }

    fun getStoredConfigHash(): String? = prefs.getString(KEY_CONFIG_HASH, null)

    companion object {
        private const val PREFS_NAME = "AppAuthPreferences"
        private const val KEY_CONFIG_HASH = "configHash"
    }
}
