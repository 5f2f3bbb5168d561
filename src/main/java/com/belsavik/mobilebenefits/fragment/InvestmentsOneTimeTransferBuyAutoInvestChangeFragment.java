/*
 * Binds a server-supplied Screen to a form where the user enters a whole-dollar threshold amount,
 * then submits that amount back. bindScreen fills the title, help texts, input field, buttons and
 * an optional disclaimer from named lists in the screen. A text watcher re-validates on every
 * edit, showing an error and disabling Next while the value is invalid. Next validates again,
 * writes the formatted amount into the screen's list item and posts the whole screen as form bytes
 * to the first submit action's URI. The handlers read the inherited screen and view fields, so
 * bindScreen must have run with both set first.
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
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestChangeActivity;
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

public class InvestmentsOneTimeTransferBuyAutoInvestChangeFragment extends ScreenBaseFragment
{
    /**
     * Carries either a parsed amount or an error message, never both; callers check hasError
     * before reading ThresholdDollarAmount.
     */
    private static class ParseAndValidateThresholdDollarAmountResult
    {
        final String Error;
        final int ThresholdDollarAmount;

        /**
         * Success case: Error stays null, so hasError returns false.
         */
        ParseAndValidateThresholdDollarAmountResult(int thresholdDollarAmount)
        {
            ThresholdDollarAmount = thresholdDollarAmount;
            Error = null;
        }

        /**
         * Failure case: the amount is set to 0 and must not be used.
         */
        ParseAndValidateThresholdDollarAmountResult(String error)
        {
            ThresholdDollarAmount = 0;
            Error = error;
        }

        boolean hasError()
        {
            // Both null and empty messages count as no error.
            return !TextUtils.isEmpty(Error);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is assigned before binding because bindScreen(Screen) returns early while view
        // is null.
        view = inflater.inflate(R.layout.fragment_investmentsonetimetransferbuyautoinvestchange, container, false);
        bindScreen();
        return view;
    }

    @Override
    public void bindScreen(Screen screen)
    {
        // A null screen leaves both the stored screen and the UI untouched.
        if (screen == null)
        {
            return;
        }
        this.screen = screen;
        // The screen is stored even without a view, so a later call can bind it once the view
        // exists.
        if (view == null)
        {
            return;
        }

        /* Title */
        TextView textView_title = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_title);
        textView_title.setText(ResourceQuery.getFirstList("InvestmentsOneTimeTransferBuyAutoInvestChangeForm", screen).title);

        /* Instructions */
        TextView textView_instructions = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_instructions);
        textView_instructions.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormDesc", screen));

        /* Example */
        TextView textView_example = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_example);
        textView_example.setText(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormHelpExample", screen));

        /* Threshold Dollar Amount */
        ListItem listItem_thresholdDollarAmount = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmount", screen);
        // Fails fast with a NullPointerException if the screen lacks this list, since every later
        // step reads its input.textField.
        Objects.requireNonNull(listItem_thresholdDollarAmount);
        TextInputLayout textInputLayout_thresholdDollarAmount = view.findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);
        textInputLayout_thresholdDollarAmount.setErrorEnabled(true);
        colorManager.applyInputLayoutColors(textInputLayout_thresholdDollarAmount);
        textInputLayout_thresholdDollarAmount.setHint(listItem_thresholdDollarAmount.input.textField.hint);
        textInputLayout_thresholdDollarAmount.setHelperText(ResourceQuery.getFirstLineName(listItem_thresholdDollarAmount));
        TextInputEditText textInputEditText_thresholdDollarAmount = view.findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);

        /* set the EditText text from the ListItem */
        int thresholdDollarAmountInt = InvestmentsTransferListHelper.getValueAmount(listItem_thresholdDollarAmount);
        // Only a positive stored amount is shown; 0 leaves the field blank so the hint is visible.
        if (thresholdDollarAmountInt > 0)
        {
            textInputEditText_thresholdDollarAmount.setText(CurrencyFormatter.formatForDisplay(thresholdDollarAmountInt));
        }
        // The length limit comes from the server's maxLength and replaces any filters set on the
        // field in the layout.
        textInputEditText_thresholdDollarAmount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(listItem_thresholdDollarAmount.input.textField.maxLength) });
        // The watcher is added after the initial setText, so the pre-filled value is not validated
        // here and Next starts enabled.
        textInputEditText_thresholdDollarAmount.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every keystroke, including deletions; an empty field parses to 0 and
                // is then checked against the minimum.
                String thresholdDollarAmountString = s.toString();
                ParseAndValidateThresholdDollarAmountResult parseResult = parseAndValidateThresholdDollarAmount(thresholdDollarAmountString);
                if (parseResult.hasError())
                {
                    updateViewToShowThresholdDollarAmountError(parseResult.Error);
                }
                else
                {
                    updateViewToHideThresholdDollarAmountError();
                }
            }
        });

        /* Learn More */
        MaterialButton materialButton_learnMore = view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_learnmore);
        colorManager.setButtonTextColor(materialButton_learnMore);
        ListItem listItem_learnMore = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen);
        Objects.requireNonNull(listItem_learnMore);
        materialButton_learnMore.setText(ResourceQuery.getFirstLineValue(listItem_learnMore));
        materialButton_learnMore.setOnClickListener(v ->
        {
            // getActivity returns null once the fragment is detached, so the click is ignored in
            // that case.
            InvestmentsOneTimeTransferBuyAutoInvestChangeActivity activity = ((InvestmentsOneTimeTransferBuyAutoInvestChangeActivity)getActivity());
            if (activity != null)
            {
                activity.openListItem(listItem_learnMore);
            }
        });

        /* Next */
        MaterialButton materialButton_next = view.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_next);
        colorManager.setRaisedButtonColors(materialButton_next);
        // The same first submit action supplies both this label and the URI used when posting in
        // handleNextButtonClick.
        Action submitAction = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(submitAction);
        materialButton_next.setText(submitAction.name);
        materialButton_next.setOnClickListener(this::handleNextButtonClick);


        // The disclaimer is set up before the base class binding, as with all other views on this
        // screen.
        setupCustodianDisclaimerText(screen);

        super.bindScreen(screen);
    }

    private void setupCustodianDisclaimerText(Screen screen)
    {
        TextView textView_custodianDisclaimer = view.findViewById(R.id.textview_investmentsonetimetransferbuyautoinvestchange_custodiandisclaimer);
        String custodianDisclaimer = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // A missing or empty disclaimer hides the view entirely rather than leaving blank space.
        if (TextUtils.isEmpty(custodianDisclaimer))
        {
            textView_custodianDisclaimer.setVisibility(View.GONE);
        }
        else
        {
            // The text is HTML rendered with help from the hosting activity; requireActivity
            // throws if the fragment is detached.
            textView_custodianDisclaimer.setText(HtmlText.fromHtml(custodianDisclaimer, (ScreenActivity)requireActivity()));
            // Without LinkMovementMethod, links in the HTML would display but not respond to taps.
            textView_custodianDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
            textView_custodianDisclaimer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates again instead of relying on the button state, because Next is enabled before any
     * edit has been checked.
     */
    private void handleNextButtonClick(View v)
    {
        /* Threshold Dollar Amount */
        Editable thresholdDollarAmountEditable = ((TextInputEditText)requireView().findViewById(R.id.textinputedittext_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount)).getText();
        Objects.requireNonNull(thresholdDollarAmountEditable);
        String thresholdDollarAmountString = thresholdDollarAmountEditable.toString();
        ParseAndValidateThresholdDollarAmountResult parseResult = parseAndValidateThresholdDollarAmount(thresholdDollarAmountString);
        if (parseResult.hasError())
        {
            updateViewToShowThresholdDollarAmountError(parseResult.Error);
            return;
        }

        // This is the same list item bindScreen read, so changing it updates the screen that is
        // serialized below.
        ListItem listItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmount", screen);
        Objects.requireNonNull(listItem);
        listItem.input.textField.setValue(CurrencyFormatter.formatForSubmit(parseResult.ThresholdDollarAmount)); // sets it in the listItem that is submitted when the screen form is serialized

        /* first submit action of the screen */
        Action action = ResourceHelper.getFirstSubmitAction(screen);
        Objects.requireNonNull(action);
        // The post goes to the first submit action's URI, the action whose name labels the Next
        // button.
        Uri postUri = action.getUri();

        /* submit the screen form */
        submitForm(screen.getScreenAsFormByteArray(), postUri, FormLoadingMode.Loading);
    }

    /**
     * Checks run in this order and stop at the first failure: parse, minimum, increment, then
     * unchanged. For example, with minValue 25 and increment 5, "10" fails the minimum, "27" fails
     * the increment, and "30" passes unless the original amount was 30.
     */
    private ParseAndValidateThresholdDollarAmountResult parseAndValidateThresholdDollarAmount(String thresholdDollarAmountEditTextString)
    {
        int thresholdDollarAmount;

        try
        {
            thresholdDollarAmount = convertThresholdDollarAmountEditTextNumberToInt(thresholdDollarAmountEditTextString);
        }
        catch (ParseException ex)
        {
            // Unparseable input gets a local string resource, while range and rule failures use
            // texts from the screen.
            return new ParseAndValidateThresholdDollarAmountResult(getString(R.string.investmentsonetimetransferbuyautoinvestchange_thresholddollaramounterrorgeneric));
        }

        ListItem thresholdDollarAmountListItem = ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmount", screen);
        Objects.requireNonNull(thresholdDollarAmountListItem);

        TextFieldInput textField = thresholdDollarAmountListItem.input.textField;
        // minValue and increment are cast to int, so any fractional part is dropped; 25.9 becomes
        // 25.
        int minimumAmount = (int)textField.minValue;
        int amountIncrement = (int)textField.increment;

        if (thresholdDollarAmount < minimumAmount)
        {
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmountWarningMustBeGreater", screen));
        }
        // An increment of 0 or less skips this check, which also avoids a modulo by zero.
        if (amountIncrement > 0 && thresholdDollarAmount % amountIncrement != 0)
        {
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmountWarningMustBeIncrement", screen));
        }
        // Submitting the current value is refused, so the user must pick an amount different from
        // the original.
        if (thresholdDollarAmount == InvestmentsTransferListHelper.getOriginalAmount(thresholdDollarAmountListItem))
        {
            return new ParseAndValidateThresholdDollarAmountResult(ResourceQuery.getFirstListItemFirstLineName("InvestmentsOneTimeTransferBuyAutoInvestChangeFormThresholdAmountWarningMustChange", screen));
        }

        /* passed all validation rules */
        return new ParseAndValidateThresholdDollarAmountResult(thresholdDollarAmount);
    }

    /**
     * Pairs with updateViewToHideThresholdDollarAmountError: an error always disables Next, and
     * clearing it re-enables Next.
     */
    private void updateViewToShowThresholdDollarAmountError(String errorMessage)
    {
        TextInputLayout textInputLayout_thresholdDollarAmount = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);
        InvestmentsTransferListHelper.showError(textInputLayout_thresholdDollarAmount, errorMessage);
        MaterialButton materialButton_next = requireView().findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_next);
        materialButton_next.setEnabled(false);
    }

    private void updateViewToHideThresholdDollarAmountError()
    {
        TextInputLayout textInputLayout_thresholdDollarAmount = requireView().findViewById(R.id.textinputlayout_investmentsonetimetransferbuyautoinvestchange_thresholddollaramount);
        InvestmentsTransferListHelper.hideError(textInputLayout_thresholdDollarAmount);
        MaterialButton materialButton_next = requireView().findViewById(R.id.button_investmentsonetimetransferbuyautoinvestchange_next);
        materialButton_next.setEnabled(true);
    }

    /**
     * Static and free of view access, so it can be used from the watcher and from the click
     * handler alike.
     */
    private static int convertThresholdDollarAmountEditTextNumberToInt(String thresholdDollarAmountEditTextString) throws ParseException
    {
        // Empty input yields 0 instead of a ParseException, so it reaches the minimum check rather
        // than the generic error.
        if (TextUtils.isEmpty(thresholdDollarAmountEditTextString))
        {
            return 0;
        }
        // Any ParseException thrown here propagates to parseAndValidateThresholdDollarAmount,
        // which turns it into the generic error message.
        return CurrencyFormatter.parseWholeDollars(thresholdDollarAmountEditTextString);
    }

    /**
     * This form has no list, so no adapter is provided.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists)
    {
        return null;
    }

    /**
     * Likewise no ListView exists in this layout, so null is returned.
     */
    @Override
    public ListView getListView()
    {
        return null;
    }
}
