/*
 * Builds an info screen shown before login, with contact buttons, the app version and a hidden
 * advanced options section. onCreateView inflates the layout, binds the screen, then sets up the
 * contact buttons, the version label and the advanced section, in that order, all on the inflated
 * view. Tapping the version label ten or more times stores the advanced settings preference and
 * reruns the advanced setup, so the section appears without reopening the screen. The advanced
 * controls write preview flags to preferences. Toggling color preview also logs the user out with
 * a message.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.bff.BFFServicesActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.FeatureFlagBundle;

import java.util.List;
import java.util.Objects;

import app.agreement.util.AppUriHelper;
import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;
import app.common.ui.IntentFactory;

import app.branding.DebugPreferences;

public class PreLoginInfoFragment extends ScreenBaseFragment {
    /**
     * Counts taps on the version label for as long as the fragment lives. Nothing in this class
     * resets it.
     */
    private int versionNameClickCount = 0;

    /**
     * Runs from onCreateView and again from the version tap. Each run sets visibility, text and
     * listeners anew, replacing earlier ones.
     */
    private void setupAdvancedOptions() {
        if (!AppPreferences.getInstance(getActivity()).isAdvancedSettingsEnabled()) {
            view.findViewById(R.id.linearlayout_prelogininfo_advancedoptions).setVisibility(View.GONE);
        }
        else {
            view.findViewById(R.id.linearlayout_prelogininfo_advancedoptions).setVisibility(View.VISIBLE);

            // Captured when the section is set up, and a click stores its negation. Example: read
            // as false, the button offers to turn preview on, a click stores true, and logout
            // shows the enabled message.
            final boolean isAlreadyEnabled = AppPreferences.getInstance(getActivity()).isColorPreviewModeEnabled();

            String buttonText = isAlreadyEnabled ? getString(R.string.prelogininfo_advancedoptionsturncolorpreviewoff)
                : getString(R.string.prelogininfo_advancedoptionsturncolorpreviewon);
            MaterialButton viewHeroButton = view.findViewById(R.id.button_prelogininfo_colorpreviewmode);
            colorManager.setRaisedButtonColors(viewHeroButton);
            viewHeroButton.setText(buttonText);
            viewHeroButton.setContentDescription(buttonText);

            viewHeroButton.setOnClickListener(v -> {
                if (getActivity() != null) {
                    AppPreferences.getInstance(getActivity()).setColorPreviewModeEnabled(!isAlreadyEnabled);

                    String restartMessage = isAlreadyEnabled ? getString(R.string.prelogininfo_advancedoptionscolorpreviewdisabled)
                        : getString(R.string.prelogininfo_advancedoptionscolorpreviewenabled);

                    ((ScreenActivity)getActivity()).logoutWithMessage(restartMessage);
                }
            });

            // Requires a feature flag bundle. A null bundle throws NullPointerException here,
            // after the color preview button is already wired.
            FeatureFlagBundle featureFlag = Objects.requireNonNull(startupBundleManager.getFeatureFlagBundle());
            // The services button is only made visible here. When the flag is off, it keeps the
            // visibility set in the layout.
            if (featureFlag.driveHSABrokerageAccountEnabled) {
                MaterialButton bffServices = view.findViewById(R.id.button_prelogininfo_bffservices);
                bffServices.setVisibility(View.VISIBLE);
                colorManager.setRaisedButtonColors(bffServices);
                bffServices.setOnClickListener(v ->
                        startActivity(new Intent(requireContext(), BFFServicesActivity.class)));
            }

            SwitchCompat headerViewSwitch = view.findViewById(R.id.switch_prelogininfo_headerlogopreviewmode);
            // The logo flag is read and written through the application context rather than the
            // activity.
            headerViewSwitch.setChecked(DebugPreferences.INSTANCE.isLogoEnabled(MobileBenefits.getAppContext()));
            headerViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The switch listener writes only while an activity is attached.
                if (getActivity() != null) {
                    DebugPreferences.INSTANCE.setLogoVisible(MobileBenefits.getAppContext(), isChecked);
                }
            });

            SwitchCompat highlightViewSwitch = view.findViewById(R.id.switch_prelogininfo_highlightspreviewmode);
            highlightViewSwitch.setChecked(AppPreferences.getInstance(requireContext()).isHighlightsPreviewModeEnabled());
            highlightViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (getActivity() != null) {
                    AppPreferences.getInstance(requireContext()).setHighlightsPreviewModeEnabled(isChecked);
                }
            });
        }
    }

    /**
     * Each contact button is hidden when its configured value is empty. Otherwise it reads label
     * colon value; for example, a phone label of Phone and a value of 555 give Phone: 555.
     */
    private void setupContactUsButtons() {
        MaterialButton phoneButton = view.findViewById(R.id.button_prelogininfo_contactusphone);
        String phoneNumber = AppConfig.getInstance().getValue(AppConfig.CONTACT_US_PHONE);
        colorManager.setRaisedButtonColors(phoneButton);
        phoneButton.setVisibility(TextUtils.isEmpty(phoneNumber) ? View.GONE : View.VISIBLE);
        phoneButton.setText(TextUtils.isEmpty(phoneNumber) ? null : String.format("%s: %s", getString(R.string.prelogininfo_contactusphonename), phoneNumber));
        // The listener is set even on a hidden button. The number becomes a tel URI and then a
        // dial intent.
        phoneButton.setOnClickListener(v -> startActivity(IntentFactory.createDialIntent(AppUriHelper.toTelUri(phoneNumber))));

        MaterialButton ttyButton = view.findViewById(R.id.button_prelogininfo_contactustty);
        String ttyNumber = AppConfig.getInstance().getValue(AppConfig.CONTACT_US_TTY);
        colorManager.setRaisedButtonColors(ttyButton);
        ttyButton.setText(TextUtils.isEmpty(ttyNumber) ? null : String.format("%s: %s", getString(R.string.prelogininfo_contactusttyname), ttyNumber));;
        ttyButton.setVisibility(TextUtils.isEmpty(ttyNumber) ? View.GONE : View.VISIBLE);
        ttyButton.setOnClickListener(v -> startActivity(IntentFactory.createDialIntent(AppUriHelper.toTelUri(ttyNumber))));

        MaterialButton emailButton = view.findViewById(R.id.button_prelogininfo_contactusemail);
        String emailAddress = AppConfig.getInstance().getValue(AppConfig.CONTACT_US_EMAIL);
        colorManager.setRaisedButtonColors(emailButton);
        emailButton.setText(TextUtils.isEmpty(emailAddress) ? null : String.format("%s: %s", getString(R.string.prelogininfo_contactusemailname), emailAddress));;
        emailButton.setVisibility(TextUtils.isEmpty(emailAddress) ? View.GONE : View.VISIBLE);
        emailButton.setOnClickListener(v -> {
            // Create MailTo instance
            MailTo mailto = MailTo.parse(AppUriHelper.toMailtoUrl(emailAddress));
            startActivity(IntentFactory.createEmailIntent(getActivity(), mailto));
        });
    }

    private void setupVersionButton() {
        TextView txtVersion = view.findViewById(R.id.textview_prelogininfo_version);
        txtVersion.setText(getString(R.string.prelogininfo_version, MobileBenefits.getVersionName()));
        txtVersion.setOnClickListener(view -> {
            versionNameClickCount++;

            // Example: the tenth tap makes the count 10 and, if advanced settings are off, enables
            // them. Later taps find the preference already set and do nothing.
            if (versionNameClickCount >= 10) {
                AppPreferences appPrefs = AppPreferences.getInstance(getActivity());
                if (!appPrefs.isAdvancedSettingsEnabled()) {
                    Toast.makeText(getActivity(), getString(R.string.prelogininfo_advancedoptionsenabled), Toast.LENGTH_LONG).show();
                    appPrefs.setAdvancedSettingsEnabled(true);

                    // Rebuilds the section in place so it shows at once.
                    setupAdvancedOptions();
                }
            }
        });
    }

    /**
     * A null screen is ignored and leaves the stored screen as it was. The base bind runs only
     * once a view exists.
     */
    @Override
    public void bindScreen(Screen screen) {
        if (screen == null) {
            return;
        }

        this.screen = screen;
        if (view == null) {
            return;
        }

        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prelogininfo, parent, false);
        // view is assigned first because bindScreen and each setup method look up widgets on it.
        bindScreen();
        setupContactUsButtons();
        setupVersionButton();
        setupAdvancedOptions();
        return view;
    }

    /**
     * No list backs this screen, so it supplies no adapter and no ListView.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    @Override
    public ListView getListView() {
        return null;
    }
}
