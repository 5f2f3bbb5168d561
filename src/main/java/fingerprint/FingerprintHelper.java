/*
 * A process-wide holder for fingerprint login, created lazily by getInstance. Availability needs
 * both an app setting and a sensor with an enrolled finger. Disabling clears the in-memory choice
 * and the stored token together; the enabled flag is never persisted, so it resets with the
 * process.
 */
package fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;

/**
 * Whether fingerprint login can be used on this device, and the user's choice to use it.
 */
public class FingerprintHelper {
    private static FingerprintHelper instance;

    /**
     * The user's answer to the fingerprint offer, for the login that follows it.
     */
    public boolean enabled;

    private FingerprintHelper() {
    }

    public static FingerprintHelper getInstance() {
        if (instance == null) {
            instance = new FingerprintHelper();
        }
        return instance;
    }

    /**
     * The settings allow fingerprint login, and the device has a sensor with an enrolled finger.
     */
    public boolean isFingerprintAvailable(Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        // The config check comes first and && short-circuits, so the device isn't queried when the
        // setting is off.
        return AppConfig.getInstance().getBoolean(AppConfig.canUseAndroidFingerprintKey)
                && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    public void disableFingerprintLogin(Context context) {
        enabled = false;
        // Once the token is cleared, a fingerprint login has nothing to decrypt until a new token
        // is saved.
        AppPreferences.getInstance(context).clearIdpFingerprintToken();
    }
}
