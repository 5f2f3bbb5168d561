/*
 * Base for the fund-list steps: the constructor takes the prefix of the screen's content names and
 * the view ids, onViewInflated sets up the recycler and its adapter, and bindViews styles the card
 * and Next button and then calls refresh. refresh rebuilds every row from the screen's fund lists
 * and recomputes the total, which gates Next. setInput writes an edited value into the screen's
 * input item and refreshes, so the screen object is the shared state that rows, totals and
 * startNext all read. Rows are built only once the adapter exists, while the total is always
 * updated.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.Objects;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.DollarAmountHelper;
import app.agreement.util.InvestmentsTransferListHelper;
import app.common.ui.IntentFactory;
import util.InvestmentsElectionHelper;

/**
 * The fund-list step of the investments flows (the buy step of each transfer, realign, the one-time custom sell
 * and buy): one row per fund list of the bound screen (content fundLists) in a card, the total of the values
 * entered (dollars, or percents that must add to 100) and a Next button enabled by it. Tapping a row hands its
 * values to the host, which opens the editor; the edited value comes back through setInput. A subclass makes the
 * adapter, the rows and what Next does.
 */
abstract class InvestmentsFundsFragment<A extends RecyclerView.Adapter<?>> extends InvestmentsScreenFragment {
    /** The texts of one fund list: content + Name, Details, Subtitle, InputTitle, InputBalance, InputTicker. */
    static final class Fund {
        /**
         * Package-visible and mutable: addFund fills the fields and the subclass's row code reads
         * them.
         */
        String name, subtitle, subtitleValue, inputTitle, inputTitleValue, balanceLabel, balance, tickerLabel, ticker, overErrorText;
        String detailsName, detailsUri, detailsScreenTitle, detailsContent;
    }

    /**
     * Prefix of every content name looked up; e.g. with "buyFunds" the lists are "buyFunds", the
     * items "buyFundsName" and "buyFundsDetails", and the inputs sit under "buyFundsText".
     */
    final String fundLists;
    private final boolean percent;
    /**
     * Resource ids passed in by the subclass, so one base serves several layouts.
     */
    private final int title, card, recycler, total, next;
    /**
     * Null until onViewInflated; refresh leaves the rows alone while it is null.
     */
    A adapter;

    InvestmentsFundsFragment(String fundLists, boolean percent, int layout, int title, int card, int recycler, int total, int next, int custodianDisclaimer) {
        super(layout, custodianDisclaimer);
        this.fundLists = fundLists;
        this.percent = percent;
        this.title = title;
        this.card = card;
        this.recycler = recycler;
        this.total = total;
        this.next = next;
    }

    /**
     * Called once per inflated view; the result becomes the recycler's adapter and receives the
     * row calls.
     */
    abstract A newAdapter();

    /**
     * refresh calls this before adding every row again, so rows never pile up across refreshes.
     */
    abstract void clearRows();

    /** Adds the row of a fund whose list has the input item. */
    abstract void addRow(Fund fund, ListItem input);

    /** Adds the row of a fund whose list is blocked: tapping it opens the fund's details. */
    void addBlockedRow(Fund fund, String blockedText) {
    }

    abstract void onNext();

    abstract void onResumed();

    @Override
    public void onResume() {
        super.onResume();
        onResumed();
    }

    @Override
    void onViewInflated() {
        RecyclerView recyclerView = view.findViewById(recycler);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = newAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    void bindViews() {
        colorManager.setCardHeaderColors(view.findViewById(title));
        MaterialCardView cardView = view.findViewById(card);
        colorManager.setCardColors(cardView);

        MaterialButton nextButton = view.findViewById(next);
        colorManager.setRaisedButtonColors(nextButton);
        nextButton.setOnClickListener(v -> onNext());

        refresh();
    }

    /** Carries the whole screen, with the values entered so far, to the next step's activity. */
    void startNext(Class<? extends android.app.Activity> activity) {
        Intent intent = IntentFactory.createScreenIntent(getContext(), screen, activity);
        startActivity(intent);
    }

    /** The index the percent editors get: that of the first fund list with an input. */
    int listIndex() {
        return InvestmentsElectionHelper.getTopLevelListIndex(screen, fundLists, fundLists + "Text");
    }

    /** Writes an edited value (null clears the field) into the input item with that key, then rebuilds rows and total. */
    void setInput(String key, String value) {
        // requireNonNull throws NullPointerException if the screen has no item with that key; the
        // string is stored as given, null included.
        Objects.requireNonNull(ResourceQuery.getFirstListItem(key, screen)).input.textField.setValue(value);
        refresh();
    }

    /** Sets the dollar amount of that input; zero clears it. */
    void setDollars(String key, BigDecimal value) {
        // E.g. a value of 0 or null stores null, so the field is cleared rather than holding a
        // zero amount.
        setInput(key, DollarAmountHelper.isZeroOrNull(value) ? null : CurrencyFormatter.toInputValue(value));
    }

    /** Sets the percent of that input; zero clears it. */
    void setPercent(String key, int value) {
        // E.g. 0 stores null, clearing the field, while 25 stores its whole-number text.
        setInput(key, value == 0 ? null : CurrencyFormatter.formatWholeNumber(value));
    }

    private void refresh() {
        // Rows are rebuilt from scratch on every refresh, in the order getLists returns the fund
        // lists.
        if (adapter != null) {
            clearRows();
            for (ScreenList screenList : ResourceQuery.getLists(fundLists, screen)) {
                addFund(screenList);
            }
        }

        TextView totalView = view.findViewById(total);
        MaterialButton nextButton = view.findViewById(next);
        if (percent) {
            // E.g. 60 and 40 give 100 and enable Next; 60 and 30 give 90 and leave it disabled.
            int totalPercent = InvestmentsElectionHelper.getTotalPercent(screen, fundLists, fundLists + "Text");
            totalView.setText(CurrencyFormatter.formatPercent(totalPercent));
            // Next is enabled only when the percents add up to exactly 100.
            nextButton.setEnabled(totalPercent == 100);
        } else {
            // E.g. amounts of 0 everywhere give a total of zero and leave Next disabled; any
            // positive total enables it.
            BigDecimal totalDollarAmount = InvestmentsTransferListHelper.getTotalDollarAmount(screen, fundLists, fundLists + "Text");
            totalView.setText(CurrencyFormatter.formatCurrency(totalDollarAmount));
            // Next is enabled only while something is entered.
            nextButton.setEnabled(DollarAmountHelper.isPositive(totalDollarAmount));
        }
    }

    /** A blocked row when the fund list has a blocked item, otherwise an editable row when it has a text field item. */
    private void addFund(ScreenList screenList) {
        // Each part of the fund is looked up by content name inside this one list, so items with
        // the same names in other lists do not mix in.
        Fund fund = new Fund();
        fund.name = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem(fundLists + "Name", screenList));

        // Every fund list must carry a details item.
        ListItem details = Objects.requireNonNull(ResourceQuery.getFirstListItem(fundLists + "Details", screenList));
        fund.detailsUri = details.uri;
        fund.detailsScreenTitle = details.screenTitle;
        fund.detailsContent = details.content;
        fund.detailsName = ResourceQuery.getFirstLineName(details);

        // Unlike details, these items are not checked for null before their name and value are
        // read.
        ListItem subtitle = ResourceQuery.getFirstListItem(fundLists + "Subtitle", screenList);
        fund.subtitle = ResourceQuery.getFirstLineName(subtitle);
        fund.subtitleValue = ResourceQuery.getFirstLineValue(subtitle);
        ListItem inputTitle = ResourceQuery.getFirstListItem(fundLists + "InputTitle", screenList);
        fund.inputTitle = ResourceQuery.getFirstLineName(inputTitle);
        fund.inputTitleValue = ResourceQuery.getFirstLineValue(inputTitle);
        ListItem balance = ResourceQuery.getFirstListItem(fundLists + "InputBalance", screenList);
        fund.balanceLabel = ResourceQuery.getFirstLineName(balance);
        fund.balance = ResourceQuery.getFirstLineValue(balance);
        ListItem ticker = ResourceQuery.getFirstListItem(fundLists + "InputTicker", screenList);
        fund.tickerLabel = ResourceQuery.getFirstLineName(ticker);
        fund.ticker = ResourceQuery.getFirstLineValue(ticker);
        fund.overErrorText = ResourceQuery.getFirstListItemFirstLineName(fundLists + "InputBalanceOverErrorText", screenList);

        // A blocked item wins: the fund gets no editable row.
        ListItem blocked = ResourceQuery.getFirstListItem(fundLists + "Blocked", screenList);
        if (blocked != null) {
            addBlockedRow(fund, ResourceQuery.getFirstLineName(blocked));
        } else {
            // The input item is found under the same Text name the totals use; a list with neither
            // a blocked item nor an input item gets no row.
            ListItem input = InvestmentsTransferListHelper.getInputTextListItem(screenList, fundLists + "Text");
            if (input != null) {
                addRow(fund, input);
            }
        }
    }
}
