/*
 * Hosts a two-step buy flow in one fragment container: a buy list fragment, and a percent entry
 * fragment pushed over it on the back stack. bindScreen creates or recovers the list fragment and
 * forwards the Screen to it. onAttachFragment routes both fragments' callbacks back to this
 * activity. Selecting an item replaces the list with the entry fragment. Saving pops the entry
 * fragment and hands the entered text and percent back to the list fragment, and back navigation
 * is claimed only while the entry fragment is on top.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentBuyEnterPercentFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentBuyFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import androidx.fragment.app.FragmentTransaction;

public class InvestmentsTransferDollarToPercentBuyActivity extends ScreenActivity
        implements
        InvestmentsTransferDollarToPercentBuyFragment.InvestmentsTransferDollarToPercentBuyListener,
        InvestmentsTransferDollarToPercentBuyEnterPercentFragment.InvestmentsTransferDollarToPercentBuyEnterPercentListener,
        BaseActivity.BackNavigable {
    /**
     * The list fragment this activity last added or recovered. It receives bindScreen and is
     * removed before a fresh one is added. It stays null after a failed add.
     */
    private InvestmentsTransferDollarToPercentBuyFragment buyFragment = null;

    /**
     * Checks whichever fragment occupies the container. An empty container gives null, which fails
     * instanceof, so the result is false.
     */
    private boolean isEnterPercentShown() {
        return (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InvestmentsTransferDollarToPercentBuyEnterPercentFragment);
    }

    @Override // ScreenActivity
    public void bindScreen(Screen screen, final boolean restored) {
        // Inflates the container layout only on the first bind, so a repeated bind keeps the
        // existing views and fragments.
        if (findViewById(R.id.fragment_container) == null)
            setContentView(R.layout.activity_fragment_container);

        // Restore screen data
        restoreScreen(screen);

        // While the entry fragment is on top, the list fragment waits on the back stack. Adding
        // another list fragment is skipped, and the screen is not forwarded.
        if (isEnterPercentShown())
            return;

        if (restored) {
            // After recreation the fragment manager has already re-added the list fragment, so it
            // is looked up rather than created. An empty container yields null, and the screen is
            // then not forwarded.
            buyFragment = (InvestmentsTransferDollarToPercentBuyFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            if (findViewById(R.id.fragment_container) != null) {
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    // Removing the earlier instance in the same transaction keeps a single list
                    // fragment in the container when bind runs again.
                    if (buyFragment != null)
                        transaction.remove(buyFragment);

                    buyFragment = new InvestmentsTransferDollarToPercentBuyFragment();
                    transaction.add(R.id.fragment_container, buyFragment);
                    // Allowing state loss lets the add go through even when bind runs after the
                    // activity has saved its state.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the field after a failure makes the null check below skip binding.
                    buyFragment = null;
                }
            }
        }

        if (buyFragment != null)
            buyFragment.bindScreen(screen);
    }

    @Override // BackNavigable
    public boolean canGoBack() {
        // True only while the entry fragment is shown, so this activity handles back by popping to
        // the list.
        return isEnterPercentShown();
    }

    @Override // BackNavigable
    public void goBack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override // FragmentActivity
    public void onAttachFragment(Fragment fragment) {
        // Runs for every attached fragment, including those re-created after a restore, so
        // listeners are set again each time.
        if (fragment instanceof InvestmentsTransferDollarToPercentBuyFragment)
            ((InvestmentsTransferDollarToPercentBuyFragment) fragment).setListener(this);
        else if (fragment instanceof InvestmentsTransferDollarToPercentBuyEnterPercentFragment)
            ((InvestmentsTransferDollarToPercentBuyEnterPercentFragment) fragment).setListener(this);
    }

    @Override // InvestmentsTransferDollarToPercentBuyListener
    public void onInvestmentsTransferDollarToPercentBuyBlockedItemSelected(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferDollarToPercentBuyEnterPercentListener
    public void onInvestmentsTransferDollarToPercentBuyEnterPercentDetailsButtonClick(String url, String title, String text) {
        openUrlScreen(url, title, text);
    }

    @Override // InvestmentsTransferDollarToPercentBuyEnterPercentListener
    public void onInvestmentsTransferDollarToPercentBuyEnterPercentResume(String toolbarTitle) {
        setToolbarTitle(toolbarTitle);
    }

    @Override // InvestmentsTransferDollarToPercentBuyEnterPercentListener
    public void onInvestmentsTransferDollarToPercentBuyEnterPercentSaveButtonClick(String inputText, int percent) {
        // The pop must finish synchronously. With an asynchronous pop, the lookup below would
        // still find the entry fragment, the instanceof check would fail, and the entered value
        // would be dropped.
        getSupportFragmentManager().popBackStackImmediate();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof InvestmentsTransferDollarToPercentBuyFragment)
            ((InvestmentsTransferDollarToPercentBuyFragment) fragment).setInputTextFieldValueUsingBuyPercent(inputText, percent);
    }

    @Override // InvestmentsTransferDollarToPercentBuyListener
    public void onInvestmentsTransferDollarToPercentBuyItemSelected(String fundName, String key, String balanceLabel, String balance, String tickerLabel, String ticker, String detailsName, String detailsUri, String detailsScreenTitle, String detailsContent, String inputTitle, int listIndex, int value, String hint, String inputTitleValue, double min, double max, int maxLength) {
        InvestmentsTransferDollarToPercentBuyEnterPercentFragment enterPercentFragment = InvestmentsTransferDollarToPercentBuyEnterPercentFragment.newInstance(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri, detailsScreenTitle, detailsContent, inputTitle, listIndex, value, hint, inputTitleValue, min, max, maxLength);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace plus addToBackStack lets a later pop bring back the list fragment. Plain commit,
        // unlike the bind path, throws if called after state is saved.
        transaction.replace(R.id.fragment_container, enterPercentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override // InvestmentsTransferDollarToPercentBuyListener
    public void onInvestmentsTransferDollarToPercentBuyResume() {
        // Runs each time the list resumes, including after a pop from the entry fragment, so the
        // list's title replaces the one the entry fragment set.
        setToolbarTitle(getString(R.string.investmentstransferdollartopercentbuy_toolbartitle));
    }
}
