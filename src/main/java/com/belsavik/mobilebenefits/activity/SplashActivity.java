/*
 * Runs at launch: it shows a progress bar, asks for the startup bundle without signing in, stores
 * the bundle if it arrives, and then routes to login. Control goes from onCreate to
 * WebRequestTask, then to onCallback and goToLogin. When no service URI can be built, onCreate
 * calls goToLogin directly. goToLogin does one of three things: stops at the rooted-device dialog,
 * starts the AppAuth login and waits for its result in onActivityResult, or starts the native
 * login and finishes.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.agreement.util.AppUriHelper;
import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;
import app.common.ui.IntentFactory;

import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.dialog.RootedDevicesNotAllowedDialogFragment;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;

/**
 * The launcher. Loads the startup bundle (the product-instance bundle) from the consumer service and
 * stores it, where the StartupBundleManager and AppConfig read it, then goes on to login: the
 * AppAuth login when AppAuthIsEnabled (home once it succeeds), else the native LoginActivity; a
 * rooted device stops at a dialog unless the bundle allows rooted devices. When the bundle can't be
 * loaded, the one stored before (or the string resources) is used.
 */
public class SplashActivity extends BaseActivity implements ResponseCallback<StartupBundle> {
    private static final String LOG_TAG = "Splash";
    /**
     * onActivityResult matches this request code to recognise the AppAuth login's answer; it
     * passes every other code to super only.
     */
    private static final int APP_AUTH_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the request runs, a bare progress bar is the whole layout; no layout resource is
        // inflated.
        setContentView(new ProgressBar(this));

        Uri uri = AppUriHelper.buildUri(this, "StartupBundle");
        if (uri == null) {
            // No consumer service is configured: nothing to load from.
            goToLogin();
            return;
        }
        // This activity is the callback, so onCallback receives the result whether the request
        // succeeds or fails.
        WebRequestTask.getAnonymous(uri.toString(), StartupBundle.class, false, this, null);
    }

    @Override
    public void onCallback(ServiceResponse<StartupBundle> response) {
        // Only a response that carries data replaces the stored bundle. After a failure or a null
        // response, the stored bundle stays and the error is logged. Login follows in both cases.
        if (response != null && response.data != null) {
            AppPreferences.getInstance(this).setStartupBundle(response.data);
        } else {
            AppLogger.error(LOG_TAG, "The startup bundle could not be loaded", response != null ? response.error : null);
        }
        goToLogin();
    }

    /**
     * A rooted device goes no further than the dialog unless the bundle allows rooted devices.
     */
    private void goToLogin() {
        // The allow flag is checked first, so RootDetector runs only when rooted devices are not
        // allowed.
        if (!AppConfig.getInstance().getBoolean(AppConfig.allowRootedDevicesKey) && RootDetector.isRooted()) {
            // The splash stays open behind the dialog; nothing in this class moves on from it.
            showDialogFragment(new RootedDevicesNotAllowedDialogFragment());
            return;
        }
        if (AppConfig.getInstance().getBoolean(AppConfig.appAuthIsEnabledKey)) {
            // The AppAuth login answers with its result: RESULT_OK once the tokens are stored.
            startActivityForResult(IntentFactory.createAppAuthLoginIntent(this), APP_AUTH_LOGIN);
            return;
        }
        // finish removes the splash from the back stack, so pressing back from login does not
        // return here.
        startActivity(IntentFactory.createLoginIntent(this, false));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // finish runs for every result code, so a cancelled AppAuth login closes the splash
        // without opening home.
        if (requestCode == APP_AUTH_LOGIN) {
            if (resultCode == RESULT_OK) {
                startActivity(IntentFactory.createLoggingInHome(this));
            }
            finish();
        }
    }
}
