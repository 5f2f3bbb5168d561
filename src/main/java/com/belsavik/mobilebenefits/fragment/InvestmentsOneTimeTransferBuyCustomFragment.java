/*
 * Lists the funds for a one-time custom buy and hands row taps to the host.
 * InvestmentsFundsFragment calls clearRows and addRow to build the rows, and each row opens the
 * dollar editor through the listener. The host's saved value returns through
 * setInputTextFieldValueUsingBuyDollarAmount, which rebuilds the rows and the total. onNext opens
 * the summary activity through startNext. The listener is the only link to the host and is read on
 * every tap and resume.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCustomTransactionSummaryActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.math.BigDecimal;

import app.agreement.util.DollarAmountHelper;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.OneTimeTransferBuyAdapter;

/**
 * One-time custom buy: shows the funds a dollar amount can be bought into, the total of the amounts entered, and a
 * Next button, enabled only while that total is positive, that carries the screen to the summary, which submits it.
 * Rows come from the "InvestmentsOneTimeTransferBuyCustomFund" lists (see InvestmentsFundsFragment); the edited value
 * comes back through setInputTextFieldValueUsingBuyDollarAmount.
 */
public class InvestmentsOneTimeTransferBuyCustomFragment extends InvestmentsFundsFragment<OneTimeTransferBuyAdapter> {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsOneTimeTransferBuyCustomListener mInvestmentsOneTimeTransferBuyCustomListener;

    /**
     * Every field of the tapped row is passed so the host can make the editor's newInstance call
     * in the same parameter order.
     */
    public interface InvestmentsOneTimeTransferBuyCustomListener {
        void onInvestmentsOneTimeTransferBuyCustomItemSelected(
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
                BigDecimal min,
                String inputTitleValue,
                String overErrorText,
                BigDecimal max,
                int maxLength,
                String helperText,
                String subtitle,
                String subtitleValue);

        void onInvestmentsOneTimeTransferBuyCustomResume();
    }

    public InvestmentsOneTimeTransferBuyCustomFragment() {
        super("InvestmentsOneTimeTransferBuyCustomFund", false, R.layout.fragment_investmentsonetimetransferbuycustom,
                R.id.textview_investmentsonetimetransferbuycustom_availablefundstitle, R.id.cardview_investmentsonetimetransferbuycustom_availablefunds,
                R.id.recyclerview_investmentsonetimetransferbuycustom_availablefunds, R.id.textview_investmentsonetimetransferbuycustom_total,
                R.id.button_investmentsonetimetransferbuycustom_next, R.id.textview_investmentsonetimetransferbuycustom_custodiandisclaimer);
    }

    @Override
    OneTimeTransferBuyAdapter newAdapter() {
        return new OneTimeTransferBuyAdapter(colorManager);
    }

    @Override
    void clearRows() {
        // Emptying the adapter first keeps a rebuild from doubling the rows.
        adapter.clear();
    }

    @Override
    void addRow(Fund fund, ListItem input) {
        // The input item's content is the key the edited value comes back with.
        BigDecimal value = InvestmentsTransferListHelper.getDollarAmount(input);
        // value is read once when the row is built and captured by the click handler, so the
        // editor opens with the amount as of the last rebuild. min and max come from the field's
        // string limits, hint, maxLength and helperText from the input item, and the rest from the
        // fund.
        adapter.addItem(new OneTimeTransferBuyAdapter.OneTimeBuyItem(fund.name, fund.subtitle, value, fund.subtitleValue,
                v -> mInvestmentsOneTimeTransferBuyCustomListener.onInvestmentsOneTimeTransferBuyCustomItemSelected(fund.name, input.content,
                        fund.balanceLabel, fund.balance, fund.tickerLabel, fund.ticker, fund.detailsName, fund.detailsUri, fund.detailsScreenTitle,
                        fund.detailsContent, fund.inputTitle, value, input.input.textField.hint, DollarAmountHelper.toBigDecimal(input.input.textField.minValue),
                        fund.inputTitleValue, fund.overErrorText, DollarAmountHelper.toBigDecimal(input.input.textField.maxValue),
                        input.input.textField.maxLength, input.input.textField.helperText, fund.subtitle, fund.subtitleValue)));
    }

    @Override
    void onNext() {
        // Next is enabled only for a positive total, so startNext is reached only after at least
        // one positive amount has been entered.
        startNext(InvestmentsOneTimeTransferBuyCustomTransactionSummaryActivity.class);
    }

    @Override
    void onResumed() {
        mInvestmentsOneTimeTransferBuyCustomListener.onInvestmentsOneTimeTransferBuyCustomResume();
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total. A zero value clears the field.
     */
    public void setInputTextFieldValueUsingBuyDollarAmount(String key, BigDecimal value) {
        // The key is the input content each row passed to the editor, so a value saved there finds
        // its way back to that row's item.
        setDollars(key, value);
    }

    public void setListener(InvestmentsOneTimeTransferBuyCustomListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mInvestmentsOneTimeTransferBuyCustomListener = listener;
    }
}
