/*
 * Drives a server-described screen. onCreate takes the screen from saved state, from the intent,
 * as an empty screen, or by fetching the intent's data URI, in that order. bindScreen puts it into
 * a ScreenFragment and keeps it as the current screen, which the options menu, state saving and
 * every later callback read. Loads, posts and downloads each get a device token first, then call
 * WebRequestTask with a static callback that routes success or failure back here. File slots hand
 * out files for attached receipts. currentFileSlot and the post-receipt URI are values the hosted
 * fragments read through IOwningActivity.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.agreement.util.ApiCaller;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.FileCache;
import app.common.ui.FileSlots;
import app.common.ui.IntentFactory;
import app.common.ui.ThemeApplier;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.dialog.ChangePasscodeDialogFragment;
import com.belsavik.mobilebenefits.dialog.ChooserDialogFragment;
import com.belsavik.mobilebenefits.dialog.DeleteExpenseDialogFragment;
import com.belsavik.mobilebenefits.dialog.DatePickerDialogFragment;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.PostToUriWithConfirmDialogFragment;
import com.belsavik.mobilebenefits.dialog.UnsuccessfulPostDialogFragment;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;
import com.belsavik.mobilebenefits.fragment.ScreenBaseFragment;
import com.belsavik.mobilebenefits.fragment.ScreenFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.BaseRequestCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Input;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.MenuItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.SimpleDate;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The generic server-driven screen: loads the Screen at the intent's data URI (or takes the one the
 * intent carries) and shows it in a ScreenFragment. Subclasses override bindScreen to show the
 * screen their own way; the fragments they host reach this activity through IOwningActivity.
 */
public class ScreenActivity extends HiltScreenBaseActivity implements IOwningActivity {
    /**
     * This bundle key is checked in onCreate before the intent, so a recreated activity reuses its
     * screen instead of loading it again.
     */
    private static final String extraKeyScreen = "activityScreen";

    /**
     * Filled by injection; subclasses such as ReceiptOrganizerActivity use it while binding.
     */
    @Inject
    protected ThemeApplier colorManager;

    /**
     * Null until the first bind. While it is null, a request failure finishes the activity instead
     * of returning to a screen.
     */
    private Screen screen;
    private ScreenFragment screenFragment;
    /**
     * A per-activity pool: acquire reserves a slot, and release through unreserveFileSlot frees
     * it.
     */
    private final FileSlots fileSlots = FileSlots.create();
    /**
     * Set by getFileForNextAvailableFileSlot to the slot it last reserved; clearCurrentFileSlot
     * resets it to null.
     */
    private FileSlots.FileSlot currentFileSlot;
    private Uri postReceiptUri;
    private boolean displaySubmittingReceiptLoadingView;

    /**
     * Shows the screen. isRestored is true when the activity is recreated and its fragments were
     * restored by the fragment manager, so they are reused instead of created again.
     */
    public void bindScreen(Screen screen, boolean isRestored) {
        // Resetting the content on every bind is also how the loading view gets removed, since it
        // replaces the whole layout.
        setContentView(R.layout.activity_fragment_container);
        // A title passed in the intent wins over the screen's own title.
        String title = IntentFactory.getScreenTitle(this);
        // An intent title of Claims and a screen title of Expenses show Claims; with no intent
        // title, Expenses shows.
        setToolbarTitle(title != null ? title : screen.title);

        // The screen is stored before the fragment is set up, so the menu and any callbacks see
        // the new screen.
        restoreScreen(screen);

        if (isRestored) {
            // After recreation the fragment manager has already restored the container's fragment.
            // It is taken back here and is null if the container is empty.
            screenFragment = (ScreenFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The new fragment is added rather than replaced, so the old one must be removed
            // explicitly or both would sit in the container.
            if (screenFragment != null) {
                transaction.remove(screenFragment);
            }
            screenFragment = new ScreenFragment();
            // The fragment submits the previous screen's form for some screens, so it gets what
            // the intent carries.
            screenFragment.setUri(IntentFactory.getIntentData(this));
            screenFragment.setViewType(IntentFactory.getViewType(this));
            screenFragment.setPreviousScreenAsForm(IntentFactory.getPreviousForm(this));
            transaction.add(R.id.fragment_container, screenFragment);
            // Allowing state loss lets this bind run from a network callback after the activity
            // saved its state.
            transaction.commitAllowingStateLoss();
        }

        if (screenFragment != null) {
            // The add is only scheduled, so the fragment gets the screen before it is attached.
            screenFragment.bindScreen(screen);
        }
    }

    public void restoreScreen(Screen screen) {
        this.screen = screen;
        // Invalidating the menu makes onCreateOptionsMenu run again against the new screen's menu
        // items.
        invalidateOptionsMenu();
    }

    /**
     * The screen's menu items: DeleteExpense asks, then deletes the expense at its uri.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class's result is kept and only turned to true when a delete item is added.
        boolean shown = super.onCreateOptionsMenu(menu);
        // A null screen or null menuItems gives no extra items, which is the case while a screen
        // is still loading.
        for (MenuItem menuItem : screen != null && screen.menuItems != null ? screen.menuItems : new ArrayList<MenuItem>()) {
            // Only the DeleteExpense behaviour becomes a menu entry; other behaviours are skipped.
            if ("DeleteExpense".equals(menuItem.behavior)) {
                menu.add(R.string.deleteexpense_title).setOnMenuItemClickListener(item -> {
                    DeleteExpenseDialogFragment dialog = new DeleteExpenseDialogFragment();
                    // Each entry captures its own item's URI, so the dialog deletes the expense
                    // that item names.
                    dialog.setExpenseUri(Uri.parse(menuItem.uri));
                    showDialogFragment(dialog);
                    return true;
                });
                shown = true;
            }
        }
        return shown;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * Fetches the screen at the uri with a device token, showing the loading view meanwhile.
     */
    private void loadScreen(Uri uri) {
        // The loading view stays until bindScreen resets the content or hideLoadingView runs.
        displayLoadingView(FormLoadingMode.Loading);
        String url = uri.toString();
        ApiCaller.requestDeviceToken(this,
                DistilProtectionHelper.fromActivity(this),
                url,
                (authCredentials, deviceToken, hasErrored) -> {
                    if (hasErrored) {
                        // A token failure is wrapped as an unsuccessful response, so it takes the
                        // same error path as a failed fetch.
                        handleObjectFromUnsuccessfulRequest(new ServiceResponse<Screen>().asUnsuccessful());
                    } else {
                        // The reply goes to GetScreenRequestCallback, which binds the screen with
                        // isRestored false.
                        WebRequestTask.getWithDeviceToken(url,
                                Screen.class,
                                true,
                                new GetScreenRequestCallback<>(this),
                                deviceToken,
                                authCredentials);
                    }
                });
    }

    /**
     * Posts the data to the uri. On success the returned link, if any, is opened and the screen
     * completes with the returned message.
     */
    public void postFormData(byte[] data, Uri uri, FormLoadingMode formLoadingMode) {
        // The caller chooses the loading view; list items that post use SubmittingForm.
        displayLoadingView(formLoadingMode);
        String url = uri.toString();
        ApiCaller.requestDeviceToken(this,
                DistilProtectionHelper.fromActivity(this),
                url,
                (authCredentials, deviceToken, hasErrored) -> {
                    if (hasErrored) {
                        // A token failure is handled like a failed post, over the current screen.
                        handlePostFragmentFormUnsuccessful(screen);
                    } else {
                        // The reply is parsed as a ConsumerLoginResult, which
                        // PostFormRequestCallback reads for a link and a message.
                        WebRequestTask.postBytes(url,
                                data,
                                ConsumerLoginResult.class,
                                true,
                                new PostFormRequestCallback<>(this),
                                deviceToken,
                                authCredentials);
                    }
                });
    }

    public void onListItemClick(ListItem listItem) {
        openListItem(listItem);
    }

    public void completeWithMessage(String message) {
        // A null or empty message shows no toast, and the screen still finishes with RESULT_OK.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        finishSuccessfully();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved screen comes first, so a recreated activity neither reloads nor takes the
        // intent's older screen.
        Screen savedScreen = savedInstanceState != null ? (Screen) savedInstanceState.getSerializable(extraKeyScreen) : null;
        if (savedScreen != null) {
            // Passing true makes bindScreen reuse the restored fragment rather than add a second
            // one.
            bindScreen(savedScreen, true);
        } else if (IntentFactory.getScreen(this) != null) {
            bindScreen(IntentFactory.getScreen(this), false);
        } else if (IntentFactory.getIntentData(this) == null) {
            // A screen opened by type alone (e.g. InvestmentsSuccess) has nothing to load.
            bindScreen(new Screen(), false);
        } else {
            // The screen stays null until the reply arrives, so a failure here ends the activity
            // once its error dialog closes.
            loadScreen(IntentFactory.getIntentData(this));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A screen still loading saves as null, so a recreated activity goes back to the intent
        // and loads again.
        outState.putSerializable(extraKeyScreen, screen);
    }

    // region IOwningActivity implementation
    @Override
    public File getCapturedImage() {
        // This is the cache's current file, the one resetCurrent last handed to a temp-file
        // camera-roll or receipt intent.
        return FileCache.getInstance(this).currentFile();
    }

    @Override
    public FileSlots.FileSlot getCurrentFileSlot() {
        return currentFileSlot;
    }

    @Override
    public Intent getCameraRollIntentUsingTempFile() {
        // Every temp-file intent resets the same current file, so only one temp capture can be
        // pending at a time.
        return IntentFactory.createCameraRollIntent(this, FileCache.getInstance(this).resetCurrent(), null);
    }

    @Override
    public Intent getCameraRollIntentUsingFileSlot() {
        // Unlike the temp-file variant, this reserves a slot and makes it the current one.
        return IntentFactory.createCameraRollIntent(this, getFileForNextAvailableFileSlot(), null);
    }

    @Override
    public File getFileForFileSlot(FileSlots.FileSlot fileSlot) {
        return FileCache.getInstance(this).fileForSlot(fileSlot, fileSlots);
    }

    /**
     * Reserves the next free slot, which becomes the current one.
     */
    @Override
    public File getFileForNextAvailableFileSlot() {
        // Callers that can run out of slots check hasFree first, as
        // getReceiptOrganizerIntentUsingFileSlot does.
        currentFileSlot = fileSlots.acquire();
        return getFileForFileSlot(currentFileSlot);
    }

    @Override
    public Intent getReceiptOrganizerIntentUsingTempFile(Uri source) {
        return IntentFactory.createReceiptIntent(this, FileCache.getInstance(this).resetCurrent(), source);
    }

    /**
     * Null when every file slot is in use.
     */
    @Nullable
    @Override
    public Intent getReceiptOrganizerIntentUsingFileSlot(Uri source) {
        if (!fileSlots.hasFree()) {
            return null;
        }
        return IntentFactory.createReceiptIntent(this, getFileForNextAvailableFileSlot(), source);
    }

    @Override
    public Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap() {
        // A new map is built on each call; each behaviour type maps to the action a tapped item of
        // that type runs.
        Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> map = new HashMap<>();
        map.put(ListItemOnClickBehaviorType.Unspecified, this::onListItemClick);
        // The item's email is prefixed with the mailto: scheme so MailTo can parse it.
        map.put(ListItemOnClickBehaviorType.MailTo, listItem -> startActivity(IntentFactory.createEmailIntent(this, MailTo.parse("mailto:" + listItem.email))));
        map.put(ListItemOnClickBehaviorType.Tel, listItem -> startActivity(IntentFactory.createDialIntent(Uri.parse("tel:" + listItem.phone))));
        map.put(ListItemOnClickBehaviorType.ChangePasscode, listItem -> showDialogFragment(new ChangePasscodeDialogFragment()));
        map.put(ListItemOnClickBehaviorType.ShowMessage, listItem -> {
            InfoDialogFragment dialog = new InfoDialogFragment();
            // Items of this type must carry listItemMessage; its title and text fill the dialog.
            dialog.showMessage(listItem.listItemMessage.title, listItem.listItemMessage.text);
            showDialogFragment(dialog);
        });
        // An empty body is posted, and the reply is handled by postFormData's callback like any
        // other form post.
        map.put(ListItemOnClickBehaviorType.PostToUri, listItem -> postFormData(new byte[0], listItem.getUri(), FormLoadingMode.SubmittingForm));
        map.put(ListItemOnClickBehaviorType.PostToUriWithConfirm, listItem -> {
            PostToUriWithConfirmDialogFragment dialog = new PostToUriWithConfirmDialogFragment();
            // The confirm dialog gets the same URI along with the item's content, so it can post
            // after the user agrees.
            dialog.setRequest(listItem.getUri(), listItem.listItemMessage.title, listItem.listItemMessage.text, FormLoadingMode.SubmittingForm, listItem.content);
            showDialogFragment(dialog);
        });
        map.put(ListItemOnClickBehaviorType.ExternalLink, listItem -> showExternalLinkConfirmation(ResourceQuery.getFirstLineName(listItem), listItem.uri));
        map.put(ListItemOnClickBehaviorType.DownloadFile, this::downloadFile);
        return map;
    }

    /**
     * Fetches the file the item links, of the item's first content type, and opens it: a PDF in
     * PdfActivity, any other file in an app that views it, through the FileProvider.
     */
    private void downloadFile(ListItem listItem) {
        // The item must carry at least one content type; the first one decides both how the file
        // is saved and which viewer opens it.
        String url = listItem.uri;
        String mimeType = listItem.uriContentTypes.get(0).mediaType;
        ApiCaller.requestDeviceToken(this,
                DistilProtectionHelper.fromActivity(this),
                url,
                (authCredentials, deviceToken, hasErrored) -> {
                    if (hasErrored) {
                        // Without a token nothing is fetched; only the file-open error shows.
                        displayErrorDialogFileOpenFailed();
                        return;
                    }
                    WebRequestTask.getWithDeviceToken(url, byte[].class, true, response -> {
                        // A missing body and a failed save both end as a null file and take the
                        // same error path.
                        File file = response.data != null ? FileCache.getInstance(this).saveFile(response.data, mimeType) : null;
                        if (file == null) {
                            displayErrorDialogFileOpenFailed();
                        } else if ("application/pdf".equals(mimeType)) {
                            // The item's screenTitle becomes PdfActivity's toolbar title.
                            startActivity(IntentFactory.createPdfIntent(this, file.getPath(), listItem.screenTitle));
                        } else {
                            displayFile(file, mimeType, 0);
                        }
                    }, deviceToken, authCredentials);
                });
    }

    @Override
    public Map<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap() {
        // No input on these screens gets a focus listener.
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getInputValidationResultToInputValidationErrorMessageFormatMap() {
        Map<String, String> map = new HashMap<>();
        // Only the unspecified validation result has a message format here.
        map.put(Input.ValidationResultNotSpecified, getString(R.string.screen_validationnotspecified));
        return map;
    }

    @Override
    public Uri getAndClearPostReceiptUri() {
        // One-shot: the second call in a row returns null.
        Uri uri = postReceiptUri;
        postReceiptUri = null;
        return uri;
    }

    /**
     * Checks the "has attached receipt" item when the screen holds at least one local receipt.
     */
    @Override
    public void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> screenLists) {
        // The item is searched in the lists passed in, but whether receipts exist is read from the
        // activity's current screen.
        ScreenList list = ResourceQuery.getFirstListContainingListItem("DashboardExpenseFormHasAttachedReceipt", screenLists);
        ListItem hasAttachedReceipt = list != null ? ResourceQuery.getFirstListItem("DashboardExpenseFormHasAttachedReceipt", list) : null;
        if (hasAttachedReceipt != null && hasAttachedReceipt.input != null && hasAttachedReceipt.input.checkbox != null) {
            // Checked when the current screen holds one or more local receipt slots, unchecked
            // when it holds none.
            hasAttachedReceipt.input.checkbox.isChecked = !ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen).isEmpty();
        }
    }

    @Override
    public void setDisplaySubmittingReceiptLoadingView(boolean value) {
        displaySubmittingReceiptLoadingView = value;
    }

    /**
     * The claim option's own "has attached receipt" item is dropped once the expense form asks the
     * same question.
     */
    @Override
    public void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> screenLists) {
        // Without the expense form's receipt question the lists are left untouched.
        if (ResourceQuery.getFirstListContainingListItem("DashboardExpenseFormHasAttachedReceipt", screenLists) == null) {
            return;
        }
        for (ScreenList list : screenLists) {
            if (list.listItems != null) {
                // Every list is searched, so the claim option's item is removed wherever it
                // appears.
                ResourceQuery.removeListItem("ClaimOptionHasAttachedReceipt", list.listItems);
            }
        }
    }

    @Override
    public void displayErrorDialogFileOpenFailed() {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showMessage(getString(R.string.all_titleerror), getString(R.string.screen_fileopenfailed));
        showDialogFragment(dialog);
    }

    @Override
    public void showReceiptActionsDialog(ListItem listItem) {
        String[] actions = {getString(R.string.singlechoicelistdialog_actionview), getString(R.string.singlechoicelistdialog_actionremove)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.singlechoicelistdialog_receiptactiontitle)
                .setItems(actions, (dialog, which) -> {
                    // Index 0 is View and index 1 is Remove, matching the order of the actions
                    // array.
                    if (which == 0) {
                        // The slot's local file opens with the item's first content type.
                        displayFile(getFileForFileSlot(listItem.getFileSlot()), listItem.uriContentTypes.get(0).mediaType, 0);
                    } else {
                        // Removing the item changes the stored screen in place, so binding it
                        // again redraws the list without the item.
                        removeListItemFromScreenAndClearFileSlot(listItem);
                        bindFragmentScreen(screen);
                    }
                })
                .show();
    }

    /**
     * The chosen value becomes the only selected one, and the list is redrawn.
     */
    @Override
    public void showInputChooserDialog(ListItem listItem, BaseAdapter baseAdapter) {
        ChooserDialogFragment dialogFragment = new ChooserDialogFragment();
        // The chooser's values and adapter come from the item; the callback below runs once a
        // value is chosen.
        dialogFragment.configure(listItem.input.title, listItem.input.chooser.valueSet, baseAdapter, (ChooserInputValue value) -> {
            for (ChooserInputValue chooserValue : listItem.input.chooser.valueSet.values) {
                // Values are compared by identity: with A, B and C and B chosen, only B ends up
                // selected.
                chooserValue.selected = chooserValue == value;
            }
            baseAdapter.notifyDataSetChanged();
        });
        showDialogFragment(dialogFragment);
    }

    /**
     * The picked date is written into the item's date picker input; the fragment that listens for
     * dates then redraws its list.
     */
    @Override
    public void showInputDatePickerDialog(ListItem listItem, boolean maximumDateToEndOfYear) {
        SimpleDate simpleDate = listItem.input.datePicker.getSimpleDate();
        // An input with no date yet opens on today.
        Calendar calendar = simpleDate != null ? simpleDate.toCalendar() : Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            // DatePicker months start at 0, as Calendar's do, so they pass straight through; the
            // time of day stays at now.
            picked.set(year, month, dayOfMonth);
            listItem.input.datePicker.setSimpleDate(SimpleDate.create(picked));
            // Only a fragment in the container that implements the listener is told; any other is
            // left alone.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof DatePickerDialogFragment.OnDateSetListener) {
                ((DatePickerDialogFragment.OnDateSetListener) fragment).onDateSet();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (maximumDateToEndOfYear) {
            // The limit is December 31 of the current year, at the current time of day.
            Calendar endOfYear = Calendar.getInstance();
            endOfYear.set(Calendar.MONTH, Calendar.DECEMBER);
            endOfYear.set(Calendar.DAY_OF_MONTH, 31);
            dialog.getDatePicker().setMaxDate(endOfYear.getTimeInMillis());
        }
        dialog.show();
    }

    /**
     * Removes the item from the screen's lists, deletes its file and frees its slot.
     */
    @Override
    public void removeListItemFromScreenAndClearFileSlot(ListItem listItem) {
        // The item is removed from every list that holds it, not only the first.
        for (ScreenList list : screen.lists) {
            if (list.listItems != null) {
                list.listItems.remove(listItem);
            }
        }
        // The file is deleted before its slot is freed, so a reused slot never finds the old
        // receipt.
        FileCache.getInstance(this).deleteFile(getFileForFileSlot(listItem.getFileSlot()));
        unreserveFileSlot(listItem.getFileSlot());
    }

    @Override
    public void displayErrorDialogMaxFileSizeExceedFailed() {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showMessage(getString(R.string.all_titleerror), getString(R.string.screen_maxfilesizeexceeded));
        showDialogFragment(dialog);
    }

    @Override
    public void showToast(ConsumerLoginResult consumerLoginResult) {
        // A null result or an empty message shows nothing.
        if (consumerLoginResult != null && !TextUtils.isEmpty(consumerLoginResult.getMessage())) {
            showToast(consumerLoginResult.getMessage());
        }
    }

    /**
     * The loading view replaces the whole content, so hiding it binds the screen again.
     */
    @Override
    public void hideLoadingView() {
        // The loading label only exists while the loading view is shown; without a screen there is
        // nothing to show in its place.
        if (findViewById(R.id.textview_loading_label) != null && screen != null) {
            // Rebinding with isRestored false swaps in a new ScreenFragment.
            bindScreen(screen, false);
        }
    }

    /**
     * The text is shown as the message, under the generic error title.
     */
    @Override
    public void showInfoDialogFragment(String title) {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showMessage(null, title);
        showDialogFragment(dialog);
    }

    @Override
    public void showInfoDialogFragmentAllowingStateLoss(String title, boolean cancelable) {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showMessage(null, title);
        dialog.setCancelable(cancelable);
        // This path goes through commitDialog instead of showDialogFragment and can make the
        // dialog impossible to dismiss.
        commitDialog(dialog);
    }

    /**
     * Opens the file in another app, or shows an error when no app can open it.
     */
    @Override
    public void displayFile(File capturedFile, String captureMimeType, int resolveInfoFlag) {
        Intent intent = IntentFactory.createFileViewIntent(this, capturedFile, captureMimeType, false);
        // A null resolve result means no installed app handles the type, so the error dialog shows
        // instead.
        if (getPackageManager().resolveActivity(intent, resolveInfoFlag) != null) {
            startActivity(intent);
        } else {
            displayErrorDialogFileOpenFailed();
        }
    }

    @Override
    public String getPostLinkedResourceUnsuccessfulMessage(String linkedResourceName) {
        // UploadIdvDocuments gets the documents message; any other name, null included, gets the
        // receipts message.
        return getString("UploadIdvDocuments".equals(linkedResourceName) ? R.string.screen_postdocumentsunsuccessful : R.string.screen_postreceiptsunsuccessful);
    }

    @Override
    public void bindFragmentScreen(Screen screen) {
        // The screen is stored before hideLoadingView, so a rebind there uses the new screen.
        restoreScreen(screen);
        hideLoadingView();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Any ScreenBaseFragment in the container gets the screen, including those hosted by
        // subclasses.
        if (fragment instanceof ScreenBaseFragment) {
            ((ScreenBaseFragment) fragment).bindScreen(screen);
        }
    }

    @Override
    public void finishSuccessfully() {
        // The caller sees RESULT_OK before this activity closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showPostFormUnsuccessfulDialog(Screen screen) {
        UnsuccessfulPostDialogFragment dialog = new UnsuccessfulPostDialogFragment();
        // The message is always the generic one, whatever the server replied.
        dialog.setMessage(getString(R.string.all_genericerrormessage));
        showDialogFragment(dialog);
    }

    /**
     * With a message, the message is shown first and the screen finishes when it is closed.
     */
    @Override
    public void complete(String message, @NonNull Screen screen) {
        // With no message the screen finishes at once with RESULT_OK.
        if (TextUtils.isEmpty(message)) {
            completeWithMessage(null);
        } else {
            InfoDialogFragment dialog = new InfoDialogFragment();
            // The dialog uses the screen's title; closing it finishes the screen.
            dialog.showMessageGoHomeAndComplete(screen.title, message, false, true);
            showDialogFragment(dialog);
        }
    }

    @Override
    public void deleteAndUnreserveManagedFileSlotsForScreen(@NonNull Screen screen) {
        // Every local receipt's file is deleted and its slot freed, while the list items stay in
        // the screen.
        for (FileSlots.FileSlot fileSlot : ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen)) {
            FileCache.getInstance(this).deleteFile(getFileForFileSlot(fileSlot));
            unreserveFileSlot(fileSlot);
        }
    }

    @Override
    public void handlePostFragmentFormUnsuccessful(@NonNull Screen screen) {
        // The loading view is removed first, so the dialog shows over the restored screen.
        hideLoadingView();
        showPostFormUnsuccessfulDialog(screen);
    }

    /**
     * Shows the server's message, or a generic one. Without a screen there is nothing to go back
     * to, so closing the dialog finishes the activity.
     */
    @Override
    public void handleObjectFromUnsuccessfulRequest(ServiceResponse<?> serviceResponse) {
        // A null screen means the first load failed, so there is nothing to restore.
        boolean finishActivity = screen == null;
        if (!finishActivity) {
            hideLoadingView();
        }
        ConsumerLoginResult result = serviceResponse.getConsumerLoginResult();
        // The server's message wins when it has text; otherwise the generic message from resources
        // is used.
        String message = result != null && !TextUtils.isEmpty(result.getMessage()) ? result.getMessage() : getString(R.string.all_genericerrormessage);
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.showMessageGoHomeAndFinish(message, false, finishActivity);
        showDialogFragment(dialog);
    }

    @Override
    public void unreserveFileSlot(FileSlots.FileSlot fileSlot) {
        fileSlots.release(fileSlot);
    }

    @Override
    public void clearCurrentFileSlot() {
        // Only the reference is cleared; the slot stays reserved until unreserveFileSlot.
        currentFileSlot = null;
    }
    // endregion

    private static class GetScreenRequestCallback<T, A extends ScreenActivity> extends BaseRequestCallback<T, A> {
        /**
         * A static class holds no hidden reference to the activity; the activity goes to the base
         * class, and each handler receives it back as an argument.
         */
        GetScreenRequestCallback(A screenActivity) {
            super(screenActivity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, A screenActivity) {
            // The cast holds because loadScreen asked for Screen.class. The bind uses false, so a
            // new fragment shows the screen.
            screenActivity.bindScreen((Screen) response.data, false);
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A screenActivity) {
            screenActivity.handleObjectFromUnsuccessfulRequest(response);
        }
    }

    private static class PostFormRequestCallback<T, A extends ScreenActivity> extends BaseRequestCallback<T, A> {
        PostFormRequestCallback(A screenActivity) {
            super(screenActivity);
        }

        @Override
        public void handleGetDataIsSuccessful(ServiceResponse<T> response, A screenActivity) {
            // The cast holds because postFormData asked for ConsumerLoginResult.class.
            ConsumerLoginResult result = (ConsumerLoginResult) response.data;
            // The linked screen opens before complete runs, and complete may finish this activity.
            if (result.hasLinkUri()) {
                screenActivity.openScreenOfType(Uri.parse(result.link.uri), result.link.screenTitle, null);
            }
            screenActivity.complete(result.getMessage(), screenActivity.getScreen());
        }

        @Override
        public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A screenActivity) {
            // The failure is shown over this activity's current screen, not one from the reply.
            screenActivity.handlePostFragmentFormUnsuccessful(screenActivity.getScreen());
        }
    }
}
