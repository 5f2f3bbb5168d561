/*
 * One shared instance keeps the application context, so it does not hold on to an activity; logout
 * clears the in-memory TokenStore first, then the stored post-login access token.
 */
package common;

import android.content.Context;

import app.common.ui.AppPreferences;
import app.common.ui.TokenStore;

/*
The app's login session: the login result held in memory and the stored post-login access token.
 */
public class SessionManager {

    private static SessionManager instance;

    private final Context context;

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SessionManager getInstance(Context context) {
        // Only the first call's context is used; later calls get the same instance whatever they
        // pass.
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * Ends the session: the next login stores a new result and a new access token.
     */
    public void logout() {
        TokenStore.reset();
        AppPreferences.getInstance(context).clearPostLoginAccessToken();
    }
}
