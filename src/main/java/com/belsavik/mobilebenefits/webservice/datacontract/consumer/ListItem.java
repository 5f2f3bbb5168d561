/*
 * Describes one row of a list and decides how it is drawn, clicked and validated. The view builder
 * type is derived from which fields are set, then looked up in a map the client injects. The click
 * behavior is injected the same way and is blocked by the input's Disabled flag. Validation runs
 * the input's rules and merges the result with server messages, preferring the local message.
 * Transient fields are lost on Java serialization and must be attached again before buildView or
 * clicking.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ui.FileSlots;

/**
 * One row of a ScreenList as sent by the server. Besides the wire fields it carries what the
 * client attaches to it: the click behavior, the view builders, a local file slot, action
 * buttons and validation messages.
 */
public class ListItem implements Serializable {
    @Json(name = "Style")
    public String style;
    @Json(name = "Content")
    public String content;
    @Json(name = "OnClick")
    public String onClick;
    @Json(name = "InputValueField")
    public String inputValueField;
    @Json(name = "Uri")
    public String uri;
    @Json(name = "Message")
    public Message listItemMessage;
    @Json(name = "Phone")
    public String phone;
    @Json(name = "Email")
    public String email;
    @Json(name = "UriContentTypes")
    public List<ContentType> uriContentTypes;
    @Json(name = "ScreenTitle")
    public String screenTitle;
    @Json(name = "Lines")
    public List<Line> lines;
    @Json(name = "HtmlContent")
    public String htmlContent;
    @Json(name = "InputValueLine")
    public Integer inputValueLine;
    @Json(name = "Input")
    public Input input;
    @Json(name = "DisplayStyle")
    public String displayStyle;

    /**
     * Action buttons of an item made from the screen's actions; null for server items.
     */
    @Json(ignore = true)
    public List<Action> Actions;
    /**
     * Server validation messages by input value field.
     */
    @Json(ignore = true)
    public HashMap<String, String> serverValidationErrors = new HashMap<>();

    /**
     * Ignored by JSON but not transient, so unlike the fields below it survives Java serialization
     * of the item.
     */
    @Json(ignore = true)
    private FileSlots.FileSlot fileSlot;
    /**
     * These transient fields are null or false after deserialization until the client sets them
     * again.
     */
    private transient IListItemOnClickBehavior onClickBehavior;
    private transient View.OnFocusChangeListener onFocusChangeListener;
    private transient Map<ListItemViewBuilderType, IListItemViewBuilder> listItemViewBuilderTypeToViewBuilderMap;
    private transient boolean shouldShowValidationErrorMessage;
    private transient String inputValidationErrorMessage;

    /**
     * Builds a placeholder row on the client with one line showing the given text. It has no input
     * or field key, so it is never validated or posted.
     */
    public static ListItem createNoClaimsRequireReceiptsListItem(String text) {
        Line line = new Line();
        line.name = text;
        line.valueImageTag = "Unknown";
        ListItem listItem = new ListItem();
        listItem.content = "NoClaimsRequiringReceipts";
        listItem.lines = new ArrayList<>();
        listItem.lines.add(line);
        return listItem;
    }

    public Uri getUri() {
        return uri == null ? null : Uri.parse(uri);
    }

    public FileSlots.FileSlot getFileSlot() {
        return fileSlot;
    }

    public void setFileSlot(FileSlots.FileSlot fileSlot) {
        this.fileSlot = fileSlot;
    }

    /**
     * Matches the enum constant name exactly, case included. A null or unknown OnClick gives
     * Unspecified.
     */
    public ListItemOnClickBehaviorType getOnClickBehaviorType() {
        if (onClick != null) {
            for (ListItemOnClickBehaviorType type : ListItemOnClickBehaviorType.values()) {
                if (type.name().equals(onClick)) {
                    return type;
                }
            }
        }
        return ListItemOnClickBehaviorType.Unspecified;
    }

    public void setOnClickBehavior(IListItemOnClickBehavior onClickBehavior) {
        this.onClickBehavior = onClickBehavior;
    }

    /**
     * A missing input or a null Disabled flag leaves the item clickable once a behavior is
     * attached.
     */
    public boolean getIsClickable() {
        return onClickBehavior != null && (input == null || input.disabled == null || !input.disabled);
    }

    /**
     * Does nothing when the item is not clickable, so callers need not check first.
     */
    public void executeOnClickBehavior() {
        if (getIsClickable()) {
            onClickBehavior.execute(this);
        }
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return onFocusChangeListener;
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setListItemViewBuilderTypeToViewBuilderMap(Map<ListItemViewBuilderType, IListItemViewBuilder> map) {
        this.listItemViewBuilderTypeToViewBuilderMap = map;
    }

    /**
     * Order decides ties: Actions win over everything, then the first input kind that is set, then
     * HTML, then an AttributedLine style, else Lines. A file input falls through to the later
     * checks.
     */
    public ListItemViewBuilderType getListItemViewBuilderType() {
        if (Actions != null) {
            return ListItemViewBuilderType.Actions;
        }
        if (input != null) {
            if (input.textField != null) {
                return ListItemViewBuilderType.TextFieldInput;
            } else if (input.datePicker != null) {
                return ListItemViewBuilderType.DatePickerInput;
            } else if (input.chooser != null) {
                return ListItemViewBuilderType.ChooserInput;
            } else if (input.claimAmountByExpenseInput != null) {
                return ListItemViewBuilderType.ClaimAmountByExpenseInput;
            } else if (input.checkbox != null) {
                return ListItemViewBuilderType.CheckboxInput;
            }
        }
        if (htmlContent != null) {
            return ListItemViewBuilderType.HtmlContent;
        }
        if (ListItemViewBuilderType.AttributedLine.name().equals(style)) {
            return ListItemViewBuilderType.AttributedLine;
        }
        return ListItemViewBuilderType.Lines;
    }

    /**
     * The map must be set first. A type with no registered builder is drawn by the Lines builder,
     * and if that is also missing the call fails.
     */
    public View buildView(int position, View convertView, ViewGroup parent) {
        IListItemViewBuilder builder = listItemViewBuilderTypeToViewBuilderMap.get(getListItemViewBuilderType());
        if (builder == null) {
            builder = listItemViewBuilderTypeToViewBuilderMap.get(ListItemViewBuilderType.Lines);
        }
        return builder.buildView(this, position, convertView, parent);
    }

    public boolean getShouldShowValidationErrorMessage() {
        return shouldShowValidationErrorMessage;
    }

    /**
     * True whenever any server message exists, even when local validation passed.
     */
    public boolean getHasInputValidationErrorMessage() {
        return inputValidationErrorMessage != null || !serverValidationErrors.isEmpty();
    }

    public String getInputValidationErrorMessage() {
        if (inputValidationErrorMessage != null) {
            return inputValidationErrorMessage;
        }
        // With several server messages, the one returned depends on HashMap order, which is not
        // insertion order.
        return serverValidationErrors.isEmpty() ? null : serverValidationErrors.values().iterator().next();
    }

    /**
     * Validates the input and keeps the message for the failed rule, formatted from the map of
     * validation result to message format (the format takes the item's name).
     */
    public void setShouldShowValidationErrorMessageAndSetValidationErrorMessage(
            boolean shouldShowValidationErrorMessage, Map<String, String> inputValidationResultToMessageFormat) {
        // The show flag is stored separately; validation runs on every call, even when messages
        // are hidden.
        this.shouldShowValidationErrorMessage = shouldShowValidationErrorMessage;
        String result = input == null ? null : input.validate();
        if (result == null) {
            inputValidationErrorMessage = null;
        } else {
            String format = inputValidationResultToMessageFormat.get(result);
            // The name is the input title, else the first line's name, else the field key. For
            // example, the format "%s is required" with the title "Amount" gives "Amount is
            // required".
            String name = input.title != null ? input.title
                    : lines != null && !lines.isEmpty() ? lines.get(0).name : inputValueField;
            // When no format exists for the result, the raw code, e.g. "NotSpecified", becomes the
            // message.
            inputValidationErrorMessage = format == null ? result : String.format(format, name);
        }
    }
}
