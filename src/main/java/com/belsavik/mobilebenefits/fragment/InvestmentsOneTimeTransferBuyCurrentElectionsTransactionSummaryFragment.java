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

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import app.agreement.util.DollarAmountHelper;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;
import investments.BuySummaryAdapter2;

/**
 * Read-only summary of the non-zero amounts of a one-time buy by current elections. Next submits the whole screen as the form.
 */
public class InvestmentsOneTimeTransferBuyCurrentElectionsTransactionSummaryFragment extends ScreenBaseFragment {

    @Override
    public void bindScreen(Screen screen) {
        if (screen == null) return;

        this.screen = screen;

        if (view == null) return;

        TextView titleView = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buytitle);
        colorManager.setCardHeaderColors(titleView);
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buy);
        colorManager.setCardColors(cardView);

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransferbuycurrentelectionstransactionsummary_next);
        colorManager.setRaisedButtonColors(nextButton);
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshRecyclerViewBasedOnScreen();
        setupCustodianDisclaimerText(screen);
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuycurrentelectionstransactionsummary, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buy);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new BuySummaryAdapter2(colorManager));

        bindScreen();
        return view;
    }

    private void handleNextButtonClick(View v) {
        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        submitForm(screen.getScreenAsFormByteArray(), action.getUri(), FormLoadingMode.Loading);
    }

    /**
     * One row per fund list whose amount is not zero.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsonetimetransferbuycurrentelectionstransactionsummary_buy);
        BuySummaryAdapter2 adapter = (BuySummaryAdapter2) recyclerView.getAdapter();
        if (adapter == null) return;

        adapter.clearItems();

        for (ScreenList screenList : ResourceQuery.getLists("InvestmentsOneTimeTransferBuyCurrentElectionsFund", screen)) {
            ListItem inputTextListItem = InvestmentsTransferListHelper.getInputTextListItem(screenList, "InvestmentsOneTimeTransferBuyCurrentElectionsFundText");
            if (inputTextListItem == null) continue;

            BigDecimal amount = InvestmentsTransferListHelper.getDollarAmount(inputTextListItem);
            if (DollarAmountHelper.isZeroOrNull(amount)) continue;

            String fundName = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyCurrentElectionsFundName", screenList);
            String ticker = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferBuyCurrentElectionsFundInputTicker", screenList);
            String label = ResourceQuery.getFirstListItemFirstLineValue("InvestmentsOneTimeTransferBuyCurrentElectionsFundSubtitle", screenList);

            adapter.addItem(new BuySummaryAdapter2.BuySummaryItem(fundName, ticker, amount, label));
        }
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentsonetimetransferbuycurrentelectionstransactionsummary_custodiandisclaimer);

        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimer.setVisibility(View.GONE);
            return;
        }

        custodianDisclaimer.setText(HtmlText.fromHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimer.setVisibility(View.VISIBLE);
    }

    /**
     * This screen supplies no ListView or BaseAdapter to the base class.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> lists) {
        return null;
    }
}
