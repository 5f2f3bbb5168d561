/*
 * Declares the services a fragment expects from the activity that hosts it. These cover picking
 * and tracking files in file slots, building camera-roll and receipt-organizer intents, supplying
 * lookup maps for list-item click behaviors, focus listeners and validation messages, showing
 * dialogs, toasts and loading views, and finishing or failing the bound screen. Fragments call
 * into this interface rather than into a concrete activity type, so any hosting activity must
 * implement every method. No state is declared here, so file-slot reservation, the current slot
 * and any pending receipt URI are held by the implementing activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.ui.FileSlots;

import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.webservice.LoadingIndicator;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IOwningActivity {

    File getCapturedImage();

    FileSlots.FileSlot getCurrentFileSlot();

    Intent getCameraRollIntentUsingTempFile();

    Intent getCameraRollIntentUsingFileSlot();

    File getFileForFileSlot(FileSlots.FileSlot fileSlot);

    File getFileForNextAvailableFileSlot();

    Intent getReceiptOrganizerIntentUsingTempFile(Uri source);

    /**
     * Callers must handle a null result before starting the returned intent.
     */
    @Nullable
    Intent getReceiptOrganizerIntentUsingFileSlot(Uri source);

    /**
     * These three maps let fragments resolve click behaviors, focus listeners and validation
     * message formats by type or key without knowing the activity's concrete class.
     */
    Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap();

    Map<OnFocusChangeListenerType, View.OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap();

    Map<String, String> getInputValidationResultToInputValidationErrorMessageFormatMap();

    Uri getAndClearPostReceiptUri();

    void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> screenLists);

    void setDisplaySubmittingReceiptLoadingView(boolean value);

    void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> screenLists);

    void displayErrorDialogFileOpenFailed();

    void showReceiptActionsDialog(ListItem listItem);

    void showInputChooserDialog(ListItem listItem, BaseAdapter baseAdapter);

    void showInputDatePickerDialog(ListItem listItem, boolean maximumDateToEndOfYear);

    void removeListItemFromScreenAndClearFileSlot(ListItem listItem);

    void displayErrorDialogMaxFileSizeExceedFailed();

    void showToast(ConsumerLoginResult consumerLoginResult);

    /**
     * Both overloads return a LoadingIndicator handle, and hideLoadingView is the separate call
     * that takes the loading view down.
     */
    LoadingIndicator displayLoadingView(FormLoadingMode formLoadingMode, Object...args);

    LoadingIndicator displayLoadingView(String message);

    void hideLoadingView();

    void showDialogFragment(DialogFragment dialogFragment);

    void showInfoDialogFragment(String title);

    void showInfoDialogFragmentAllowingStateLoss(String title, boolean cancelable);

    void displayFile(File capturedFile, String captureMimeType, int resolveInfoFlag);

    String getPostLinkedResourceUnsuccessfulMessage(String linkedResourceName);

    void bindFragmentScreen(Screen screen);

    void finishSuccessfully();

    void showPostFormUnsuccessfulDialog(Screen screen);

    /**
     * The screen argument is declared non-null here and for the next two methods, so
     * implementations may use it without a null check.
     */
    void complete(String message, @NonNull Screen screen);

    void deleteAndUnreserveManagedFileSlotsForScreen(@NonNull Screen screen);

    void handlePostFragmentFormUnsuccessful(@NonNull Screen screen);

    void handleObjectFromUnsuccessfulRequest(ServiceResponse<?> serviceResponse);

    void unreserveFileSlot(FileSlots.FileSlot fileSlot);

    void clearCurrentFileSlot();
}
