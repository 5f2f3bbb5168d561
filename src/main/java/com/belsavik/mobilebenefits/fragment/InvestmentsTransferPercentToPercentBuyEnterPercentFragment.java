/*
 * Builds an editor screen for a whole-number percent on the percent-to-percent buy path and relays
 * its resume, details and save events to one listener. newInstance packs the display and range
 * values into the bundle through percentArguments. The base InvestmentsEnterValueFragment then
 * calls the on* hooks, and each forwards to the listener. The saved value arrives as a BigDecimal
 * and leaves as an int. setListener has to run first, as no hook checks the field for null.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the percent to buy of one fund, pushed over the percent-to-percent buy list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsTransferPercentToPercentBuyEnterPercentFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferPercentToPercentBuyEnterPercentListener mInvestmentsTransferPercentToPercentBuyEnterPercentListener;

    public interface InvestmentsTransferPercentToPercentBuyEnterPercentListener {
        void onInvestmentsTransferPercentToPercentBuyEnterPercentResume(String fundName);

        void onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(String key, int value);
    }

    public static InvestmentsTransferPercentToPercentBuyEnterPercentFragment newInstance(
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
            int listIndex,
            int value,
            String hint,
            String inputTitleValue,
            double min,
            double max,
            int maxLength) {
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment fragment = new InvestmentsTransferPercentToPercentBuyEnterPercentFragment();
        // percentArguments puts inputTitleValue and hint before value, unlike the parameter order
        // of newInstance. Keep both in step when you add a parameter.
        fragment.setArguments(percentArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, maxLength));
        return fragment;
    }

    public void setListener(InvestmentsTransferPercentToPercentBuyEnterPercentListener listener) {
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener = listener;
    }

    @Override
    void injectInto(Object component) {
        ((InvestmentsTransferPercentToPercentBuyEnterPercentFragment_GeneratedInjector) component).injectInvestmentsTransferPercentToPercentBuyEnterPercentFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        // This throws NullPointerException if setListener has not been called before the fragment
        // resumes.
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // intValue truncates toward zero, so 49.9 becomes 49. Values beyond the int range wrap to
        // their low 32 bits instead of failing.
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(key, value.intValue());
    }
}
