/*
 * Opens the per-fund dollar editor for the custom sell and relays its events. newInstance packs
 * the tapped row's fund details and limits into arguments; the parent
 * InvestmentsEnterValueFragment drives the screen and calls onResumed, onDetailsClicked and
 * onSaved, and each call is passed on to the one listener set by the host. Hilt injects members
 * through injectInto.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the dollar amount to sell of one fund, pushed over the one-time custom sell list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener;

    /**
     * The host receives the fund name on resume, the details to open on a details tap, and the
     * saved key and value.
     */
    public interface InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener {
        void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountResume(String fundName);

        void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsOneTimeTransferSellCustomEnterDollarAmountSaveButtonClick(String key, BigDecimal value);
    }

    /**
     * Parameter order matches onInvestmentsOneTimeTransferSellCustomItemSelected, which differs
     * from the buy editor: inputTitleValue comes before min, max before overErrorText, and
     * screenTitle is last.
     */
    public static InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment newInstance(
            String fundName,
            String key,
            String balanceLabel,
            String balance,
            String tickerLabel,
            String ticker,
            String detailsName,
            String detailsUri,
            String detailsScreenTitle,
            String detailsContent,
            String inputTitle,
            BigDecimal value,
            String hint,
            String inputTitleValue,
            BigDecimal min,
            BigDecimal max,
            String overErrorText,
            int maxLength,
            String helperText,
            String subtitle,
            String subtitleValue,
            String screenTitle) {
        InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment fragment = new InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment();
        // Arguments travel in the fragment's Bundle and outlive recreation; the listener field
        // does not, so a recreated fragment needs setListener again.
        fragment.setArguments(dollarArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, overErrorText, maxLength, helperText));
        return fragment;
    }

    public void setListener(InvestmentsOneTimeTransferSellCustomEnterDollarAmountListener listener) {
        mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener = listener;
    }

    /**
     * The component must implement the GeneratedInjector below, or the cast throws a
     * ClassCastException.
     */
    @Override
    void injectInto(Object component) {
        ((InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_GeneratedInjector) component).injectInvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferSellCustomEnterDollarAmountResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferSellCustomEnterDollarAmountDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // key is the input item's content given by the sell list fragment, which uses it to find
        // the item to update.
        mInvestmentsOneTimeTransferSellCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferSellCustomEnterDollarAmountSaveButtonClick(key, value);
    }
}
