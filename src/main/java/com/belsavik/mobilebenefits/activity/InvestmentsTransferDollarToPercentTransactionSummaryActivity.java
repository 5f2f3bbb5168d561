/*
 * Shows a single summary fragment in the shared container layout. bindScreen sets the toolbar
 * title, calls restoreScreen, then either recovers the fragment the fragment manager re-created or
 * adds a new one, and forwards the Screen to it.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentTransactionSummaryFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import androidx.fragment.app.FragmentTransaction;

public class InvestmentsTransferDollarToPercentTransactionSummaryActivity extends ScreenActivity {
    private InvestmentsTransferDollarToPercentTransactionSummaryFragment summaryFragment = null;

    @Override // ScreenActivity
    public void bindScreen(Screen screen, boolean restored) {
        // Inflated only when the container is absent, so repeated binds keep the current fragment.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        setToolbarTitle(getString(R.string.investmentstransferdollartopercenttransactionsummary_toolbartitle));

        // Restore screen data
        restoreScreen(screen);

        if (restored) {
            // On restore the container already holds the re-created fragment. If it is empty, the
            // cast yields null and binding is skipped.
            summaryFragment = (InvestmentsTransferDollarToPercentTransactionSummaryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    if (summaryFragment != null)
                        transaction.remove(summaryFragment);

                    summaryFragment = new InvestmentsTransferDollarToPercentTransactionSummaryFragment();
                    transaction.add(R.id.fragment_container, summaryFragment);
                    // Allowing state loss lets the add proceed after state is saved. A failure
                    // clears the field so the screen is not forwarded.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    summaryFragment = null;
                }
            }
        }

        if (summaryFragment != null)
            summaryFragment.bindScreen(screen);
    }
}
