/*
 * Opens the per-fund dollar editor for the custom buy and relays its events. newInstance packs the
 * tapped row's fund details and limits into arguments; the parent InvestmentsEnterValueFragment
 * drives the screen and calls onResumed, onDetailsClicked and onSaved, and each call is passed on
 * to the one listener set by the host. Hilt injects members through injectInto.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the dollar amount to buy of one fund, pushed over the one-time custom buy list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener;

    /**
     * The host receives the fund name on resume, the details to open on a details tap, and the
     * saved key and value.
     */
    public interface InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener {
        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(String fundName);

        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(String key, BigDecimal value);
    }

    /**
     * Parameters follow the order of onInvestmentsOneTimeTransferBuyCustomItemSelected, with min
     * before inputTitleValue, so the host can pass them straight through; dollarArguments takes
     * them in its own order.
     */
    public static InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment newInstance(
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
            BigDecimal min,
            String inputTitleValue,
            String overErrorText,
            BigDecimal max,
            int maxLength,
            String helperText,
            String subtitle,
            String subtitleValue) {
        InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment fragment = new InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment();
        // Arguments travel in the fragment's Bundle and outlive recreation; the listener field
        // does not, so a recreated fragment needs setListener again.
        fragment.setArguments(dollarArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, overErrorText, maxLength, helperText));
        return fragment;
    }

    public void setListener(InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener listener) {
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener = listener;
    }

    /**
     * The component must implement the GeneratedInjector below, or the cast throws a
     * ClassCastException.
     */
    @Override
    void injectInto(Object component) {
        ((InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_GeneratedInjector) component).injectInvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // key is the input item's content given by the list fragment, which uses it to find the
        // item to update.
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(key, value);
    }
}
