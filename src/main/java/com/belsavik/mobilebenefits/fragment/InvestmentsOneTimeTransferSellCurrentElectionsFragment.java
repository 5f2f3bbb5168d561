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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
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

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.DollarAmountHelper;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;

/**
 * One-time sell spread over the current elections. The amount is typed into the "InvestmentsOneTimeTransferSellCurrentElectionsFormAmount" text field; Next checks it against the
 * field's limits, writes it into the form and submits the whole screen.
 */
public class InvestmentsOneTimeTransferSellCurrentElectionsFragment extends ScreenBaseFragment {

    @Override
    public void bindScreen(Screen newScreen) {
        if (newScreen == null) return;
        screen = newScreen;
        if (view == null) return;

        TextView titleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_title);
        colorManager.setCardHeaderColors(titleTextView);
        titleTextView.setText(Objects.requireNonNull(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellCurrentElectionsForm", screen)).title);

        TextView instructionsTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_instructions);
        instructionsTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellCurrentElectionsFormDesc", screen));

        final ListItem amountListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsFormAmount", screen));

        TextInputLayout amountTextInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_amount);
        colorManager.applyInputLayoutColors(amountTextInputLayout);
        amountTextInputLayout.setHint(amountListItem.input.textField.hint);
        amountTextInputLayout.setHelperText(ResourceQuery.getFirstLineName(amountListItem));

        TextInputEditText amountEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_amount);
        BigDecimal savedAmount = InvestmentsTransferListHelper.getDollarAmount(amountListItem);
        if (DollarAmountHelper.isPositive(savedAmount)) {
            amountEditText.setText(CurrencyFormatter.toInputValue(savedAmount));
        }

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransfersellcurrentelections_next);
        colorManager.setRaisedButtonColors(nextButton);
        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        nextButton.setText(action.name);
        nextButton.setOnClickListener(this::handleNextButtonClick);

        setupCustodianDisclaimerText(screen);

        super.bindScreen(newScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellcurrentelections, container, false);
        bindScreen();

        return view;
    }

    private void handleNextButtonClick(View nextButton) {
        TextInputLayout amountTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellcurrentelections_amount);
        TextInputEditText amountEditText = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_amount);
        String text = amountEditText.getText() == null ? "" : amountEditText.getText().toString().replace("$", "").replace(",", "").trim();

        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (NumberFormatException ex) {
            InvestmentsTransferListHelper.showError(amountTextInputLayout, getString(R.string.investmentsenter_errorinvalid));
            return;
        }

        ListItem amountListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellCurrentElectionsFormAmount", screen));
        BigDecimal min = DollarAmountHelper.toBigDecimal(amountListItem.input.textField.minValue);
        BigDecimal max = DollarAmountHelper.toBigDecimal(amountListItem.input.textField.maxValue);
        // A limit of zero means the screen sets none.
        if (!DollarAmountHelper.isPositive(amount) || amount.compareTo(min) < 0 || (DollarAmountHelper.isPositive(max) && amount.compareTo(max) > 0)) {
            InvestmentsTransferListHelper.showError(amountTextInputLayout, getString(R.string.investmentsenter_errorinvalid));
            return;
        }
        InvestmentsTransferListHelper.hideError(amountTextInputLayout);

        amountListItem.input.textField.setValue(CurrencyFormatter.toInputValue(amount));

        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        submitForm(screen.getScreenAsFormByteArray(), action.getUri(), FormLoadingMode.Loading);
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimer = view.findViewById(R.id.textview_investmentsonetimetransfersellcurrentelections_custodiandisclaimer);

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
