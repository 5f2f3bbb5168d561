/*
 * Builds an editor screen for the dollar amount to sell on the dollar-to-percent path and relays
 * its resume, details and save events to one listener. newInstance packs the display, range and
 * over-limit text into the bundle through dollarArguments. The base InvestmentsEnterValueFragment
 * then calls the three on* hooks, and each forwards without change. The amount stays a BigDecimal
 * all the way to the listener, so cents are not lost here. The listener must be set before the
 * first hook fires.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the dollar amount to sell of one fund, pushed over the dollar-to-percent sell list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferDollarToPercentSellEnterDollarAmountListener mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener;

    public interface InvestmentsTransferDollarToPercentSellEnterDollarAmountListener {
        void onInvestmentsTransferDollarToPercentSellEnterDollarAmountResume(String fundName);

        void onInvestmentsTransferDollarToPercentSellEnterDollarAmountDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferDollarToPercentSellEnterDollarAmountSaveButtonClick(String key, BigDecimal value);
    }

    public static InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment newInstance(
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
            int maxLength) {
        InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment fragment = new InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment();
        // dollarArguments expects inputTitleValue and hint before value, plus a trailing null
        // after maxLength. Its order differs from the parameter order of newInstance, so match the
        // positions when you edit either one.
        fragment.setArguments(dollarArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, overErrorText, maxLength, null));
        return fragment;
    }

    public void setListener(InvestmentsTransferDollarToPercentSellEnterDollarAmountListener listener) {
        mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener = listener;
    }

    @Override
    void injectInto(Object component) {
        ((InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_GeneratedInjector) component).injectInvestmentsTransferDollarToPercentSellEnterDollarAmountFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        // The field is read without a null check, so this throws NullPointerException if
        // setListener was skipped.
        mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener.onInvestmentsTransferDollarToPercentSellEnterDollarAmountResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        // The details event carries only the link, title and content; the key and the amount are
        // not included.
        mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener.onInvestmentsTransferDollarToPercentSellEnterDollarAmountDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // No range check happens here; min, max and overErrorText only travel in the arguments,
        // and the amount is forwarded exactly as received.
        mInvestmentsTransferDollarToPercentSellEnterDollarAmountListener.onInvestmentsTransferDollarToPercentSellEnterDollarAmountSaveButtonClick(key, value);
    }
}
