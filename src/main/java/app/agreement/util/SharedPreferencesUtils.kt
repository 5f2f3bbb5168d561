/*
 * Copies between SharedPreferences files, writing through one editor so the whole copy lands
 * together.
 */
package app.agreement.util

import android.content.SharedPreferences

object SharedPreferencesUtils {

    /**
     * Copies every entry of [from] into [to] with its own type, in one commit. Entries already in
     * [to] under the same key are overwritten; [from] is left as it is.
     */
    @JvmStatic
    fun copyAll(from: SharedPreferences, to: SharedPreferences) {
        val entries = from.all
        // An empty source writes nothing, not even an empty commit.
        if (entries.isEmpty()) return
        val editor = to.edit()
        for ((key, value) in entries) {
            when (value) {
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> editor.putStringSet(key, value.filterIsInstance<String>().toSet())
            }
        }
        // commit writes on the calling thread and returns once the disk write has finished.
        editor.commit()
    }
}
