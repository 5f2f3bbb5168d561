/*
 * Works out a claim total from two dates and a chosen expense type, and reports whether its
 * required parts are filled. The dates sit in DatePickerInput objects that the setters create on
 * demand, and the chosen type lives in a field only the client sets. getTotalAmount also writes
 * the raw total into the amount text field, which Screen posts. So it must run before the form is
 * built if the posted amount is to match the shown one.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A claim amount worked out from a date range and an expense category and type: the chosen
 * type's AdditionalData is the amount per day.
 */
public class ClaimAmountByExpenseInput implements Serializable {
    @Json(name = "StartDateName")
    public String startDateName;
    @Json(name = "StartDateRequired")
    public Boolean startDateRequired;
    @Json(name = "StartDateTitle")
    public String startDateTitle;
    @Json(name = "StartDateDefaultDisplayString")
    public String startDateDefaultDisplayString;
    @Json(name = "StartDateInput")
    public DatePickerInput startDateInput;
    @Json(name = "EndDateName")
    public String endDateName;
    @Json(name = "EndDateRequired")
    public Boolean endDateRequired;
    @Json(name = "EndDateTitle")
    public String endDateTitle;
    @Json(name = "EndDateDefaultDisplayString")
    public String endDateDefaultDisplayString;
    @Json(name = "EndDateInput")
    public DatePickerInput endDateInput;
    @Json(name = "CategoryAndTypeName")
    public String categoryAndTypeName;
    @Json(name = "CategoryAndTypeRequired")
    public Boolean categoryAndTypeRequired;
    @Json(name = "CategoryAndTypeTitle")
    public String categoryAndTypeTitle;
    @Json(name = "CategoryAndTypeDefaultDisplayString")
    public String categoryAndTypeDefaultDisplayString;
    @Json(name = "CategoryAndTypeInput")
    public ChooserInput categoryAndTypeInput;
    @Json(name = "AmountInput")
    public TextFieldInput amountInput;

    /**
     * Set by client code, never from JSON. Screen posts its Data as the category.
     */
    @Json(ignore = true)
    public ChooserInputValue currentlySelectedValue;

    public boolean isStartDateSelected() {
        return startDateInput != null && startDateInput.getSimpleDate() != null;
    }

    public boolean isEndDateSelected() {
        return endDateInput != null && endDateInput.getSimpleDate() != null;
    }

    /**
     * The chosen start date, or today when none is chosen.
     */
    public Calendar getStartDate() {
        return isStartDateSelected() ? startDateInput.getSimpleDate().toCalendar() : Calendar.getInstance();
    }

    /**
     * Creates the picker when the server sent none.
     */
    public void setStartDate(Calendar startDate) {
        if (startDateInput == null) {
            startDateInput = new DatePickerInput();
        }
        startDateInput.setSimpleDate(SimpleDate.create(startDate));
    }

    /**
     * The chosen end date, or today when none is chosen.
     */
    public Calendar getEndDate() {
        return isEndDateSelected() ? endDateInput.getSimpleDate().toCalendar() : Calendar.getInstance();
    }

    public void setEndDate(Calendar endDate) {
        if (endDateInput == null) {
            endDateInput = new DatePickerInput();
        }
        endDateInput.setSimpleDate(SimpleDate.create(endDate));
    }

    /**
     * The amount per day of the chosen type times the days from start to end date, both
     * included, as US currency; the amount input's default value until all three are chosen.
     */
    public String getTotalAmount() {
        // While a date or the per-day amount is missing, returns the default amount text and
        // leaves the amount field untouched.
        if (!isStartDateSelected() || !isEndDateSelected() || currentlySelectedValue == null
                || currentlySelectedValue.additionalData == null) {
            return amountInput == null ? null : amountInput.defaultValue;
        }
        // Days count inclusively: the same day gives 0 + 1 = 1, and dates two days apart give 3.
        // toDays drops any part of a day.
        long days = TimeUnit.MILLISECONDS.toDays(
                localMillis(getEndDate()) - localMillis(getStartDate())) + 1;
        // An end before the start gives a count of zero or less, so the total is 0. For example,
        // 12.5 per day over 3 days gives 37.5.
        double total = days > 0 ? currentlySelectedValue.additionalData * days : 0;
        if (amountInput != null) {
            // Stores the unformatted value, e.g. "37.5".
            amountInput.setValue(String.valueOf(total));
        }
        // Always US dollars whatever the device locale: 37.5 becomes "$37.50".
        return NumberFormat.getCurrencyInstance(Locale.US).format(total);
    }

    private static long localMillis(Calendar calendar) {
        // Adds the zone and daylight-saving offsets so that a clock change between the dates
        // cannot lose a day: a 23-hour span becomes 24 hours.
        return calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
    }

    /**
     * Whether every required part has a value.
     */
    boolean isComplete() {
        // A null or false Required flag makes that part optional. The category needs a chosen
        // value but not its per-day amount.
        return (startDateRequired == null || !startDateRequired || isStartDateSelected())
                && (endDateRequired == null || !endDateRequired || isEndDateSelected())
                && (categoryAndTypeRequired == null || !categoryAndTypeRequired || currentlySelectedValue != null);
    }
}
