/*
 * Builds a one-time transfer form card from the current screen and sends it. bindViews fills the
 * title, description, optional amount field and optional learn-more link from lists named after
 * the form, then wires Next. On a click, enterAmount reads and checks the typed text at that
 * moment and writes the result into the screen's amount item, and only then does submitScreen send
 * the screen, so the submitted screen carries the new value. The screen model is the state shared
 * by binding, checking and submitting.
 */
package com.belsavik.mobilebenefits.fragment;

import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.math.BigDecimal;
import java.util.Objects;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.DollarAmountHelper;
import app.agreement.util.InvestmentsTransferListHelper;

/**
 * A one-time form of the investments flows: the title of its list (content form), its description (form + "Desc"),
 * and either a dollar amount (form + "Amount": a sell or buy by current elections; Next checks it against the
 * field's limits and writes it into the form) or a link to how auto-invest works (a suspend). Next submits the whole
 * screen to its first submit action. A view id of 0 is a part the layout has not.
 */
abstract class InvestmentsOneTimeFormFragment extends InvestmentsScreenFragment {
    private final String form;
    /**
     * amountEdit is read whenever amountLayout is non-zero, so a subclass that passes an amount
     * layout must also pass its edit text id.
     */
    private final int title, instructions, next, learnMore, amountLayout, amountEdit;

    /**
     * layout and custodianDisclaimer go to the parent; the rest are kept for bindViews and
     * enterAmount.
     */
    InvestmentsOneTimeFormFragment(String form, int layout, int title, int instructions, int next, int custodianDisclaimer,
                                   int learnMore, int amountLayout, int amountEdit) {
        super(layout, custodianDisclaimer);
        this.form = form;
        this.title = title;
        this.instructions = instructions;
        this.next = next;
        this.learnMore = learnMore;
        this.amountLayout = amountLayout;
        this.amountEdit = amountEdit;
    }

    @Override
    void bindViews() {
        TextView titleTextView = view.findViewById(title);
        colorManager.setCardHeaderColors(titleTextView);
        // requireNonNull makes a screen without the form's list fail here with a
        // NullPointerException instead of later.
        titleTextView.setText(Objects.requireNonNull(ResourceQuery.getFirstList(form, screen)).title);

        TextView instructionsTextView = view.findViewById(instructions);
        instructionsTextView.setText(ResourceQuery.getFirstListItemFirstLineName(form + "Desc", screen));

        if (amountLayout != 0) {
            ListItem amountListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem(form + "Amount", screen));
            TextInputLayout amountTextInputLayout = view.findViewById(amountLayout);
            colorManager.applyInputLayoutColors(amountTextInputLayout);
            amountTextInputLayout.setHint(amountListItem.input.textField.hint);
            amountTextInputLayout.setHelperText(ResourceQuery.getFirstLineName(amountListItem));

            BigDecimal savedAmount = InvestmentsTransferListHelper.getDollarAmount(amountListItem);
            // Only a positive saved amount is shown back; otherwise the field stays empty and
            // shows its hint.
            if (DollarAmountHelper.isPositive(savedAmount)) {
                ((TextInputEditText) view.findViewById(amountEdit)).setText(CurrencyFormatter.toInputValue(savedAmount));
            }
        }

        if (learnMore != 0) {
            MaterialButton learnMoreButton = view.findViewById(learnMore);
            colorManager.setButtonTextColor(learnMoreButton);
            // This list name is fixed, so the buy and sell suspend screens both read the same link
            // item.
            ListItem howItWorksListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem("InvestmentsOneTimeTransferAutoInvestHowItWorksLink", screen));
            learnMoreButton.setText(ResourceQuery.getFirstLineValue(howItWorksListItem));
            // The tap hands the item to the hosting activity, which must be a ScreenActivity or
            // the cast throws.
            learnMoreButton.setOnClickListener(v -> ((ScreenActivity) requireActivity()).openListItem(howItWorksListItem));
        }

        MaterialButton nextButton = view.findViewById(next);
        colorManager.setRaisedButtonColors(nextButton);
        nextButton.setText(Objects.requireNonNull(ResourceHelper.getFirstSubmitAction(screen)).name);
        nextButton.setOnClickListener(v -> {
            // An invalid amount leaves the screen unsent, with the error shown on the field.
            if (amountLayout == 0 || enterAmount()) submitScreen();
        });
    }

    /** Checks the amount typed against the field's limits and writes it into the form; false (the error shown) when it is not valid. */
    private boolean enterAmount() {
        TextInputLayout amountTextInputLayout = requireView().findViewById(amountLayout);
        TextInputEditText amountEditText = requireView().findViewById(amountEdit);
        // Dollar signs, commas and outer spaces are dropped, so "$1,250.50 " becomes "1250.50"; an
        // empty field becomes "", which BigDecimal rejects below.
        String text = amountEditText.getText() == null ? "" : amountEditText.getText().toString().replace("$", "").replace(",", "").trim();

        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (NumberFormatException ex) {
            InvestmentsTransferListHelper.showError(amountTextInputLayout, getString(R.string.investmentsenter_errorinvalid));
            return false;
        }

        // The item is looked up again at click time, so the value lands in the screen that Next
        // then submits.
        ListItem amountListItem = Objects.requireNonNull(ResourceQuery.getFirstListItem(form + "Amount", screen));
        BigDecimal min = DollarAmountHelper.toBigDecimal(amountListItem.input.textField.minValue);
        // With min 25 and max 0, an amount of 10 fails the lower limit, 1250.50 passes because a
        // zero max sets no upper bound, and 0 or -5 fail as not positive.
        BigDecimal max = DollarAmountHelper.toBigDecimal(amountListItem.input.textField.maxValue);
        // A limit of zero means the screen sets none.
        if (!DollarAmountHelper.isPositive(amount) || amount.compareTo(min) < 0 || (DollarAmountHelper.isPositive(max) && amount.compareTo(max) > 0)) {
            InvestmentsTransferListHelper.showError(amountTextInputLayout, getString(R.string.investmentsenter_errorinvalid));
            return false;
        }
        InvestmentsTransferListHelper.hideError(amountTextInputLayout);
        // The amount is written in CurrencyFormatter's input-value form, the same form bindViews
        // puts into the field.
        amountListItem.input.textField.setValue(CurrencyFormatter.toInputValue(amount));
        return true;
    }
}
