/*
 * Runs a buy step of a dollar-to-dollar transfer in one fragment container. A list fragment bound
 * to the current Screen shows items, and selecting one swaps in an entry fragment for a dollar
 * amount, recorded on the back stack. Saving the amount pops back synchronously and hands item and
 * dollarAmount to the list fragment. Back is claimed only during the entry step. Both fragments
 * get this activity as listener in onAttachFragment, and buyFragment keeps the list instance
 * between bindScreen calls.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsTransferDollarToDollarBuyActivity extends ScreenActivity
        implements InvestmentsTransferDollarToDollarBuyFragment.InvestmentsTransferDollarToDollarBuyListener, InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener, BaseActivity.BackNavigable {
    /**
     * List fragment in use. It remains referenced while covered by the entry fragment, and is null
     * after a failed creation.
     */
    private InvestmentsTransferDollarToDollarBuyFragment buyFragment;

    @Override
    public void bindScreen(Screen screen, boolean useScreenInstead) {
        // Sets the layout only once, so repeated binds keep the view hierarchy and the fragments
        // it holds.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        restoreScreen(screen);

        // On the entry step the method stops after restoring the screen, so no list fragment is
        // added over the amount entry.
        if (isEnterDollarAmountShown()) {
            return;
        }

        if (useScreenInstead) {
            // Reuses the fragment the manager already has in the container. If there is none, the
            // field becomes null and the bind below is skipped.
            buyFragment = (InvestmentsTransferDollarToDollarBuyFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction fm = getSupportFragmentManager()
                            .beginTransaction();
                    if (buyFragment != null) {
                        // Removing the previous instance in the same transaction keeps add from
                        // leaving two list fragments in the container.
                        fm.remove(buyFragment);
                    }
                    buyFragment = new InvestmentsTransferDollarToDollarBuyFragment();
                    fm.add(R.id.fragment_container, buyFragment);
                    // Does not throw if the activity's state is already saved, as commit would.
                    fm.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Clearing the field on failure prevents binding a fragment that may not have
                    // been added.
                    buyFragment = null;
                }
            }
        }

        if (buyFragment != null) {
            buyFragment.bindScreen(screen);
        }
    }

    @Override
    public boolean canGoBack() {
        // True only while the amount entry is on top. goBack then pops the selection transaction.
        return isEnterDollarAmountShown();
    }

    @Override
    public void goBack() {
        // Queued pop, so the list returns when pending transactions run.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onAttachFragment(Fragment objFragment) {
        // Fires for every fragment attached, including ones recreated by the manager, so listeners
        // are reconnected after recreation.
        if (objFragment instanceof InvestmentsTransferDollarToDollarBuyFragment) {
            ((InvestmentsTransferDollarToDollarBuyFragment) objFragment).setListener(this);
        } else if (objFragment instanceof InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment) {
            ((InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment) objFragment).setListener(this);
        }
    }

    private boolean isEnterDollarAmountShown() {
        Fragment f = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (f instanceof InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment) {
            return true;
        }
        return false;
    }

    // region InvestmentsTransferDollarToDollarBuyFragment.InvestmentsTransferDollarToDollarBuyListener implementation
    @Override
    public void onInvestmentsTransferDollarToDollarBuyResume() {
        // The list step uses a fixed string resource as its title, not the screen's title.
        setToolbarTitle(getString(R.string.investmentstransferdollartodollarbuy_toolbartitle));
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyBlockedItemSelected(String sourceScreenTitle, String url, String name) {
        openUrlScreen(sourceScreenTitle, url, name);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyItemSelected(String cusip, String name, String symbol, String assetClass,
                                                 String subAssetClass, String riskOfLoss, String assetGroup, String quarterReturns,
                                                 String OneYRreturns, String threeYReturns, String avalibleInHE, BigDecimal exchangeableAmount,
                                                 BigDecimal participantAmount, String riskLebelTieredPremium, String feesPA,
                                                 BigDecimal dollarAmount, int position) {

        // Item details, both BigDecimal amounts and position go to the entry fragment's factory.
        // On save, only item and dollarAmount come back.
        InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment enterDollarAmountFragment = InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.newInstance(cusip, name, symbol, assetClass, subAssetClass, riskOfLoss,
                assetGroup, quarterReturns, OneYRreturns, threeYReturns, avalibleInHE, exchangeableAmount, participantAmount, riskLebelTieredPremium,
                feesPA, dollarAmount, position);

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, enterDollarAmountFragment);
        // The back-stack entry lets back and save restore the replaced list fragment.
        fm.addToBackStack(null);
        fm.commit();
    }
    // endregion

    // region InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener implementation
    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountResume(String sourceScreenTitle) {
        // During the entry step, the title is whatever the entry fragment reports.
        setToolbarTitle(sourceScreenTitle);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountDetailsButtonClick(String sourceScreenTitle, String url, String name) {
        openUrlScreen(sourceScreenTitle, url, name);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountSaveButtonClick(String item, BigDecimal dollarAmount) {
        // Immediate pop so that the lookup on the next line finds the list fragment rather than
        // the entry fragment still in the container.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment returnFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // If the container holds anything else, the amount is not delivered to the list.
        if (returnFragment instanceof InvestmentsTransferDollarToDollarBuyFragment) {
            ((InvestmentsTransferDollarToDollarBuyFragment) returnFragment).setInputTextFieldValueUsingBuyDollarAmount(item, dollarAmount);
        }
    }
    // endregion
}
