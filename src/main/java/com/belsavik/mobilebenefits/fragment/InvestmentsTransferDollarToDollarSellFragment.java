/*
 * Shows the funds a user can sell from in a dollar-to-dollar investment transfer, building one row
 * per "InvestmentsTransferFromFund" list in the bound Screen. A row is either a blocked row that
 * only opens fund details or a sell row whose tap hands every value for that fund to the listener
 * so the host can collect an amount. The host writes the chosen amount back through
 * setInputTextFieldValueUsingSellDollarAmount, which stores it in the screen's text field and
 * rebuilds the rows and the total. The Next button is enabled from that total and starts the buy
 * activity with the screen, now carrying the entered amounts.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarBuyActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.DollarAmountHelper;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;
import app.common.ui.IntentFactory;
import investments.DollarToDollarSellAdapter;

public class InvestmentsTransferDollarToDollarSellFragment extends ScreenBaseFragment {

    /**
     * Host callback target, null until setListener runs; onResume and every row tap call it
     * without a null check, so setListener must be called before the fragment resumes or a row is
     * tapped.
     */
    private InvestmentsTransferDollarToDollarSellListener mInvestmentsTransferDollarToDollarSellListener;

    /**
     * Callbacks the host implements: a tap on a sellable fund, a tap on a blocked fund, and each
     * resume of this fragment.
     */
    public interface InvestmentsTransferDollarToDollarSellListener {
        /**
         * Receives everything read from one fund's lists, so the host can build its amount entry
         * without querying the Screen; fromFundSellKey is the text field's content key and is what
         * the host later passes back as itemContent.
         */
        void onInvestmentsTransferDollarToDollarSellItemSelected(String fromFundNameLabel,
                                                                 String fromFundSellKey,
                                                                 String fromFundBalanceLabel,
                                                                 String fromFundBalance,
                                                                 String fromFundTickerLabel,
                                                                 String fromFundTicker,
                                                                 String fromFundDetailsName,
                                                                 String fromFundDetailsUri,
                                                                 String fromFundDetailsScreenTitle,
                                                                 String fromFundDetailsContent,
                                                                 String fromFundSellTitle,
                                                                 BigDecimal fromFundSellDollarAmount,
                                                                 String fromFundSellHint,
                                                                 String fromFundSellTitleValue,
                                                                 BigDecimal fromFundSellMinSelected,
                                                                 BigDecimal fromFundSellMaxSelected,
                                                                 String fromFundSellOverAmountErrorText,
                                                                 int fromFundSellInputMaxLength);

        /**
         * Receives only the details link data, because a blocked fund has no amount to enter.
         */
        void onInvestmentsTransferDollarToDollarSellBlockedItemSelected(String fromFundDetailsUri, String fromFundDetailsScreenTitle, String fromFundDetailsContent);

        void onInvestmentsTransferDollarToDollarSellResume();
    }

    /**
     * Both list hooks return null because this screen draws its rows through a RecyclerView
     * adapter instead of a ListView.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after the base resume logic; throws NullPointerException if no listener was set.
        mInvestmentsTransferDollarToDollarSellListener.onInvestmentsTransferDollarToDollarSellResume();
    }

    @Override
    public void bindScreen(final Screen screen) {
        // A null screen is ignored and the previously bound screen stays in place.
        if (screen == null) return;

        // The screen is stored before the view check, so one that arrives before onCreateView is
        // kept for later refreshes and for the Next button.
        this.screen = screen;

        // Without an inflated view none of the findViewById lookups below can run.
        if (view == null) return;

        TextView textView_investmentstransferdollartodollarsell_currentfundstitle = view.findViewById(R.id.textview_investmentstransferdollartodollarsell_currentfundstitle);
        colorManager.setCardHeaderColors(textView_investmentstransferdollartodollarsell_currentfundstitle);
        MaterialCardView cardview_investmentstransferdollartodollarsell_currentfunds = view.findViewById(R.id.cardview_investmentstransferdollartodollarsell_currentfunds);
        colorManager.setCardColors(cardview_investmentstransferdollartodollarsell_currentfunds);

        MaterialButton button_investmentstransferdollartodollarsell_next = view.findViewById(R.id.button_investmentstransferdollartodollarsell_next);
        colorManager.setRaisedButtonColors(button_investmentstransferdollartodollarsell_next);
        // Registered on every bind; a later bind replaces the earlier listener rather than adding
        // another.
        button_investmentstransferdollartodollarsell_next.setOnClickListener(this::handleNextButtonClick);

        // Rows and total are filled before the disclaimer and before the base class finishes
        // binding.
        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the shared view field that bindScreen and every refresh
        // method read from.
        view = inflater.inflate(R.layout.fragment_investmentstransferdollartodollarsell, container, false);

        RecyclerView recyclerview_investmentstransferdollartodollarsell_currentfunds = view.findViewById(R.id.recyclerview_investmentstransferdollartodollarsell_currentfunds);
        recyclerview_investmentstransferdollartodollarsell_currentfunds.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerview_investmentstransferdollartodollarsell_currentfunds.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter is attached once per view; the refresh methods fetch it back with
        // getAdapter() and cast it to this type.
        recyclerview_investmentstransferdollartodollarsell_currentfunds.setAdapter(new DollarToDollarSellAdapter(colorManager));

        // The adapter must already be attached here so that any refresh triggered by binding finds
        // a non-null adapter.
        bindScreen();
        return view;
    }

    /**
     * Passes the current screen, including amounts written by
     * setInputTextFieldValueUsingSellDollarAmount, to the buy activity.
     */
    private void handleNextButtonClick(View v) {
        Intent intent = IntentFactory.createScreenIntent(getContext(), screen, InvestmentsTransferDollarToDollarBuyActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the rows first, then recomputes the total from the same from-fund lists and their
     * text inputs.
     */
    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();

        BigDecimal totalDollarAmount = InvestmentsTransferListHelper.getTotalDollarAmount(screen, "InvestmentsTransferFromFund", "InvestmentsTransferFromFundText");
        refreshViewBasedOnTotalDollarAmount(totalDollarAmount);
    }

    private void refreshViewBasedOnTotalDollarAmount(BigDecimal totalDollarAmount) {
        // Shows the total as formatted currency.
        TextView textview_investmentstransferdollartodollarsell_totaldollaramount = view.findViewById(R.id.textview_investmentstransferdollartodollarsell_totaldollaramount);
        textview_investmentstransferdollartodollarsell_totaldollaramount.setText(CurrencyFormatter.formatCurrency(totalDollarAmount));

        MaterialButton button_investmentstransferdollartodollarsell_next = view.findViewById(R.id.button_investmentstransferdollartodollarsell_next);
        // Next is enabled only when DollarAmountHelper.isPositive accepts the total, so the user
        // cannot continue until some amount is entered.
        button_investmentstransferdollartodollarsell_next.setEnabled(DollarAmountHelper.isPositive(totalDollarAmount));
    }

    /**
     * Rows are rebuilt from scratch on every call; clearing first keeps repeated refreshes from
     * duplicating rows.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerview_investmentstransferdollartodollarsell_currentfunds = view.findViewById(R.id.recyclerview_investmentstransferdollartodollarsell_currentfunds);
        DollarToDollarSellAdapter adapter = (DollarToDollarSellAdapter) recyclerview_investmentstransferdollartodollarsell_currentfunds.getAdapter();
        // With no adapter attached there is nothing to fill.
        if (adapter == null) return;

        adapter.clear();

        // One candidate row per from-fund list, in the order the screen returns them.
        List<ScreenList> screenListList = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);
        for (ScreenList screenList : screenListList) {

            String fromFundNameLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferFromFundName", screenList));

            ListItem detailsListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundDetails", screenList);
            // Each from-fund list must carry a details item, or this throws NullPointerException;
            // its uri, title and content are captured by both kinds of row listener.
            String detailsUri = Objects.requireNonNull(detailsListItem).uri;
            String detailsScreenTitle = detailsListItem.screenTitle;
            String detailsContent = detailsListItem.content;
            String fromFundDetailsNameLabel = ResourceQuery.getFirstLineName(detailsListItem);

            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundSubtitle", screenList);
            String subtitle = ResourceQuery.getFirstLineName(subtitleListItem);
            String subtitleValue = ResourceQuery.getFirstLineValue(subtitleListItem);

            ListItem sellListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTitle", screenList);
            String sellTitle = ResourceQuery.getFirstLineName(sellListItem);
            String sellTitleValue = ResourceQuery.getFirstLineValue(sellListItem);

            ListItem balanceListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalance", screenList);
            String balanceTitle = ResourceQuery.getFirstLineName(balanceListItem);
            String balance = ResourceQuery.getFirstLineValue(balanceListItem);

            ListItem tickerListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTicker", screenList);
            String tickerTitle = ResourceQuery.getFirstLineName(tickerListItem);
            String ticker = ResourceQuery.getFirstLineValue(tickerListItem);

            // Text the host can show when an entered amount goes over the allowed value.
            String overErrorText = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalanceOverErrorText", screenList));

            // The presence of a blocked item decides the row type; a blocked row carries name,
            // subtitle and blocked text, and its tap opens the fund details instead of amount
            // entry.
            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundBlocked", screenList);
            if (blockedListItem != null) {
                String blockedText = ResourceQuery.getFirstLineName(blockedListItem);
                View.OnClickListener onClickListener = view -> mInvestmentsTransferDollarToDollarSellListener.onInvestmentsTransferDollarToDollarSellBlockedItemSelected(detailsUri, detailsScreenTitle, detailsContent);
                DollarToDollarSellAdapter.BlockedItem blockedItem = new DollarToDollarSellAdapter.BlockedItem(fromFundNameLabel, subtitle, blockedText, onClickListener);
                adapter.addBlockedItem(blockedItem);
            } else {
                // A list with neither a blocked item nor a text input item produces no row.
                ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, "InvestmentsTransferFromFundText");
                if (inputTextListItem != null) {
                    // The input item's content is the key the host sends back when writing a new
                    // amount for this fund.
                    String fromFundSellKey = inputTextListItem.content;
                    // Minimum and maximum come from the text field and are only passed on; this
                    // fragment does not enforce them.
                    BigDecimal fromFundSellMinSelected = DollarAmountHelper.toBigDecimal(inputTextListItem.input.textField.minValue);
                    BigDecimal fromFundSellMaxSelected = DollarAmountHelper.toBigDecimal(inputTextListItem.input.textField.maxValue);
                    int maxLength = inputTextListItem.input.textField.maxLength;
                    String hint = inputTextListItem.input.textField.hint;
                    // The amount currently stored in the field, which after a write-back reflects
                    // the host's last value.
                    BigDecimal fromFundSellDollarAmount = InvestmentsTransferListHelper.getDollarAmount(inputTextListItem);

                    // The lambda captures the values read during this refresh; because each
                    // write-back rebuilds the rows, the captured amount matches the field at tap
                    // time.
                    View.OnClickListener onClickListener = view -> mInvestmentsTransferDollarToDollarSellListener.onInvestmentsTransferDollarToDollarSellItemSelected(fromFundNameLabel,
                            fromFundSellKey,
                            balanceTitle,
                            balance,
                            tickerTitle,
                            ticker,
                            fromFundDetailsNameLabel,
                            detailsUri,
                            detailsScreenTitle,
                            detailsContent,
                            sellTitle,
                            fromFundSellDollarAmount,
                            hint,
                            sellTitleValue,
                            fromFundSellMinSelected,
                            fromFundSellMaxSelected,
                            overErrorText,
                            maxLength);

                    DollarToDollarSellAdapter.SellItem sellItem = new DollarToDollarSellAdapter.SellItem(
                            fromFundNameLabel,
                            subtitle,
                            fromFundSellDollarAmount,
                            subtitleValue,
                            onClickListener);

                    adapter.addSellItem(sellItem);
                }
            }
        }
    }

    /**
     * Looks up itemContent across the whole screen and throws NullPointerException if no item
     * matches. A zero or null amount clears the field, and any other amount is stored in input
     * form; the refresh then redraws the rows and total. For example, writing zero to a fund's
     * field removes that fund's amount from the total, and if it was the only one, Next is
     * disabled.
     */
    public void setInputTextFieldValueUsingSellDollarAmount(String itemContent, BigDecimal sellAmount) {
        ListItem listItem =  Objects.requireNonNull(ResourceQuery.getFirstListItem(itemContent, screen));

        if (DollarAmountHelper.isZeroOrNull(sellAmount)) {
            listItem.input.textField.setValue(null);
        } else {
            listItem.input.textField.setValue(CurrencyFormatter.toInputValue(sellAmount));
        }

        refreshViewBasedOnScreen();
    }

    /**
     * Hides the disclaimer when the screen gives no text or empty text; otherwise renders it as
     * HTML with tappable links.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentstransferdollartodollarsell_custodiandisclaimer);

        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimer.setVisibility(View.GONE);
            return;
        }

        // The cast requires the fragment to be hosted by a ScreenActivity, otherwise it throws
        // ClassCastException.
        custodianDisclaimer.setText(HtmlText.fromHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimer.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called before the fragment resumes; see the field above.
     */
    public void setListener(InvestmentsTransferDollarToDollarSellListener listener) {
        mInvestmentsTransferDollarToDollarSellListener = listener;
    }
}
