/*
 * Builds the dollar buy rows through the hooks InvestmentsFundsFragment calls. addRow makes a row
 * whose click hands the listener every value an amount editor needs, including the key.
 * addBlockedRow makes a row whose click only asks for the fund's details. The saved amount returns
 * through setInputTextFieldValueUsingBuyDollarAmount, and Next opens the transaction summary
 * activity instead of posting.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarTransactionSummaryActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.math.BigDecimal;

import app.agreement.util.DollarAmountHelper;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.InvestmentTransferAdapter;

/**
 * Shows the funds the sold dollar amount can be bought into, the running total of the amounts entered, and a Next
 * button that is enabled only while that total is positive and carries the screen to the summary. Rows come from the
 * "InvestmentsTransferToFund" lists (see InvestmentsFundsFragment); the edited value comes back through
 * setInputTextFieldValueUsingBuyDollarAmount.
 */
public class InvestmentsTransferDollarToDollarBuyFragment extends InvestmentsFundsFragment<InvestmentTransferAdapter> {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferDollarToDollarBuyListener mInvestmentsTransferDollarToDollarBuyListener;

    public interface InvestmentsTransferDollarToDollarBuyListener {
        void onInvestmentsTransferDollarToDollarBuyItemSelected(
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
                BigDecimal min,
                BigDecimal max,
                String hint,
                String inputTitleValue,
                BigDecimal value,
                int maxLength);

        void onInvestmentsTransferDollarToDollarBuyBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferDollarToDollarBuyResume();
    }

    public InvestmentsTransferDollarToDollarBuyFragment() {
        super("InvestmentsTransferToFund", false, R.layout.fragment_investmentstransferdollartodollarbuy,
                R.id.textview_investmentstransferdollartodollarbuy_availablefundstitle, R.id.cardview_investmentstransferdollartodollarbuy_availablefunds,
                R.id.recyclerview_investmentstransferdollartodollarbuy_availablefunds, R.id.textview_investmentstransferdollartodollarbuy_total,
                R.id.button_investmentstransferdollartodollarbuy_next, R.id.textview_investmentstransferdollartodollarbuy_custodiandisclaimer);
    }

    @Override
    InvestmentTransferAdapter newAdapter() {
        return new InvestmentTransferAdapter(colorManager);
    }

    @Override
    void clearRows() {
        adapter.clear();
    }

    @Override
    void addRow(Fund fund, ListItem input) {
        // The input item's content is the key the edited value comes back with.
        BigDecimal value = InvestmentsTransferListHelper.getDollarAmount(input);
        // value is captured for the click and sent back as the editor's current amount; because
        // setDollars rebuilds the rows, the new amount is what a click sends after an edit. The
        // field's min and max pass through DollarAmountHelper.toBigDecimal, because this listener
        // takes BigDecimal bounds where the realign listener takes doubles.
        adapter.addDollarBuy(new InvestmentTransferAdapter.DollarBuyItem(fund.name, fund.subtitle, value, fund.subtitleValue,
                v -> mInvestmentsTransferDollarToDollarBuyListener.onInvestmentsTransferDollarToDollarBuyItemSelected(fund.name, input.content,
                        fund.balanceLabel, fund.balance, fund.tickerLabel, fund.ticker, fund.detailsName, fund.detailsUri, fund.detailsScreenTitle,
                        fund.detailsContent, fund.inputTitle, DollarAmountHelper.toBigDecimal(input.input.textField.minValue),
                        DollarAmountHelper.toBigDecimal(input.input.textField.maxValue), input.input.textField.hint, fund.inputTitleValue, value,
                        input.input.textField.maxLength)));
    }

    @Override
    void addBlockedRow(Fund fund, String blockedText) {
        // Blocked rows carry no amount or key; a click only asks the listener to show the fund's
        // details.
        adapter.addBlockedBuy(new InvestmentTransferAdapter.BlockedBuyItem(fund.name, fund.subtitle, blockedText,
                v -> mInvestmentsTransferDollarToDollarBuyListener.onInvestmentsTransferDollarToDollarBuyBlockedItemSelected(fund.detailsUri, fund.detailsScreenTitle, fund.detailsContent)));
    }

    @Override
    void onNext() {
        // Nothing is posted here: Next opens the summary activity, unlike the realign screen,
        // where Next submits the form.
        startNext(InvestmentsTransferDollarToDollarTransactionSummaryActivity.class);
    }

    @Override
    void onResumed() {
        mInvestmentsTransferDollarToDollarBuyListener.onInvestmentsTransferDollarToDollarBuyResume();
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total. A zero value clears the field.
     */
    public void setInputTextFieldValueUsingBuyDollarAmount(String key, BigDecimal value) {
        // key must be the input item content that addRow passed to the listener, since it names
        // the field to write.
        setDollars(key, value);
    }

    /**
     * Replaces any earlier listener; the row click lambdas read this field when tapped, so rows
     * built before this call use the new listener too.
     */
    public void setListener(InvestmentsTransferDollarToDollarBuyListener listener) {
        mInvestmentsTransferDollarToDollarBuyListener = listener;
    }
}
