package com.belsavik.mobilebenefits.fragment;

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
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity;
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
import investments.OneTimeSellAdapter;

/**
 * One-time custom sell: shows the funds a dollar amount can be sold from, the total of the amounts entered, and a Next button, enabled only while that total is positive, that submits the screen as the form. Rows come from the "InvestmentsOneTimeTransferSellCustomFund" lists of the bound screen; tapping a row hands its values to
 * the host, which opens the editor, and the edited value comes back through setInputTextFieldValueUsingSellDollarAmount.
 */
public class InvestmentsOneTimeTransferSellCustomFragment extends ScreenBaseFragment {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsOneTimeTransferSellCustomListener mInvestmentsOneTimeTransferSellCustomListener;

    public interface InvestmentsOneTimeTransferSellCustomListener {
        void onInvestmentsOneTimeTransferSellCustomItemSelected(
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
                String inputTitleValue,
                BigDecimal min,
                BigDecimal max,
                String overErrorText,
                int maxLength,
                String helperText,
                String subtitle,
                String subtitleValue,
                String screenTitle);

        void onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsOneTimeTransferSellCustomResume();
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
        mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomResume();
    }

    @Override
    public void bindScreen(Screen screen) {
        // A bind before the view exists only stores the screen; onCreateView binds it again.
        if (screen == null) return;

        this.screen = screen;

        if (view == null) return;

        TextView titleView = view.findViewById(R.id.textview_investmentsonetimetransfersellcustom_availablefundstitle);
        colorManager.setCardHeaderColors(titleView);
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsonetimetransfersellcustom_availablefunds);
        colorManager.setCardColors(cardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransfersellcustom_next);
        colorManager.setRaisedButtonColors(nextButton);
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellcustom, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransfersellcustom_availablefunds);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new OneTimeSellAdapter(colorManager));

        // Bound after the adapter is set, so the rows can be filled.
        bindScreen();
        return view;
    }

    private void handleNextButtonClick(View v) {
        // The whole screen, with the amounts entered, goes to the summary, which submits it.
        startActivity(IntentFactory.createScreenIntent(getContext(), screen, InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity.class));
    }

    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();

        BigDecimal totalDollarAmount = InvestmentsTransferListHelper.getTotalDollarAmount(screen, "InvestmentsOneTimeTransferSellCustomFund", "InvestmentsOneTimeTransferSellCustomFundText");
        TextView totalView = view.findViewById(R.id.textview_investmentsonetimetransfersellcustom_total);
        totalView.setText(CurrencyFormatter.formatCurrency(totalDollarAmount));

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransfersellcustom_next);
        // Next is enabled only while something is entered.
        nextButton.setEnabled(DollarAmountHelper.isPositive(totalDollarAmount));
    }

    /**
     * Rebuilds one row per fund list: a blocked row when the fund has a blocked item, otherwise an
     * editable row when it has a text field item.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransfersellcustom_availablefunds);
        OneTimeSellAdapter adapter = (OneTimeSellAdapter) recyclerView.getAdapter();
        if (adapter == null) return;

        adapter.clearItems();

        for (ScreenList screenList : ResourceQuery.getLists("InvestmentsOneTimeTransferSellCustomFund", screen)) {
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomFundName", screenList));

            // Every fund list must carry a details item.
            ListItem detailsListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomFundDetails", screenList));
            String detailsUri = detailsListItem.uri;
            String detailsScreenTitle = detailsListItem.screenTitle;
            String detailsContent = detailsListItem.content;
            String detailsName = ResourceQuery.getFirstLineName(detailsListItem);

            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomFundSubtitle", screenList);
            String subtitle = ResourceQuery.getFirstLineName(subtitleListItem);
            String subtitleValue = ResourceQuery.getFirstLineValue(subtitleListItem);

            ListItem inputTitleListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomFundInputTitle", screenList);
            String inputTitle = ResourceQuery.getFirstLineName(inputTitleListItem);
            String inputTitleValue = ResourceQuery.getFirstLineValue(inputTitleListItem);

            ListItem balanceListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomFundInputBalance", screenList);
            String balanceLabel = ResourceQuery.getFirstLineName(balanceListItem);
            String balance = ResourceQuery.getFirstLineValue(balanceListItem);

            ListItem tickerListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomFundInputTicker", screenList);
            String tickerLabel = ResourceQuery.getFirstLineName(tickerListItem);
            String ticker = ResourceQuery.getFirstLineValue(tickerListItem);

            String overErrorText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCustomFundInputBalanceOverErrorText", screenList);

            // A blocked item wins: the fund gets no editable row, and tapping opens its details.
            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCustomFundBlocked", screenList);
            if (blockedListItem != null) {
                String blockedText = ResourceQuery.getFirstLineName(blockedListItem);
                View.OnClickListener onClickListener = v -> mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomBlockedItemSelected(detailsUri, detailsScreenTitle, detailsContent);
                adapter.addBlockedItem(new OneTimeSellAdapter.OneTimeSellBlockedItem(fundName, subtitle, blockedText, onClickListener));
            } else {
                ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, "InvestmentsOneTimeTransferSellCustomFundText");
                if (inputTextListItem != null) {
                    // The input item's content is the key the edited value comes back with.
                    String key = inputTextListItem.content;
                    String hint = inputTextListItem.input.textField.hint;
                    int maxLength = inputTextListItem.input.textField.maxLength;
                    String helperText = inputTextListItem.input.textField.helperText;
                    String screenTitle = screen.title;
                    BigDecimal min = DollarAmountHelper.toBigDecimal(inputTextListItem.input.textField.minValue);
                    BigDecimal max = DollarAmountHelper.toBigDecimal(inputTextListItem.input.textField.maxValue);
                    BigDecimal value = InvestmentsTransferListHelper.getDollarAmount(inputTextListItem);

                    View.OnClickListener onClickListener = v -> mInvestmentsOneTimeTransferSellCustomListener.onInvestmentsOneTimeTransferSellCustomItemSelected(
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
                            value,
                            hint,
                            inputTitleValue,
                            min,
                            max,
                            overErrorText,
                            maxLength,
                            helperText,
                            subtitle,
                            subtitleValue,
                            screenTitle);
                    adapter.addSellItem(new OneTimeSellAdapter.OneTimeSellItem(fundName, subtitle, value, subtitleValue, onClickListener));
                }
            }
        }
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total. A zero value clears the field.
     */
    public void setInputTextFieldValueUsingSellDollarAmount(String key, BigDecimal value) {
        ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem(key, screen));

        if (DollarAmountHelper.isZeroOrNull(value)) {
            listItem.input.textField.setValue(null);
        } else {
            listItem.input.textField.setValue(CurrencyFormatter.toInputValue(value));
        }

        refreshViewBasedOnScreen();
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentsonetimetransfersellcustom_custodiandisclaimer);

        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimer.setVisibility(View.GONE);
            return;
        }

        custodianDisclaimer.setText(HtmlText.fromHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimer.setVisibility(View.VISIBLE);
    }

    public void setListener(InvestmentsOneTimeTransferSellCustomListener listener) {
        mInvestmentsOneTimeTransferSellCustomListener = listener;
    }
}
