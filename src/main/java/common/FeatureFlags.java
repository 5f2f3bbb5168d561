/*
 * A lazily made singleton with no state of its own: getBoolean passes each key straight to
 * AppConfig, and enableSaveUsernameKey republishes an AppConfig key name.
 */
package common;

import app.common.ui.AppConfig;

/*
Answers whether an app feature is switched on. The switches are AppConfig settings, so they
resolve like every other setting: developer.json, then the stored product bundle, then the
string resource of the same name.
 */
public class FeatureFlags {

    public static String enableSaveUsernameKey = AppConfig.enableSaveUsernameKey;

    private static FeatureFlags instance;

    private FeatureFlags() {
    }

    public static FeatureFlags getInstance() {
        if (instance == null) {
            instance = new FeatureFlags();
        }
        return instance;
    }

    /**
     * Returns whatever AppConfig answers, with no default or caching added here.
     */
    public boolean getBoolean(String key) {
        return AppConfig.getInstance().getBoolean(key);
    }
}
