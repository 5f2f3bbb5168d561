/*
 * Adapts the shared percent editor of InvestmentsEnterValueFragment to one listener type.
 * newInstance packs a fund row's values into the fragment arguments. The base class then calls the
 * resume, details and save hooks, and each is forwarded as one listener call. The save hook
 * narrows the BigDecimal it receives to the int the listener takes.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the new percent of one fund, pushed over the realign and update list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsRealignAndUpdateEnterPercentFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsRealignAndUpdateEnterPercentListener mInvestmentsRealignAndUpdateEnterPercentListener;

    public interface InvestmentsRealignAndUpdateEnterPercentListener {
        void onInvestmentsRealignAndUpdateEnterPercentResume(String fundName);

        void onInvestmentsRealignAndUpdateEnterPercentDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        /**
         * value is a whole percent, such as 25, because onSaved narrows the entered amount before
         * making this call.
         */
        void onInvestmentsRealignAndUpdateEnterPercentSaveButtonClick(String key, int value);
    }

    public static InvestmentsRealignAndUpdateEnterPercentFragment newInstance(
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
        InvestmentsRealignAndUpdateEnterPercentFragment fragment = new InvestmentsRealignAndUpdateEnterPercentFragment();
        // percentArguments takes inputTitleValue and hint before value, so the parameters go in a
        // different order from the one newInstance receives them in.
        fragment.setArguments(percentArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, maxLength));
        return fragment;
    }

    /**
     * Replaces any earlier listener; only one is held, and every hook reads this field when it
     * runs.
     */
    public void setListener(InvestmentsRealignAndUpdateEnterPercentListener listener) {
        mInvestmentsRealignAndUpdateEnterPercentListener = listener;
    }

    /**
     * The component must implement the generated injector interface, or the cast throws
     * ClassCastException.
     */
    @Override
    void injectInto(Object component) {
        ((InvestmentsRealignAndUpdateEnterPercentFragment_GeneratedInjector) component).injectInvestmentsRealignAndUpdateEnterPercentFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        mInvestmentsRealignAndUpdateEnterPercentListener.onInvestmentsRealignAndUpdateEnterPercentResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsRealignAndUpdateEnterPercentListener.onInvestmentsRealignAndUpdateEnterPercentDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // intValue drops any fraction without rounding, so an entered 33.7 reaches the listener as
        // 33.
        mInvestmentsRealignAndUpdateEnterPercentListener.onInvestmentsRealignAndUpdateEnterPercentSaveButtonClick(key, value.intValue());
    }
}
