/*
 * Runs a two-step buy flow in one container: a list fragment of investment options and, once an
 * item is picked, an amount-entry fragment pushed over it through the back stack. The activity
 * listens to both fragments, attaching itself in onAttachFragment, so item selection, save,
 * details and resume events all come back through it. Selecting an item passes every field to the
 * entry fragment's factory. Saving pops the back stack synchronously and hands the option code and
 * amount to the list fragment that is back in the container. While the entry fragment shows,
 * bindScreen leaves the container untouched and back navigation pops the stack.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsOneTimeTransferBuyCustomActivity
        extends ScreenActivity
        implements
            InvestmentsOneTimeTransferBuyCustomFragment.InvestmentsOneTimeTransferBuyCustomListener,
            InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener,
            BaseActivity.BackNavigable
{
    private InvestmentsOneTimeTransferBuyCustomFragment fragment;

    /**
     * An empty container yields null, which fails instanceof, so this is true only while the entry
     * fragment itself occupies the container.
     */
    private boolean isEnterDollarAmountShown() {
        Fragment addDollarAmountFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return (addDollarAmountFragment instanceof InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment);
    }

    @Override
    public void bindScreen(Screen screen, boolean restoringFromPauseOrConfigurationChange) {
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        restoreScreen(screen);
        // With the entry fragment on top, rebinding stops here so it is neither replaced nor cast
        // to the list fragment type below.
        if (isEnterDollarAmountShown()) return;

        if (restoringFromPauseOrConfigurationChange) {
            // Reached only when the entry fragment is not showing; a null result just means the
            // final bind is skipped.
            fragment = (InvestmentsOneTimeTransferBuyCustomFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
        else if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Removing the earlier instance in the same transaction keeps a single list
                // fragment in the container when the screen is rebound without a restore.
                if (fragment != null) transaction.remove(fragment);
                fragment = new InvestmentsOneTimeTransferBuyCustomFragment();
                transaction.add(R.id.fragment_container, fragment);
                // Unlike commit, this does not throw when state has already been saved, but the
                // change can then be lost if the activity is recreated.
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                fragment = null;
            }
        }

        if (fragment != null) fragment.bindScreen(screen);
    }

    @Override
    public boolean canGoBack() {
        // The back action is claimed only while the entry fragment is showing, the state reached
        // by the back-stack entry added on item selection.
        return isEnterDollarAmountShown();
    }

    @Override
    public void goBack() {
        // Asynchronous pop that reverses the replace made on item selection, putting the list
        // fragment back into the container.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Called for each fragment attached to this activity, including ones the FragmentManager
        // recreates, so both fragment types get their listener even when this activity did not
        // create them.
        if (fragment instanceof InvestmentsOneTimeTransferBuyCustomFragment) {
            ((InvestmentsOneTimeTransferBuyCustomFragment) fragment).setListener(this);
        }
        else if (fragment instanceof InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment) {
            ((InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomItemSelected(
            String investmentOptionOneTimeTransferTransactionIdList,
            String investmentOptionOneTimeTransferOptionId,
            String sourceId,
            String optionCode,
            String description,
            String accountBalanceAmount,
            String percentTotalBalance,
            String rateOfReturnToday,
            String lastClosingPrice,
            String sharesUnitValue,
            String pendingTransactionType,
            BigDecimal pendingTransactionShareAmount,
            String investmentOutcomeType,
            BigDecimal maxTransactionAmount,
            String eaiApiName,
            String sendApiUrl,
            BigDecimal amountDisplayLimit,
            int minimumTransferAmount,
            String investmentOptionListTitle,
            String secondaryText,
            String tertiaryText) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Every field of the selected option is passed straight through in the same order; most
        // are Strings, so a swapped argument would still compile and must be checked by hand
        // against the factory.
        Fragment fragment = InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment.newInstance(
                investmentOptionOneTimeTransferTransactionIdList,
                investmentOptionOneTimeTransferOptionId,
                sourceId,
                optionCode,
                description,
                accountBalanceAmount,
                percentTotalBalance,
                rateOfReturnToday,
                lastClosingPrice,
                sharesUnitValue,
                pendingTransactionType,
                pendingTransactionShareAmount,
                investmentOutcomeType,
                maxTransactionAmount,
                eaiApiName,
                sendApiUrl,
                amountDisplayLimit,
                minimumTransferAmount,
                investmentOptionListTitle,
                secondaryText,
                tertiaryText
        );
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace takes the list fragment out of the container and addToBackStack(null) records
        // it, so a pop brings the list back.
        transaction.replace(R.id.fragment_container, fragment);

        transaction.addToBackStack(null);
        // A plain commit throws if called after the activity's state has been saved.
        transaction.commit();
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(String screenTag,
                                                                                         String listTag,
                                                                                         String itemId) {
        // The tags chosen by the entry fragment go unchanged to openUrlScreen.
        openUrlScreen(screenTag, listTag, itemId);
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(String title) {
        // Each fragment sets the title as it resumes, so returning to the list restores the screen
        // title via the callback below.
        setToolbarTitle(title);
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomResume() {
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(String optionCode, BigDecimal dollarAmount) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The synchronous pop makes the following lookup find the list fragment; after an
        // asynchronous pop the container would still hold the entry fragment and the amount would
        // not be applied.
        fragmentManager.popBackStackImmediate();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // Anything other than the list fragment in the container after the pop means the amount is
        // not applied.
        if (fragment instanceof InvestmentsOneTimeTransferBuyCustomFragment) {
            ((InvestmentsOneTimeTransferBuyCustomFragment) fragment)
                    .setInputTextFieldValueUsingBuyDollarAmount(optionCode, dollarAmount);
        }
    }
}
