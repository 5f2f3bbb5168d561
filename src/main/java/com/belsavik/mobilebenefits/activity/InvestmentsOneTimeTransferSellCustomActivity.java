/*
 * Runs a two-step sell flow in one container: a list fragment of investment options and, once an
 * item is picked, an amount-entry fragment pushed over it through the back stack. The activity
 * listens to both fragments, attaching itself in onAttachFragment, so selection, blocked-item,
 * save, details and resume events come back through it. Selecting an item passes every field to
 * the entry fragment's factory, while a blocked item opens a URL screen instead. Saving pops the
 * back stack synchronously and gives the option code and amount to the list fragment that is back
 * in the container. While the entry fragment shows, bindScreen leaves the container alone and back
 * navigation pops the stack.
 */
package com.belsavik.mobilebenefits.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;

import java.math.BigDecimal;

public class InvestmentsOneTimeTransferSellCustomActivity
        extends ScreenActivity
        implements InvestmentsOneTimeTransferSellCustomFragment.InvestmentsOneTimeTransferSellCustomListener,
        InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment.InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener,
        BaseActivity.BackNavigable
{
    private InvestmentsOneTimeTransferSellCustomFragment fragment;

    /**
     * instanceof is false for a null lookup, so an empty container counts as the entry fragment
     * not showing.
     */
    private boolean isEnterDollarAmountShown() {
        Fragment addDollarAmountFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return (addDollarAmountFragment instanceof InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment);
    }

    @Override
    public void bindScreen(Screen screen, boolean restoringFromPauseOrConfigurationChange) {
        if (findViewById(R.id.fragment_container) == null) {
            setContentView(R.layout.activity_fragment_container);
        }

        restoreScreen(screen);
        // Returning early while the entry fragment is on top keeps it from being replaced and from
        // being cast to the list fragment type below.
        if (isEnterDollarAmountShown()) return;

        if (restoringFromPauseOrConfigurationChange) {
            // Only reached when the entry fragment is not showing; a null lookup leaves the field
            // null and skips the final bind.
            fragment = (InvestmentsOneTimeTransferSellCustomFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
        else if (findViewById(R.id.fragment_container) != null) {
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Removal and add share one transaction, so a rebind without a restore swaps the
                // list fragment rather than stacking a second one.
                if (fragment != null) transaction.remove(fragment);
                fragment = new InvestmentsOneTimeTransferSellCustomFragment();
                transaction.add(R.id.fragment_container, fragment);
                // Does not throw once state is saved, unlike commit, but the change may then be
                // lost on recreation.
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                // With the field null, the final line skips binding a fragment that was never
                // added.
                fragment = null;
            }
        }

        if (fragment != null) fragment.bindScreen(screen);
    }

    @Override
    public boolean canGoBack() {
        // Back is claimed only while the entry fragment shows, the state created by the back-stack
        // entry added on item selection.
        return isEnterDollarAmountShown();
    }

    @Override
    public void goBack() {
        // Asynchronous pop reversing the replace made on item selection, so the list fragment
        // returns.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Invoked for every fragment attached here, including ones the FragmentManager recreates,
        // so each fragment type gets this activity as its listener whoever created it.
        if (fragment instanceof InvestmentsOneTimeTransferSellCustomFragment) {
            ((InvestmentsOneTimeTransferSellCustomFragment) fragment).setListener(this);
        }
        else if (fragment instanceof InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment) {
            ((InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomItemSelected(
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
            String marketValueAmount,
            BigDecimal pendingTransactionDellarAmount,
            BigDecimal maxTransactionAmount,
            String eaiApiName,
            int minimumTransferAmount,
            String sendApiUrl,
            String sellSharesRangeFilter,
            String investmentOptionListTitle,
            String secondaryText
            ) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Arguments go through in the listener's order, which differs from the buy flow
        // (minimumTransferAmount comes before sendApiUrl); most are Strings, so a swap would
        // compile silently and must be checked against the factory.
        Fragment fragment = InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment.newInstance(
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
                marketValueAmount,
                pendingTransactionDellarAmount,
                maxTransactionAmount,
                eaiApiName,
                minimumTransferAmount,
                sendApiUrl,
                sellSharesRangeFilter,
                investmentOptionListTitle,
                secondaryText
        );
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace removes the list fragment and addToBackStack(null) records it, so popping the
        // stack restores the list.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        // A plain commit throws if called after the activity's state has been saved.
        transaction.commit();
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountDetailsButtonClick(String screenTag,
                                                                                         String listTag,
                                                                                         String itemId) {
        // The entry fragment's tags are handed unchanged to openUrlScreen.
        openUrlScreen(screenTag, listTag, itemId);
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountResume(String title) {
        // Each fragment sets the title on resume, so the list fragment's callback below restores
        // the screen title when the user returns.
        setToolbarTitle(title);
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomResume() {
        setToolbarTitle(getScreen().title);
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(String screenTag, String listTag, String itemId) {
        // A blocked option skips the entry fragment and uses the same openUrlScreen path as the
        // details button.
        openUrlScreen(screenTag, listTag, itemId);
    }

    @Override
    public void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountSaveButtonClick(String optionCode, BigDecimal dollarAmount) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The pop runs synchronously so the lookup below sees the list fragment; an asynchronous
        // pop would still find the entry fragment and the amount would be dropped.
        fragmentManager.popBackStackImmediate();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        // If anything other than the list fragment is in the container after the pop, the amount
        // is not applied.
        if (fragment instanceof InvestmentsOneTimeTransferSellCustomFragment) {
            ((InvestmentsOneTimeTransferSellCustomFragment) fragment)
                    .setInputTextFieldValueUsingSellDollarAmount(optionCode, dollarAmount);
        }
    }

}
