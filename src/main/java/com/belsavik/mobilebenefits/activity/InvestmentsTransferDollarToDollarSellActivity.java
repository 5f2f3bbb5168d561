/*
 * Runs a sell step of a dollar-to-dollar transfer in one fragment container. A list fragment bound
 * to the current Screen sits under an entry fragment for one item's dollar amount, which is pushed
 * on the back stack when an item is chosen. On save, the entry is popped at once and the list
 * receives item and dollarAmount. Back is claimed only while the entry fragment shows. Listener
 * wiring happens in onAttachFragment, and sellFragment keeps the list instance across bindScreen
 * calls.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarSellFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsTransferDollarToDollarSellActivity extends ScreenActivity
        implements InvestmentsTransferDollarToDollarSellFragment.InvestmentsTransferDollarToDollarSellListener, InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountListener, BaseActivity.BackNavigable {
    /**
     * Holds the list fragment so a rebind can remove it first. It is null when creation failed.
     */
    private InvestmentsTransferDollarToDollarSellFragment sellFragment;

    @Override
    public void bindScreen(Screen screen, boolean useScreenInstead) {
        // Sets the layout only when the container is absent, so later binds keep the fragments
        // already placed.
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        restoreScreen(screen);

        // With the amount entry on top, binding ends after the screen is restored. Re-adding the
        // list here would cover the entry fragment.
        if (isEnterDollarAmountShown()) {
            return;
        }

        if (useScreenInstead) {
            // Adopts the fragment already in the container. An empty container yields null, which
            // skips binding below.
            sellFragment = (InvestmentsTransferDollarToDollarSellFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction fm = getSupportFragmentManager()
                            .beginTransaction();
                    if (sellFragment != null) {
                        // Dropping the old list in the same transaction keeps add from putting a
                        // second copy into the container.
                        fm.remove(sellFragment);
                    }
                    sellFragment = new InvestmentsTransferDollarToDollarSellFragment();
                    fm.add(R.id.fragment_container, sellFragment);
                    // Commits even if the activity's state was already saved, where commit would
                    // throw.
                    fm.commitAllowingStateLoss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On any exception the field is cleared, so the null check below skips
                    // binding.
                    sellFragment = null;
                }
            }
        }

        if (sellFragment != null) {
            sellFragment.bindScreen(screen);
        }
    }

    @Override
    public boolean canGoBack() {
        // Back is taken over only on the amount entry step. Otherwise this returns false.
        return isEnterDollarAmountShown();
    }

    @Override
    public void goBack() {
        // Asynchronous pop that undoes the item-selection replace.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onAttachFragment(Fragment objFragment) {
        // Invoked for every attaching fragment, including recreated ones, so both fragment types
        // regain their listener after recreation.
        if (objFragment instanceof InvestmentsTransferDollarToDollarSellFragment) {
            ((InvestmentsTransferDollarToDollarSellFragment) objFragment).setListener(this);
        } else if (objFragment instanceof InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment) {
            ((InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment) objFragment).setListener(this);
        }
    }

    private boolean isEnterDollarAmountShown() {
        Fragment f = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        if (f instanceof InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment) {
            return true;
        }
        return false;
    }

    // region InvestmentsTransferDollarToDollarSellFragment.InvestmentsTransferDollarToDollarSellListener implementation
    @Override
    public void onInvestmentsTransferDollarToDollarSellResume() {
        // Fixed title from a string resource for the list step.
        setToolbarTitle(getString(R.string.investmentstransferdollartodollarsell_toolbartitle));
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellBlockedItemSelected(String sourceScreenTitle, String url, String name) {
        openUrlScreen(sourceScreenTitle, url, name);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellItemSelected(String cusip, String name, String symbol, String assetClass,
                                                 String subAssetClass, String riskOfLoss, String assetGroup, String quarterReturns,
                                                 String OneYRreturns, String threeYReturns, String avalibleInHE, BigDecimal exchangeableAmount,
                                                 String riskLebelTieredPremium, String feesPA,
                                                 BigDecimal amountD, BigDecimal dollarAmount, String peramountD, int position) {

        // The factory takes exchangeableAmount, amountD, dollarAmount, peramountD and position
        // along with the item's descriptive strings. On save, only item and dollarAmount are
        // returned.
        InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment enterDollarAmountFragment = InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment.newInstance(cusip, name, symbol, assetClass, subAssetClass, riskOfLoss,
                assetGroup, quarterReturns, OneYRreturns, threeYReturns, avalibleInHE, exchangeableAmount, riskLebelTieredPremium,
                feesPA, amountD, dollarAmount, peramountD, position);

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        fm.replace(R.id.fragment_container, enterDollarAmountFragment);
        // This back-stack entry is what back and save pop to bring the list fragment back.
        fm.addToBackStack(null);
        fm.commit();
    }
    // endregion

    // region InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountListener implementation
    @Override
    public void onInvestmentsTransferDollarToDollarSellEnterDollarAmountResume(String sourceScreenTitle) {
        // The entry step's title comes from its fragment.
        setToolbarTitle(sourceScreenTitle);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellEnterDollarAmountDetailsButtonClick(String sourceScreenTitle, String url, String name) {
        openUrlScreen(sourceScreenTitle, url, name);
    }

    @Override
    public void onInvestmentsTransferDollarToDollarSellEnterDollarAmountSaveButtonClick(String item, BigDecimal dollarAmount) {
        // Synchronous pop, so findFragmentById on the next line already returns the list rather
        // than the entry fragment.
        getSupportFragmentManager().popBackStackImmediate();
        Fragment returnFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // If the list is not in the container, the saved amount is discarded.
        if (returnFragment instanceof InvestmentsTransferDollarToDollarSellFragment) {
            ((InvestmentsTransferDollarToDollarSellFragment) returnFragment).setInputTextFieldValueUsingSellDollarAmount(item, dollarAmount);
        }
    }
    // endregion
}
