package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;

import app.agreement.util.ApiCaller;
import app.agreement.util.AppUriHelper;
import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;
import app.common.ui.AuthServiceRegistry;
import app.common.ui.AuthSettings;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.IntentFactory;
import app.common.ui.TokenStore;

import com.belsavik.mobilebenefits.AccessTokenResult;
import com.belsavik.mobilebenefits.dialog.FingerprintAdDialogFragment;
import com.belsavik.mobilebenefits.dialog.FingerprintAuthenticationDialogFragment;
import com.belsavik.mobilebenefits.dialog.LoginInfoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.BaseRequestCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.io.IOException;
import java.security.GeneralSecurityException;

import fingerprint.FingerprintHelper;
import fingerprint.FingerprintTokenApi;

/**
 * The native login screen: the credential fields the settings choose (username and password, or
 * ticket and PIN), the saved username and the log-in button. Logging in sends the credentials to
 * the IdP service (Basic, lh1-mobile-credentials for a ticket and PIN, or the stored fingerprint
 * token as Bearer once a fingerprint unlocks it), exchanges the IdP token
 * of the login result for the consumer access token, and opens home.
 */
public class LoginActivity extends HiltLoginBaseActivity {
    /** Set by TimeoutLifecycleCallbacks when a timeout brought the user back here. */
    public static final String TIMEOUT_EVENT_KEY = "TIMEOUT_EVENT_KEY";

    /** Fingerprint login is offered once a screen. */
    private boolean fingerprintOffered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_all));

        if (getIntent().getBooleanExtra(TIMEOUT_EVENT_KEY, false)) {
            showToast(getString(R.string.all_logoutmessage_timeout));
        }
        findViewById(R.id.login_loginbutton).setOnClickListener(v -> logIn());
        findViewById(R.id.login_forgotbutton).setOnClickListener(v -> open(LoginAssistanceActivity.class));
        MaterialButton newUserButton = findViewById(R.id.login_newuserbutton);
        toolbarHelper.setLoginNewUserBackground(newUserButton);
        toolbarHelper.setLoginNewUserTextColor(newUserButton);
        newUserButton.setOnClickListener(v -> open(NewUserActivity.class));
        findViewById(R.id.login_infobutton).setOnClickListener(v -> open(PreLoginInfoActivity.class));
        startLoginFlow();
    }

    /**
     * Shows the fields of the credential type the settings choose, empty but for the saved
     * username.
     */
    public void showInitialMode() {
        boolean ticketPin = AuthSettings.getInstance().isTicketPin();
        boolean canSaveUsername = !ticketPin && AppConfig.getInstance().getBoolean(AppConfig.enableSaveUsernameKey);
        AppPreferences prefs = AppPreferences.getInstance(this);

        findViewById(R.id.login_usernamelayout).setVisibility(ticketPin ? View.GONE : View.VISIBLE);
        findViewById(R.id.login_passwordlayout).setVisibility(ticketPin ? View.GONE : View.VISIBLE);
        findViewById(R.id.login_ticketlayout).setVisibility(ticketPin && !prefs.hasTicketKey() ? View.VISIBLE : View.GONE);
        findViewById(R.id.login_pinlayout).setVisibility(ticketPin ? View.VISIBLE : View.GONE);

        CheckBox saveUsername = findViewById(R.id.login_saveusername);
        saveUsername.setVisibility(canSaveUsername ? View.VISIBLE : View.GONE);
        saveUsername.setChecked(canSaveUsername && prefs.shouldSaveUsername());
        ((EditText) findViewById(R.id.login_username)).setText(canSaveUsername && prefs.shouldSaveUsername() ? prefs.getUsername() : null);
        ((EditText) findViewById(R.id.login_password)).setText(null);
        ((EditText) findViewById(R.id.login_pin)).setText(null);
    }

    /**
     * Shows the credential fields, then, where fingerprint login can be used, asks for the
     * fingerprint that unlocks the stored token or, with none stored, offers fingerprint login once.
     */
    public void startLoginFlow() {
        showInitialMode();
        if (!FingerprintHelper.getInstance().isFingerprintAvailable(this)) {
            return;
        }
        if (AppPreferences.getInstance(this).hasIdpFingerprintToken()) {
            logInWithFingerprint();
        } else if (!fingerprintOffered) {
            fingerprintOffered = true;
            new FingerprintAdDialogFragment().show(getSupportFragmentManager(), "FingerprintAdDialogFragment");
        }
    }

    /**
     * Once a fingerprint unlocks the key, the stored token is read and sent as the IdP
     * credentials. A key that can no longer be used ends fingerprint login.
     */
    private void logInWithFingerprint() {
        try {
            FingerprintAuthenticationDialogFragment dialog = new FingerprintAuthenticationDialogFragment();
            dialog.setCallbackAndCipher(cipher -> {
                try {
                    String token = FingerprintTokenApi.decryptToken(cipher, AppPreferences.getInstance(this).getIdpFingerprintToken());
                    AuthServiceRegistry.getInstance().setIdpService(token);
                    send(AppUriHelper.getIdpServiceUri(this).toString(), ConsumerLoginResult.class, new LoginRequestCallback(this));
                } catch (GeneralSecurityException e) {
                    FingerprintHelper.getInstance().disableFingerprintLogin(this);
                }
            }, FingerprintTokenApi.createDecryptCipher());
            dialog.show(getSupportFragmentManager(), "FingerprintAuthenticationDialogFragment");
        } catch (GeneralSecurityException | IOException e) {
            FingerprintHelper.getInstance().disableFingerprintLogin(this);
        }
    }

    /**
     * Registers the typed credentials for the IdP service and sends the login request.
     */
    private void logIn() {
        AppPreferences prefs = AppPreferences.getInstance(this);
        AuthServiceRegistry registry = AuthServiceRegistry.getInstance();
        String username = text(R.id.login_username);
        if (AuthSettings.getInstance().isTicketPin()) {
            if (!prefs.hasTicketKey()) {
                prefs.saveTicketKeyBytes(text(R.id.login_ticket).getBytes());
            }
            registry.setIdpServiceWithTicket(text(R.id.login_pin));
        } else {
            registry.setIdpServiceWithTokens(username, text(R.id.login_password));
            if (((CheckBox) findViewById(R.id.login_saveusername)).getVisibility() == View.VISIBLE) {
                prefs.setSaveUsername(((CheckBox) findViewById(R.id.login_saveusername)).isChecked(), username);
            }
        }
        findViewById(R.id.login_loginbutton).setEnabled(false);
        send(AppUriHelper.getIdpServiceUri(this).toString(), ConsumerLoginResult.class, new LoginRequestCallback(this));
    }

    /**
     * Gets the credentials registered for the url's service and the device token, then sends the
     * request.
     */
    private <T> void send(String url, Class<T> responseType, BaseRequestCallback<T, LoginActivity> callback) {
        ApiCaller.requestCredentials(this, DistilProtectionHelper.fromActivity(this), url,
                (credentials, deviceToken, error) -> {
                    if (error) {
                        showLoginFailure(ConsumerLoginResult.getConsumerLoginResultGenericError());
                    } else {
                        WebRequestTask.getWithDeviceToken(url, responseType, true, callback, deviceToken, credentials);
                    }
                });
    }

    /**
     * Opens a pre-login screen with an empty screen, so it shows its own fragment instead of
     * loading one from the server.
     */
    private void open(Class<? extends ScreenActivity> activityClass) {
        startActivity(IntentFactory.createScreenIntent(this, new Screen(), activityClass));
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /**
     * Keeps the login result, then exchanges its IdP token for the consumer access token.
     */
    private void onLoggedIn(ConsumerLoginResult result) {
        TokenStore.getInstance().setConsumerLoginResult(result);
        AuthServiceRegistry.getInstance().setAuthorizationServices(result.idpToken);
        send(AppUriHelper.getAccessTokenUri(this).toString(), AccessTokenResult.class, new AccessTokenRequestCallback(this));
    }

    /**
     * Opens home; a user who chose fingerprint login and has no token yet gets its agreement form
     * on top, whose post stores the token.
     */
    private void onAccessToken(AccessTokenResult result) {
        AuthServiceRegistry.getInstance().setConsumerServiceToken(this, result.getAccessToken());
        Intent home = IntentFactory.createLoggingInHome(this);
        if (FingerprintHelper.getInstance().enabled && !AppPreferences.getInstance(this).hasIdpFingerprintToken()) {
            startActivities(new Intent[] {home, IntentFactory.createLinkIntent(this,
                    AppUriHelper.toLink(AppUriHelper.buildUri(this, "IdpFingerprintTokenAgreementForm")), ScreenActivity.class)});
        } else {
            startActivity(home);
        }
        finish();
    }

    /**
     * Shows the result's message; LoginInfoDialogFragment returns to the login flow when it closes.
     * A ticket typed for this login is dropped, so its field shows again to be corrected.
     */
    private void showLoginFailure(ConsumerLoginResult result) {
        findViewById(R.id.login_loginbutton).setEnabled(true);
        if (findViewById(R.id.login_ticketlayout).getVisibility() == View.VISIBLE) {
            AppPreferences.getInstance(this).clearTicketKey();
        }
        LoginInfoDialogFragment dialog = new LoginInfoDialogFragment();
        dialog.setInfo(result.getMessage(), result.getStatus());
        dialog.show(getSupportFragmentManager(), "LoginInfoDialogFragment");
    }

    private static class LoginRequestCallback extends BaseRequestCallback<ConsumerLoginResult, LoginActivity> {
        LoginRequestCallback(LoginActivity activity) {
            super(activity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<ConsumerLoginResult> response, LoginActivity activity) {
            activity.onLoggedIn(response.result);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<ConsumerLoginResult> response, LoginActivity activity) {
            activity.showLoginFailure(response.result != null ? response.result : ConsumerLoginResult.getConsumerLoginResultGenericError());
        }
    }

    private static class AccessTokenRequestCallback extends BaseRequestCallback<AccessTokenResult, LoginActivity> {
        AccessTokenRequestCallback(LoginActivity activity) {
            super(activity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<AccessTokenResult> response, LoginActivity activity) {
            activity.onAccessToken(response.data);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<AccessTokenResult> response, LoginActivity activity) {
            activity.showLoginFailure(response.result != null ? response.result : ConsumerLoginResult.getConsumerLoginResultGenericError());
        }
    }
}
