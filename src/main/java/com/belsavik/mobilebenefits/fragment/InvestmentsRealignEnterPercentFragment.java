/*
 * Connects the percent editor of InvestmentsEnterValueFragment to the realign listener.
 * newInstance stores a fund row's labels, current percent and field limits as arguments. The base
 * class's resume, details and save hooks each become a single listener call. The saved BigDecimal
 * is cut to an int before it leaves.
 */
package com.belsavik.mobilebenefits.fragment;

import java.math.BigDecimal;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Editor for the new percent of one fund, pushed over the realign list (see InvestmentsEnterValueFragment).
 */
@AndroidEntryPoint
public class InvestmentsRealignEnterPercentFragment extends InvestmentsEnterValueFragment {
    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsRealignEnterPercentListener mInvestmentsRealignEnterPercentListener;

    public interface InvestmentsRealignEnterPercentListener {
        void onInvestmentsRealignEnterPercentResume(String fundName);

        void onInvestmentsRealignEnterPercentDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        /**
         * value arrives as a whole number, because onSaved truncates the entered amount before
         * calling.
         */
        void onInvestmentsRealignEnterPercentSaveButtonClick(String key, int value);
    }

    public static InvestmentsRealignEnterPercentFragment newInstance(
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
        InvestmentsRealignEnterPercentFragment fragment = new InvestmentsRealignEnterPercentFragment();
        // The argument order of percentArguments differs from newInstance: inputTitleValue and
        // hint are passed ahead of value.
        fragment.setArguments(percentArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, value, min, max, maxLength));
        return fragment;
    }

    /**
     * Replaces any earlier listener; the hooks read this field each time they run.
     */
    public void setListener(InvestmentsRealignEnterPercentListener listener) {
        mInvestmentsRealignEnterPercentListener = listener;
    }

    /**
     * The cast throws ClassCastException unless the component implements this fragment's generated
     * injector.
     */
    @Override
    void injectInto(Object component) {
        ((InvestmentsRealignEnterPercentFragment_GeneratedInjector) component).injectInvestmentsRealignEnterPercentFragment(this);
    }

    @Override
    void onResumed(String fundName) {
        mInvestmentsRealignEnterPercentListener.onInvestmentsRealignEnterPercentResume(fundName);
    }

    @Override
    void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent) {
        mInvestmentsRealignEnterPercentListener.onInvestmentsRealignEnterPercentDetailsButtonClick(detailsUri, detailsScreenTitle, detailsContent);
    }

    @Override
    void onSaved(String key, BigDecimal value) {
        // intValue truncates toward zero, so 49.9 is reported as 49 and never rounded up.
        mInvestmentsRealignEnterPercentListener.onInvestmentsRealignEnterPercentSaveButtonClick(key, value.intValue());
    }
}
