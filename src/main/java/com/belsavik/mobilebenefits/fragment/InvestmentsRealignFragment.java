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
import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;
import java.util.Objects;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.RealignAdapter;
import util.InvestmentsElectionHelper;

/**
 * Shows the funds of the current elections with the new percent entered for each, the total, and a Next button that is enabled only at 100 percent and submits the screen as the form. Rows come from the "InvestmentsRealignElection" lists of the bound screen; tapping a row hands its values to
 * the host, which opens the editor, and the edited value comes back through setInputTextFieldValueUsingNewPercent.
 */
public class InvestmentsRealignFragment extends ScreenBaseFragment {

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsRealignListener mInvestmentsRealignListener;

    public interface InvestmentsRealignListener {
        void onInvestmentsRealignItemSelected(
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

        void onInvestmentsRealignBlockedItemSelected(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsRealignResume();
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
        mInvestmentsRealignListener.onInvestmentsRealignResume();
    }

    @Override
    public void bindScreen(Screen screen) {
        // A bind before the view exists only stores the screen; onCreateView binds it again.
        if (screen == null) return;

        this.screen = screen;

        if (view == null) return;

        TextView titleView = view.findViewById(R.id.textview_investmentsrealign_availablefundstitle);
        colorManager.setCardHeaderColors(titleView);
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsrealign_availablefunds);
        colorManager.setCardColors(cardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsrealign_next);
        colorManager.setRaisedButtonColors(nextButton);
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentsrealign, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsrealign_availablefunds);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new RealignAdapter(colorManager));

        // Bound after the adapter is set, so the rows can be filled.
        bindScreen();
        return view;
    }

    private void handleNextButtonClick(View v) {
        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        submitForm(screen.getScreenAsFormByteArray(), action.getUri(), FormLoadingMode.Loading);
    }

    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();

        int totalPercent = InvestmentsElectionHelper.getTotalPercent(screen, "InvestmentsRealignElection", "InvestmentsRealignElectionText");
        TextView totalView = view.findViewById(R.id.textview_investmentsrealign_total);
        totalView.setText(CurrencyFormatter.formatPercent(totalPercent));

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsrealign_next);
        // Next is enabled only when the percents add up to exactly 100.
        nextButton.setEnabled(totalPercent == 100);
    }

    /**
     * Rebuilds one row per fund list: a blocked row when the fund has a blocked item, otherwise an
     * editable row when it has a text field item.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsrealign_availablefunds);
        RealignAdapter adapter = (RealignAdapter) recyclerView.getAdapter();
        if (adapter == null) return;

        adapter.clear();

        for (ScreenList screenList : ResourceQuery.getLists("InvestmentsRealignElection", screen)) {
            String fundName = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsRealignElectionName", screenList));

            // Every fund list must carry a details item.
            ListItem detailsListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsRealignElectionDetails", screenList));
            String detailsUri = detailsListItem.uri;
            String detailsScreenTitle = detailsListItem.screenTitle;
            String detailsContent = detailsListItem.content;
            String detailsName = ResourceQuery.getFirstLineName(detailsListItem);

            ListItem subtitleListItem = ResourceQuery.getFirstListItem("InvestmentsRealignElectionSubtitle", screenList);
            String subtitle = ResourceQuery.getFirstLineName(subtitleListItem);
            String subtitleValue = ResourceQuery.getFirstLineValue(subtitleListItem);

            ListItem inputTitleListItem = ResourceQuery.getFirstListItem("InvestmentsRealignElectionInputTitle", screenList);
            String inputTitle = ResourceQuery.getFirstLineName(inputTitleListItem);
            String inputTitleValue = ResourceQuery.getFirstLineValue(inputTitleListItem);

            ListItem balanceListItem = ResourceQuery.getFirstListItem("InvestmentsRealignElectionInputBalance", screenList);
            String balanceLabel = ResourceQuery.getFirstLineName(balanceListItem);
            String balance = ResourceQuery.getFirstLineValue(balanceListItem);

            ListItem tickerListItem = ResourceQuery.getFirstListItem("InvestmentsRealignElectionInputTicker", screenList);
            String tickerLabel = ResourceQuery.getFirstLineName(tickerListItem);
            String ticker = ResourceQuery.getFirstLineValue(tickerListItem);


            // A blocked item wins: the fund gets no editable row, and tapping opens its details.
            ListItem blockedListItem = ResourceQuery.getFirstListItem("InvestmentsRealignElectionBlocked", screenList);
            if (blockedListItem != null) {
                String blockedText = ResourceQuery.getFirstLineName(blockedListItem);
                View.OnClickListener onClickListener = v -> mInvestmentsRealignListener.onInvestmentsRealignBlockedItemSelected(detailsUri, detailsScreenTitle, detailsContent);
                adapter.addBlockedRow(new RealignAdapter.BlockedRow(fundName, subtitle, blockedText, onClickListener));
            } else {
                ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, "InvestmentsRealignElectionText");
                if (inputTextListItem != null) {
                    // The input item's content is the key the edited value comes back with.
                    String key = inputTextListItem.content;
                    String hint = inputTextListItem.input.textField.hint;
                    int maxLength = inputTextListItem.input.textField.maxLength;
                    double min = inputTextListItem.input.textField.minValue;
                    double max = inputTextListItem.input.textField.maxValue;
                    int value = InvestmentsTransferListHelper.getPercentValue(inputTextListItem);
                    int listIndex = InvestmentsElectionHelper.getTopLevelListIndex(screen, "InvestmentsRealignElection", "InvestmentsRealignElectionText");

                    View.OnClickListener onClickListener = v -> mInvestmentsRealignListener.onInvestmentsRealignItemSelected(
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
                    adapter.addRealignRow(new RealignAdapter.RealignRow(fundName, subtitle, value, subtitleValue, onClickListener));
                }
            }
        }
    }

    /**
     * Writes an edited value back into the input item with that key, then rebuilds the rows and
     * the total.
     */
    public void setInputTextFieldValueUsingNewPercent(String key, int value) {
        ListItem listItem = Objects.requireNonNull(ResourceQuery.getFirstListItem(key, screen));

        // Zero is written as such: a cleared field would read as the current election again.
        listItem.input.textField.setValue(CurrencyFormatter.formatWholeNumber(value));

        refreshViewBasedOnScreen();
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentsrealign_custodiandisclaimer);

        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimer.setVisibility(View.GONE);
            return;
        }

        custodianDisclaimer.setText(HtmlText.fromHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimer.setVisibility(View.VISIBLE);
    }

    public void setListener(InvestmentsRealignListener listener) {
        mInvestmentsRealignListener = listener;
    }
}
