/*
 * Hosts a two-step buy flow in one fragment container: a buy list fragment, and a percent entry
 * fragment pushed over it on the back stack. bindScreen creates or recovers the list fragment and
 * forwards the Screen to it. onAttachFragment routes both fragments' callbacks here. An item
 * selection replaces the list with the entry fragment, passing the list index, current value and
 * min, max and length limits. Saving pops the entry fragment and hands the entered text and
 * percent back to the list fragment.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import androidx.fragment.app.FragmentTransaction;

public class InvestmentsTransferPercentToPercentBuyActivity extends ScreenActivity
        implements
        InvestmentsTransferPercentToPercentBuyFragment.InvestmentsTransferPercentToPercentBuyListener,
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment.InvestmentsTransferPercentToPercentBuyEnterPercentListener,
        BaseActivity.BackNavigable {
    /**
     * The list fragment last added or recovered. It receives bindScreen and is removed before a
     * replacement is added. It stays null after a failed add.
     */
    private InvestmentsTransferPercentToPercentBuyFragment buyFragment = null;

    private boolean isEnterPercentShown() {
        // An empty container gives null, which fails instanceof, so the method reports false.
        return (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferPercentToPercentBuyEnterPercentFragment);
    }

    @Override // ScreenActivity
    public void bindScreen(Screen screen, final boolean restored) {
        // Inflated on the first bind only, so a repeated bind keeps the existing views and
        // fragments.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        // Restore screen data
        restoreScreen(screen);

        // The list fragment is on the back stack while the entry fragment is on top. Adding
        // another list fragment and forwarding the screen are both skipped.
        if (isEnterPercentShown())
            return;

        if (restored) {
            // After recreation the fragment manager has already restored the list fragment, so it
            // is looked up. An empty container gives null, and binding is skipped.
            buyFragment = (InvestmentsTransferPercentToPercentBuyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Removing the previous instance in the same transaction keeps a single list
                    // fragment after a rebind.
                    if (buyFragment != null)
                        transaction.remove(buyFragment);

                    buyFragment = new InvestmentsTransferPercentToPercentBuyFragment();
                    transaction.add(R.id.fragment_container, buyFragment);
                    // Allowing state loss lets the add succeed even after the activity has saved
                    // state.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the field after a failure makes the check below skip binding.
                    buyFragment = null;
                }
            }
        }

        if (buyFragment != null)
            buyFragment.bindScreen(screen);
    }

    @Override // BackNavigable
    public boolean canGoBack() {
        // True only while the entry fragment is shown, so back here pops to the list.
        return isEnterPercentShown();
    }

    @Override // BackNavigable
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override // FragmentActivity
    public void onAttachFragment(Fragment fragment) {
        // Runs for every attached fragment, including re-created ones, so listeners are restored
        // after recreation.
        if (fragment instanceof InvestmentsTransferPercentToPercentBuyFragment)
            ((InvestmentsTransferPercentToPercentBuyFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferPercentToPercentBuyEnterPercentFragment)
            ((InvestmentsTransferPercentToPercentBuyEnterPercentFragment) fragment).setListener(this);
    }

    @Override // InvestmentsTransferPercentToPercentBuyListener
    public void onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferPercentToPercentBuyEnterPercentListener
    public void onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferPercentToPercentBuyEnterPercentListener
    public void onInvestmentsTransferPercentToPercentBuyEnterPercentResume(String toolbarTitle) {
        setToolbarTitle(toolbarTitle);
    }

    @Override // InvestmentsTransferPercentToPercentBuyEnterPercentListener
    public void onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(String inputText, int percent) {
        // Must complete synchronously. With an asynchronous pop, the lookup below would still see
        // the entry fragment, the instanceof check would fail, and the percent would be lost.
        getSupportFragmentManager().popBackStackImmediate();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof InvestmentsTransferPercentToPercentBuyFragment)
            ((InvestmentsTransferPercentToPercentBuyFragment) fragment).setInputTextFieldValueUsingBuyPercent(inputText, percent);
    }

    @Override // InvestmentsTransferPercentToPercentBuyListener
    public void onInvestmentsTransferPercentToPercentBuyItemSelected(String fundName, String key, String balanceLabel, String balance, String tickerLabel, String ticker, String detailsName, String detailsUri, String detailsScreenTitle, String detailsContent, String inputTitle, int listIndex, int value, String hint, String inputTitleValue, double min, double max, int maxLength) {
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment enterPercentFragment = InvestmentsTransferPercentToPercentBuyEnterPercentFragment.newInstance(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri, detailsScreenTitle, detailsContent, inputTitle, listIndex, value, hint, inputTitleValue, min, max, maxLength);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Putting the replace on the back stack lets a pop restore the list fragment. Plain commit
        // throws if state was already saved.
        transaction.replace(R.id.fragment_container, enterPercentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override // InvestmentsTransferPercentToPercentBuyListener
    public void onInvestmentsTransferPercentToPercentBuyResume() {
        // Resets the list's title on each resume, replacing the one the entry fragment set.
        setToolbarTitle(getString(R.string.investmentstransferpercenttopercentbuy_toolbartitle));
    }
}
