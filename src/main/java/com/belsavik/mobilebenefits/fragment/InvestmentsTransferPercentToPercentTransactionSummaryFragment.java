/*
 * Shows the final summary of a percent-to-percent fund transfer and submits it. On bind, two lists
 * are rebuilt from the current screen. One shows funds being sold, from the
 * "InvestmentsTransferFromFund" lists; the other shows funds being bought, from the
 * "InvestmentsTransferToFund" lists. Each list includes only funds with a non-zero percent. Next
 * posts the whole screen as form data to its first submit action, and an optional custodian
 * disclaimer is shown as HTML.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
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

import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import investments.PercentSummaryBuyAdapter;
import investments.PercentSummarySellAdapter;

import java.util.List;
import java.util.Objects;

public class InvestmentsTransferPercentToPercentTransactionSummaryFragment extends ScreenBaseFragment {

    /**
     * Sends the screen, including every percent entered in earlier steps, as a form byte array to
     * the first submit action's URI, in Loading mode.
     */
    private void handleNextButtonClick(View view) {
        Action action = ResourceHelper.getFirstSubmitAction(screen);
        // A screen without a submit action throws NullPointerException here, and nothing is sent.
        Objects.requireNonNull(action);
        Uri uri = action.getUri();
        submitForm(screen.getScreenAsFormByteArray(), uri, FormLoadingMode.Loading);
    }

    /**
     * Adds one buy row for each target fund that has a percent text field with a non-zero value.
     */
    private void refreshBuyRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_buy);
        PercentSummaryBuyAdapter percentSummaryBuyAdapter = (PercentSummaryBuyAdapter) recyclerView.getAdapter();
        // This is null only when called before onCreateView has set the adapter.
        if (percentSummaryBuyAdapter == null) return;
        // Cleared first because each bind adds every row again.
        percentSummaryBuyAdapter.clear();

        List<ScreenList> screenLists = ResourceQuery.getLists("InvestmentsTransferToFund", screen);
        for (ScreenList item : screenLists) {
            ListItem textFieldListItem = InvestmentsTransferListHelper.findListItem(item, "InvestmentsTransferToFundText");
            // Funds without a percent field are skipped rather than shown with zero.
            if (textFieldListItem == null) continue;
            int percent = InvestmentsTransferListHelper.getPercentValue(textFieldListItem);
            if (percent == 0) continue; // If they're trying to buy 0 percent, don't show them this one.
            // The fund name comes from the first line's name, while the ticker and subtitle come
            // from first-line values.
            String fundName = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferToFundName", item);
            String fundTicker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundInputTicker", item);
            String additionalDetailsText = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundSubtitle", item);
            percentSummaryBuyAdapter.addItem(new PercentSummaryBuyAdapter.PercentSummaryBuyItem(fundName, fundTicker, percent, additionalDetailsText));
        }
    }

    /**
     * Follows the same steps as the buy list, using the source-fund list names and the sell
     * adapter. For example, source funds at 0, 40 and 60 percent give two rows, for 40 and 60.
     */
    private void refreshSellRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_sell);
        PercentSummarySellAdapter dollarSummarySellAdapter = (PercentSummarySellAdapter) recyclerView.getAdapter();
        if (dollarSummarySellAdapter == null) return;
        dollarSummarySellAdapter.clear();

        List<ScreenList> screenLists = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);
        for (ScreenList item : screenLists) {
            ListItem textFieldListItem = InvestmentsTransferListHelper.findListItem(item, "InvestmentsTransferFromFundText");
            // Skipped when the fund has no percent field.
            if (textFieldListItem == null) continue;
            int percent = InvestmentsTransferListHelper.getPercentValue(textFieldListItem);
            if (percent == 0) continue; // If they're trying to sell 0 percent, don't show them this one.
            String fundName = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferFromFundName", item);
            String fundTicker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundInputTicker", item);
            String additionalDetailsText = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundSubtitle", item);
            dollarSummarySellAdapter.addItem(new PercentSummarySellAdapter.PercentSummarySellItem(fundName, fundTicker, percent, additionalDetailsText));
        }
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView textView = this.view.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummary_custodiandisclaimer);
        String disclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // Null or empty text hides the disclaimer view.
        if (TextUtils.isEmpty(disclaimerText)) {
            textView.setVisibility(View.GONE);
            return;
        }

        // The cast requires the host activity to be a ScreenActivity; any other host throws
        // ClassCastException.
        textView.setText(HtmlText.fromHtml(disclaimerText, (ScreenActivity) requireActivity()));
        // Without this, links in the HTML text would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored, and the last bound screen stays in place.
        if (screen == null) return;
        // The screen is stored before the view check, so a screen that arrives before onCreateView
        // is kept for later.
        this.screen = screen;

        if (this.view == null) return;

        TextView sellTitleTextView = this.view.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummary_selltitle);
        colorManager.setCardHeaderColors(sellTitleTextView);

        MaterialCardView sellCard = this.view.findViewById(R.id.cardview_investmentstransferpercenttopercenttransactionsummary_sell);
        colorManager.setCardColors(sellCard);

        TextView buyTitleTextView = this.view.findViewById(R.id.textview_investmentstransferpercenttopercenttransactionsummary_buytitle);
        colorManager.setCardHeaderColors(buyTitleTextView);

        MaterialCardView buyCard = this.view.findViewById(R.id.cardview_investmentstransferpercenttopercenttransactionsummary_buy);
        colorManager.setCardColors(buyCard);

        MaterialButton nextButton = this.view.findViewById(R.id.button_investmentstransferpercenttopercenttransactionsummary_next);
        colorManager.setRaisedButtonColors(nextButton);
        // Set again on each bind; the new handler replaces the old one.
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshSellRecyclerViewBasedOnScreen();
        refreshBuyRecyclerViewBasedOnScreen();

        setupCustodianDisclaimerText(screen);

        // The base class binding runs last, after both cards and the button are set up.
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in the inherited field that bindScreen and both refresh methods read.
        this.view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercenttransactionsummary, container, false);


        // Sell Funds
        RecyclerView sellRecyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_sell);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.view.getContext(), DividerItemDecoration.VERTICAL);
        sellRecyclerView.addItemDecoration(dividerItemDecoration);
        sellRecyclerView.setLayoutManager(new LinearLayoutManager(this.view.getContext()));
        sellRecyclerView.setAdapter(new PercentSummarySellAdapter(colorManager));

        // Buy Funds
        RecyclerView buyRecyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferpercenttopercenttransactionsummary_buy);
        // Each list gets its own divider decoration instance.
        dividerItemDecoration = new DividerItemDecoration(this.view.getContext(), DividerItemDecoration.VERTICAL);
        buyRecyclerView.addItemDecoration(dividerItemDecoration);
        buyRecyclerView.setLayoutManager(new LinearLayoutManager(this.view.getContext()));
        buyRecyclerView.setAdapter(new PercentSummaryBuyAdapter(colorManager));

        // Binding happens only after both adapters are attached, so neither refresh returns early.
        bindScreen();

        return this.view;
    }

    @Override
    public ListView getListView() {
        // No ListView is supplied; both lists are RecyclerViews.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }
}
