package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.agreement.util.AppUriHelper;
import app.common.ui.IntentFactory;
import app.notify.PushNotificationManager;

import com.belsavik.mobilebenefits.fragment.HomeFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import domain.provisioning.AddToSamsungWalletUseCase;
import postlogin.startup.PostLoginStartupBundleProvider;
import wallet.provisioning.CardProvisioningManager;

/**
 * The home screen: shows the home screen in a HomeFragment above the bottom navigation bar. Opened
 * after login (IntentFactory.createLoggingInHome), from the home intent and from the app://homeactivity
 * link of the bottom navigation.
 */
@AndroidEntryPoint
public class HomeActivity extends Hilt_HomeActivity {
    @Inject
    AddToSamsungWalletUseCase actionHandler;

    @Inject
    PostLoginStartupBundleProvider screenHelper;

    @Inject
    CardProvisioningManager loginStateHelper;

    /** Made for this activity (its prompt needs one), by NotificationModule's provider. */
    @Inject
    PushNotificationManager pushNotificationManager;

    private HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bottom navigation's app://homeactivity link carries no screen address, so the home
        // screen's own address is loaded instead.
        Uri uri = IntentFactory.getIntentData(this);
        if (uri == null || "app".equals(uri.getScheme())) {
            getIntent().setData(AppUriHelper.getHomeUri(this));
        }
        super.onCreate(savedInstanceState);
        // A new login starts from a fresh startup bundle and sets up card provisioning once.
        if (IntentFactory.isLoggingIn(this)) {
            IntentFactory.clearLoggingIn(this);
            screenHelper.clearCachedBundle();
            loginStateHelper.initialize();
        }
        pushNotificationManager.refreshPushState();
    }

    @Override
    public void bindScreen(Screen screen, boolean isRefreshing) {
        this.setContentView(R.layout.activity_home);
        this.setToolbarTitle(screen.title);

        this.restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (homeFragment != null) {
                    fragmentTransaction.remove(homeFragment);
                }

                homeFragment = new HomeFragment();

                fragmentTransaction.add(R.id.fragment_container, homeFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();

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
        showExternalLinkConfirmation(ResourceQuery.getFirstLineName(listItem), listItem.uri);
    }

    /**
     * Starts adding the user's card to Samsung Wallet; the listener hears the progress.
     */
    public void handleAction(AddToSamsungWalletUseCase.ProvisioningListener listener) {
        actionHandler.invoke(this, listener);
    }
}
