/*
 * Binds a server-supplied Screen to a form where the user enters a whole-dollar threshold amount,
 * checks that amount as it is typed, and submits the screen. bindScreen fills the title, texts,
 * hint, helper text and length limit from the screen's list items. It prefills any saved amount
 * and adds a watcher that reruns parseAndValidateThresholdDollarAmount on each edit to show or
 * hide an error and disable or enable Next. On Next the same check runs again. A valid amount is
 * then written into the threshold list item, and the serialized screen is sent to the first submit
 * action's URI. Validation and submission both look up items by name in the shared screen field,
 * so bindScreen must have stored it first.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.text.ParseException;
import java.util.List;
import java.util.Objects;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;

public class InvestmentsOneTimeTransferSellAutoInvestChangeFragment extends ScreenBaseFragment {
    @Override
    public void bindScreen(Screen newScreen) {
        // A null screen is ignored and the previously stored screen stays in place.
        if (newScreen == null) return;
        screen = newScreen;
        // The screen is stored even when no view exists yet, because onCreateView calls
        // bindScreen() again after inflating the layout.
        if (view == null) return;

        TextView titleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_title);
        titleTextView.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferSellAutoInvestChangeForm", screen).title);

        TextView instructionsTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_instructions);
        instructionsTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormDesc", screen));

        TextView exampleTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_example);
        exampleTextView.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormHelpExample", screen));

        // The threshold item is required: if it is missing, bindScreen throws a
        // NullPointerException here.
        final ListItem sourceListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmount", screen));

        final TextInputLayout thresholdDollarAmountTextInputLayout = view.findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        thresholdDollarAmountTextInputLayout.setErrorEnabled(true);
        colorManager.applyInputLayoutColors(thresholdDollarAmountTextInputLayout);
        thresholdDollarAmountTextInputLayout.setHint(sourceListItem.input.textField.hint);
        thresholdDollarAmountTextInputLayout.setHelperText(ResourceQuery.getFirstLineName(sourceListItem));

        final TextInputEditText thresholdDollarAmountEditText = view.findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);

        // Only a positive saved amount is prefilled. Zero or a negative value leaves the field
        // empty, and validation reads empty text as 0.
        int savedThresholdDollarAmount = InvestmentsTransferListHelper.getInputValue(sourceListItem);
        if (savedThresholdDollarAmount > 0) {
            thresholdDollarAmountEditText.setText(CurrencyFormatter.formatWholeDollars(savedThresholdDollarAmount));
        }
        // The limit comes from the server's maxLength. It is set after the prefill, so it governs
        // later edits.
        thresholdDollarAmountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(sourceListItem.input.textField.maxLength)});

        // The watcher is added after the prefill, so that setText does not trigger validation. The
        // first check happens on the user's first edit.
        thresholdDollarAmountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String thresholdDollarAmountString = editable.toString();
                ParseAndValidateThresholdDollarAmountResult result = parseAndValidateThresholdDollarAmount(thresholdDollarAmountString);
                // Any validation failure shows the message and disables Next. Success clears the
                // error and enables Next.
                if (result.hasError()) {
                    updateViewToShowThresholdDollarAmountError(result.Error);
                } else {
                    updateViewToHideThresholdDollarAmountError();
                }
            }
        });

        MaterialButton learnMoreButton = view.findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_learnmore);
        colorManager.setButtonTextColor(learnMoreButton);
        // The link item is required. The same instance supplies the button label and is passed to
        // the activity on click.
        final ListItem ListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen));
        learnMoreButton.setText(ResourceQuery.getFirstLineValue(ListItem));
        learnMoreButton.setOnClickListener(v -> {
            // Casts to the concrete host activity and does nothing once the fragment is detached
            // and getActivity returns null.
            InvestmentsOneTimeTransferSellAutoInvestChangeActivity activity = (InvestmentsOneTimeTransferSellAutoInvestChangeActivity) getActivity();
            if (activity == null) return;
            activity.openListItem(ListItem);
        });

        MaterialButton nextButton = view.findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_next);
        colorManager.setRaisedButtonColors(nextButton);

        // The first submit action is required. Its name labels Next, and handleNextButtonClick
        // later sends the form to its URI.
        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        nextButton.setText(action.name);

        nextButton.setOnClickListener(v -> handleNextButtonClick(v));

        setupCustodianDisclaimerText(screen);

        // The superclass bind runs last, after every view of this fragment has been set up.
        super.bindScreen(newScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container. The no-argument bindScreen
        // then binds whatever screen is stored.
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransfersellautoinvestchange, container, false);
        bindScreen();

        return view;
    }

    /**
     * requireView throws IllegalStateException if the fragment has no view, so the helpers below
     * assume a live view.
     */
    private void updateViewToShowThresholdDollarAmountError(String errorMessage) {
        TextInputLayout thresholdDollarAmountTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        InvestmentsTransferListHelper.showError(thresholdDollarAmountTextInputLayout, errorMessage);

        MaterialButton nextButton = requireView().findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_next);
        nextButton.setEnabled(false);
    }

    private void updateViewToHideThresholdDollarAmountError() {
        TextInputLayout thresholdDollarAmountTextInputLayout = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        InvestmentsTransferListHelper.hideError(thresholdDollarAmountTextInputLayout);

        MaterialButton nextButton = requireView().findViewById(R.id.button_investmentsonetimetransfersellautoinvestchange_next);
        nextButton.setEnabled(true);
    }

    /**
     * Checks run in a fixed order (parse, minimum, increment, must-change), and the first failure
     * is returned. Example: with minimum 1000, increment 100 and original value 5000, empty text
     * gives 0 and fails the minimum. Text that parses to 5000 passes the first checks but fails
     * must-change. Text that parses to 6000 is accepted.
     */
    private ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmount(String thresholdDollarAmountString) {
        int thresholdDollarAmount;
        try {
            thresholdDollarAmount = convertThresholdDollarAmountEditTextNumberToInt(thresholdDollarAmountString);
        } catch (ParseException ex) {
            // Unparseable text gets a local generic string resource instead of a server-supplied
            // message.
            return new ParseAndValidateThresholdDollarAmountResult(getString(R.string.investmentsonetimetransfersellautoinvestchange_thresholddollaramounterrorgeneric));
        }

        final ListItem sourceListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmount", screen));
        TextFieldInput textFieldInput = sourceListItem.input.textField;
        // minValue and increment are cast to int, which drops any fractional part. A zero or
        // negative increment skips the increment check.
        int minimum = (int) textFieldInput.minValue;
        int increment = (int) textFieldInput.increment;

        if (thresholdDollarAmount < minimum) {
            String errorMessage = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmountWarningMustBeGreater", screen);
            return new ParseAndValidateThresholdDollarAmountResult(errorMessage);
        }

        // Runs only after the minimum check passes, and only for a positive increment. Example:
        // with increment 100, an amount of 2,550 is rejected and 2,600 passes.
        if (increment > 0 && thresholdDollarAmount % increment != 0) {
            String errorMessage = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmountWarningMustBeIncrement", screen);
            return new ParseAndValidateThresholdDollarAmountResult(errorMessage);
        }

        // The amount is compared with the item's original input value, so the user must choose a
        // different amount from it.
        if (thresholdDollarAmount == InvestmentsTransferListHelper.getOriginalInputValue(sourceListItem)) {
            String errorMessage = ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmountWarningMustChange", screen);
            return new ParseAndValidateThresholdDollarAmountResult(errorMessage);
        }

        // A success result leaves Error null, so hasError returns false.
        return new ParseAndValidateThresholdDollarAmountResult(thresholdDollarAmount);
    }

    // Empty input counts as zero.
    private static int convertThresholdDollarAmountEditTextNumberToInt(String thresholdDollarAmountString) throws ParseException {
        int thresholdDollarAmount = 0;
        if (!TextUtils.isEmpty(thresholdDollarAmountString)) {
            thresholdDollarAmount = CurrencyFormatter.parseWholeDollars(thresholdDollarAmountString);
        }

        return thresholdDollarAmount;
    }

    /**
     * Holds either an error message or a parsed amount, depending on which constructor built it.
     * Callers read ThresholdDollarAmount only after hasError returns false.
     */
    private static class ParseAndValidateThresholdDollarAmountResult {
        String Error;
        int ThresholdDollarAmount;

        ParseAndValidateThresholdDollarAmountResult(String error) {
            Error = error;
        }

        ParseAndValidateThresholdDollarAmountResult(int thresholdDollarAmount) {
            ThresholdDollarAmount = thresholdDollarAmount;
        }

        boolean hasError() {
            // Only a non-empty message counts as an error. A result built with a null or empty
            // message reads as valid with amount 0.
            return !TextUtils.isEmpty(Error);
        }
    }

    /**
     * Validation runs again here instead of relying on the watcher, because the watcher only runs
     * after an edit.
     */
    private void handleNextButtonClick(View nextButton) {
        final TextInputEditText thresholdDollarAmountEditText = requireView().findViewById(R.id.textinputedittext_investmentsonetimetransfersellautoinvestchange_thresholddollaramount);
        // The read text can be empty, and the parse step then treats it as 0.
        String thresholdDollarAmountEditTextString = Objects.requireNonNull(thresholdDollarAmountEditText.getText()).toString();

        final ParseAndValidateThresholdDollarAmountResult parsedPrice = parseAndValidateThresholdDollarAmount(thresholdDollarAmountEditTextString);
        if (parsedPrice.hasError()) {
            updateViewToShowThresholdDollarAmountError(parsedPrice.Error);
            return;
        }

        ListItem sourceListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferSellAutoInvestChangeFormThresholdAmount", screen);
        final ListItem thresholdAmountListItem = Objects.requireNonNull(sourceListItem);
        // The validated amount is written back into the screen's threshold item before
        // serialization, so the submitted bytes carry the new value.
        thresholdAmountListItem.input.textField.setValue(CurrencyFormatter.formatFormValue(parsedPrice.ThresholdDollarAmount));

        Action action = Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen));
        final Uri uri = action.getUri();
        // The whole screen is serialized and submitted to the submit action's URI in Loading mode.
        submitForm(screen.getScreenAsFormByteArray(), uri, FormLoadingMode.Loading);
    }
    /**
     * Reads the view field directly. bindScreen calls this only after checking that the view is
     * not null.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        final String linkListItemName = "InvestmentsCustodianDisclaimerText";
        TextView custodianDisclaimerTextView = view.findViewById(R.id.textview_investmentsonetimetransfersellautoinvestchange_custodiandisclaimer);

        String disclaimerText = ResourceQuery.getFirstListItemFirstLineName(linkListItemName, screen);
        // Missing or empty disclaimer text hides the view with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(disclaimerText)) {
            custodianDisclaimerTextView.setVisibility(View.GONE);
            return;
        }

        // The text is rendered as HTML using the host activity, and LinkMovementMethod makes the
        // links in it respond to taps.
        custodianDisclaimerTextView.setText(HtmlText.fromHtml(disclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimerTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public ListView getListView() {
        // This form has no list, so there is no ListView to return.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> listOfScreenLists) {
        // No adapter is built, since this screen shows no list.
        return null;
    }
}
