/*
 * Hosts one summary fragment in a fragment container, titled from the list tagged
 * "InvestmentsOneTimeTransferSellCustomSummaryScreen". Each bind reuses the restored fragment or
 * adds a new one, then binds the screen to it.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomTransactionSummaryFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

public class InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity extends ScreenActivity {

    private InvestmentsOneTimeTransferSellCustomTransactionSummaryFragment fragment;

    @Override
    public void bindScreen(Screen screen, boolean restoringFromPauseOrConfigurationChange) {
        // Inflating only when the container is missing keeps later binds from resetting the views
        // and their fragment.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        setToolbarTitle(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCustomSummaryScreen", screen).title);

        restoreScreen(screen);
        if (restoringFromPauseOrConfigurationChange) {
            // A recreated activity has a null field but a restored fragment, so the fragment is
            // looked up rather than added again.
            fragment = (InvestmentsOneTimeTransferSellCustomTransactionSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
        else if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (fragment != null) transaction.remove(fragment);
                fragment = new InvestmentsOneTimeTransferSellCustomTransactionSummaryFragment();
                transaction.add(R.id.fragment_container, fragment);
                transaction.commitAllowingStateLoss();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                // The field is left null after a failed add so the screen is not bound to a
                // fragment outside the container.
                fragment = null;
            }
        }
        if (fragment != null) fragment.bindScreen(screen);
    }
}
