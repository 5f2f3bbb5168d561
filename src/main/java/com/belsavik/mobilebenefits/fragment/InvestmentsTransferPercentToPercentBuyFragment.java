/*
 * Fills a fund list through the hooks of InvestmentsFundsFragment. clearRows empties the adapter,
 * addRow and addBlockedRow each add one fund, onNext names the summary activity, and onResumed
 * tells the listener. Each editable row captures its fund, its input item and the percent read
 * from that item. A tap hands these to the listener, together with the text field's hint, min, max
 * and maxLength, so that an editor can be opened. The key sent on a tap is the one
 * setInputTextFieldValueUsingBuyPercent expects when the edited percent comes back. Blocked rows
 * forward only the fund's details.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentTransactionSummaryActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import app.agreement.util.InvestmentsTransferListHelper;
import investments.TransferPercentToPercentAdapter;

/**
 * Shows the funds the sold percents can be bought into, the total of the percents entered, and a Next button that is enabled only at 100 percent and carries the screen to the summary. Rows come from the "InvestmentsTransferToFund" lists (see InvestmentsFundsFragment); the edited value comes back through
 * setInputTextFieldValueUsingBuyPercent.
 */
public class InvestmentsTransferPercentToPercentBuyFragment extends InvestmentsFundsFragment<TransferPercentToPercentAdapter> {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferPercentToPercentBuyListener mInvestmentsTransferPercentToPercentBuyListener;

    public interface InvestmentsTransferPercentToPercentBuyListener {
        void onInvestmentsTransferPercentToPercentBuyItemSelected(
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

        void onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferPercentToPercentBuyResume();
    }

    public InvestmentsTransferPercentToPercentBuyFragment() {
        // Every R.id and R.layout reference must be declared in resources or this will not
        // compile. Renaming a view in fragment_investmentstransferpercenttopercentbuy surfaces
        // here as a build error.
        super("InvestmentsTransferToFund", true, R.layout.fragment_investmentstransferpercenttopercentbuy,
                R.id.textview_investmentstransferpercenttopercentbuy_availablefundstitle, R.id.cardview_investmentstransferpercenttopercentbuy_availablefunds,
                R.id.recyclerview_investmentstransferpercenttopercentbuy_availablefunds, R.id.textview_investmentstransferpercenttopercentbuy_total,
                R.id.button_investmentstransferpercenttopercentbuy_next, R.id.textview_investmentstransferpercenttopercentbuy_custodiandisclaimer);
    }

    @Override
    TransferPercentToPercentAdapter newAdapter() {
        return new TransferPercentToPercentAdapter(colorManager);
    }

    @Override
    void clearRows() {
        adapter.clear();
    }

    @Override
    void addRow(Fund fund, ListItem input) {
        // The input item's content is the key the edited value comes back with.
        int value = InvestmentsTransferListHelper.getPercentValue(input);
        // The index is taken when the row is built, so a later tap reports the index from build
        // time rather than the current one.
        int listIndex = listIndex();
        // The listener field is read when the row is tapped, not when it is built, so setListener
        // may follow row creation as long as it comes before the first tap. value is captured now
        // and refreshes only when the rows are rebuilt.
        adapter.addBuyItem(new TransferPercentToPercentAdapter.BuyItem(fund.name, fund.subtitle, value, fund.subtitleValue,
                v -> mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyItemSelected(fund.name, input.content, fund.balanceLabel, fund.balance,
                        fund.tickerLabel, fund.ticker, fund.detailsName, fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent,
                        fund.inputTitle, listIndex, value, input.input.textField.hint, fund.inputTitleValue,
                        input.input.textField.minValue, input.input.textField.maxValue, input.input.textField.maxLength)));
    }

    @Override
    void addBlockedRow(Fund fund, String blockedText) {
        // Tapping a blocked row opens no editor; only the fund's details link, title and content
        // are forwarded.
        adapter.addBlockedItem(new TransferPercentToPercentAdapter.BlockedItem(fund.name, fund.subtitle, blockedText,
                v -> mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent)));
    }

    @Override
    void onNext() {
        // The base class's startNext starts the activity; this subclass only chooses the
        // percent-to-percent summary screen.
        startNext(InvestmentsTransferPercentToPercentTransactionSummaryActivity.class);
    }

    @Override
    void onResumed() {
        // This throws NullPointerException if the listener was not set before resume.
        mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyResume();
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total. A zero value clears the field.
     */
    public void setInputTextFieldValueUsingBuyPercent(String key, int value) {
        // key must be an input item's content, as handed out by a row tap. value is the int
        // produced by the percent editor, already truncated if the entry had a fraction.
        setPercent(key, value);
    }

    public void setListener(InvestmentsTransferPercentToPercentBuyListener listener) {
        mInvestmentsTransferPercentToPercentBuyListener = listener;
    }
}
