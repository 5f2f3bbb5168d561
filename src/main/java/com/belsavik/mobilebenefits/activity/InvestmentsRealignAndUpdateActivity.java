/*
 * Hosts a realign-and-update flow in one fragment container. A list fragment is bound to the
 * current Screen, and tapping an item swaps in an entry fragment for that item's percent, with a
 * back-stack entry. The entry fragment's save pops back synchronously and passes the value and
 * position to the list. Back navigation is claimed only while the entry fragment is showing.
 * Listeners for both fragments are attached in onAttachFragment, and realignAndUpdateFragment
 * keeps the list instance across bindScreen calls.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsRealignAndUpdateEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignAndUpdateFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsRealignAndUpdateActivity extends ScreenActivity
        implements InvestmentsRealignAndUpdateFragment.InvestmentsRealignAndUpdateListener, InvestmentsRealignAndUpdateEnterPercentFragment.InvestmentsRealignAndUpdateEnterPercentListener, BaseActivity.BackNavigable {
    /**
     * Tracks the list fragment so a rebind can remove it before adding a new one. It is null when
     * no list was created or creation failed.
     */
    private InvestmentsRealignAndUpdateFragment realignAndUpdateFragment;

    @Override
    public void bindScreen(Screen screen, boolean useScreenInstead) {
        // The layout is set only when the container is missing, so rebinding keeps the fragments
        // already placed in it.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        restoreScreen(screen);

        // When the entry step is visible, nothing is added or rebound. This keeps the list from
        // being placed over the entry screen.
        if (isEnterPercentShown()) {
            return;
        }

        if (useScreenInstead) {
            // Picks up the fragment already in the container instead of creating one. An empty
            // container gives null, and binding is then skipped.
            realignAndUpdateFragment = (InvestmentsRealignAndUpdateFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction fm = getSupportFragmentManager()
                            .beginTransaction();
                    // Removing the previous list in the same transaction keeps add from leaving
                    // two list fragments in the container.
                    if (realignAndUpdateFragment != null) {
                        fm.remove(realignAndUpdateFragment);
                    }
                    realignAndUpdateFragment = new InvestmentsRealignAndUpdateFragment();
                    fm.add(R.id.fragment_container, realignAndUpdateFragment);
                    // State-loss commit, so a bind arriving after the state was saved does not
                    // throw.
                    fm.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure leaves the field null so that the bind below does not run on a
                    // fragment that may not be attached.
                    realignAndUpdateFragment = null;
                }
            }
        }

        if (realignAndUpdateFragment != null) {
            realignAndUpdateFragment.bindScreen(screen);
        }
    }

    @Override
    public boolean canGoBack() {
        // Back is handled here only on the entry step. From the list, this returns false.
        return isEnterPercentShown();
    }

    @Override
    public void goBack() {
        // Asynchronous pop of the entry step's back-stack entry, which restores the list.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onAttachFragment(Fragment objFragment) {
        // Called for each fragment as it attaches, including recreated ones, so callbacks are
        // restored after recreation.
        if (objFragment instanceof InvestmentsRealignAndUpdateFragment) {
            ((InvestmentsRealignAndUpdateFragment) objFragment).setListener(this);
        } else if (objFragment instanceof InvestmentsRealignAndUpdateEnterPercentFragment) {
            ((InvestmentsRealignAndUpdateEnterPercentFragment) objFragment).setListener(this);
        }
    }

    private boolean isEnterPercentShown() {
        Fragment f = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (f instanceof InvestmentsRealignAndUpdateEnterPercentFragment) {
            return true;
        }
        return false;
    }

    // region InvestmentsRealignAndUpdateFragment.InvestmentsRealignAndUpdateListener implementation
    @Override
    public void onInvestmentsRealignAndUpdateResume() {
        // The title comes from the bound screen for the list step.
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsRealignAndUpdateBlockedItemSelected(String _sourceScreenTitle, String _url, String _name) {
        openUrlScreen(_sourceScreenTitle, _url, _name);
    }

    @Override
    public void onInvestmentsRealignAndUpdateItemSelected(String cusip, String name, String symbol, String assetClass,
                                                          String subAssetClass, String riskOfLoss, String assetGroup, String quarterReturns,
                                                          String OneYRreturns, String threeYReturns, String avalibleInHE, int exchangeable,
                                                          int participant, String riskLebelTieredPremium, String feesPA,
                                                          double amountD, double percentAmountD, int position) {

        // The factory receives the selected item's details. position is echoed back on save so the
        // list can update the right row.
        InvestmentsRealignAndUpdateEnterPercentFragment enterPercentFragment = InvestmentsRealignAndUpdateEnterPercentFragment.newInstance(cusip, name, symbol, assetClass, subAssetClass, riskOfLoss,
                assetGroup, quarterReturns, OneYRreturns, threeYReturns, avalibleInHE, exchangeable, participant, riskLebelTieredPremium,
                feesPA, amountD, percentAmountD, position);

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, enterPercentFragment);
        // A back-stack entry lets both back and save restore the list fragment that was replaced.
        fm.addToBackStack(null);
        fm.commit();
    }
    // endregion

    // region InvestmentsRealignAndUpdateEnterPercentFragment.InvestmentsRealignAndUpdateEnterPercentListener implementation
    @Override
    public void onInvestmentsRealignAndUpdateEnterPercentResume(String _sourceScreenTitle) {
        setToolbarTitle(_sourceScreenTitle);
    }

    @Override
    public void onInvestmentsRealignAndUpdateEnterPercentDetailsButtonClick(String _sourceScreenTitle, String _url, String _name) {
        openUrlScreen(_sourceScreenTitle, _url, _name);
    }

    @Override
    public void onInvestmentsRealignAndUpdateEnterPercentSaveButtonClick(String item, int position) {
        // Immediate pop so that findFragmentById already sees the list fragment. With a queued
        // pop, the entry fragment would still be found and the instanceof check would skip the
        // update.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment returnFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // If anything other than the list is in the container, the entered value is not delivered.
        if (returnFragment instanceof InvestmentsRealignAndUpdateFragment) {
            ((InvestmentsRealignAndUpdateFragment) returnFragment).setInputTextFieldValueUsingNewPercent(item, position);
        }
    }
    // endregion
}
