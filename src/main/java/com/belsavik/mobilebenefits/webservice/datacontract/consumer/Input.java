/*
 * Describes one input of a list item and turns it into display text, a posted value and a
 * validation result. Each method checks the input kinds in its own fixed order and acts on the
 * first one that is set. Display and form values are read fresh from the nested inputs on every
 * call.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The input of a list item; exactly one of the kinds (date picker, chooser, text field, linked
 * resource, claim amount, checkbox) is set.
 */
public class Input implements Serializable {
    /**
     * Validation result of a required input that has no value.
     */
    public static final String ValidationResultNotSpecified = "NotSpecified";

    @Json(name = "DefaultDisplayString")
    public String defaultDisplayString;
    @Json(name = "Style")
    public String style;
    @Json(name = "Required")
    public Boolean required;
    @Json(name = "Disabled")
    public Boolean disabled;
    @Json(name = "Title")
    public String title;
    @Json(name = "DatePicker")
    public DatePickerInput datePicker;
    @Json(name = "Chooser")
    public ChooserInput chooser;
    @Json(name = "TextField")
    public TextFieldInput textField;
    @Json(name = "LinkedResource")
    public LinkedResourceInput linkedResource;
    @Json(name = "ClaimAmountByExpense")
    public ClaimAmountByExpenseInput claimAmountByExpenseInput;
    @Json(name = "Checkbox")
    public CheckboxInput checkbox;
    @Json(name = "DisplayStyle")
    public String displayStyle;

    /**
     * The text shown for the input: the entered text of a text field, otherwise the display
     * strings joined, or the default display string when nothing is chosen.
     */
    public String getDisplayString() {
        // A text field wins even when its value is null, so the default display string is not used
        // for it.
        if (textField != null) {
            return textField.getValue();
        }
        List<String> displayStrings = getDisplayStrings();
        // Only the first display string is shown. For a nested chooser that is the top-level
        // choice: ["Medical", "Dental"] shows "Medical".
        return displayStrings.isEmpty() ? defaultDisplayString : displayStrings.get(0);
    }

    /**
     * The chosen date or the names of the chosen chooser values (a nested value set adds the
     * name of its chosen value); the default display string when nothing is chosen.
     */
    public List<String> getDisplayStrings() {
        List<String> displayStrings = new ArrayList<>();
        if (datePicker != null) {
            SimpleDate date = datePicker.getSimpleDate();
            if (date != null) {
                // Uses the US short format, month/day/two-digit year, regardless of device locale.
                displayStrings.add(DateFormat.getDateInstance(DateFormat.SHORT, Locale.US)
                        .format(date.toCalendar().getTime()));
            }
        } else if (chooser != null) {
            ChooserInputValueSet valueSet = chooser.valueSet;
            // Walks down the nested sets, adding one name per level, and stops at the first level
            // with no selection. A chooser with nothing chosen yields no names.
            while (valueSet != null) {
                ChooserInputValue value = valueSet.getSelectedValue();
                if (value == null) {
                    break;
                }
                displayStrings.add(value.name);
                valueSet = value.valueSet;
            }
        } else if (textField != null && textField.getValue() != null) {
            displayStrings.add(textField.getValue());
        }
        // This branch returns an immutable single-element list, so callers must not add to the
        // result.
        if (displayStrings.isEmpty() && defaultDisplayString != null) {
            return Collections.singletonList(defaultDisplayString);
        }
        return displayStrings;
    }

    /**
     * The value posted for this input in a form, or null when it has none.
     */
    public String getFormValue() {
        // The order differs from getDisplayStrings: here a text field is checked before a date
        // picker.
        if (textField != null) {
            return textField.getValue();
        } else if (datePicker != null) {
            SimpleDate date = datePicker.getSimpleDate();
            return date == null ? null : date.toXmlDate();
        } else if (chooser != null) {
            // Posts the chosen leaf's Data, not its shown Name.
            ChooserInputValue value = chooser.getSelectedLeafValue();
            return value == null ? null : value.data;
        } else if (checkbox != null) {
            // A null IsChecked posts "false"; the value is always "true" or "false".
            return String.valueOf(checkbox.isChecked != null && checkbox.isChecked);
        }
        return null;
    }

    /**
     * Returns the validation result, or null when the input is valid.
     */
    public String validate() {
        // Optional or disabled inputs always pass, whatever their value.
        if (required == null || !required || (disabled != null && disabled)) {
            return null;
        }
        if (claimAmountByExpenseInput != null) {
            // A claim amount is valid when each of its own required parts is set, not when its
            // amount has text.
            return claimAmountByExpenseInput.isComplete() ? null : ValidationResultNotSpecified;
        }
        // File and checkbox inputs are never reported missing here.
        if (linkedResource != null || checkbox != null) {
            return null;
        }
        String value = getFormValue();
        // Whitespace-only text counts as empty: "  " gives NotSpecified, while " 5 " passes.
        return value == null || value.trim().isEmpty() ? ValidationResultNotSpecified : null;
    }
}
