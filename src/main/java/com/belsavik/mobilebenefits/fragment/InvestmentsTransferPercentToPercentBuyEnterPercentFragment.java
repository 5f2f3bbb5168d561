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

import app.agreement.util.CurrencyFormatter;
import app.common.ui.ThemeApplier;
import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Editor for the percent to buy of one fund, pushed over the percent-to-percent buy list. The fund's values arrive
 * as arguments; Save checks the entry against the field's limits and hands it back to the host
 * with the key of the fund's input item.
 */
@AndroidEntryPoint
public class InvestmentsTransferPercentToPercentBuyEnterPercentFragment extends Hilt_InvestmentsTransferPercentToPercentBuyEnterPercentFragment {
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
    private static final String ARG_LISTINDEX = "listIndex";
    private static final String ARG_VALUE = "value";
    private static final String ARG_HINT = "hint";
    private static final String ARG_INPUTTITLEVALUE = "inputTitleValue";
    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";
    private static final String ARG_MAXLENGTH = "maxLength";

    @Inject
    ThemeApplier colorManager;

    /**
     * Must be set through setListener before the fragment resumes.
     */
    private InvestmentsTransferPercentToPercentBuyEnterPercentListener mInvestmentsTransferPercentToPercentBuyEnterPercentListener;

    public interface InvestmentsTransferPercentToPercentBuyEnterPercentListener {
        void onInvestmentsTransferPercentToPercentBuyEnterPercentResume(String fundName);

        void onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(String detailsUri, String detailsScreenTitle, String detailsContent);

        void onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(String key, int value);
    }

    public static InvestmentsTransferPercentToPercentBuyEnterPercentFragment newInstance(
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
            int maxLength) {
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment fragment = new InvestmentsTransferPercentToPercentBuyEnterPercentFragment();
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
        args.putInt(ARG_LISTINDEX, listIndex);
        args.putInt(ARG_VALUE, value);
        args.putString(ARG_HINT, hint);
        args.putString(ARG_INPUTTITLEVALUE, inputTitleValue);
        args.putDouble(ARG_MIN, min);
        args.putDouble(ARG_MAX, max);
        args.putInt(ARG_MAXLENGTH, maxLength);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(InvestmentsTransferPercentToPercentBuyEnterPercentListener listener) {
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentResume(requireArguments().getString(ARG_FUNDNAME));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercentbuyenterpercent, container, false);
        Bundle args = requireArguments();

        TextView fundNameView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_fundname);
        colorManager.setCardHeaderColors(fundNameView);
        fundNameView.setText(args.getString(ARG_FUNDNAME));

        TextView balanceView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_balance);
        colorManager.setPrimaryTextColor(balanceView);
        balanceView.setText(joinLabelAndValue(args.getString(ARG_BALANCELABEL), args.getString(ARG_BALANCE)));

        TextView tickerView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_ticker);
        colorManager.setPrimaryTextColor(tickerView);
        tickerView.setText(joinLabelAndValue(args.getString(ARG_TICKERLABEL), args.getString(ARG_TICKER)));

        TextView inputTitleView = view.findViewById(R.id.textview_investmentstransferpercenttopercentbuyenterpercent_inputtitle);
        colorManager.setPrimaryTextColor(inputTitleView);
        inputTitleView.setText(joinLabelAndValue(args.getString(ARG_INPUTTITLE), args.getString(ARG_INPUTTITLEVALUE)));

        TextInputLayout inputLayout = view.findViewById(R.id.textinputlayout_investmentstransferpercenttopercentbuyenterpercent_value);
        colorManager.applyInputLayoutColors(inputLayout);
        inputLayout.setHint(args.getString(ARG_HINT));

        TextInputEditText editText = view.findViewById(R.id.textinputedittext_investmentstransferpercenttopercentbuyenterpercent_value);
        int value = args.getInt(ARG_VALUE);
        // Zero leaves the field empty for the user to fill.
        if (value != 0) {
            editText.setText(CurrencyFormatter.formatWholeNumber(value));
        }
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        int maxLength = args.getInt(ARG_MAXLENGTH);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        MaterialButton detailsButton = view.findViewById(R.id.button_investmentstransferpercenttopercentbuyenterpercent_details);
        colorManager.setButtonTextColor(detailsButton);
        detailsButton.setText(args.getString(ARG_DETAILSNAME));
        detailsButton.setOnClickListener(v -> mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentDetailsButtonClick(args.getString(ARG_DETAILSURI), args.getString(ARG_DETAILSSCREENTITLE), args.getString(ARG_DETAILSCONTENT)));

        MaterialButton saveButton = view.findViewById(R.id.button_investmentstransferpercenttopercentbuyenterpercent_save);
        colorManager.setRaisedButtonColors(saveButton);
        saveButton.setOnClickListener(this::handleSaveButtonClick);

        return view;
    }

    private void handleSaveButtonClick(View v) {
        Bundle args = requireArguments();
        TextInputLayout inputLayout = requireView().findViewById(R.id.textinputlayout_investmentstransferpercenttopercentbuyenterpercent_value);
        TextInputEditText editText = requireView().findViewById(R.id.textinputedittext_investmentstransferpercenttopercentbuyenterpercent_value);
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();

        int percent;
        try {
            percent = text.isEmpty() ? 0 : Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            inputLayout.setError(getString(R.string.investmentsenter_errorinvalid));
            return;
        }

        double min = args.getDouble(ARG_MIN);
        double max = args.getDouble(ARG_MAX);
        // Zero clears the fund's percent, so only a non-zero percent is held to the limits; a limit
        // of zero means the screen sets none.
        if (percent < 0 || (percent != 0 && ((max > 0 && percent > max) || percent < min))) {
            inputLayout.setError(getString(R.string.investmentsenter_errorinvalid));
            return;
        }

        inputLayout.setError(null);
        mInvestmentsTransferPercentToPercentBuyEnterPercentListener.onInvestmentsTransferPercentToPercentBuyEnterPercentSaveButtonClick(args.getString(ARG_KEY), percent);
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
