/*
 * Shows the funds a transfer can sell from, as one RecyclerView row per
 * "InvestmentsTransferFromFund" list in the bound Screen, along with their dollar total and an
 * optional custodian disclaimer. onCreateView inflates the layout and attaches an empty adapter.
 * bindScreen then styles the card and button and rebuilds the rows and total from the screen. Row
 * taps go to a listener the host supplies, and setInputTextFieldValueUsingSellDollarAmount writes
 * an amount into the screen and rebuilds from it, so rows and total are always read back from the
 * screen. Next opens the buy step with the same screen.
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
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToPercentBuyActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import investments.InvestmentsTransferDollarToPercentSellAdapter;
import app.common.ui.IntentFactory;
import app.agreement.util.CurrencyFormatter;
import app.agreement.util.DollarAmountHelper;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;

public class InvestmentsTransferDollarToPercentSellFragment extends ScreenBaseFragment {
    /**
     * Host callback for row taps and resume events. It is set only through setListener, and
     * onResume and every row click call it without a null check, so the host must set it before
     * the fragment resumes.
     */
    private InvestmentsTransferDollarToPercentSellListener mInvestmentsTransferDollarToPercentSellListener;

    /**
     * A null screen is ignored and a non-null one is stored. View work runs only once onCreateView
     * has inflated the view, so an earlier call only keeps the screen. setOnClickListener replaces
     * any earlier listener, so repeated binding does not stack click handlers.
     */
    @Override
    public void bindScreen(Screen screen) {
        if (screen != null) {
            this.screen = screen;
            if (this.view != null) {
                TextView textView = this.view.findViewById(R.id.textview_investmentstransferdollartopercentsell_currentfundstitle);
                this.colorManager.setCardHeaderColors(textView);
                MaterialCardView cardView = this.view.findViewById(R.id.cardview_investmentstransferdollartopercentsell_currentfunds);
                this.colorManager.setCardColors(cardView);
                MaterialButton materialButton = this.view.findViewById(R.id.button_investmentstransferdollartopercentsell_next);
                this.colorManager.setRaisedButtonColors(materialButton);
                materialButton.setOnClickListener((v) -> handleNextButtonClick(v));
                this.refreshViewBasedOnScreen();
                this.setupCustodianDisclaimerText(screen);
                super.bindScreen(screen);
            }
        }
    }

    /**
     * No ListView backs this screen because its rows live in the RecyclerView set up in
     * onCreateView, so there is no list or BaseAdapter to hand the base class.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    /**
     * Passes the current screen object to the buy activity through an intent built by
     * IntentFactory. That screen holds any amounts written by
     * setInputTextFieldValueUsingSellDollarAmount.
     */
    private void handleNextButtonClick(View view) {
        Intent intent = IntentFactory.createScreenIntent(this.getContext(), screen, InvestmentsTransferDollarToPercentBuyActivity.class);
        this.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_investmentstransferdollartopercentsell, container, false);
        RecyclerView recyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferdollartopercentsell_currentfunds);
        // The 1 is the vertical orientation, the same value the summary fragment passes as
        // LinearLayoutManager.VERTICAL, so dividers fall between stacked rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this.view.getContext(), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.view.getContext()));
        // The adapter starts empty and is attached before bindScreen() runs, because the row
        // refresh returns early when the RecyclerView has no adapter.
        InvestmentsTransferDollarToPercentSellAdapter recyclerViewAdapter = new InvestmentsTransferDollarToPercentSellAdapter(this.colorManager);
        recyclerView.setAdapter(recyclerViewAdapter);
        this.bindScreen();
        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener hears of each resume after the framework's own onResume work is done.
        this.mInvestmentsTransferDollarToPercentSellListener.onInvestmentsTransferDollarToPercentSellResume();
    }

    public void setListener(InvestmentsTransferDollarToPercentSellListener listener) {
        this.mInvestmentsTransferDollarToPercentSellListener = listener;
    }

    /**
     * Stores a sell amount in the text field of the first item of the list named listName, then
     * redraws the rows and total from the changed screen. requireNonNull throws a
     * NullPointerException when no such item exists. A zero or null amount clears the field to
     * null instead of writing a formatted zero. Any other amount is stored as
     * CurrencyFormatter.formatForInput text.
     */
    public void setInputTextFieldValueUsingSellDollarAmount(String listName, BigDecimal inputDollarAmount) {
        ListItem item = Objects.requireNonNull(ResourceQuery.getFirstListItem(listName, this.screen));

        if (DollarAmountHelper.isZeroOrNull(inputDollarAmount)) {
            item.input.textField.setValue((String) null);
        } else {
            item.input.textField.setValue(CurrencyFormatter.formatForInput(inputDollarAmount));
        }

        // Rebuilding here keeps the row amounts, the total and the Next button's state in step
        // with the value just written.
        this.refreshViewBasedOnScreen();
    }

    /**
     * The rows are rebuilt first. The total is then read from the
     * "InvestmentsTransferFromFundText" fields of the fund lists, and it drives the total label
     * and the Next button.
     */
    private void refreshViewBasedOnScreen() {
        this.refreshRecyclerViewBasedOnScreen();
        BigDecimal totalDollarAmount = InvestmentsTransferListHelper.getTotalDollarAmount(this.screen, "InvestmentsTransferFromFund", "InvestmentsTransferFromFundText");
        this.refreshViewBasedOnTotalDollarAmount(totalDollarAmount);
    }

    /**
     * Shows the total as CurrencyFormatter.format text and enables Next only when
     * DollarAmountHelper.isPositive holds. A total of 0.00, for example, keeps Next disabled.
     */
    private void refreshViewBasedOnTotalDollarAmount(BigDecimal totalDollarAmount) {
        ((TextView) this.view.findViewById(R.id.textview_investmentstransferdollartopercentsell_totaldollaramount)).setText(CurrencyFormatter.format(totalDollarAmount));
        MaterialButton materialButton = this.view.findViewById(R.id.button_investmentstransferdollartopercentsell_next);
        materialButton.setEnabled(DollarAmountHelper.isPositive(totalDollarAmount));
    }

    /**
     * Existing rows are cleared before the loop adds one per fund list. Each row's strings and
     * amount are copied into locals that its click lambda captures, so a tap reports the values
     * from the latest rebuild. A fund with neither a blocked item nor an input text item gets no
     * row.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferdollartopercentsell_currentfunds);
        InvestmentsTransferDollarToPercentSellAdapter adapter = (InvestmentsTransferDollarToPercentSellAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        adapter.clear();

        for (ScreenList screenList : ResourceQuery.getLists("InvestmentsTransferFromFund", this.screen)) {
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferFromFundName", screenList));

            ListItem detailsListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundDetails", screenList);
            // Every fund list must carry a details item. Without one this throws a
            // NullPointerException partway through the rebuild, after the adapter was already
            // cleared.
            Objects.requireNonNull(detailsListItem);
            String fundDetailsUri = detailsListItem.uri;
            String fundDetailsScreenTitle = detailsListItem.screenTitle;
            String fundDetailsContent = detailsListItem.content;
            String fundDetailsText = ResourceQuery.getFirstLineName(detailsListItem);

            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundSubtitle", screenList);
            // The subtitle item's name line becomes the row subtitle, and its value line becomes
            // the row's ticker.
            String fundSubtitle = ResourceQuery.getFirstLineName(subtitleListItem);
            String fundTicker = ResourceQuery.getFirstLineValue(subtitleListItem);

            ListItem inputTitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTitle", screenList);
            String inputTitle = ResourceQuery.getFirstLineName(inputTitleListItem);
            String inputTitleValue = ResourceQuery.getFirstLineValue(inputTitleListItem);

            ListItem inputBalanceListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalance", screenList);
            String inputBalanceTitle = ResourceQuery.getFirstLineName(inputBalanceListItem);
            String inputBalanceValue = ResourceQuery.getFirstLineValue(inputBalanceListItem);

            ListItem inputTickerListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTicker", screenList);
            String inputTickerTitle = ResourceQuery.getFirstLineName(inputTickerListItem);
            String inputTickerValue = ResourceQuery.getFirstLineValue(inputTickerListItem);

            ListItem balanceOverTextListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalanceOverErrorText", screenList);
            String inputBalanceOverText = ResourceQuery.getFirstLineName(balanceOverTextListItem);

            // A fund that cannot be sold gets a blocked row that opens the fund details instead.
            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundBlocked", screenList);
            if (blockedListItem != null) {
                String sellBlockedText = ResourceQuery.getFirstLineName(blockedListItem);
                View.OnClickListener fundBlockedOnClickListener = (v) -> {
                    mInvestmentsTransferDollarToPercentSellListener.onInvestmentsTransferDollarToPercentSellBlockedItemSelected(fundDetailsUri, fundDetailsScreenTitle, fundDetailsContent);
                };

                InvestmentsTransferDollarToPercentSellAdapter.SellBlockedFundItem sellBlockedFundItem = new InvestmentsTransferDollarToPercentSellAdapter.SellBlockedFundItem(fundName, fundSubtitle, sellBlockedText, fundBlockedOnClickListener);
                adapter.addBlockedItem(sellBlockedFundItem);
            } else {
                // Only a fund with an input text item gets a sellable row. Its min, max, maximum
                // length and hint come from that item's text field, and its current amount comes
                // from InvestmentsTransferListHelper.getDollarAmount.
                ListItem textListItem = InvestmentsTransferListHelper.getInputListItem(screenList, "InvestmentsTransferFromFundText");
                if (textListItem != null) {
                    String inputDescription = textListItem.content;
                    BigDecimal inputMinDollarAmount = DollarAmountHelper.parse(textListItem.input.textField.minValue);
                    BigDecimal inputMaxDollarAmount = DollarAmountHelper.parse(textListItem.input.textField.maxValue);
                    int inputMaxLength = textListItem.input.textField.maxLength;
                    String inputHint = textListItem.input.textField.hint;
                    BigDecimal inputDollarAmount = InvestmentsTransferListHelper.getDollarAmount(textListItem);

                    // Hands the listener every value needed to edit this one fund's amount,
                    // including the balance, the limits and the over-balance error text.
                    View.OnClickListener sellOnClickListener = (v) -> {
                        mInvestmentsTransferDollarToPercentSellListener.onInvestmentsTransferDollarToPercentSellItemSelected(fundName, inputDescription, inputBalanceTitle, inputBalanceValue, inputTickerTitle, inputTickerValue, fundDetailsText, fundDetailsUri, fundDetailsScreenTitle, fundDetailsContent, inputTitle, inputDollarAmount, inputHint, inputTitleValue, inputMinDollarAmount, inputMaxDollarAmount, inputBalanceOverText, inputMaxLength);
                    };

                    InvestmentsTransferDollarToPercentSellAdapter.SellFundItem sellFundItem = new InvestmentsTransferDollarToPercentSellAdapter.SellFundItem(fundName, fundSubtitle, inputDollarAmount, fundTicker ,sellOnClickListener);
                    adapter.addItem(sellFundItem);
                }
            }
        }
    }

    /**
     * Hides the disclaimer when the screen's "InvestmentsCustodianDisclaimerText" line is null or
     * empty. Otherwise it renders the line as HTML with tappable links. The host activity must be
     * a ScreenActivity, because it is cast for HtmlText.fromHtml.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView textView = this.view.findViewById(R.id.textview_investmentstransferdollartopercentsell_custodiandisclaimer);
        String disclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(disclaimerText)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(HtmlText.fromHtml(disclaimerText, (ScreenActivity) this.requireActivity()));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the host to receive row taps and resume events. The sell-item callback gets
     * every value for editing one fund's dollar amount. The blocked-item callback gets only the
     * fund details uri, title and content.
     */
    public interface InvestmentsTransferDollarToPercentSellListener {
        void onInvestmentsTransferDollarToPercentSellItemSelected(String fundName, String fundDescription, String inputBalanceTitle, String inputBalance, String inputTickerTitle, String inputTicker, String fundDetailsText, String fundDetailsUri, String fundDetailsTitle, String fundDetailsContent, String inputTitle, BigDecimal inputDollarAmount, String inputHint, String inputTitleValue, BigDecimal inputMinDollarAmount, BigDecimal inputMaxDollarAmount, String inputBalanceOverText, int inputMaxLength);

        void onInvestmentsTransferDollarToPercentSellBlockedItemSelected(String fundDetailsUri, String fundDetailsTitle, String fundDetailsContent);

        void onInvestmentsTransferDollarToPercentSellResume();
    }
}
