/*
 * Builds an editor screen for one dollar amount and relays its three events, resume, details tap
 * and save, to a single listener chosen by the host. newInstance packs every display and
 * validation value into the argument bundle through the shared dollarArguments helper. The base
 * InvestmentsEnterValueFragment later calls onResumed, onDetailsClicked and onSaved, and each of
 * them forwards straight to the listener. The saved amount is passed on as the same BigDecimal,
 * with no rounding or range check done here.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the dollar amount to sell of one fund, pushed over the dollar-to-dollar sell list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferDollarToDollarSellEnterDollarAmountListener mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener;

    public interface InvestmentsTransferDollarToDollarSellEnterDollarAmountListener {
        void onInvestmentsTransferDollarToDollarSellEnterDollarAmountResume(String fundName);

        void onInvestmentsTransferDollarToDollarSellEnterDollarAmountDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferDollarToDollarSellEnterDollarAmountSaveButtonClick(String key, BigDecimal value);
    }

    public static InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment newInstance(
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
        InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment fragment = new InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment();
        // dollarArguments takes its parameters in its own order: inputTitleValue and hint come
        // before value, and a trailing null follows maxLength. A new parameter must therefore go
        // into both signatures at matching positions.
        fragment.setArguments(dollarArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, overErrorText, maxLength, null));
        return fragment;
    }

    public void setListener(InvestmentsTransferDollarToDollarSellEnterDollarAmountListener listener) {
        mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener = listener;
    }

    @Override
    void injectInto(Object component) {
        ((InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_GeneratedInjector) component).injectInvestmentsTransferDollarToDollarSellEnterDollarAmountFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        // The listener field is read without a null check, so this throws NullPointerException if
        // setListener was never called.
        mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener.onInvestmentsTransferDollarToDollarSellEnterDollarAmountResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        // Only the three details strings leave the screen here; the key and the entered amount are
        // not part of this event.
        mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener.onInvestmentsTransferDollarToDollarSellEnterDollarAmountDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // min, max and overErrorText reach the screen only through the arguments, so nothing here
        // stops an out-of-range amount from reaching the listener.
        mInvestmentsTransferDollarToDollarSellEnterDollarAmountListener.onInvestmentsTransferDollarToDollarSellEnterDollarAmountSaveButtonClick(key, value);
    }
}
