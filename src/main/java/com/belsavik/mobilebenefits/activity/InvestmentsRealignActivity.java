/*
 * Runs a two-step flow inside one fragment container: a list fragment bound to the current Screen,
 * and an entry fragment for the percent of one selected item. Picking an item replaces the list
 * with the entry fragment and records a back-stack entry. Saving pops that entry synchronously and
 * hands the entered value and row position back to the list. Both fragments report to this
 * activity through listeners wired in onAttachFragment, and realignFragment keeps the list
 * instance between bindScreen calls.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsRealignEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

public class InvestmentsRealignActivity extends ScreenActivity
        implements InvestmentsRealignFragment.InvestmentsRealignListener, InvestmentsRealignEnterPercentFragment.InvestmentsRealignEnterPercentListener, BaseActivity.BackNavigable {
    /**
     * List fragment in use. It stays referenced while the entry fragment covers it, and is null
     * after a failed creation so that binding is skipped.
     */
    private InvestmentsRealignFragment realignFragment;

    @Override
    public void bindScreen(Screen screen, boolean useScreenInstead) {
        // Inflates the container layout only on the first call, so later calls keep the existing
        // view hierarchy and the fragments inside it.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        restoreScreen(screen);

        // While the entry fragment is on top, only the screen is restored here. The list is
        // neither re-added over it nor rebound.
        if (isEnterPercentShown()) {
            return;
        }

        // Takes whatever fragment the manager already holds in the container. If the container is
        // empty the cast yields null and the bind below is skipped.
        if (useScreenInstead) {
            realignFragment = (InvestmentsRealignFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction fm = getSupportFragmentManager()
                            .beginTransaction();
                    // Removing the old instance in the same transaction keeps add from stacking a
                    // second list fragment in the container.
                    if (realignFragment != null) {
                        fm.remove(realignFragment);
                    }
                    realignFragment = new InvestmentsRealignFragment();
                    fm.add(R.id.fragment_container, realignFragment);
                    // Unlike commit, this does not throw when the activity's state has already
                    // been saved.
                    fm.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Clearing the field on any failure makes the null check below skip a fragment
                    // that may never have been added.
                    realignFragment = null;
                }
            }
        }

        if (realignFragment != null) {
            realignFragment.bindScreen(screen);
        }
    }

    @Override
    public boolean canGoBack() {
        // Claims the back press only while the entry fragment is on top. goBack then reverses the
        // item-selection transaction.
        return isEnterPercentShown();
    }

    @Override
    public void goBack() {
        // The pop is queued, so the list fragment reappears once the manager runs pending
        // transactions.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onAttachFragment(Fragment objFragment) {
        // Runs for every attaching fragment, including ones the manager recreates, so the listener
        // is set again after recreation. Other fragment types get no listener.
        if (objFragment instanceof InvestmentsRealignFragment) {
            ((InvestmentsRealignFragment) objFragment).setListener(this);
        } else if (objFragment instanceof InvestmentsRealignEnterPercentFragment) {
            ((InvestmentsRealignEnterPercentFragment) objFragment).setListener(this);
        }
    }

    private boolean isEnterPercentShown() {
        Fragment f = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (f instanceof InvestmentsRealignEnterPercentFragment) {
            return true;
        }
        return false;
    }

    // region InvestmentsRealignFragment.InvestmentsRealignListener implementation
    @Override
    public void onInvestmentsRealignResume() {
        // The list step takes its title from the bound screen, while the entry step uses the title
        // its fragment passes in.
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsRealignBlockedItemSelected(String _sourceScreenTitle, String _url, String _name) {
        openUrlScreen(_sourceScreenTitle, _url, _name);
    }

    @Override
    public void onInvestmentsRealignItemSelected(String cusip, String name, String symbol, String assetClass,
                                                 String subAssetClass, String riskOfLoss, String assetGroup, String quarterReturns,
                                                 String OneYRreturns, String threeYReturns, String avalibleInHE, int exchangeable,
                                                 int participant, String riskLebelTieredPremium, String feesPA,
                                                 double amountD, double percentAmountD, int position) {

        // All item details reach the entry fragment through its factory. position marks which row
        // receives the saved value later.
        InvestmentsRealignEnterPercentFragment enterPercentFragment = InvestmentsRealignEnterPercentFragment.newInstance(cusip, name, symbol, assetClass, subAssetClass, riskOfLoss,
                assetGroup, quarterReturns, OneYRreturns, threeYReturns, avalibleInHE, exchangeable, participant, riskLebelTieredPremium,
                feesPA, amountD, percentAmountD, position);

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, enterPercentFragment);
        // Recording the replace lets back or save undo it and bring the same list fragment back.
        fm.addToBackStack(null);
        fm.commit();
    }
    // endregion

    // region InvestmentsRealignEnterPercentFragment.InvestmentsRealignEnterPercentListener implementation
    @Override
    public void onInvestmentsRealignEnterPercentResume(String _sourceScreenTitle) {
        setToolbarTitle(_sourceScreenTitle);
    }

    @Override
    public void onInvestmentsRealignEnterPercentDetailsButtonClick(String _sourceScreenTitle, String _url, String _name) {
        openUrlScreen(_sourceScreenTitle, _url, _name);
    }

    @Override
    public void onInvestmentsRealignEnterPercentSaveButtonClick(String item, int position) {
        // This pop has to be immediate because the next line must find the list fragment. A queued
        // pop would still find the entry fragment, and the value would be lost. For example,
        // saving for position 3 pops the entry, finds the list, and sets row 3 from item.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment returnFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (returnFragment instanceof InvestmentsRealignFragment) {
            ((InvestmentsRealignFragment) returnFragment).setInputTextFieldValueUsingNewPercent(item, position);
        }
    }
    // endregion
}
