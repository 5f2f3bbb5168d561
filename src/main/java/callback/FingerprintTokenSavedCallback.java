/*
 * Finishes the screen once the fingerprint token save reports back. The login result's message is
 * shown only when the save succeeded and a message exists.
 */
package callback;

import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

import fingerprint.FingerprintTokenApi;

/**
 * After the fingerprint token agreement form: once the token is stored, shows the form result's
 * message and closes the screen.
 */
public class FingerprintTokenSavedCallback implements FingerprintTokenApi.SaveCallback {
    private final ConsumerLoginResult result;
    private final BaseActivity activity;

    public FingerprintTokenSavedCallback(ConsumerLoginResult result, BaseActivity activity) {
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void onFingerprintTokenSaved(boolean isSaved) {
        if (isSaved && result.getMessage() != null) {
            activity.showToast(result.getMessage());
        }
        // Runs whether or not the token was saved, so a failed save closes the screen without a
        // toast.
        activity.finish();
    }
}
