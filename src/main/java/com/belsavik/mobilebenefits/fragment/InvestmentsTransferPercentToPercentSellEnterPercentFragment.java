/*
 * Builds an editor screen for a whole-number percent to sell on the percent-to-percent path and
 * relays its resume, details and save events to one listener. Unlike the buy editors, newInstance
 * takes no list index. It packs the display and range values through percentArguments. The base
 * InvestmentsEnterValueFragment calls the on* hooks, which forward to the listener, and the saved
 * BigDecimal is narrowed to an int on the way. setListener must come before the first hook.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the percent to sell of one fund, pushed over the percent-to-percent sell list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsTransferPercentToPercentSellEnterPercentFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferPercentToPercentSellEnterPercentListener mInvestmentsTransferPercentToPercentSellEnterPercentListener;

    public interface InvestmentsTransferPercentToPercentSellEnterPercentListener {
        void onInvestmentsTransferPercentToPercentSellEnterPercentResume(String fundName);

        void onInvestmentsTransferPercentToPercentSellEnterPercentDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferPercentToPercentSellEnterPercentSaveButtonClick(String key, int value);
    }

    public static InvestmentsTransferPercentToPercentSellEnterPercentFragment newInstance(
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
            int value,
            String hint,
            String inputTitleValue,
            double min,
            double max,
            int maxLength) {
        InvestmentsTransferPercentToPercentSellEnterPercentFragment fragment = new InvestmentsTransferPercentToPercentSellEnterPercentFragment();
        // percentArguments orders inputTitleValue and hint before value, which differs from the
        // parameter order of newInstance. Keep the positions aligned when you change either one.
        fragment.setArguments(percentArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, maxLength));
        return fragment;
    }

    public void setListener(InvestmentsTransferPercentToPercentSellEnterPercentListener listener) {
        mInvestmentsTransferPercentToPercentSellEnterPercentListener = listener;
    }

    @Override
    void injectInto(Object component) {
        ((InvestmentsTransferPercentToPercentSellEnterPercentFragment_GeneratedInjector) component).injectInvestmentsTransferPercentToPercentSellEnterPercentFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        // The field is read without a null check, so an unset listener throws NullPointerException
        // here.
        mInvestmentsTransferPercentToPercentSellEnterPercentListener.onInvestmentsTransferPercentToPercentSellEnterPercentResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsTransferPercentToPercentSellEnterPercentListener.onInvestmentsTransferPercentToPercentSellEnterPercentDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // intValue truncates toward zero, so 33.3 is reported as 33. Values beyond the int range
        // wrap instead of raising an error.
        mInvestmentsTransferPercentToPercentSellEnterPercentListener.onInvestmentsTransferPercentToPercentSellEnterPercentSaveButtonClick(key, value.intValue());
    }
}
