/*
 * Dollar and percent editors share this code and differ only by the percent flag in their
 * arguments: the static builders pack the fund's texts, current value, limits and maximum length
 * into a Bundle, onCreateView reads them back to fill the header texts, the input field and the
 * buttons, and Save parses, checks and returns the value. Subclasses supply the three host
 * callbacks, which run on resume, on the details button and after a valid save. The arguments
 * bundle is the only state and is read again on every click, so it still holds after the view is
 * recreated.
 */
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

import javax.inject.Inject;

/**
 * The editor pushed over an investments list for the value of one fund, a dollar amount or a whole percent. The fund's
 * values arrive as arguments; Save checks the entry against the field's limits and hands it back to the host with the
 * key of the fund's input item. Each list has its own editor, which names its host's listener.
 */
public abstract class InvestmentsEnterValueFragment extends Hilt_InvestmentsEnterValueFragment {
    /**
     * Bundle keys; the builders and every reader below must use the same ones.
     */
    private static final String ARG_FUNDNAME = "fundName";
    private static final String ARG_KEY = "key";
    private static final String ARG_BALANCE = "balance";
    private static final String ARG_TICKER = "ticker";
    private static final String ARG_DETAILSNAME = "detailsName";
    private static final String ARG_DETAILSURI = "detailsUri";
    private static final String ARG_DETAILSSCREENTITLE = "detailsScreenTitle";
    private static final String ARG_DETAILSCONTENT = "detailsContent";
    private static final String ARG_INPUTTITLE = "inputTitle";
    private static final String ARG_VALUE = "value";
    private static final String ARG_HINT = "hint";
    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";
    private static final String ARG_OVERERRORTEXT = "overErrorText";
    private static final String ARG_MAXLENGTH = "maxLength";
    private static final String ARG_HELPERTEXT = "helperText";
    private static final String ARG_PERCENT = "percent";

    /**
     * Set through InvestmentsEnterValueFragment_MembersInjector, which needs this field
     * package-visible; onCreateView uses it to style every widget.
     */
    @Inject
    ThemeApplier colorManager;

    /**
     * The arguments of a dollar editor; a limit of zero means the screen sets none.
     */
    static Bundle dollarArguments(String fundName, String key, String balanceLabel, String balance, String tickerLabel, String ticker,
                                  String detailsName, String detailsUri, String detailsScreenTitle, String detailsContent,
                                  String inputTitle, String inputTitleValue, String hint, BigDecimal value, BigDecimal min,
                                  BigDecimal max, String overErrorText, int maxLength, String helperText) {
        // Label and value pairs are joined here so the editor gets single display strings; e.g. a
        // label "Balance" and a value "$1,200.00" become "Balance $1,200.00".
        Bundle args = new Bundle();
        args.putString(ARG_FUNDNAME, fundName);
        args.putString(ARG_KEY, key);
        args.putString(ARG_BALANCE, joinLabelAndValue(balanceLabel, balance));
        args.putString(ARG_TICKER, joinLabelAndValue(tickerLabel, ticker));
        args.putString(ARG_DETAILSNAME, detailsName);
        args.putString(ARG_DETAILSURI, detailsUri);
        args.putString(ARG_DETAILSSCREENTITLE, detailsScreenTitle);
        args.putString(ARG_DETAILSCONTENT, detailsContent);
        args.putString(ARG_INPUTTITLE, joinLabelAndValue(inputTitle, inputTitleValue));
        args.putString(ARG_HINT, hint);
        // BigDecimal values go in as Serializable and are cast back on reading; a null value or
        // limit is stored as null.
        args.putSerializable(ARG_VALUE, value);
        args.putSerializable(ARG_MIN, min);
        args.putSerializable(ARG_MAX, max);
        args.putString(ARG_OVERERRORTEXT, overErrorText);
        args.putInt(ARG_MAXLENGTH, maxLength);
        args.putString(ARG_HELPERTEXT, helperText);
        return args;
    }

    /**
     * The arguments of a whole-percent editor.
     */
    static Bundle percentArguments(String fundName, String key, String balanceLabel, String balance, String tickerLabel, String ticker,
                                   String detailsName, String detailsUri, String detailsScreenTitle, String detailsContent,
                                   String inputTitle, String inputTitleValue, String hint, int value, double min, double max,
                                   int maxLength) {
        // Reuses the dollar builder, widening the int value and double limits to BigDecimal; e.g.
        // min 1.0 and max 100.0 keep a scale of one, which compareTo ignores when matching 100
        // against 100.0. Percent editors get no over-limit text and no helper text.
        Bundle args = dollarArguments(fundName, key, balanceLabel, balance, tickerLabel, ticker, detailsName, detailsUri,
                detailsScreenTitle, detailsContent, inputTitle, inputTitleValue, hint, BigDecimal.valueOf(value),
                BigDecimal.valueOf(min), BigDecimal.valueOf(max), null, maxLength, null);
        args.putBoolean(ARG_PERCENT, true);
        return args;
    }

    /** Tells the host that the editor of the fund shows. */
    abstract void onResumed(String fundName);

    /** Tells the host to open the fund's details. */
    abstract void onDetailsClicked(String detailsUri, String detailsScreenTitle, String detailsContent);

    /** Hands the checked value back to the host. */
    abstract void onSaved(String key, BigDecimal value);

    @Override
    public void onResume() {
        super.onResume();
        // requireArguments throws IllegalStateException if the editor was made without its bundle,
        // here and at every other read.
        onResumed(requireArguments().getString(ARG_FUNDNAME));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_investmentsentervalue, container, false);
        Bundle args = requireArguments();
        // A missing flag reads as false, so a bundle from dollarArguments always gives a dollar
        // editor.
        boolean percent = args.getBoolean(ARG_PERCENT);

        TextView fundNameView = view.findViewById(R.id.textview_investmentsentervalue_fundname);
        colorManager.setCardHeaderColors(fundNameView);
        fundNameView.setText(args.getString(ARG_FUNDNAME));

        // Parallel arrays: the i-th view shows the i-th joined string, so both must keep the same
        // order.
        int[] texts = {R.id.textview_investmentsentervalue_balance, R.id.textview_investmentsentervalue_ticker, R.id.textview_investmentsentervalue_inputtitle};
        String[] values = {args.getString(ARG_BALANCE), args.getString(ARG_TICKER), args.getString(ARG_INPUTTITLE)};
        for (int i = 0; i < texts.length; i++) {
            TextView textView = view.findViewById(texts[i]);
            colorManager.setPrimaryTextColor(textView);
            textView.setText(values[i]);
        }

        TextInputLayout inputLayout = view.findViewById(R.id.textinputlayout_investmentsentervalue_value);
        colorManager.applyInputLayoutColors(inputLayout);
        inputLayout.setHint(args.getString(ARG_HINT));
        inputLayout.setHelperText(args.getString(ARG_HELPERTEXT));

        TextInputEditText editText = view.findViewById(R.id.textinputedittext_investmentsentervalue_value);
        BigDecimal value = (BigDecimal) args.getSerializable(ARG_VALUE);
        // A zero or missing value leaves the field empty for the user to fill.
        if (!DollarAmountHelper.isZeroOrNull(value)) {
            // A percent shows only its whole part through intValue; a dollar amount uses the input
            // format.
            editText.setText(percent ? CurrencyFormatter.formatWholeNumber(value.intValue()) : CurrencyFormatter.toInputValue(value));
        }
        // Percent fields accept digits only and dollar fields also a decimal point; neither flag
        // allows a minus sign.
        editText.setInputType(percent ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        int maxLength = args.getInt(ARG_MAXLENGTH);
        // Zero, which is also what a missing key reads as, means no length limit; the filter
        // replaces any filters the layout set.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        MaterialButton detailsButton = view.findViewById(R.id.button_investmentsentervalue_details);
        colorManager.setButtonTextColor(detailsButton);
        detailsButton.setText(args.getString(ARG_DETAILSNAME));
        // The listener reads the details strings from the arguments on each click.
        detailsButton.setOnClickListener(v -> onDetailsClicked(args.getString(ARG_DETAILSURI), args.getString(ARG_DETAILSSCREENTITLE), args.getString(ARG_DETAILSCONTENT)));

        MaterialButton saveButton = view.findViewById(R.id.button_investmentsentervalue_save);
        colorManager.setRaisedButtonColors(saveButton);
        saveButton.setOnClickListener(this::handleSaveButtonClick);

        return view;
    }

    private void handleSaveButtonClick(View v) {
        Bundle args = requireArguments();
        // Views are looked up again from the current view rather than captured, so the handler
        // uses whatever view is attached now.
        TextInputLayout inputLayout = requireView().findViewById(R.id.textinputlayout_investmentsentervalue_value);
        TextInputEditText editText = requireView().findViewById(R.id.textinputedittext_investmentsentervalue_value);
        // Blank or whitespace-only input becomes empty, which is read as zero below.
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();

        BigDecimal amount;
        try {
            // Integer.parseInt rejects "12.5", so a percent with a fraction shows the invalid
            // error; a dollar entry like "12.50" parses with its scale kept. Any parse failure
            // returns before the host is told.
            amount = text.isEmpty() ? BigDecimal.ZERO
                    : args.getBoolean(ARG_PERCENT) ? BigDecimal.valueOf(Integer.parseInt(text)) : new BigDecimal(text);
        } catch (NumberFormatException ex) {
            inputLayout.setError(getString(R.string.investmentsenter_errorinvalid));
            return;
        }

        // E.g. with min 10 and max 500: 600 fails the max check and shows overErrorText, 5 fails
        // the min check, 0 passes and clears the fund, and 250 is saved.
        BigDecimal min = (BigDecimal) args.getSerializable(ARG_MIN);
        BigDecimal max = (BigDecimal) args.getSerializable(ARG_MAX);
        // Zero clears the fund's value, so only a non-zero value is held to the limits; a limit of
        // zero means the screen sets none.
        if (DollarAmountHelper.isPositive(max) && amount.compareTo(max) > 0) {
            String overErrorText = args.getString(ARG_OVERERRORTEXT);
            inputLayout.setError(TextUtils.isEmpty(overErrorText) ? getString(R.string.investmentsenter_errorinvalid) : overErrorText);
            return;
        }
        // Negatives fail even when no limits are set; zero skips the minimum so the fund can be
        // cleared.
        if (amount.signum() < 0 || (amount.signum() != 0 && DollarAmountHelper.isPositive(min) && amount.compareTo(min) < 0)) {
            inputLayout.setError(getString(R.string.investmentsenter_errorinvalid));
            return;
        }

        // Clears any earlier error before the value goes back to the host.
        inputLayout.setError(null);
        onSaved(args.getString(ARG_KEY), amount);
    }

    /**
     * "Label value", or whichever of the two is present.
     */
    private static String joinLabelAndValue(String label, String value) {
        // An empty label returns the value as is, which may itself be null or empty, so the Bundle
        // can hold null.
        if (TextUtils.isEmpty(label)) return value;
        if (TextUtils.isEmpty(value)) return label;
        return label + " " + value;
    }
}
