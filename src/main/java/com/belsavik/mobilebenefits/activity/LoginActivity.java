package com.belsavik.mobilebenefits.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;
import app.common.ui.AuthSettings;

import com.belsavik.mobilebenefits.ifs.R;

/**
 * The native login screen: the credential fields the settings choose (username and password, or
 * ticket and PIN), the saved username and the log-in button. Logging in itself is not here yet:
 * startLoginFlow shows the screen ready for input.
 */
public class LoginActivity extends HiltLoginBaseActivity {
    /** Set by TimeoutLifecycleCallbacks when a timeout brought the user back here. */
    public static final String TIMEOUT_EVENT_KEY = "TIMEOUT_EVENT_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_all));

        if (getIntent().getBooleanExtra(TIMEOUT_EVENT_KEY, false)) {
            showToast2(getString(R.string.all_logoutmessage_timeout));
        }
        showInitialMode();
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

    public void startLoginFlow() {
        showInitialMode();
    }
}
