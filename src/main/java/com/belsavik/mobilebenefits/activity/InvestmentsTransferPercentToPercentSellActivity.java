/*
 * Hosts a two-step sell flow in one fragment container: a sell list fragment, and a percent entry
 * fragment pushed over it on the back stack. bindScreen creates or recovers the list fragment and
 * forwards the Screen to it. onAttachFragment routes both fragments' callbacks here. An item
 * selection replaces the list with the entry fragment, passing the current value and its min, max
 * and length limits. Saving pops the entry fragment and hands the entered text and percent back to
 * the list fragment.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import androidx.fragment.app.FragmentTransaction;

public class InvestmentsTransferPercentToPercentSellActivity extends ScreenActivity
        implements
        InvestmentsTransferPercentToPercentSellFragment.InvestmentsTransferPercentToPercentSellListener,
        InvestmentsTransferPercentToPercentSellEnterPercentFragment.InvestmentsTransferPercentToPercentSellEnterPercentListener,
        BaseActivity.BackNavigable {
    /**
     * The list fragment last added or recovered. It receives bindScreen and is removed before a
     * replacement is added. It stays null after a failed add.
     */
    private InvestmentsTransferPercentToPercentSellFragment sellFragment = null;

    private boolean isEnterPercentShown() {
        // An empty container gives null, which fails instanceof and yields false.
        return (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferPercentToPercentSellEnterPercentFragment);
    }

    @Override // ScreenActivity
    public void bindScreen(Screen screen, final boolean restored) {
        // Inflates only when the container is missing, so later binds keep the current views and
        // fragments.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        // Restore screen data
        restoreScreen(screen);

        // With the entry fragment on top, the list fragment waits on the back stack. No new list
        // fragment is added, and the screen is not forwarded.
        if (isEnterPercentShown())
            return;

        if (restored) {
            // On restore, the fragment manager has already re-created the list fragment. An empty
            // container gives null, which skips binding.
            sellFragment = (InvestmentsTransferPercentToPercentSellFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Removing the earlier instance in the same transaction leaves one list
                    // fragment after a rebind.
                    if (sellFragment != null)
                        transaction.remove(sellFragment);

                    sellFragment = new InvestmentsTransferPercentToPercentSellFragment();
                    transaction.add(R.id.fragment_container, sellFragment);
                    // Allowing state loss lets the add go through after state has been saved.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure clears the field so the null check below skips binding.
                    sellFragment = null;
                }
            }
        }

        if (sellFragment != null)
            sellFragment.bindScreen(screen);
    }

    @Override // BackNavigable
    public boolean canGoBack() {
        // Back is claimed only while the entry fragment is shown; goBack then pops to the list.
        return isEnterPercentShown();
    }

    @Override // BackNavigable
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override // FragmentActivity
    public void onAttachFragment(Fragment fragment) {
        // Runs for each attached fragment, re-created ones included, so callbacks keep reaching
        // this activity after recreation.
        if (fragment instanceof InvestmentsTransferPercentToPercentSellFragment)
            ((InvestmentsTransferPercentToPercentSellFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferPercentToPercentSellEnterPercentFragment)
            ((InvestmentsTransferPercentToPercentSellEnterPercentFragment) fragment).setListener(this);
    }

    @Override // InvestmentsTransferPercentToPercentSellListener
    public void onInvestmentsTransferPercentToPercentSellBlockedItemSelected(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferPercentToPercentSellEnterPercentListener
    public void onInvestmentsTransferPercentToPercentSellEnterPercentDetailsButtonClick(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferPercentToPercentSellEnterPercentListener
    public void onInvestmentsTransferPercentToPercentSellEnterPercentResume(String toolbarTitle) {
        setToolbarTitle(toolbarTitle);
    }

    @Override // InvestmentsTransferPercentToPercentSellEnterPercentListener
    public void onInvestmentsTransferPercentToPercentSellEnterPercentSaveButtonClick(String inputText, int percent) {
        // The synchronous pop makes the lookup below see the list fragment. An asynchronous pop
        // would leave the entry fragment in place, and the percent would not be passed on.
        getSupportFragmentManager().popBackStackImmediate();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof InvestmentsTransferPercentToPercentSellFragment)
            ((InvestmentsTransferPercentToPercentSellFragment) fragment).setInputTextFieldValueUsingSellPercent(inputText, percent);
    }

    @Override // InvestmentsTransferPercentToPercentSellListener
    public void onInvestmentsTransferPercentToPercentSellItemSelected(String fundName, String key, String balanceLabel, String balance, String tickerLabel, String ticker, String detailsName, String detailsUri, String detailsScreenTitle, String detailsContent, String inputTitle, int value, String hint, String inputTitleValue, double min, double max, int maxLength) {
        InvestmentsTransferPercentToPercentSellEnterPercentFragment enterPercentFragment = InvestmentsTransferPercentToPercentSellEnterPercentFragment.newInstance(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri, detailsScreenTitle, detailsContent, inputTitle, value, hint, inputTitleValue, min, max, maxLength);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The back stack entry lets goBack and the save path return to the list fragment. Plain
        // commit throws if state was already saved.
        transaction.replace(R.id.fragment_container, enterPercentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override // InvestmentsTransferPercentToPercentSellListener
    public void onInvestmentsTransferPercentToPercentSellResume() {
        // Runs each time the list resumes, including after a pop from the entry fragment,
        // restoring the list's title.
        setToolbarTitle(getString(R.string.investmentstransferpercenttopercentsell_toolbartitle));
    }
}
