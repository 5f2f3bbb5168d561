/*
 * Shows the transfer summary as a single fragment bound to the current Screen, with a fixed
 * toolbar title. Depending on useScreenInstead, it either reuses the fragment already in the
 * container or replaces the tracked instance with a new one. It does not change back navigation.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarTransactionSummaryFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsTransferDollarToDollarTransactionSummaryActivity extends ScreenActivity {
    /**
     * Summary fragment in use. It is null if creation failed or the container held nothing to
     * reuse.
     */
    private InvestmentsTransferDollarToDollarTransactionSummaryFragment transactionSummaryFragment;

    @Override
    public void bindScreen(Screen screen, boolean useScreenInstead) {
        // Inflates only when the container is missing, so rebinding keeps the existing fragment in
        // place.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }
        // The title is set on every bind, before the screen is restored.
        setToolbarTitle(getString(R.string.investmentstransferdollartodollartransactionsummary_toolbartitle));
        restoreScreen(screen);

        if (useScreenInstead) {
            // Reuses the fragment already attached. If there is none, the cast gives null and
            // binding below is skipped.
            transactionSummaryFragment = (InvestmentsTransferDollarToDollarTransactionSummaryFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction fm = getSupportFragmentManager()
                            .beginTransaction();
                    if (transactionSummaryFragment != null) {
                        // Removing the previous instance in the same transaction keeps add from
                        // leaving two summary fragments in the container.
                        fm.remove(transactionSummaryFragment);
                    }
                    transactionSummaryFragment = new InvestmentsTransferDollarToDollarTransactionSummaryFragment();
                    fm.add(R.id.fragment_container, transactionSummaryFragment);
                    // State-loss commit, so a bind after the state was saved does not throw.
                    fm.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failure clears the field, which stops the bind below from running on a
                    // fragment that may not be added.
                    transactionSummaryFragment = null;
                }
            }
        }

        if (transactionSummaryFragment != null) {
            transactionSummaryFragment.bindScreen(screen);
        }
    }
}
