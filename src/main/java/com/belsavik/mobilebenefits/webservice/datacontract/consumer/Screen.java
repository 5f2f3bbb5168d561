/*
 * Holds a server screen and turns its list items into a form to post and a validation state for
 * the whole screen. Form building and validation both walk every list in order, skipping null
 * lists. Validation must first run on each item through
 * setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage, after which
 * getInputValidationErrorMessage reports the first failure. Cloned lists let the client add extra
 * rows to what it shows without changing the screen.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screen as sent by the server: its lists of items, its actions and menu items.
 */
public class Screen implements Serializable {
    @Json(name = "Style")
    public String style;
    @Json(name = "Content")
    public String content;
    @Json(name = "Title")
    public String title;
    @Json(name = "Heading")
    public String heading;
    @Json(name = "Subheading")
    public String subheading;
    @Json(name = "Uri")
    public String uri;
    @Json(name = "DisplayBanner")
    public String displayBanner;
    @Json(name = "HeadingAccessibilityText")
    public String headingAccessibilityText;
    @Json(name = "Lists")
    public List<ScreenList> lists;
    @Json(name = "Actions")
    public List<Action> actions;
    @Json(name = "MenuItems")
    public List<MenuItem> menuItems;
    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    /**
     * Copies of the lists holding the same items, so rows can be added to or removed from the
     * copies without changing the screen.
     */
    public List<ScreenList> getClonedLists() {
        List<ScreenList> clonedLists = new ArrayList<>();
        if (lists != null) {
            for (ScreenList list : lists) {
                clonedLists.add(list.cloneList());
            }
        }
        return clonedLists;
    }

    /**
     * The form of this screen: for each item with an input value field, the value of its input.
     * A claim amount posts its dates and category under their own names and its amount under the
     * item's field.
     */
    public Form getScreenAsForm() {
        // A null Lists gives an empty form, which serializes to {}.
        Form form = new Form();
        if (lists == null) {
            return form;
        }
        for (ScreenList list : lists) {
            if (list.listItems == null) {
                continue;
            }
            for (ListItem item : list.listItems) {
                // Only items with both a field key and an input are posted; display-only rows are
                // skipped.
                if (item.inputValueField == null || item.input == null) {
                    continue;
                }
                ClaimAmountByExpenseInput claimAmount = item.input.claimAmountByExpenseInput;
                if (claimAmount != null) {
                    // Unset dates and an unset category are left out entirely rather than posted
                    // as null.
                    if (claimAmount.isStartDateSelected()) {
                        form.addKeyValuePair("ClaimOptionDateOfService", claimAmount.startDateInput.getSimpleDate().toXmlDate());
                    }
                    if (claimAmount.isEndDateSelected()) {
                        form.addKeyValuePair("ClaimOptionEndDateOfService", claimAmount.endDateInput.getSimpleDate().toXmlDate());
                    }
                    if (claimAmount.currentlySelectedValue != null) {
                        form.addKeyValuePair("ClaimOptionCategoryAndType", claimAmount.currentlySelectedValue.data);
                    }
                    if (claimAmount.amountInput != null) {
                        // Posts the amount field's current text, which getTotalAmount overwrites
                        // with the raw total ("37.5"), not the "$37.50" shown.
                        form.addKeyValuePair(item.inputValueField, claimAmount.amountInput.getValue());
                    }
                } else if (item.input.linkedResource == null) {
                    // Every other input except a file input is posted, even with a null value,
                    // since Form writes nulls. Items sharing a field key overwrite each other,
                    // keeping the last value at the first one's position.
                    form.addKeyValuePair(item.inputValueField, item.input.getFormValue());
                }
            }
        }
        return form;
    }

    public byte[] getScreenAsFormByteArray() {
        return getScreenAsForm().toByteArray();
    }

    /**
     * Runs each item's validation. Call this before getHasInputValidationError or
     * getInputValidationErrorMessage, which only read the stored results.
     */
    public void setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(
            boolean shouldShowValidationErrorMessage, Map<String, String> inputValidationResultToMessageFormat) {
        for (ListItem item : getAllListItems()) {
            item.setShouldShowValidationErrorMessageAndSetValidationErrorMessage(
                    shouldShowValidationErrorMessage, inputValidationResultToMessageFormat);
        }
    }

    public boolean getHasInputValidationError() {
        return getInputValidationErrorMessage() != null;
    }

    /**
     * The validation message of the first item that has one, or null.
     */
    public String getInputValidationErrorMessage() {
        // Items are checked in list order, so the topmost failing item's message is the one
        // returned.
        for (ListItem item : getAllListItems()) {
            if (item.getHasInputValidationErrorMessage()) {
                return item.getInputValidationErrorMessage();
            }
        }
        return null;
    }

    /**
     * Flattens all lists into one new list in display order, skipping null lists and null item
     * lists.
     */
    private List<ListItem> getAllListItems() {
        List<ListItem> items = new ArrayList<>();
        if (lists != null) {
            for (ScreenList list : lists) {
                if (list.listItems != null) {
                    items.addAll(list.listItems);
                }
            }
        }
        return items;
    }
}
