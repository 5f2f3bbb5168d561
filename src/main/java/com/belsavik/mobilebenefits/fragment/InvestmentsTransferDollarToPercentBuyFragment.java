/*
 * Fills a fund list through the hooks of InvestmentsFundsFragment. clearRows empties the adapter,
 * addRow and addBlockedRow each add one fund, onNext names the summary activity, and onResumed
 * tells the listener. Each editable row captures its fund, its input item and the percent read
 * from that item. A tap sends all of these to the listener, along with the text field's hint, min,
 * max and maxLength, so that an editor can be opened. The key sent on that tap is the one
 * setInputTextFieldValueUsingBuyPercent expects when the edited percent comes back. Blocked rows
 * carry only their text and the fund's details.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToPercentTransactionSummaryActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import app.agreement.util.InvestmentsTransferListHelper;
import investments.DollarToPercentBuyAdapter;

/**
 * Shows the funds the sold dollar amount can be bought into, by percent, the total of the percents entered, and a Next button that is enabled only at 100 percent and carries the screen to the summary. Rows come from the "InvestmentsTransferToFund" lists (see InvestmentsFundsFragment); the edited value comes back through
 * setInputTextFieldValueUsingBuyPercent.
 */
public class InvestmentsTransferDollarToPercentBuyFragment extends InvestmentsFundsFragment<DollarToPercentBuyAdapter> {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferDollarToPercentBuyListener mInvestmentsTransferDollarToPercentBuyListener;

    public interface InvestmentsTransferDollarToPercentBuyListener {
        void onInvestmentsTransferDollarToPercentBuyItemSelected(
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

        void onInvestmentsTransferDollarToPercentBuyBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferDollarToPercentBuyResume();
    }

    public InvestmentsTransferDollarToPercentBuyFragment() {
        // Each R.id and R.layout reference must exist in resources or this line will not compile.
        // Renaming a view in the layout therefore breaks the build here rather than at runtime.
        super("InvestmentsTransferToFund", true, R.layout.fragment_investmentstransferdollartopercentbuy,
                R.id.textview_investmentstransferdollartopercentbuy_availablefundstitle, R.id.cardview_investmentstransferdollartopercentbuy_availablefunds,
                R.id.recyclerview_investmentstransferdollartopercentbuy_availablefunds, R.id.textview_investmentstransferdollartopercentbuy_total,
                R.id.button_investmentstransferdollartopercentbuy_next, R.id.textview_investmentstransferdollartopercentbuy_custodiandisclaimer);
    }

    @Override
    DollarToPercentBuyAdapter newAdapter() {
        return new DollarToPercentBuyAdapter(colorManager);
    }

    @Override
    void clearRows() {
        adapter.clear();
    }

    @Override
    void addRow(Fund fund, ListItem input) {
        // The input item's content is the key the edited value comes back with.
        int value = InvestmentsTransferListHelper.getPercentValue(input);
        // listIndex is read once, when the row is built. Every tap on this row reports that index,
        // not whatever index is current when the tap happens.
        int listIndex = listIndex();
        // The lambda reads the listener field only when the row is tapped, so setListener may run
        // after the rows are built as long as it comes before the first tap. value, in contrast,
        // is fixed now and changes only when the rows are rebuilt.
        adapter.addBuyItem(new DollarToPercentBuyAdapter.BuyItem(fund.name, fund.subtitle, value, fund.subtitleValue,
                v -> mInvestmentsTransferDollarToPercentBuyListener.onInvestmentsTransferDollarToPercentBuyItemSelected(fund.name, input.content, fund.balanceLabel, fund.balance,
                        fund.tickerLabel, fund.ticker, fund.detailsName, fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent,
                        fund.inputTitle, listIndex, value, input.input.textField.hint, fund.inputTitleValue,
                        input.input.textField.minValue, input.input.textField.maxValue, input.input.textField.maxLength)));
    }

    @Override
    void addBlockedRow(Fund fund, String blockedText) {
        // A blocked row offers nothing to edit: a tap forwards just the fund's details link, title
        // and content.
        adapter.addBlockedItem(new DollarToPercentBuyAdapter.BlockedItem(fund.name, fund.subtitle, blockedText,
                v -> mInvestmentsTransferDollarToPercentBuyListener.onInvestmentsTransferDollarToPercentBuyBlockedItemSelected(fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent)));
    }

    @Override
    void onNext() {
        // The base class's startNext starts the activity; this subclass only chooses which summary
        // screen follows.
        startNext(InvestmentsTransferDollarToPercentTransactionSummaryActivity.class);
    }

    @Override
    void onResumed() {
        // This throws NullPointerException if no listener was set before the fragment resumed.
        mInvestmentsTransferDollarToPercentBuyListener.onInvestmentsTransferDollarToPercentBuyResume();
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total. A zero value clears the field.
     */
    public void setInputTextFieldValueUsingBuyPercent(String key, int value) {
        // key must be an input item's content, as handed out by a row tap. value is the int the
        // percent editor produced, which may already be truncated from a fractional entry.
        setPercent(key, value);
    }

    public void setListener(InvestmentsTransferDollarToPercentBuyListener listener) {
        mInvestmentsTransferDollarToPercentBuyListener = listener;
    }
}
