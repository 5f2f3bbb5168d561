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

import com.google.android.material.button.MaterialButton;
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

import app.agreement.util.HtmlText;

/**
 * One-time buy that suspends auto-invest. It shows the form's title and description with a link to how auto-invest works; Next
 * submits the whole screen as the form.
 */
public class InvestmentsOneTimeTransferBuyAutoInvestSuspendFragment extends ScreenBaseFragment {

    @Override
    public void bindScreen(Screen newScreen) {
        if (newScreen == null) return;
        screen = newScreen;
        if (view == null) return;

        TextView titleTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_title);
        colorManager.setCardHeaderColors(titleTextView);
        titleTextView.setText(Objects.requireNonNull(ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyAutoInvestSuspendForm", screen)).title);

        TextView instructionsTextView = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_instructions);
        instructionsTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestSuspendFormDesc", screen));

        MaterialButton learnMoreButton = view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestsuspend_learnmore);
        colorManager.setButtonTextColor(learnMoreButton);
        final ListItem howItWorksListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen));
        learnMoreButton.setText(ResourceQuery.getFirstLineValue(howItWorksListItem));
        learnMoreButton.setOnClickListener(v -> ((ScreenActivity) requireActivity()).openListItem(howItWorksListItem));

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestsuspend_next);
        colorManager.setRaisedButtonColors(nextButton);
        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        nextButton.setText(action.name);
        nextButton.setOnClickListener(v -> submitForm(screen.getScreenAsFormByteArray(), action.getUri(), FormLoadingMode.Loading));

        setupCustodianDisclaimerText(screen);

        super.bindScreen(newScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuyautoinvestsuspend, container, false);
        bindScreen();

        return view;
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestsuspend_custodiandisclaimer);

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
