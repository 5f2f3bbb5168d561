/*
 * Works on Screen objects in place: it strips and re-adds the screen's actions as a trailing
 * button row with listeners from the supplied factories, attaches click and focus behaviors to
 * every item from caller maps, spreads server validation reasons onto the items they name, and
 * adds rows for local files. Other methods only read the screen, such as finding its first submit
 * action or the file slots of its attached files. All state lives in the passed screens; the class
 * keeps none of its own.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.helper;

import android.net.Uri;
import android.view.View;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ContentType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import app.agreement.util.FileUtils;
import app.common.ui.FileSlots;

/**
 * Changes a screen's lists for display and answers questions about a screen: action rows,
 * attached local files, click behaviors, validation reasons, submit action.
 */
public final class ResourceHelper {

    /**
     * Screens whose successful post counts as a transaction for the rate-the-app prompt.
     */
    private static final List<String> RateTheAppTransactionContents = Arrays.asList(
            "DashboardExpenseForm",
            "DashboardExpenseFormSmartScan",
            "DashboardExpenseFormBasedOnEobScanResult",
            "DashboardExpensePayEobSummary",
            "HsaContributionDisclaimer",
            "HsaDistributionDisclaimer",
            "ClaimsRequiringReceipts");

    /**
     * Static methods only; no instances.
     */
    private ResourceHelper() {
    }

    public static Uri parseUri(String uri) {
        // A null text gives a null Uri instead of being passed to Uri.parse.
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * The first action that submits the screen, or null.
     */
    public static Action getFirstSubmitAction(Screen screen) {
        if (screen != null && screen.actions != null) {
            for (Action action : screen.actions) {
                // Behaviors compare ignoring case, and the first match in action order wins; later
                // submit actions are never returned.
                if ("Submit".equalsIgnoreCase(action.behavior)
                        || "SubmitAfterConfirmation".equalsIgnoreCase(action.behavior)) {
                    return action;
                }
            }
        }
        return null;
    }

    public static boolean getIsScreenSubmittableAsForm(Screen screen) {
        return getFirstSubmitAction(screen) != null;
    }

    public static boolean getShouldIndicateSuccessfulTransactionForRateTheApp(String screenContent) {
        // Exact, case-sensitive match on the content name; null or any other name gives false.
        return RateTheAppTransactionContents.contains(screenContent);
    }

    /**
     * Adds the screen's actions as one row of buttons at the end of its last list, each action
     * with the listener for its behavior: submit for Submit and SubmitAfterConfirmation, close
     * for Ok, navigate for Navigate. A row added before is replaced, so its listeners are new.
     */
    public static void addActionsAsListItems(Screen screen,
                                             Supplier<? extends Action.Listener> submitFormListenerFactory,
                                             Supplier<? extends Action.Listener> closeFormListenerFactory,
                                             Supplier<? extends Action.Listener> navigateFormListenerFactory) {
        // With no actions or no lists nothing changes, and a button row added earlier stays as it
        // was.
        if (screen.actions == null || screen.actions.isEmpty() || screen.lists == null || screen.lists.isEmpty()) {
            return;
        }
        // Every item with a non-null Actions list is dropped from every list first, whoever added
        // it, so calling this again yields one row, not two, and the listeners below replace the
        // old ones.
        for (ScreenList list : screen.lists) {
            if (list.listItems != null) {
                Iterator<ListItem> iterator = list.listItems.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().Actions != null) {
                        iterator.remove();
                    }
                }
            }
        }
        for (Action action : screen.actions) {
            Action.Listener listener;
            // Any behavior other than the submit kinds and Ok, including null, falls to the
            // navigate listener; each action gets a fresh listener from its factory.
            if ("Submit".equalsIgnoreCase(action.behavior) || "SubmitAfterConfirmation".equalsIgnoreCase(action.behavior)) {
                listener = submitFormListenerFactory.get();
            } else if ("Ok".equalsIgnoreCase(action.behavior)) {
                listener = closeFormListenerFactory.get();
            } else {
                listener = navigateFormListenerFactory.get();
            }
            // The listener is told its action before being stored, and the same object serves both
            // view clicks and dialog buttons.
            listener.setAction(action);
            action.onClickListener = listener;
            action.onDialogInterfaceClickListener = listener;
        }
        ListItem actionsListItem = new ListItem();
        // A copy of the action list, so later changes to screen.actions do not change the row; the
        // Action objects themselves are shared.
        actionsListItem.Actions = new ArrayList<>(screen.actions);
        // The row always goes on the last list, which the early return guarantees exists.
        ScreenList lastList = screen.lists.get(screen.lists.size() - 1);
        if (lastList.listItems == null) {
            lastList.listItems = new ArrayList<>();
        }
        lastList.listItems.add(actionsListItem);
    }

    /**
     * Gives every item its click behavior (by its OnClick name) and its focus listener (text
     * fields whose content names a focus listener type).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void setListsBehaviors(List<ScreenList> lists,
                                         Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> onClickBehaviorTypeToBehaviorMap,
                                         Map onFocusChangeListenerTypeToListenerMap,
                                         String screenAcceptHeader) {
        if (lists == null) {
            return;
        }
        for (ScreenList list : lists) {
            if (list.listItems == null) {
                continue;
            }
            for (ListItem item : list.listItems) {
                // An item whose behavior type has no entry in the map is given null.
                item.setOnClickBehavior(onClickBehaviorTypeToBehaviorMap.get(item.getOnClickBehaviorType()));
                // The item's content must equal an enum constant's name exactly; since names
                // differ, at most one listener is set, and items naming none keep theirs. The raw
                // map is cast, so a value that is not a View.OnFocusChangeListener throws
                // ClassCastException here.
                for (OnFocusChangeListenerType type : OnFocusChangeListenerType.values()) {
                    if (type.name().equals(item.content)) {
                        item.setOnFocusChangeListener((View.OnFocusChangeListener) onFocusChangeListenerTypeToListenerMap.get(type));
                    }
                }
            }
        }
    }

    /**
     * Keeps the server's reasons on the items they name, by input value field.
     */
    public static void setValidationFailureReasons(Screen screen, List<ConsumerLoginResult.Reason> reasons) {
        if (screen == null || screen.lists == null || reasons == null) {
            return;
        }
        for (ScreenList list : screen.lists) {
            if (list.listItems == null) {
                continue;
            }
            for (ListItem item : list.listItems) {
                // Old server errors are cleared first, so an item no longer named by any reason
                // shows none; an empty reasons list clears every item.
                item.serverValidationErrors.clear();
                for (ConsumerLoginResult.Reason reason : reasons) {
                    // A reason belongs to an item when its key equals the item's input value
                    // field, or when the item has a claim-amount-by-expense input and the key
                    // starts with "ClaimOption"; for keys "ClaimOption1" and "ClaimOption2" such
                    // an item collects both. Reasons with a null key are skipped.
                    if (reason.key != null && (reason.key.equals(item.inputValueField)
                            || (item.input != null && item.input.claimAmountByExpenseInput != null && reason.key.startsWith("ClaimOption")))) {
                        // Keyed by reason key, so a repeated key keeps the last message.
                        item.serverValidationErrors.put(reason.key, reason.message);
                    }
                }
            }
        }
    }

    public static void convertToNextPageLoadingLine(Line line, String loadingMessage) {
        // The line shows the loading message with a Loading image in place of its value.
        line.name = loadingMessage;
        line.value = null;
        line.valueImageTag = "Loading";
    }

    /**
     * Turns the next-page row into a loading row that cannot be tapped again.
     */
    public static void convertToNextPageLoadingListItem(ListItem listItem, String loadingMessage) {
        // Both the onClick name and the attached behavior are reset, so a later setListsBehaviors
        // pass maps the Unspecified type rather than the next-page one.
        listItem.onClick = ListItemOnClickBehaviorType.Unspecified.name();
        listItem.setOnClickBehavior(null);
        if (listItem.lines != null) {
            for (Line line : listItem.lines) {
                convertToNextPageLoadingLine(line, loadingMessage);
            }
        }
    }

    /**
     * A file taken with the camera: named and typed from fileInfoMap, a JPEG when it has no entry.
     */
    public static void addLinkedResourceListItem(Screen screen, FileSlots.FileSlot fileSlot,
                                                 Map<FileSlots.FileSlot, FileUtils.FileInfo> fileInfoMap) {
        FileUtils.FileInfo fileInfo = fileInfoMap.get(fileSlot);
        // Without an entry for the slot, the slot's enum name becomes the display name and the
        // type is image/jpeg.
        String displayName = fileInfo != null ? fileInfo.getFilename() : fileSlot.name();
        String mimeType = fileInfo != null ? fileInfo.getMimeType() : "image/jpeg";
        addLocalFileListItem(screen, fileSlot, null, displayName, mimeType);
    }

    public static void addReceiptOrganizerLinkedResourceListItem(Screen screen, FileSlots.FileSlot fileSlot,
                                                                 Uri selectedUri, String displayName, String mimeType) {
        // Only this source keeps a uri on the row; the other two pass null.
        addLocalFileListItem(screen, fileSlot, selectedUri, displayName, mimeType);
    }

    public static void addStorageAccessFrameworkListItem(Screen screen, FileSlots.FileSlot fileSlot,
                                                         String displayName, String mimeType) {
        addLocalFileListItem(screen, fileSlot, null, displayName, mimeType);
    }

    /**
     * The file slots of the local files attached to the screen, in list order.
     */
    public static List<FileSlots.FileSlot> getUploadReceiptsListLocalReceiptFileSlots(Screen screen) {
        // Always returns a list, empty when the screen or its lists are null.
        List<FileSlots.FileSlot> fileSlots = new ArrayList<>();
        if (screen != null && screen.lists != null) {
            for (ScreenList list : screen.lists) {
                if (list.listItems != null) {
                    for (ListItem item : list.listItems) {
                        // Any item with a file slot counts, so rows added by addLocalFileListItem
                        // are found here in the order they sit in the lists.
                        if (item.getFileSlot() != null) {
                            fileSlots.add(item.getFileSlot());
                        }
                    }
                }
            }
        }
        return fileSlots;
    }

    /**
     * Adds a row for a local file after the last row of the list holding the file input; tapping
     * it shows the file.
     */
    private static void addLocalFileListItem(Screen screen, FileSlots.FileSlot fileSlot, Uri uri,
                                             String displayName, String mimeType) {
        ListItem fileListItem = new ListItem();
        fileListItem.content = "LocalReceipt";
        // Only the onClick name is set; no behavior object is attached here, as setListsBehaviors
        // does for other rows.
        fileListItem.onClick = ListItemOnClickBehaviorType.ShowLocalImageFile.name();
        fileListItem.uri = uri == null ? null : uri.toString();
        fileListItem.setFileSlot(fileSlot);
        ContentType contentType = new ContentType();
        contentType.mediaType = mimeType;
        fileListItem.uriContentTypes = new ArrayList<>();
        fileListItem.uriContentTypes.add(contentType);
        Line line = new Line();
        line.name = displayName;
        line.valueImageTag = "Delete";
        fileListItem.lines = new ArrayList<>();
        fileListItem.lines.add(line);

        // The target is the first list holding an item with a linked-resource input; the inner
        // break stops at that item and the outer one at that list.
        ScreenList target = null;
        for (ScreenList list : screen.lists) {
            if (list.listItems == null) {
                continue;
            }
            for (ListItem item : list.listItems) {
                if (item.input != null && item.input.linkedResource != null) {
                    target = list;
                    break;
                }
            }
            if (target != null) {
                break;
            }
        }
        // Otherwise the last list is used; screen.lists must be non-null and non-empty, or this
        // throws.
        if (target == null) {
            target = screen.lists.get(screen.lists.size() - 1);
        }
        if (target.listItems == null) {
            target.listItems = new ArrayList<>();
        }
        target.listItems.add(fileListItem);
    }
}
