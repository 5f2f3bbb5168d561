/*
 * InvestmentsFundsFragment drives the clearRows, addRow and addBlockedRow hooks, and this class
 * turns each fund into a RealignAdapter row. An input row's click hands the listener every value
 * of the fund and its text field, including the key. The value saved for that key comes back
 * through setInputTextFieldValueUsingNewPercent, which rebuilds every row and the total. Next
 * posts the whole screen instead of opening another activity.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.RealignAdapter;

/**
 * Shows the funds of the current elections with the new percent entered for each, the total, and a Next button that is enabled only at 100 percent and submits the screen as the form. Rows come from the "InvestmentsRealignElection" lists (see InvestmentsFundsFragment); the edited value comes back through
 * setInputTextFieldValueUsingNewPercent.
 */
public class InvestmentsRealignFragment extends InvestmentsFundsFragment<RealignAdapter> {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsRealignListener mInvestmentsRealignListener;

    public interface InvestmentsRealignListener {
        void onInvestmentsRealignItemSelected(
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
                int maxLength);

        void onInvestmentsRealignBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsRealignResume();
    }

    public InvestmentsRealignFragment() {
        super("InvestmentsRealignElection", true, R.layout.fragment_investmentsrealign,
                R.id.textview_investmentsrealign_availablefundstitle, R.id.cardview_investmentsrealign_availablefunds,
                R.id.recyclerview_investmentsrealign_availablefunds, R.id.textview_investmentsrealign_total,
                R.id.button_investmentsrealign_next, R.id.textview_investmentsrealign_custodiandisclaimer);
    }

    @Override
    RealignAdapter newAdapter() {
        return new RealignAdapter(colorManager);
    }

    @Override
    void clearRows() {
        adapter.clear();
    }

    @Override
    void addRow(Fund fund, ListItem input) {
        // The input item's content is the key the edited value comes back with.
        int value = InvestmentsTransferListHelper.getPercentValue(input);
        // listIndex is read now and captured in the click, so a click reports the position this
        // row had when it was built; a rebuild after an edit captures it afresh.
        int listIndex = listIndex();
        // value and the field's min, max and maxLength are captured when the row is built and go
        // to the listener unchanged, as an int and doubles. After 40 is saved, the rows are
        // rebuilt and a click passes 40.
        adapter.addRealignRow(new RealignAdapter.RealignRow(fund.name, fund.subtitle, value, fund.subtitleValue,
                v -> mInvestmentsRealignListener.onInvestmentsRealignItemSelected(fund.name, input.content, fund.balanceLabel, fund.balance,
                        fund.tickerLabel, fund.ticker, fund.detailsName, fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent,
                        fund.inputTitle, listIndex, value, input.input.textField.hint, fund.inputTitleValue,
                        input.input.textField.minValue, input.input.textField.maxValue, input.input.textField.maxLength)));
    }

    @Override
    void addBlockedRow(Fund fund, String blockedText) {
        // A blocked row carries no key or value, so its click can only offer the fund's details.
        adapter.addBlockedRow(new RealignAdapter.BlockedRow(fund.name, fund.subtitle, blockedText,
                v -> mInvestmentsRealignListener.onInvestmentsRealignBlockedItemSelected(fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent)));
    }

    @Override
    void onNext() {
        // The dollar buy screen opens a summary activity at this point; this screen instead posts
        // the whole screen, percents included, to its first submit action.
        submitScreen();
    }

    @Override
    void onResumed() {
        mInvestmentsRealignListener.onInvestmentsRealignResume();
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total.
     */
    public void setInputTextFieldValueUsingNewPercent(String key, int value) {
        // Zero is written as such: a cleared field would read as the current election again.
        setInput(key, CurrencyFormatter.formatWholeNumber(value));
    }

    /**
     * Replaces any earlier listener; the row lambdas read this field when tapped, so rows built
     * before this call also use the new listener.
     */
    public void setListener(InvestmentsRealignListener listener) {
        mInvestmentsRealignListener = listener;
    }
}
