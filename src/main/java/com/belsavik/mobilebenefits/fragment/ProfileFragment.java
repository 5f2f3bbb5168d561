/*
 * Builds the signed-in user's profile screen: name, last-login message, and buttons for settings,
 * accounts, documents, contact, fingerprint login, analytics privacy and logout. onCreateView
 * inflates the layout and returns it, while StartupBundle3.load hands a startup bundle to a
 * listener that fills the view through continueViewCreation. Each optional button is hidden when
 * the bundle, configuration or a helper gives it nothing to show, and clicks open screens through
 * the attached activity cast to ScreenActivity. Logout and disabling fingerprint both restart the
 * session through BaseActivity.restoreSessionAndRestart, using the fragment's analytics and auth
 * managers.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.dialog.FingerprintAuthenticationDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.manager.AnalyticsStatus;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import callbacks.FingerprintCallback;

import app.agreement.util.AppUriHelper;
import app.common.ui.AppPreferences;
import app.common.ui.ThemeApplier;
import app.common.ui.TokenStore;

import auth.state.AuthStateManager;

import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;

import app.appauth.AppAuthConfigurationManager;

import fingerprint.FingerprintHelper;

public class ProfileFragment extends Hilt_ProfileFragment {
    /**
     * This field and the two manager fields below are not assigned in this class. They must be set
     * before continueViewCreation runs, since styling and the restart calls use them.
     */
    protected ThemeApplier colorManager;

    protected AuthStateManager appAuthStateManager;

    protected AppAuthConfigurationManager appAuthConfigurationManager;
    /**
     * Set in onAttach and used by click listeners, which cast it to ScreenActivity to open
     * screens.
     */
    private Activity _activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        _activity = activity;
    }

    /**
     * Runs from the startup bundle listener and works on the view captured from onCreateView, not
     * on a field.
     */
    private void continueViewCreation(View inflatedView, StartupBundle3 startupBundle) {
        TextView txtUserFullName = inflatedView.findViewById(R.id.textview_profile_consumerfullname);
        TextView txtLastLoginDisplayMessage = inflatedView.findViewById(R.id.textview_profile_lastlogindisplaymessage);

        // The name and last-login text come from the TokenStore singleton. A null or empty value
        // hides the matching text view.
        if (TextUtils.isEmpty(TokenStore.getInstance().getConsumerFullName())) {
            txtUserFullName.setVisibility(View.GONE);
        }
        else {
            colorManager.setPrimaryTextColor(txtUserFullName);
            txtUserFullName.setText(TokenStore.getInstance().getConsumerFullName());
        }

        if (TextUtils.isEmpty(TokenStore.getInstance().getLastLoginDisplayMessage())) {
            txtLastLoginDisplayMessage.setVisibility(View.GONE);
        }
        else {
            colorManager.setPrimaryTextColor(txtLastLoginDisplayMessage);
            txtLastLoginDisplayMessage.setText(TokenStore.getInstance().getLastLoginDisplayMessage());
        }

        MaterialButton changeUserPass = inflatedView.findViewById(R.id.button_profile_changeuserpass);
        // Shows whenever profile settings supply a URI. Unlike the bank and notification buttons,
        // it does not check isProfileSettingsEnabled.
        if (startupBundle.getProfileSettings().getChangeUserPassUri() == null) {
            changeUserPass.setVisibility(View.GONE);
        }
        else {
            colorManager.setRaisedButtonColors(changeUserPass);
            changeUserPass.setOnClickListener(v -> {
                ScreenActivity activityRef = (ScreenActivity)_activity;

                activityRef.openScreenOfType(startupBundle.getProfileSettings().getChangeUserPassUri(), getString(R.string.all_changeuserpasstitle), null);
            });
        }

        MaterialButton bankAccounts = inflatedView.findViewById(R.id.button_profile_bankaccounts);
        // Needs settings enabled and both a title and a URL; any one missing hides the button. The
        // URL string is parsed only when clicked.
        if (!startupBundle.isProfileSettingsEnabled() || startupBundle.getProfileSettings().bankAccountsTitle == null || startupBundle.getProfileSettings().bankAccountsUrl == null) {
            bankAccounts.setVisibility(View.GONE);
        }
        else {
            bankAccounts.setVisibility(View.VISIBLE);
            bankAccounts.setText(startupBundle.getProfileSettings().bankAccountsTitle);
            bankAccounts.setOnClickListener(v -> {
                ScreenActivity activityRef = (ScreenActivity)_activity;

                activityRef.openUriWithTitle(Uri.parse(startupBundle.getProfileSettings().bankAccountsUrl), startupBundle.getProfileSettings().bankAccountsTitle);
            });
            colorManager.setRaisedButtonColors(bankAccounts);
        }

        MaterialButton notificationPreferences = inflatedView.findViewById(R.id.button_profile_notificationpreferences);
        // Same rule as the bank button. The click also passes the NotificationPreferences screen
        // type.
        if (!startupBundle.isProfileSettingsEnabled() || startupBundle.getProfileSettings().notificationPreferencesTitle == null || startupBundle.getProfileSettings().notificationPreferencesUrl == null) {
            notificationPreferences.setVisibility(View.GONE);
        }
        else {
            notificationPreferences.setVisibility(View.VISIBLE);
            notificationPreferences.setText(startupBundle.getProfileSettings().notificationPreferencesTitle);
            notificationPreferences.setOnClickListener(v -> {
                ScreenActivity activityRef = (ScreenActivity)_activity;

                activityRef.openScreenOfType(Uri.parse(startupBundle.getProfileSettings().notificationPreferencesUrl),
                    startupBundle.getProfileSettings().notificationPreferencesTitle, ScreenType.NotificationPreferences);
            });
            colorManager.setRaisedButtonColors(notificationPreferences);
        }

        MaterialButton debitCard = inflatedView.findViewById(R.id.button_profile_debitcard);
        // The debit card URI only decides visibility. The click opens the DebitCardList screen
        // type with no URI.
        if (startupBundle.getProfileSettings().getDebitCardsUri() == null) {
            debitCard.setVisibility(View.GONE);
        }
        else {
            colorManager.setRaisedButtonColors(debitCard);
            debitCard.setOnClickListener(v -> {
                ScreenActivity activityRef = (ScreenActivity) _activity;

                activityRef.openScreenOfType(null, getString(R.string.all_debitcardstitle), ScreenType.DebitCardList);
            });
        }

        MaterialButton documents = inflatedView.findViewById(R.id.button_profile_documents);
        // The documents button is shown based on the documents URI, which a click opens.
        if (startupBundle.getProfileSettings().getDocumentsUri() == null) {
            documents.setVisibility(View.GONE);
        }
        else {
            colorManager.setRaisedButtonColors(documents);
            documents.setOnClickListener(v -> {
                ScreenActivity activityRef = (ScreenActivity)_activity;

                activityRef.openScreenOfType(startupBundle.getProfileSettings().getDocumentsUri(), getString(R.string.all_documentstitle), null);
            });
        }

        MaterialButton contactUs = inflatedView.findViewById(R.id.button_profile_contactus);
        // The contact URL is parsed both here and on click. A URL that parses to null hides the
        // button.
        if (AppUriHelper.parseUri(startupBundle.getProfileSettings().getContactUsUrl()) == null) {
            contactUs.setVisibility(View.GONE);
        }
        else {
            colorManager.setRaisedButtonColors(contactUs);
            contactUs.setOnClickListener(v -> {
                ScreenActivity activityRef = (ScreenActivity)_activity;

                activityRef.openScreenOfType(AppUriHelper.parseUri(startupBundle.getProfileSettings().getContactUsUrl()), getString(R.string.all_contactustitle), ScreenType.ContactUs);
            });
        }

        MaterialButton switchFingerprint = inflatedView.findViewById(R.id.button_profile_switchfingerprintlogin);
        if (!FingerprintHelper.getInstance().isFingerprintAvailable(getContext())) {
            switchFingerprint.setVisibility(View.GONE);
        }
        else {
            colorManager.setRaisedButtonColors(switchFingerprint);
            // The label is chosen once from whether a fingerprint token is stored, while the click
            // reads the token again to decide what to do.
            switchFingerprint.setText(AppPreferences.getInstance(getContext()).hasIdpFingerprintToken() ?
                    R.string.settings_disablefingerprint : R.string.settings_enablefingerprint);
            switchFingerprint.setOnClickListener(v -> {
                // With a token, confirming disables fingerprint login and restarts the session,
                // and declining does nothing. Without a token, the enrollment dialog opens only
                // when the host is a BaseActivity.
                if (AppPreferences.getInstance(getContext()).hasIdpFingerprintToken()) {
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.settings_disablefingerprint)
                            .setMessage(R.string.settings_disablefingerprintconfirmationmessage)
                            .setCancelable(true)
                            .setNegativeButton(v.getContext().getString(R.string.all_dialogno), (dialogInterface, i) -> {
                            })
                            .setPositiveButton(v.getContext().getString(R.string.all_dialogyes), (dialogInterface, i) -> {
                                FingerprintHelper.getInstance().disableFingerprintLogin(getContext());

                                BaseActivity.restoreSessionAndRestart(getContext(),
                                    getString(R.string.all_logoutmessage_default), analyticsManager,
                                    appAuthConfigurationManager, appAuthStateManager);
                            })
                            .create()
                            .show();
                }
                else {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity)activity;
                        FingerprintAuthenticationDialogFragment dialog = new FingerprintAuthenticationDialogFragment();
                        dialog.setCallback(new FingerprintCallback(baseActivity));
                        baseActivity.showDialogFragment(dialog);
                    }
                }
            });
        }

        // Tied to the view lifecycle owner so updates stop with the view, and isAdded skips
        // updates for a detached fragment. A disabled status hides the button. An enabled status
        // styles and wires it without changing its visibility.
        analyticsManager.getSessionState().observe(getViewLifecycleOwner(), status -> {
            if (isAdded()) {
                MaterialButton analyticsPrivacy = inflatedView.findViewById(R.id.button_profile_analyticsprivacy);
                if (status instanceof AnalyticsStatus.AnalyticsStatusEnabled) {
                    colorManager.setRaisedButtonColors(analyticsPrivacy);
                    analyticsPrivacy.setText(R.string.all_analyticsprivacytitle);
                    analyticsPrivacy.setOnClickListener(v -> {
                        ScreenActivity activityRef = (ScreenActivity) _activity;

                        // The privacy URL is fetched when clicked, not when the button is set up.
                        Uri analyticsPrivacyDefaultUri = analyticsManager.getPrivacyInfoUrl();

                        activityRef.openScreenOfType(analyticsPrivacyDefaultUri,
                                _activity.getApplicationContext().getString(R.string.all_analyticsprivacytitle), null);
                    });
                } else {
                    analyticsPrivacy.setVisibility(View.GONE);
                }
            }
        });

        MaterialButton logoutButton = inflatedView.findViewById(R.id.button_profile_logout);
        logoutButton.setText(R.string.profile_logout);
        logoutButton.setOnClickListener(v -> {
            // If the activity has a bottom navigation, item id 1 is selected on it before the
            // session restarts.
            BottomNavigation navigation = _activity.findViewById(R.id.bottomnavigation_all);
            if (navigation != null) {
                navigation.setSelectedItemId(1);
            }

            BaseActivity.restoreSessionAndRestart(getContext(),
                getString(R.string.all_logoutmessage_default), analyticsManager,
                appAuthConfigurationManager, appAuthStateManager);
        });
        colorManager.setButtonTextColor(logoutButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {
        final View inflatedView = inflater.inflate(R.layout.fragment_profile, parent, false);
        // The listener may run after this method returns, so the returned view can still be empty
        // and gets filled in later.
        StartupBundle3.load(getContext(), new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                continueViewCreation(inflatedView, startupBundle);
            }
        });
        return inflatedView;
    }
}
