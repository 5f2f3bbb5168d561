package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.ifs.R;

import java.math.BigDecimal;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.DollarAmountHelper;
import app.common.ui.ThemeApplier;
import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Editor for the dollar amount to buy of one fund, pushed over the one-time custom buy list. The fund's values arrive
 * as arguments; Save checks the entry against the field's limits and hands it back to the host
 * with the key of the fund's input item.
 */
@AndroidEntryPoint
public class InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment extends Hilt_InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment {
    private static final String ARG_FUNDNAME = "fundName";
    private static final String ARG_KEY = "key";
    private static final String ARG_BALANCELABEL = "balanceLabel";
    private static final String ARG_BALANCE = "balance";
    private static final String ARG_TICKERLABEL = "tickerLabel";
    private static final String ARG_TICKER = "ticker";
    private static final String ARG_DETAILSNAME = "detailsName";
    private static final String ARG_DETAILSURI = "detailsUri";
    private static final String ARG_DETAILSSCREENTITLE = "detailsScreenTitle";
    private static final String ARG_DETAILSCONTENT = "detailsContent";
    private static final String ARG_INPUTTITLE = "inputTitle";
    private static final String ARG_VALUE = "value";
    private static final String ARG_HINT = "hint";
    private static final String ARG_MIN = "min";
    private static final String ARG_INPUTTITLEVALUE = "inputTitleValue";
    private static final String ARG_OVERERRORTEXT = "overErrorText";
    private static final String ARG_MAX = "max";
    private static final String ARG_MAXLENGTH = "maxLength";
    private static final String ARG_HELPERTEXT = "helperText";
    private static final String ARG_SUBTITLE = "subtitle";
    private static final String ARG_SUBTITLEVALUE = "subtitleValue";

    @Inject
    ThemeApplier colorManager;

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener;

    public interface InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener {
        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(String fundName);

        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(String key, BigDecimal value);
    }

    public static InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment newInstance(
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
            BigDecimal min,
            String inputTitleValue,
            String overErrorText,
            BigDecimal max,
            int maxLength,
            String helperText,
            String subtitle,
            String subtitleValue) {
        InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment fragment = new InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FUNDNAME, fundName);
        args.putString(ARG_KEY, key);
        args.putString(ARG_BALANCELABEL, balanceLabel);
        args.putString(ARG_BALANCE, balance);
        args.putString(ARG_TICKERLABEL, tickerLabel);
        args.putString(ARG_TICKER, ticker);
        args.putString(ARG_DETAILSNAME, detailsName);
        args.putString(ARG_DETAILSURI, detailsUri);
        args.putString(ARG_DETAILSSCREENTITLE, detailsScreenTitle);
        args.putString(ARG_DETAILSCONTENT, detailsContent);
        args.putString(ARG_INPUTTITLE, inputTitle);
        args.putSerializable(ARG_VALUE, value);
        args.putString(ARG_HINT, hint);
        args.putSerializable(ARG_MIN, min);
        args.putString(ARG_INPUTTITLEVALUE, inputTitleValue);
        args.putString(ARG_OVERERRORTEXT, overErrorText);
        args.putSerializable(ARG_MAX, max);
        args.putInt(ARG_MAXLENGTH, maxLength);
        args.putString(ARG_HELPERTEXT, helperText);
        args.putString(ARG_SUBTITLE, subtitle);
        args.putString(ARG_SUBTITLEVALUE, subtitleValue);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(InvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener listener) {
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountResume(requireArguments().getString(ARG_FUNDNAME));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuycustomenterdollaramount, container, false);
        Bundle args = requireArguments();

        TextView fundNameView = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_fundname);
        colorManager.setCardHeaderColors(fundNameView);
        fundNameView.setText(args.getString(ARG_FUNDNAME));

        TextView balanceView = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_balance);
        colorManager.setPrimaryTextColor(balanceView);
        balanceView.setText(joinLabelAndValue(args.getString(ARG_BALANCELABEL), args.getString(ARG_BALANCE)));

        TextView tickerView = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_ticker);
        colorManager.setPrimaryTextColor(tickerView);
        tickerView.setText(joinLabelAndValue(args.getString(ARG_TICKERLABEL), args.getString(ARG_TICKER)));

        TextView inputTitleView = view.findViewById(R.id.textview_investmentsonetimetransferbuycustomenterdollaramount_inputtitle);
        colorManager.setPrimaryTextColor(inputTitleView);
        inputTitleView.setText(joinLabelAndValue(args.getString(ARG_INPUTTITLE), args.getString(ARG_INPUTTITLEVALUE)));

        TextInputLayout inputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomenterdollaramount_value);
        colorManager.applyInputLayoutColors(inputLayout);
        inputLayout.setHint(args.getString(ARG_HINT));
        inputLayout.setHelperText(args.getString(ARG_HELPERTEXT));

        TextInputEditText editText = view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycustomenterdollaramount_value);
        BigDecimal value = (BigDecimal) args.getSerializable(ARG_VALUE);
        // A zero or missing amount leaves the field empty for the user to fill.
        if (!DollarAmountHelper.isZeroOrNull(value)) {
            editText.setText(CurrencyFormatter.toInputValue(value));
        }
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        int maxLength = args.getInt(ARG_MAXLENGTH);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        MaterialButton detailsButton = view.findViewById(R.id.button_investmentsonetimetransferbuycustomenterdollaramount_details);
        colorManager.setButtonTextColor(detailsButton);
        detailsButton.setText(args.getString(ARG_DETAILSNAME));
        detailsButton.setOnClickListener(v -> mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountDetailsButtonClick(args.getString(ARG_DETAILSURI), args.getString(ARG_DETAILSSCREENTITLE), args.getString(ARG_DETAILSCONTENT)));

        MaterialButton saveButton = view.findViewById(R.id.button_investmentsonetimetransferbuycustomenterdollaramount_save);
        colorManager.setRaisedButtonColors(saveButton);
        saveButton.setOnClickListener(this::handleSaveButtonClick);

        return view;
    }

    private void handleSaveButtonClick(View v) {
        Bundle args = requireArguments();
        TextInputLayout inputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuycustomenterdollaramount_value);
        TextInputEditText editText = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuycustomenterdollaramount_value);
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();

        BigDecimal amount;
        try {
            amount = text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
        } catch (NumberFormatException ex) {
            inputLayout.setError(getString(R.string.investmentsenter_errorinvalid));
            return;
        }

        BigDecimal min = (BigDecimal) args.getSerializable(ARG_MIN);
        BigDecimal max = (BigDecimal) args.getSerializable(ARG_MAX);
        // Zero clears the fund's amount, so only a non-zero amount is held to the limits; a limit of
        // zero means the screen sets none.
        if (DollarAmountHelper.isPositive(max) && amount.compareTo(max) > 0) {
            String overErrorText = args.getString(ARG_OVERERRORTEXT);
            inputLayout.setError(TextUtils.isEmpty(overErrorText) ? getString(R.string.investmentsenter_errorinvalid) : overErrorText);
            return;
        }
        if (amount.signum() < 0 || (amount.signum() != 0 && DollarAmountHelper.isPositive(min) && amount.compareTo(min) < 0)) {
            inputLayout.setError(getString(R.string.investmentsenter_errorinvalid));
            return;
        }

        inputLayout.setError(null);
        mInvestmentsOneTimeTransferBuyCustomEnterDollarAmountListener.onInvestmentsOneTimeTransferBuyCustomEnterDollarAmountSaveButtonClick(args.getString(ARG_KEY), amount);
    }

    /**
     * "Label value", or whichever of the two is present.
     */
    private static String joinLabelAndValue(String label, String value) {
        if (TextUtils.isEmpty(label)) return value;
        if (TextUtils.isEmpty(value)) return label;
        return label + " " + value;
    }
}
