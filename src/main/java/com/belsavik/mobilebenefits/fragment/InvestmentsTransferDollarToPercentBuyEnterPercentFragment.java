/*
 * Builds an editor screen for a whole-number percent and relays its resume, details and save
 * events to one listener. newInstance packs the display and range values into the bundle through
 * percentArguments. The base InvestmentsEnterValueFragment then calls the three on* hooks, and
 * each forwards to the listener. The base class reports the saved value as a BigDecimal, and
 * onSaved narrows it to an int before passing it on.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the percent to buy of one fund, pushed over the dollar-to-percent buy list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsTransferDollarToPercentBuyEnterPercentFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferDollarToPercentBuyEnterPercentListener mInvestmentsTransferDollarToPercentBuyEnterPercentListener;

    public interface InvestmentsTransferDollarToPercentBuyEnterPercentListener {
        void onInvestmentsTransferDollarToPercentBuyEnterPercentResume(String fundName);

        void onInvestmentsTransferDollarToPercentBuyEnterPercentDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferDollarToPercentBuyEnterPercentSaveButtonClick(String key, int value);
    }

    public static InvestmentsTransferDollarToPercentBuyEnterPercentFragment newInstance(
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
        InvestmentsTransferDollarToPercentBuyEnterPercentFragment fragment = new InvestmentsTransferDollarToPercentBuyEnterPercentFragment();
        // percentArguments puts inputTitleValue and hint before value, which differs from the
        // parameter order of newInstance. Keep the positions aligned when you add a parameter.
        fragment.setArguments(percentArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, maxLength));
        return fragment;
    }

    public void setListener(InvestmentsTransferDollarToPercentBuyEnterPercentListener listener) {
        mInvestmentsTransferDollarToPercentBuyEnterPercentListener = listener;
    }

    @Override
    void injectInto(Object component) {
        ((InvestmentsTransferDollarToPercentBuyEnterPercentFragment_GeneratedInjector) component).injectInvestmentsTransferDollarToPercentBuyEnterPercentFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        // If setListener has not run yet, this throws NullPointerException, because the field is
        // read without a check.
        mInvestmentsTransferDollarToPercentBuyEnterPercentListener.onInvestmentsTransferDollarToPercentBuyEnterPercentResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsTransferDollarToPercentBuyEnterPercentListener.onInvestmentsTransferDollarToPercentBuyEnterPercentDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // BigDecimal.intValue drops any fraction instead of rounding, so a saved 12.7 reaches the
        // listener as 12. A value outside the int range would wrap to its low-order 32 bits.
        mInvestmentsTransferDollarToPercentBuyEnterPercentListener.onInvestmentsTransferDollarToPercentBuyEnterPercentSaveButtonClick(key, value.intValue());
    }
}
