/*
 * Hosts one summary fragment in a fragment container. The toolbar is titled from the list tagged
 * "InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreen" rather than from the screen's own
 * title. On each bind it either reuses the fragment the FragmentManager restored or adds a new
 * one, then passes the screen to it.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

public class InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryActivity extends ScreenActivity {

    private InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment fragment;

    @Override
    public void bindScreen(Screen screen, boolean restoringFromPauseOrConfigurationChange) {
        // The layout is inflated only when the container is absent, so a later bind keeps the
        // existing views and the fragment already attached to them.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        setToolbarTitle(ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyCurrentElectionsSummaryScreen", screen).title);

        restoreScreen(screen);
        if (restoringFromPauseOrConfigurationChange) {
            // A recreated activity starts with this field null while the FragmentManager has
            // already re-added the fragment, so the field is re-read from the container instead of
            // adding a duplicate.
            fragment = (InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        else if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (fragment != null) transaction.remove(fragment);
                fragment = new InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment();
                transaction.add(R.id.fragment_container, fragment);
                transaction.commitAllowingStateLoss();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // Clearing the field on failure makes the final line skip binding rather than bind
                // a fragment that was never added.
                fragment = null;
            }
        }
        if (fragment != null) fragment.bindScreen(screen);
    }
}
