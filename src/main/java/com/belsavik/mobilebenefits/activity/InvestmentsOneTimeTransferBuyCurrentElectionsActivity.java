/*
 * Shows a screen through a single InvestmentsOneTimeTransferBuyCurrentElectionsFragment.
 * bindScreen ensures the container layout exists and sets the toolbar title. It then either reuses
 * the fragment restored by the system or replaces any earlier one with a new instance, and binds
 * the screen to it.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCurrentElectionsFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

/**
 * Hosts the one-time buy by current elections fragment; the toolbar shows the screen's own title.
 */
public class InvestmentsOneTimeTransferBuyCurrentElectionsActivity extends ScreenActivity {

    /**
     * Holds the fragment from the latest bind; it is null before the first bind and after a failed
     * transaction.
     */
    private InvestmentsOneTimeTransferBuyCurrentElectionsFragment fragment;

    @Override
    public void bindScreen(Screen screen, boolean restoringFromPauseOrConfigurationChange) {
        // The layout is inflated only when the container does not yet exist.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        setToolbarTitle(screen.title);

        restoreScreen(screen);
        // A restore reuses the fragment the system recreated instead of adding another one.
        if (restoringFromPauseOrConfigurationChange) {
            // The cast yields null when the container is empty, and then the screen is not bound.
            fragment = (InvestmentsOneTimeTransferBuyCurrentElectionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        else if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Any earlier fragment is taken out in the same transaction, so only one stays
                // attached.
                if (fragment != null) transaction.remove(fragment);
                fragment = new InvestmentsOneTimeTransferBuyCurrentElectionsFragment();
                transaction.add(R.id.fragment_container, fragment);
                // commitAllowingStateLoss lets the replacement proceed even once the activity's
                // state has been saved.
                transaction.commitAllowingStateLoss();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // With no fragment left after a failure, the final bind is skipped.
                fragment = null;
            }
        }
        if (fragment != null) fragment.bindScreen(screen);
    }
}
