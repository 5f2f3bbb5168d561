/*
 * onViewInflated creates exactly one adapter, sell or buy, and attaches it to the recycler. Each
 * bind themes the card and button, empties that adapter and fills it again from the screen's fund
 * lists. Every item name comes from the fundLists prefix plus a fixed suffix, and Next posts
 * through submitScreen.
 */
package com.belsavik.mobilebenefits.fragment;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;

import app.agreement.util.DollarAmountHelper;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.BuySummaryAdapter2;
import investments.SellSummaryAdapter2;

/**
 * Read-only summary of a one-time sell or buy: one row (fund, ticker, amount, label) per fund list (content
 * fundLists) whose amount is not zero. Next submits the whole screen as the form.
 */
abstract class InvestmentsSummaryFragment extends InvestmentsScreenFragment {
    /**
     * Prefix for every list and item name read: lists named fundLists, with items fundLists plus
     * Text, Name, InputTicker and Subtitle.
     */
    private final String fundLists;
    private final boolean sell;
    private final int title, card, recycler, next;
    /**
     * Only the adapter that matches sell is created; the other stays null and is never touched.
     */
    private SellSummaryAdapter2 sells;
    private BuySummaryAdapter2 buys;

    InvestmentsSummaryFragment(String fundLists, boolean sell, int layout, int title, int card, int recycler, int next, int custodianDisclaimer) {
        super(layout, custodianDisclaimer);
        this.fundLists = fundLists;
        this.sell = sell;
        this.title = title;
        this.card = card;
        this.recycler = recycler;
        this.next = next;
    }

    @Override
    void onViewInflated() {
        RecyclerView recyclerView = view.findViewById(recycler);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The adapter is attached once here; bindViews only clears and refills it.
        recyclerView.setAdapter(sell ? (sells = new SellSummaryAdapter2(colorManager)) : (buys = new BuySummaryAdapter2(colorManager)));
    }

    @Override
    void bindViews() {
        colorManager.setCardHeaderColors(view.findViewById(title));
        MaterialCardView cardView = view.findViewById(card);
        colorManager.setCardColors(cardView);

        MaterialButton nextButton = view.findViewById(next);
        colorManager.setRaisedButtonColors(nextButton);
        // Setting the listener again on each bind replaces the old one, so one tap posts only
        // once.
        nextButton.setOnClickListener(v -> submitScreen());

        // Clearing first keeps a second bind from appending to the rows of the first.
        if (sell) sells.clear(); else buys.clearItems();
        for (ScreenList screenList : ResourceQuery.getLists(fundLists, screen)) {
            ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, fundLists + "Text");
            // A list with no amount item is skipped entirely.
            if (inputTextListItem == null) continue;

            BigDecimal amount = InvestmentsTransferListHelper.getDollarAmount(inputTextListItem);
            // Zero or null amounts are left out, so lists holding 0, 150 and no amount yield a
            // single row of 150.
            if (DollarAmountHelper.isZeroOrNull(amount)) continue;

            // The fund name comes from the first line's name; the ticker and label come from
            // first-line values.
            String fundName = ResourceQuery.getFirstListItemFirstLineName(fundLists + "Name", screenList);
            String ticker = ResourceQuery.getFirstListItemFirstLineValue(fundLists + "InputTicker", screenList);
            String label = ResourceQuery.getFirstListItemFirstLineValue(fundLists + "Subtitle", screenList);
            if (sell) {
                sells.addItem(new SellSummaryAdapter2.SellSummaryItem(fundName, ticker, amount, label));
            } else {
                buys.addItem(new BuySummaryAdapter2.BuySummaryItem(fundName, ticker, amount, label));
            }
        }
    }
}
