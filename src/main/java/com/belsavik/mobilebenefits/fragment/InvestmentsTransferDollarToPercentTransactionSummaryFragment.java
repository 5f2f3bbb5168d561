/*
 * Shows a dollar-to-percent transfer before it is submitted. One card lists the funds sold with
 * their dollar amounts, and another lists the funds bought with their percents, both read from the
 * bound Screen. onCreateView attaches an empty adapter to each RecyclerView. bindScreen then
 * styles both cards and the Next button, rebuilds both lists and sets the optional custodian
 * disclaimer. Next submits the whole screen as a form to its first submit action.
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

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import investments.BuySummaryAdapter;
import investments.SellSummaryAdapter;
import app.agreement.util.DollarAmountHelper;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;

public class InvestmentsTransferDollarToPercentTransactionSummaryFragment extends ScreenBaseFragment {

    /**
     * No ListView backs this screen because both lists live in RecyclerViews set up in
     * onCreateView, so there is nothing to hand the base class.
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
     * A null screen is ignored and a non-null one is stored. Views are filled only after
     * onCreateView has inflated them, and both lists are rebuilt from the stored screen on every
     * call.
     */
    @Override
    public void bindScreen(Screen screen){
        if (screen != null) {
            this.screen = screen;
            if (view != null) {
                TextView sellTitle = view.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummary_selltitle);
                colorManager.setCardHeaderColors(sellTitle);
                MaterialCardView sellCard = view.findViewById(R.id.cardview_investmentstransferdollartopercenttransactionsummary_sell);
                colorManager.setCardColors(sellCard);
                TextView buyTitle = view.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummary_buytitle);
                colorManager.setCardHeaderColors(buyTitle);
                MaterialCardView buyCard = view.findViewById(R.id.cardview_investmentstransferdollartopercenttransactionsummary_buy);
                colorManager.setCardColors(buyCard);
                MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferdollartopercenttransactionsummary_next);
                colorManager.setRaisedButtonColors(nextButton);
                nextButton.setOnClickListener((v) -> handleNextButtonClick(v));

                refreshSellRecyclerViewBasedOnScreen();
                refreshBuyRecyclerViewBasedOnScreen();
                setupCustodianDisclaimerText(screen);

                super.bindScreen(screen);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentstransferdollartopercenttransactionsummary, container, false);

        // Both adapters are attached before bindScreen() runs, because each refresh method returns
        // early when its RecyclerView has no adapter.
        RecyclerView sellRecyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_sell);
        sellRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        sellRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        SellSummaryAdapter sellSummaryAdapter = new SellSummaryAdapter(colorManager);
        sellRecyclerView.setAdapter(sellSummaryAdapter);

        RecyclerView buyRecyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_buy);
        buyRecyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), LinearLayoutManager.VERTICAL));
        buyRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        BuySummaryAdapter buySummaryAdapter = new BuySummaryAdapter(colorManager);
        buyRecyclerView.setAdapter(buySummaryAdapter);

        this.bindScreen();
        return view;
    }

    /**
     * Throws a NullPointerException when the screen has no submit action. Otherwise the screen's
     * current values are encoded by getScreenAsFormByteArray and handed to submitForm with that
     * action's uri and FormLoadingMode.Loading.
     */
    private void handleNextButtonClick(View view) {
        Action action = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(action);
        Uri uri = action.getUri();
        submitForm(screen.getScreenAsFormByteArray(), uri, FormLoadingMode.Loading);
    }

    /**
     * Lists only the funds actually being sold. A fund with no "InvestmentsTransferFromFundText"
     * input item, or whose amount is zero or null, is skipped, so funds at 150.00, 0 and 25.50
     * give two rows. The adapter is cleared first, so each call replaces the rows.
     */
    private void refreshSellRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_sell);
        SellSummaryAdapter sellSummaryAdapter = (SellSummaryAdapter)recyclerView.getAdapter();

        if (sellSummaryAdapter == null) {
            return;
        }

        sellSummaryAdapter.clear();

        for (ScreenList screenList : ResourceQuery.getLists("InvestmentsTransferFromFund", screen)) {
            ListItem fundListItem = InvestmentsTransferListHelper.getInputListItem(screenList, "InvestmentsTransferFromFundText");
            if (fundListItem == null) {
                continue;
            }

            BigDecimal dollarAmount = InvestmentsTransferListHelper.getDollarAmount(fundListItem);
            if (DollarAmountHelper.isZeroOrNull(dollarAmount)) {
                continue;
            }

            String name = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferFromFundName", screenList);

            // The symbol comes from the input ticker item. The subtitle comes from the subtitle
            // item's value line rather than its name line.
            String symbol = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundInputTicker", screenList);
            String subtitle = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundSubtitle", screenList);

            SellSummaryAdapter.SellSummaryItem sellSummaryItem = new SellSummaryAdapter.SellSummaryItem(name, symbol, dollarAmount, subtitle);
            sellSummaryAdapter.addItem(sellSummaryItem);
        }
    }

    /**
     * Mirrors the sell list for the funds bought. Funds without an "InvestmentsTransferToFundText"
     * input item, or whose percent is 0, are skipped, so percents of 60, 0 and 40 give two rows.
     */
    private void refreshBuyRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferdollartopercenttransactionsummary_buy);
        BuySummaryAdapter buySummaryAdapter = (BuySummaryAdapter)recyclerView.getAdapter();

        if (buySummaryAdapter == null) {
            return;
        }

        buySummaryAdapter.clear();

        for (ScreenList screenList : ResourceQuery.getLists("InvestmentsTransferToFund", screen)) {
            ListItem fundListItem = InvestmentsTransferListHelper.getInputListItem(screenList, "InvestmentsTransferToFundText");
            if (fundListItem == null) {
                continue;
            }

            // getPercent returns an int, so the summary only ever carries whole percents.
            int percent = InvestmentsTransferListHelper.getPercent(fundListItem);
            if (percent == 0) {
                continue;
            }

            String name = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferToFundName", screenList);

            String symbol = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundInputTicker", screenList);
            String subtitle = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundSubtitle", screenList);

            BuySummaryAdapter.BuySummaryItem buySummaryItem = new BuySummaryAdapter.BuySummaryItem(name, symbol, percent, subtitle);
            buySummaryAdapter.addItem(buySummaryItem);
        }
    }

    /**
     * Hides the disclaimer when its text is null or empty. Otherwise it renders the text as HTML
     * with tappable links. The host activity must be a ScreenActivity, because it is cast for
     * HtmlText.fromHtml.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView disclaimerTextView = view.findViewById(R.id.textview_investmentstransferdollartopercenttransactionsummary_custodiandisclaimer);
        String disclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);

        if (TextUtils.isEmpty(disclaimerText)) {
            disclaimerTextView.setVisibility(View.GONE);
        } else {
            disclaimerTextView.setText(HtmlText.fromHtml(disclaimerText, (ScreenActivity)requireActivity()));
            disclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
            disclaimerTextView.setVisibility(View.VISIBLE);
        }
    }
}
