/*
 * Runs the home screen after login. onCreate points the intent at the home address when needed,
 * does the one-time setup for a fresh login, fetches highlights once and refreshes the push state.
 * Each screen that reaches bindScreen rebuilds the layout and replaces the HomeFragment, which
 * then receives the screen. The fragment calls back into openDocument and handleAction, and each
 * resume reloads the startup bundle so the rating prompt can decide whether to show.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.agreement.util.ApiCaller;
import app.agreement.util.AppUriHelper;
import app.common.ui.AppPreferences;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.IntentFactory;
import app.common.ui.RateTheAppManager;
import app.notify.PushNotificationManager;

import com.belsavik.mobilebenefits.fragment.HomeFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivity;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import domain.provisioning.AddToSamsungWalletUseCase;
import model.Highlight;
import postlogin.startup.StartupBundle3;
import postlogin.startup.PostLoginStartupBundleProvider;
import postlogin.startup.StartupBundle3;
import wallet.provisioning.CardProvisioningManager;

/**
 * The home screen: shows the home screen in a HomeFragment above the bottom navigation bar. Opened
 * after login (IntentFactory.createLoggingInHome), from the home intent and from the app://homeactivity
 * link of the bottom navigation.
 */
@AndroidEntryPoint
public class HomeActivity extends Hilt_HomeActivity {
    /**
     * Runs the card provisioning that handleAction starts.
     */
    @Inject
    AddToSamsungWalletUseCase actionHandler;

    /**
     * Its cached startup bundle is cleared on each new login.
     */
    @Inject
    PostLoginStartupBundleProvider screenHelper;

    /**
     * Initialized once per new login, in onCreate.
     */
    @Inject
    CardProvisioningManager loginStateHelper;

    /** Made for this activity (its prompt needs one), by NotificationModule's provider. */
    @Inject
    PushNotificationManager pushNotificationManager;

    /**
     * The fragment that bindScreen added last; it is null until the first bind and after a failed
     * transaction.
     */
    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bottom navigation's app://homeactivity link carries no screen address, so the home
        // screen's own address is loaded instead.
        Uri uri = IntentFactory.getIntentData(this);
        // Missing data is treated the same as the app link and replaced; an address with any other
        // scheme stays as given.
        if (uri == null || "app".equals(uri.getScheme())) {
            getIntent().setData(AppUriHelper.getHomeUri(this));
        }
        // The data is replaced before super.onCreate, so the superclass's creation already sees
        // the home address.
        super.onCreate(savedInstanceState);
        // A new login starts from a fresh startup bundle and sets up card provisioning and analytics once.
        if (IntentFactory.isLoggingIn(this)) {
            IntentFactory.clearLoggingIn(this);
            screenHelper.clearCachedBundle();
            loginStateHelper.initialize();
            analyticsManager.setupAnalytics();
        }
        showHighlights();
        pushNotificationManager.refreshPushState();
    }

    /**
     * Once a session, fetches the user's highlights (the preview ones in highlights preview mode)
     * and shows them, when there are any.
     */
    private void showHighlights() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        // The fetched flag is set only after a response with data, so a failed fetch is tried
        // again on the next creation.
        if (preferences.isHighlightFetched()) return;
        StartupBundle3.load(this, bundle -> {
            String url = preferences.isHighlightsPreviewModeEnabled()
                    ? bundle.getStartupData().getPreviewHighlightsUri() : bundle.getStartupData().getHighlightsUri();
            // If the startup data has no address for the chosen mode, highlights are skipped and
            // the flag stays unset.
            if (url == null) return;
            ApiCaller.get(this, DistilProtectionHelper.fromActivity(this), url, (credentials, token, hasError) -> {
                if (hasError) return;
                WebRequestTask.getWithDeviceToken(url, Highlight[].class, false, response -> {
                    if (response.data == null) return;
                    preferences.setHighlightFetched(true);
                    // An empty array still marks highlights as fetched: zero highlights sets the
                    // flag and opens nothing, while three open HighlightsActivity with all three.
                    if (response.data.length > 0) {
                        Intent intent = new Intent(this, HighlightsActivity.class);
                        // The array is wrapped in an ArrayList so that it goes through putExtra's
                        // Serializable overload.
                        intent.putExtra("EXTRA_HIGHLIGHTS", new ArrayList<>(Arrays.asList(response.data)));
                        startActivity(intent);
                    }
                }, token, credentials);
            });
        });
    }

    /**
     * Back on home, after a successful transaction, the rating prompt may show (RateTheAppManager's rules).
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The bundle is loaded on every resume, so coming back from any screen gives the rating
        // prompt a chance.
        StartupBundle3.load(this, bundle -> RateTheAppManager.getInstance(this)
                .showRatePrompt(this, bundle.getStartupData().getRateTheAppUri(), analyticsManager));
    }

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        // The layout is inflated anew on every bind, which is why the fragment is replaced each
        // time.
        this.setContentView(R.layout.activity_home);
        this.setToolbarTitle(screen.title);

        this.restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // A fragment the system restored into the container is not held in homeFragment,
                // so it is looked up here.
                Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // Only one fragment is removed, and homeFragment takes precedence when it is set.
                if (homeFragment != null) {
                    fragmentTransaction.remove(homeFragment);
                } else if (restored != null) {
                    fragmentTransaction.remove(restored);
                }

                homeFragment = new HomeFragment();

                fragmentTransaction.add(R.id.fragment_container, homeFragment);
                // The remove and the add share one transaction, so the container never holds two
                // home fragments.
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

                // After a failure homeFragment stays null, and the screen is then not bound.
                homeFragment = null;
            }
        }

        if (homeFragment != null) {
            homeFragment.bindScreen(screen);
        }
    }

    /**
     * Opens the document a custom link points to, after the user confirms leaving the app.
     */
    public void openDocument(ListItem listItem) {
        // The first-line name labels the confirmation, and the item's uri is the link that opens.
        showExternalLinkConfirmation(ResourceQuery.getFirstLineName(listItem), listItem.uri);
    }

    /**
     * Starts adding the user's card to Samsung Wallet; the listener hears the progress.
     */
    public void handleAction(AddToSamsungWalletUseCase.ProvisioningListener listener) {
        actionHandler.invoke(this, listener);
    }
}
