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
import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;
import java.util.Objects;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;
import app.common.ui.IntentFactory;
import investments.TransferPercentToPercentAdapter;
import util.InvestmentsElectionHelper;

/**
 * Shows the funds the sold percents can be bought into, the total of the percents entered, and a Next button that is enabled only at 100 percent. Rows come from the "InvestmentsTransferToFund" lists of the bound screen; tapping a row hands its values to
 * the host, which opens the editor, and the edited value comes back through setInputTextFieldValueUsingBuyPercent.
 */
public class InvestmentsTransferPercentToPercentBuyFragment extends ScreenBaseFragment {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferPercentToPercentBuyListener mInvestmentsTransferPercentToPercentBuyListener;

    public interface InvestmentsTransferPercentToPercentBuyListener {
        void onInvestmentsTransferPercentToPercentBuyItemSelected(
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
                int listIndex,
                int value,
                String hint,
                String inputTitleValue,
                double min,
                double max,
                int maxLength);

        void onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferPercentToPercentBuyResume();
    }

    /**
     * Rows are drawn in a RecyclerView, so no ListView is supplied.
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
        mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyResume();
    }

    @Override
    public void bindScreen(Screen screen) {
        // A bind before the view exists only stores the screen; onCreateView binds it again.
        if (screen == null) return;

        this.screen = screen;

        if (view == null) return;

        TextView titleView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuy_availablefundstitle);
        colorManager.setCardHeaderColors(titleView);
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentstransferpercenttopercentbuy_availablefunds);
        colorManager.setCardColors(cardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferpercenttopercentbuy_next);
        colorManager.setRaisedButtonColors(nextButton);
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercentbuy, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentbuy_availablefunds);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new TransferPercentToPercentAdapter(colorManager));

        // Bound after the adapter is set, so the rows can be filled.
        bindScreen();
        return view;
    }

    private void handleNextButtonClick(View v) {
        // The whole screen, with the values entered so far, is carried to the next step.
        Intent intent = IntentFactory.createScreenIntent(getContext(), screen, InvestmentsTransferPercentToPercentTransactionSummaryActivity.class);
        startActivity(intent);
    }

    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();

        int totalPercent = InvestmentsElectionHelper.getTotalPercent(screen, "InvestmentsTransferToFund", "InvestmentsTransferToFundText");
        TextView totalView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuy_total);
        totalView.setText(CurrencyFormatter.formatPercent(totalPercent));

        MaterialButton nextButton = view.findViewById(R.id.button_investmentstransferpercenttopercentbuy_next);
        // Next is enabled only when the percents add up to exactly 100.
        nextButton.setEnabled(totalPercent == 100);
    }

    /**
     * Rebuilds one row per fund list: a blocked row when the fund has a blocked item, otherwise an
     * editable row when it has a text field item.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentbuy_availablefunds);
        TransferPercentToPercentAdapter adapter = (TransferPercentToPercentAdapter) recyclerView.getAdapter();
        if (adapter == null) return;

        adapter.clear();

        for (ScreenList screenList : ResourceQuery.getLists("InvestmentsTransferToFund", screen)) {
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferToFundName", screenList));

            // Every fund list must carry a details item.
            ListItem detailsListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsTransferToFundDetails", screenList));
            String detailsUri = detailsListItem.uri;
            String detailsScreenTitle = detailsListItem.screenTitle;
            String detailsContent = detailsListItem.content;
            String detailsName = ResourceQuery.getFirstLineName(detailsListItem);

            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundSubtitle", screenList);
            String subtitle = ResourceQuery.getFirstLineName(subtitleListItem);
            String subtitleValue = ResourceQuery.getFirstLineValue(subtitleListItem);

            ListItem inputTitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTitle", screenList);
            String inputTitle = ResourceQuery.getFirstLineName(inputTitleListItem);
            String inputTitleValue = ResourceQuery.getFirstLineValue(inputTitleListItem);

            ListItem balanceListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputBalance", screenList);
            String balanceLabel = ResourceQuery.getFirstLineName(balanceListItem);
            String balance = ResourceQuery.getFirstLineValue(balanceListItem);

            ListItem tickerListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundInputTicker", screenList);
            String tickerLabel = ResourceQuery.getFirstLineName(tickerListItem);
            String ticker = ResourceQuery.getFirstLineValue(tickerListItem);


            // A blocked item wins: the fund gets no editable row, and tapping opens its details.
            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsTransferToFundBlocked", screenList);
            if (blockedListItem != null) {
                String blockedText = ResourceQuery.getFirstLineName(blockedListItem);
                View.OnClickListener onClickListener = v -> mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyBlockedItemSelected(detailsUri, detailsScreenTitle, detailsContent);
                adapter.addBlockedItem(new TransferPercentToPercentAdapter.BlockedItem(fundName, subtitle, blockedText, onClickListener));
            } else {
                ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, "InvestmentsTransferToFundText");
                if (inputTextListItem != null) {
                    // The input item's content is the key the edited value comes back with.
                    String key = inputTextListItem.content;
                    String hint = inputTextListItem.input.textField.hint;
                    int maxLength = inputTextListItem.input.textField.maxLength;
                    double min = inputTextListItem.input.textField.minValue;
                    double max = inputTextListItem.input.textField.maxValue;
                    int value = InvestmentsTransferListHelper.getPercentValue(inputTextListItem);
                    int listIndex = InvestmentsElectionHelper.getTopLevelListIndex(screen, "InvestmentsTransferToFund", "InvestmentsTransferToFundText");

                    View.OnClickListener onClickListener = v -> mInvestmentsTransferPercentToPercentBuyListener.onInvestmentsTransferPercentToPercentBuyItemSelected(
                            fundName,
                            key,
                            balanceLabel,
                            balance,
                            tickerLabel,
                            ticker,
                            detailsName,
                            detailsUri,
                            detailsScreenTitle,
                            detailsContent,
                            inputTitle,
                            listIndex,
                            value,
                            hint,
                            inputTitleValue,
                            min,
                            max,
                            maxLength);
                    adapter.addBuyItem(new TransferPercentToPercentAdapter.BuyItem(fundName, subtitle, value, subtitleValue, onClickListener));
                }
            }
        }
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total. A zero value clears the field.
     */
    public void setInputTextFieldValueUsingBuyPercent(String key, int value) {
        ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem(key, screen));

        if (value == 0) {
            listItem.input.textField.setValue(null);
        } else {
            listItem.input.textField.setValue(CurrencyFormatter.formatWholeNumber(value));
        }

        refreshViewBasedOnScreen();
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuy_custodiandisclaimer);

        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimer.setVisibility(View.GONE);
            return;
        }

        custodianDisclaimer.setText(HtmlText.fromHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimer.setVisibility(View.VISIBLE);
    }

    public void setListener(InvestmentsTransferPercentToPercentBuyListener listener) {
        mInvestmentsTransferPercentToPercentBuyListener = listener;
    }
}
