/*
 * Hosts a two-step sell flow in one fragment container: a sell list fragment, and a dollar amount
 * entry fragment pushed over it on the back stack. bindScreen creates or recovers the list
 * fragment and forwards the Screen to it. onAttachFragment routes both fragments' callbacks back
 * here. Selecting an item replaces the list with the entry fragment, passing min, max and
 * over-limit error text as BigDecimal and String values. Saving pops the entry fragment and hands
 * the entered text and BigDecimal amount back to the list fragment.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentSellFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import androidx.fragment.app.FragmentTransaction;

import java.math.BigDecimal;

public class InvestmentsTransferDollarToPercentSellActivity extends ScreenActivity
        implements
        InvestmentsTransferDollarToPercentSellFragment.InvestmentsTransferDollarToPercentSellListener,
        InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment.InvestmentsTransferDollarToPercentSellEnterDollarAmountListener,
        BaseActivity.BackNavigable {
    /**
     * The list fragment last added or recovered. It receives bindScreen and is removed before a
     * replacement is added. It stays null after a failed add.
     */
    private InvestmentsTransferDollarToPercentSellFragment sellFragment = null;

    private boolean isEnterDollarAmountShown() {
        // An empty container gives null here, which fails instanceof and reports false.
        return (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment);
    }

    @Override // ScreenActivity
    public void bindScreen(Screen screen, final boolean restored) {
        // Inflates only when the container is missing, so later binds keep the current views and
        // fragments.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        // Restore screen data
        restoreScreen(screen);

        // With the entry fragment on top, the list fragment is on the back stack. No second list
        // fragment is added, and the screen is not forwarded.
        if (isEnterDollarAmountShown())
            return;

        if (restored) {
            // On restore, the fragment manager has already re-created the list fragment in the
            // container. If the container is empty, the cast gives null and binding is skipped.
            sellFragment = (InvestmentsTransferDollarToPercentSellFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Removing the old instance in the same transaction as the add leaves only one
                    // list fragment after a rebind.
                    if (sellFragment != null)
                        transaction.remove(sellFragment);

                    sellFragment = new InvestmentsTransferDollarToPercentSellFragment();
                    transaction.add(R.id.fragment_container, sellFragment);
                    // Allowing state loss keeps the add from failing when bind runs after state
                    // has been saved.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed transaction clears the field so the null check below skips binding.
                    sellFragment = null;
                }
            }
        }

        if (sellFragment != null)
            sellFragment.bindScreen(screen);
    }

    @Override // BackNavigable
    public boolean canGoBack() {
        // Back is claimed only while the entry fragment is shown; goBack then pops back to the
        // list.
        return isEnterDollarAmountShown();
    }

    @Override // BackNavigable
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override // FragmentActivity
    public void onAttachFragment(Fragment fragment) {
        // Runs for each attached fragment, re-created ones included, so callbacks reach this
        // activity again after a restore.
        if (fragment instanceof InvestmentsTransferDollarToPercentSellFragment)
            ((InvestmentsTransferDollarToPercentSellFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment)
            ((InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment) fragment).setListener(this);
    }

    @Override // InvestmentsTransferDollarToPercentSellListener
    public void onInvestmentsTransferDollarToPercentSellBlockedItemSelected(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferDollarToPercentSellEnterDollarAmountListener
    public void onInvestmentsTransferDollarToPercentSellEnterDollarAmountDetailsButtonClick(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferDollarToPercentSellEnterDollarAmountListener
    public void onInvestmentsTransferDollarToPercentSellEnterDollarAmountResume(String toolbarTitle) {
        setToolbarTitle(toolbarTitle);
    }

    @Override // InvestmentsTransferDollarToPercentSellEnterDollarAmountListener
    public void onInvestmentsTransferDollarToPercentSellEnterDollarAmountSaveButtonClick(String inputText, BigDecimal sellDollarAmount) {
        // The synchronous pop is needed so the lookup below finds the list fragment. An
        // asynchronous pop would leave the entry fragment in place, and the amount would not be
        // passed on.
        getSupportFragmentManager().popBackStackImmediate();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof InvestmentsTransferDollarToPercentSellFragment)
            ((InvestmentsTransferDollarToPercentSellFragment) fragment).setInputTextFieldValueUsingSellDollarAmount(inputText, sellDollarAmount);
    }

    @Override // InvestmentsTransferDollarToPercentSellListener
    public void onInvestmentsTransferDollarToPercentSellItemSelected(String fundName, String key, String balanceLabel, String balance, String tickerLabel, String ticker, String detailsName, String detailsUri, String detailsScreenTitle, String detailsContent, String inputTitle, BigDecimal value, String hint, String inputTitleValue, BigDecimal min, BigDecimal max, String overErrorText, int maxLength) {
        InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment enterDollarAmountFragment = InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment.newInstance(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri, detailsScreenTitle, detailsContent, inputTitle, value, hint, inputTitleValue, min, max, overErrorText, maxLength);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding to the back stack lets both goBack and the save path return to the list fragment.
        // Plain commit throws if state was already saved.
        transaction.replace(R.id.fragment_container, enterDollarAmountFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override // InvestmentsTransferDollarToPercentSellListener
    public void onInvestmentsTransferDollarToPercentSellResume() {
        // Resets the list's own title each time it resumes, including after returning from the
        // entry fragment.
        setToolbarTitle(getString(R.string.investmentstransferdollartopercentsell_toolbartitle));
    }
}
