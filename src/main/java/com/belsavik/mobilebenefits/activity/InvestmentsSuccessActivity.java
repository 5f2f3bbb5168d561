/*
 * Shows one confirmation fragment under a fixed toolbar title after an investment transaction. It
 * replaces normal back handling with a jump to the deep link carried by the post-login startup
 * bundle.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsSuccessFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;

public class InvestmentsSuccessActivity extends ScreenActivity {
    private InvestmentsSuccessFragment successFragment;

    @Override
    public void bindScreen(Screen screen, boolean useScreenInstead) {
        // Layout is set unconditionally, so each bind starts from a newly set content view.
        setContentView(R.layout.activity_fragment_container);
        configureToolbar(getString(R.string.investmentssuccess_transactionsuccessful), false, true);
        restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction fm = getSupportFragmentManager()
                        .beginTransaction();
                if (successFragment != null) {
                    fm.remove(successFragment);
                }
                successFragment = new InvestmentsSuccessFragment();
                // replace clears anything already in the container, and together with the remove
                // above this leaves only the new success fragment.
                fm.replace(R.id.fragment_container, successFragment);
                fm.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed transaction leaves the field null, so the next bind has nothing to
                // remove.
                successFragment = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handler is not called, so back does not simply finish this screen.
        // Navigation waits for the startup bundle to load, then opens its deep link.
        StartupBundle3.load(this, new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 bundle) {
                Uri deepLink = bundle.getStartupInfo().getDeepLink();
                openDeepLink(deepLink);
            }
        });
    }
}
