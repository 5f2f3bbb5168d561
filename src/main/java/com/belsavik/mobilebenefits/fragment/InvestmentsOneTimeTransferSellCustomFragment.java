/*
 * Lists the funds for a one-time custom sell and hands row taps to the host.
 * InvestmentsFundsFragment calls clearRows, addRow and addBlockedRow to build the rows; an open
 * row opens the dollar editor through the listener, and a blocked row only opens its fund's
 * details. The host's saved value returns through setInputTextFieldValueUsingSellDollarAmount,
 * which rebuilds the rows and the total. onNext opens the summary activity through startNext. The
 * listener is read on every tap and resume.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.math.BigDecimal;

import app.agreement.util.DollarAmountHelper;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.OneTimeSellAdapter;

/**
 * One-time custom sell: shows the funds a dollar amount can be sold from, the total of the amounts entered, and a
 * Next button, enabled only while that total is positive, that carries the screen to the summary, which submits it.
 * Rows come from the "InvestmentsOneTimeTransferSellCustomFund" lists (see InvestmentsFundsFragment); the edited value
 * comes back through setInputTextFieldValueUsingSellDollarAmount.
 */
public class InvestmentsOneTimeTransferSellCustomFragment extends InvestmentsFundsFragment<OneTimeSellAdapter> {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsOneTimeTransferSellCustomListener mInvestmentsOneTimeTransferSellCustomListener;

    /**
     * Every field of the tapped row, plus the screen title, is passed so the host can make the
     * editor's newInstance call in the same parameter order.
     */
    public interface InvestmentsOneTimeTransferSellCustomListener {
        void onInvestmentsOneTimeTransferSellCustomItemSelected(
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
                int maxLength,
                String helperText,
                String subtitle,
                String subtitleValue,
                String screenTitle);

        /**
         * A blocked row passes only the fund's details, since it has no amount to edit.
         */
        void onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsOneTimeTransferSellCustomResume();
    }

    public InvestmentsOneTimeTransferSellCustomFragment() {
        super("InvestmentsOneTimeTransferSellCustomFund", false, R.layout.fragment_investmentsonetimetransfersellcustom,
                R.id.textview_investmentsonetimetransfersellcustom_availablefundstitle, R.id.cardview_investmentsonetimetransfersellcustom_availablefunds,
                R.id.recyclerview_investmentsonetimetransfersellcustom_availablefunds, R.id.textview_investmentsonetimetransfersellcustom_total,
                R.id.button_investmentsonetimetransfersellcustom_next, R.id.textview_investmentsonetimetransfersellcustom_custodiandisclaimer);
    }

    @Override
    OneTimeSellAdapter newAdapter() {
        return new OneTimeSellAdapter(colorManager);
    }

    @Override
    void clearRows() {
        // This adapter empties through clearItems, which also drops any blocked rows, so a rebuild
        // does not double them.
        adapter.clearItems();
    }

    @Override
    void addRow(Fund fund, ListItem input) {
        // The input item's content is the key the edited value comes back with.
        BigDecimal value = InvestmentsTransferListHelper.getDollarAmount(input);
        // screen.title is read while the row is built, so the editor gets the title the screen had
        // at that rebuild.
        String screenTitle = screen.title;
        // value is captured when the row is built, so the editor opens with the amount as of the
        // last rebuild; min and max come from the field's string limits, in the sell order with
        // inputTitleValue first.
        adapter.addSellItem(new OneTimeSellAdapter.OneTimeSellItem(fund.name, fund.subtitle, value, fund.subtitleValue,
                v -> mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomItemSelected(fund.name, input.content,
                        fund.balanceLabel, fund.balance, fund.tickerLabel, fund.ticker, fund.detailsName, fund.detailsUri, fund.detailsScreenTitle,
                        fund.detailsContent, fund.inputTitle, value, input.input.textField.hint, fund.inputTitleValue,
                        DollarAmountHelper.toBigDecimal(input.input.textField.minValue), DollarAmountHelper.toBigDecimal(input.input.textField.maxValue),
                        fund.overErrorText, input.input.textField.maxLength, input.input.textField.helperText, fund.subtitle, fund.subtitleValue, screenTitle)));
    }

    @Override
    void addBlockedRow(Fund fund, String blockedText) {
        // blockedText is shown in place of an amount, and a tap leads only to the details, never
        // to the editor.
        adapter.addBlockedItem(new OneTimeSellAdapter.OneTimeSellBlockedItem(fund.name, fund.subtitle, blockedText,
                v -> mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent)));
    }

    @Override
    void onNext() {
        // Next is enabled only for a positive total, so startNext is reached only after at least
        // one positive amount has been entered.
        startNext(InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity.class);
    }

    @Override
    void onResumed() {
        mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomResume();
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total. A zero value clears the field.
     */
    public void setInputTextFieldValueUsingSellDollarAmount(String key, BigDecimal value) {
        // The key is the input content each row passed to the editor, so a value saved there finds
        // its way back to that row's item.
        setDollars(key, value);
    }

    public void setListener(InvestmentsOneTimeTransferSellCustomListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mInvestmentsOneTimeTransferSellCustomListener = listener;
    }
}
