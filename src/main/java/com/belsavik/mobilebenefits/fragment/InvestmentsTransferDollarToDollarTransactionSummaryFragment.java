/*
 * Summarizes a dollar-to-dollar transfer before submission, with one card listing amounts sold
 * from funds and another listing amounts bought into funds. Both lists are rebuilt from the text
 * inputs of the bound Screen, and funds with no input item or a zero or null amount are left out.
 * The Next button posts the whole screen as form bytes to the URI of its first submit action.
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

import app.agreement.util.DollarAmountHelper;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.DollarSummarySellAdapter;
import investments.DollarTransferAdapter;

public class InvestmentsTransferDollarToDollarTransactionSummaryFragment extends ScreenBaseFragment {

    /**
     * Both list hooks return null because this screen draws its rows through two RecyclerView
     * adapters instead of a ListView.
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
    public void bindScreen(final Screen screen) {
        // A null screen is ignored and the previously bound screen stays in place.
        if (screen == null) return;

        // Stored before the view check, so the Next button and later refreshes use it even if it
        // arrives before onCreateView.
        this.screen = screen;

        if (view == null) return;

        TextView textView_investmentstransferdollartodollartransactionsummary_selltitle = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummary_selltitle);
        colorManager.setCardHeaderColors(textView_investmentstransferdollartodollartransactionsummary_selltitle);
        MaterialCardView cardview_investmentstransferdollartodollartransactionsummary_sell = view.findViewById(R.id.cardview_investmentstransferdollartodollartransactionsummary_sell);
        colorManager.setCardColors(cardview_investmentstransferdollartodollartransactionsummary_sell);

        TextView textView_investmentstransferdollartodollartransactionsummary_buytitle = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummary_buytitle);
        colorManager.setCardHeaderColors(textView_investmentstransferdollartodollartransactionsummary_buytitle);
        MaterialCardView cardview_investmentstransferdollartodollartransactionsummary_buy = view.findViewById(R.id.cardview_investmentstransferdollartodollartransactionsummary_buy);
        colorManager.setCardColors(cardview_investmentstransferdollartodollartransactionsummary_buy);

        MaterialButton button_investmentstransferdollartodollartransactionsummary_next = view.findViewById(R.id.button_investmentstransferdollartodollartransactionsummary_next);
        colorManager.setRaisedButtonColors(button_investmentstransferdollartodollartransactionsummary_next);
        button_investmentstransferdollartodollartransactionsummary_next.setOnClickListener(this::handleNextButtonClick);

        // Sell rows are built before buy rows, and both are rebuilt before the disclaimer and the
        // base class binding.
        refreshSellRecyclerViewBasedOnScreen();
        refreshBuyRecyclerViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentstransferdollartodollartransactionsummary, container, false);

        RecyclerView recyclerview_investmentstransferdollartodollartransactionsummary_sell = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_sell);
        recyclerview_investmentstransferdollartodollartransactionsummary_sell.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerview_investmentstransferdollartodollartransactionsummary_sell.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The sell list holds a DollarSummarySellAdapter, which
        // refreshSellRecyclerViewBasedOnScreen casts back to this type.
        recyclerview_investmentstransferdollartodollartransactionsummary_sell.setAdapter(new DollarSummarySellAdapter(colorManager));

        RecyclerView recyclerview_investmentstransferdollartodollartransactionsummary_buy = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_buy);
        recyclerview_investmentstransferdollartodollartransactionsummary_buy.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerview_investmentstransferdollartodollartransactionsummary_buy.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The buy list holds a DollarTransferAdapter, which refreshBuyRecyclerViewBasedOnScreen
        // casts back to this type.
        recyclerview_investmentstransferdollartodollartransactionsummary_buy.setAdapter(new DollarTransferAdapter(colorManager));

        // Both adapters must already be attached here so that any refresh triggered by binding
        // finds them.
        bindScreen();
        return view;
    }

    /**
     * Rebuilds the buy card from the to-fund lists, mirroring the sell card but using the to-fund
     * keys.
     */
    private void refreshBuyRecyclerViewBasedOnScreen() {
        RecyclerView recyclerview_investmentstransferdollartodollartransactionsummary_buy = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_buy);
        DollarTransferAdapter adapter = (DollarTransferAdapter) recyclerview_investmentstransferdollartodollartransactionsummary_buy.getAdapter();
        if (adapter == null) return;

        // Clearing first keeps repeated binds from duplicating rows.
        adapter.clearItems();

        List<ScreenList> screenListList = ResourceQuery.getLists("InvestmentsTransferToFund", screen);
        for (ScreenList screenList : screenListList) {
            ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, "InvestmentsTransferToFundText");
            // A to-fund list without a text input item is skipped.
            if (inputTextListItem == null) continue;

            BigDecimal buyAmount = InvestmentsTransferListHelper.getDollarAmount(inputTextListItem);
            // Funds with no amount entered are skipped, so only funds actually bought into appear.
            if (DollarAmountHelper.isZeroOrNull(buyAmount)) continue;

            // Labels are read from the same list as the amount, so each row pairs a fund's name,
            // ticker and subtitle value with its own amount.
            String subtitle = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferToFundName", screenList);
            String ticker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundInputTicker", screenList);
            String subtitleValue = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferToFundSubtitle", screenList);

            DollarTransferAdapter.DollarTransferItem i = new DollarTransferAdapter.DollarTransferItem(subtitle, ticker, buyAmount, subtitleValue);
            adapter.addItem(i);
        }
    }

    /**
     * Throws NullPointerException if the screen has no submit action; otherwise submits the whole
     * screen, including every entered amount, in loading mode.
     */
    private void handleNextButtonClick(View v) {
        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        Uri actionUri = action.getUri();
        submitForm(screen.getScreenAsFormByteArray(), actionUri, FormLoadingMode.Loading);
    }

    /**
     * Builds the sell card from the from-fund lists, keeping only funds that have an input item
     * and a nonzero amount.
     */
    private void refreshSellRecyclerViewBasedOnScreen() {
        RecyclerView recyclerview_investmentstransferdollartodollartransactionsummary_sell = view.findViewById(R.id.recyclerview_investmentstransferdollartodollartransactionsummary_sell);
        DollarSummarySellAdapter adapter = (DollarSummarySellAdapter) recyclerview_investmentstransferdollartodollartransactionsummary_sell.getAdapter();
        if (adapter == null) return;

        adapter.clear();

        List<ScreenList> screenListList = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);
        for (ScreenList screenList : screenListList) {
            ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, "InvestmentsTransferFromFundText");
            // A from-fund list without a text input item, such as a blocked fund, is skipped.
            if (inputTextListItem == null) continue;

            BigDecimal sellAmount = InvestmentsTransferListHelper.getDollarAmount(inputTextListItem);
            // For example, with three funds where only one has an amount, only that fund gets a
            // row.
            if (DollarAmountHelper.isZeroOrNull(sellAmount)) continue;

            String subtitle = ResourceQuery.getFirstListItemFirstLineName("InvestmentsTransferFromFundName", screenList);
            String ticker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundInputTicker", screenList);
            String subtitleValue = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsTransferFromFundSubtitle", screenList);

            DollarSummarySellAdapter.DollarSummarySellItem i = new DollarSummarySellAdapter.DollarSummarySellItem(subtitle, ticker, sellAmount, subtitleValue);
            adapter.addItem(i);
        }
    }

    /**
     * Hides the disclaimer when the screen gives no text or empty text; otherwise renders it as
     * HTML with tappable links.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentstransferdollartodollartransactionsummary_custodiandisclaimer);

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
}
