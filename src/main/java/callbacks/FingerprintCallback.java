/*
 * Turns fingerprint login on when the fingerprint dialog hands back a ready cipher. It then logs
 * the user out, so the next login is the one that issues the token.
 */
package callbacks;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.dialog.FingerprintAuthenticationDialogFragment;

import javax.crypto.Cipher;

import fingerprint.FingerprintHelper;

/**
 * After the user confirms a fingerprint to turn fingerprint login on: the choice is kept and the
 * user logs in again, so the fingerprint token is issued with that login.
 */
public class FingerprintCallback implements FingerprintAuthenticationDialogFragment.CipherCallback {
    private final BaseActivity activity;

    public FingerprintCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCipherReady(Cipher cipher) {
        FingerprintHelper.getInstance().enabled = true;
        // The cipher itself is not used here.
        activity.logoutWithMessage(null);
    }
}
