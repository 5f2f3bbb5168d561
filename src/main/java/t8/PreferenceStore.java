/*
 * Keeps two private SharedPreferences files, one for the user and one for settings, behind one
 * process-wide instance; each can be wiped alone, and the session-expired flag lives in the
 * settings file, so clearUser leaves it in place.
 */
package t8;

import android.content.Context;
import android.content.SharedPreferences;

/*
The signed-in user's preferences and the session settings, each in its own file.
 */
public class PreferenceStore {

    private final String sessionExpiredKey = "SessionExpired";

    private static PreferenceStore instance;

    private final SharedPreferences userPreferences;
    private final SharedPreferences settingsPreferences;

    private PreferenceStore(Context context) {
        userPreferences = context.getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        settingsPreferences = context.getSharedPreferences("SettingsPreferences", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to a passed
            // Activity.
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public void clearUser() {
        // apply updates the in-memory values at once and writes to disk in the background.
        userPreferences.edit().clear().apply();
    }

    public void clearSettings() {
        settingsPreferences.edit().clear().apply();
    }

    public void setSessionExpired(boolean sessionExpired) {
        settingsPreferences.edit().putBoolean(sessionExpiredKey, sessionExpired).apply();
    }
}
