/*
 * Adapts InvestmentsEnterValueFragment to dollar amounts for one listener type. newInstance packs
 * a fund's labels, its BigDecimal bounds and its current amount into the arguments. The base
 * class's resume, details and save hooks become listener calls. Unlike the percent editors, the
 * saved BigDecimal reaches the listener unchanged, so cents survive.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the dollar amount to buy of one fund, pushed over the dollar-to-dollar buy list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener;

    public interface InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener {
        void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountResume(String fundName);

        void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        /**
         * value is the BigDecimal exactly as onSaved received it, cents included.
         */
        void onInvestmentsTransferDollarToDollarBuyEnterDollarAmountSaveButtonClick(String key, BigDecimal value);
    }

    public static InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment newInstance(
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
            BigDecimal min,
            BigDecimal max,
            String hint,
            String inputTitleValue,
            BigDecimal value,
            int maxLength) {
        InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment fragment = new InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment();
        // dollarArguments takes inputTitleValue, hint and value ahead of min and max, and the two
        // slots this editor has no data for are passed as null.
        fragment.setArguments(dollarArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, null, maxLength, null));
        return fragment;
    }

    /**
     * Replaces any earlier listener; the hooks read this field each time they run.
     */
    public void setListener(InvestmentsTransferDollarToDollarBuyEnterDollarAmountListener listener) {
        mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener = listener;
    }

    /**
     * The component must implement this fragment's generated injector, or the cast throws
     * ClassCastException.
     */
    @Override
    void injectInto(Object component) {
        ((InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_GeneratedInjector) component).injectInvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener.onInvestmentsTransferDollarToDollarBuyEnterDollarAmountResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener.onInvestmentsTransferDollarToDollarBuyEnterDollarAmountDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // No conversion: an entered 12.50 arrives as 12.50, not 12.
        mInvestmentsTransferDollarToDollarBuyEnterDollarAmountListener.onInvestmentsTransferDollarToDollarBuyEnterDollarAmountSaveButtonClick(key, value);
    }
}
