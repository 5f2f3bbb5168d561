/*
 * Shows a server-described Screen as a list, gives each list item a click behavior, submits the
 * screen as a form and then uploads any attached files. bindScreenToBaseAdapter clones the
 * screen's lists, attaches behaviors and hands the filtered lists to one adapter that the subclass
 * creates once and that is then reused. A submit click validates the screen, and submitForm gets a
 * device token and posts the form bytes; PostFragmentFormRequestCallback then routes on
 * screen.content to the next screen or starts the upload chain.
 * postNextLinkedResourceIfNecessaryOtherwiseComplete posts one file slot per round, and each
 * upload callback comes back through setStatusAndPostNext until no slot is left. The screen, the
 * adapter, fileInfoMap and owningActivity are shared by all of these, and owningActivity is only
 * set in onAttach.
 */
package com.belsavik.mobilebenefits.fragment;

import startup.StartupBundleManager;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.belsavik.mobilebenefits.AccessTokenResult;
import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.dialog.DatePickerDialogFragment;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.SingleChoiceListDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.onclicklistener.CloseFormOnClickListener;
import com.belsavik.mobilebenefits.onclicklistener.NavigateFormOnClickListener;
import com.belsavik.mobilebenefits.onclicklistener.SubmitFormOnClickListener;
import com.belsavik.mobilebenefits.webservice.BaseRequestCallback;
import com.belsavik.mobilebenefits.webservice.LoadingIndicator;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.LinkedResourceInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import app.agreement.util.ApiCaller;
import app.agreement.util.AppUriHelper;
import app.agreement.util.FileUtils;
import app.agreement.util.PermissionDialogs;

import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;
import app.common.ui.AuthServiceRegistry;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.FileCache;
import app.common.ui.FileSlotPostManager;
import app.common.ui.FileSlots;
import app.common.ui.IntentFactory;
import app.common.ui.MessageResolver;
import app.common.ui.RateTheAppManager;
import app.common.ui.ThemeApplier;
import app.common.ui.TokenStore;

import investments.ErrorPositioner;
import investments.ScreenListAdapter;

import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundle3.ReceiptUploadSettings;
import postlogin.startup.StartupBundleListener;

import fingerprint.FingerprintTokenApi;

import callback.FingerprintTokenSavedCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class ScreenBaseFragment extends Hilt_ScreenBaseFragment implements DatePickerDialogFragment.OnDateSetListener {
	/**
	 * The single adapter for this fragment: it is null until the first bind creates it, and later
	 * binds reuse it with new lists. The code casts it to ScreenListAdapter, ErrorPositioner,
	 * OnItemClickListener and OnScrollListener, so the subclass's adapter must implement all four.
	 */
	private BaseAdapter baseAdapter;
	private Bundle savedInstanceState;
	private boolean isGetDataUnsuccessful;
	/**
	 * Assigned in onAttach and stays null before that; nearly every method here calls through it.
	 */
	private IOwningActivity owningActivity;
	/**
	 * The form of an earlier screen. For two screen contents it is posted instead of the current
	 * screen's form, and some success branches pass it on to the next screen.
	 */
	private Form previousScreenAsForm;
	/**
	 * Restored from saved state when only the screen's uri was saved. bindScreen(null) reloads the
	 * screen from it.
	 */
	private String savedScreenUri;
	private Uri uri;
	private ScreenType viewType;
	/**
	 * Holds the display name and MIME type per slot for files picked through the storage access
	 * framework. The upload uses these values, and a slot with no entry falls back to the local
	 * file's name and a null MIME type. Removing a receipt also drops its entry.
	 */
	private final Map<FileSlots.FileSlot, FileUtils.FileInfo> fileInfoMap = new HashMap<>();

	/**
	 * The screen shown now. reloadScreen replaces it, and the list item handlers change its lists
	 * in place.
	 */
	Screen screen;
	View view;
	protected StartupBundleManager startupBundleManager;

	protected ThemeApplier colorManager;
	/**
	 * Registered while the field is initialized, because registerForActivityResult must be called
	 * before the fragment is created. The granted flag goes to
	 * handlePermissionsToTakePictureLinkedResourceResult.
	 */
	private final ActivityResultLauncher<String> requestPermissionToTakePictureLinkedResource =
			registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::handlePermissionsToTakePictureLinkedResourceResult);

	/**
	 * TakePicture writes the image to the Uri it is launched with and returns only a success flag,
	 * so the handler finds the file again through the current file slot.
	 */
	private final ActivityResultLauncher<Uri> takePictureLinkedResource = registerForActivityResult(
			new ActivityResultContracts.TakePicture(),
			this::handleRequestCodeTakePictureLinkedResource);
	/**
	 * Bundle keys for the state saved in onSaveInstanceState and read back in onCreate; both
	 * methods must use the same keys.
	 */
	private final String extraKeyScreen="fragmentScreen";
	private final String extraKeyScreenUri="fragmentScreenUri";
	private final String extraKeyUri="fragmentUri";
	private final String extraKeyViewType = "fragmentViewType";
	private final String extraKeyPreviousScreenAsForm = "fragmentPreviousScreenAsForm";


	public abstract ListView getListView();

	/**
	 * The adapter returned here is later cast to ScreenListAdapter, ErrorPositioner and the list
	 * view listener types.
	 */
	abstract BaseAdapter getNewBaseAdapter(List<ScreenList> lists);

	/**
	 * Subclasses may override this to remove lists that should not be displayed.
	 *
	 * @param lists a list of converted lists that can be modified to remove lists that should not be
	 *              displayed
	 * @return the list of displayable lists
	 */
	List<ScreenList> filterLists(List<ScreenList> lists) {
		return lists;
	}

	/**
	 * Hands the server's message and the current screen to the owning activity to finish the flow.
	 */
	private void complete(String message) {
		owningActivity.complete(message, getScreen());
	}

	/**
	 * Completes the uploading of the files.
	 *
	 * @param fileSlotPostManager Used to store the hasUploadSucceeded status for each FileSlot.
	 * @param messageForUnsuccessfulUploadsAfterRetriesExhausted If one or more files could not be
	 *                                                           uploaded, displays this message to
	 *                                                           the user.
	 * @param postFormConsumerLoginResult If there are no unsuccessfully uploaded files, open the
	 *                                    screen provided.
	 */
	private void completeFilesUpload(FileSlotPostManager fileSlotPostManager,
	                                 String messageForUnsuccessfulUploadsAfterRetriesExhausted,
	                                 ConsumerLoginResult postFormConsumerLoginResult) {
		// The file cache is cleared first, whatever the upload outcome. If any slot failed, the
		// user only sees the dialog (nothing is shown when the message is null) and no navigation
		// happens. Otherwise the smart-scan screens navigate by the link's content, and other
		// screens open the link, if there is one, and then complete. The slot cleanup at the end
		// runs on every path.
		FileCache.getInstance(getActivity()).clearAll();
		if (fileSlotPostManager.hasFailed()) {
			if (messageForUnsuccessfulUploadsAfterRetriesExhausted != null) {
				owningActivity.showInfoDialogFragment(messageForUnsuccessfulUploadsAfterRetriesExhausted);
			}
		} else if ("DashboardExpenseFormBasedOnEobScanResult".equals(screen.content) ||"DashboardExpenseFormSmartScan".equals(screen.content) ){
			// For the smart-scan screens, a link whose content is SmartScanMultipleClaims replaces
			// the current screen and shows a toast. Any other link opens the screen type named by
			// its content, and no link at all sends the user to login.
			Link link = postFormConsumerLoginResult.link;
			if (link != null) {
				if(link.content != null && link.content.equals("SmartScanMultipleClaims") ){
					((ScreenActivity)getActivity()).replaceWithScreen(Uri.parse(postFormConsumerLoginResult.link.uri),postFormConsumerLoginResult.link.screenTitle);
					((ScreenActivity)getActivity()).showToast(postFormConsumerLoginResult);
				}else {
					((ScreenActivity)getActivity()).openScreenOfType(Uri.parse(postFormConsumerLoginResult.link.uri), postFormConsumerLoginResult.link.screenTitle, app.common.ui.ScreenRouter.getScreenFromName(link.content));
				}
			} else {
				((ScreenActivity)getActivity()).navigateToLogin();
				((ScreenActivity)getActivity()).showToast(postFormConsumerLoginResult);
			}
		} else {
			// A null screen type is passed here, unlike the smart-scan branch, which looks the
			// type up from the link content.
			if (postFormConsumerLoginResult.hasLinkUri()) {
				((ScreenActivity) getActivity())
						.openScreenOfType(
								Uri.parse(postFormConsumerLoginResult.link.uri), postFormConsumerLoginResult.link.screenTitle, null);
			}
			complete(postFormConsumerLoginResult.getMessage());
		}
		// Runs after the success and failure branches alike, so the screen's reserved file slots
		// are released once the chain ends.
		owningActivity.deleteAndUnreserveManagedFileSlotsForScreen(getScreen());
	}

	private BaseAdapter getBaseAdapter() {
		return baseAdapter;
	}

	/**
	 * Returns null when the screen has no lists, and bindScreenToBaseAdapter then binds nothing.
	 * The actions are added to the screen itself as list items before cloning, so the clones
	 * contain them. The activity's behavior and listener maps are copied first, so the entries
	 * added and removed below change only this fragment's copy.
	 */
	private List<ScreenList> getClonedLists(Screen screen) {
		List<ScreenList> clonedLists = null;
		if (screen.lists != null && screen.lists.size() > 0) {
			ResourceHelper.addActionsAsListItems(
					screen,
					FragmentOnClickListenerSubmitForm::new,
					FragmentOnClickListenerCloseForm::new,
					FragmentOnClickListenerNavigateForm::new);
			clonedLists = screen.getClonedLists();
			// Both activity calls run on the clones, after the action items were added, so they
			// see the same items the adapter will show.
			owningActivity.setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(clonedLists);
			owningActivity.removeClaimOptionHasAttachedReceiptListItemIfNecessary(clonedLists);

			Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior>
					listItemOnClickBehaviorTypeToBehaviorMap = owningActivity.getListItemOnClickBehaviorTypeToBehaviorMap();
			Map onFocusChangeListenerTypeToListenerMap = owningActivity.getOnFocusChangeListenerTypeToListenerMap();

			final Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMapFinal = new HashMap<>(listItemOnClickBehaviorTypeToBehaviorMap);
			final Map onFocusChangeListenerTypeToListenerMapFinal = new HashMap<>(onFocusChangeListenerTypeToListenerMap);
			// put replaces any activity entry with the same key, so these five fragment behaviors
			// win over the activity's own.
			getListItemOnClickBehaviorTypeToBehaviorMap(listItemOnClickBehaviorTypeToBehaviorMapFinal);
			// This copy of the listener map drops the listener for the claim options description
			// field, so the lists bound here get no listener for that type.
			onFocusChangeListenerTypeToListenerMapFinal.remove(OnFocusChangeListenerType.ClaimOptionsDescriptionTextField);
			ResourceHelper.setListsBehaviors(clonedLists,
					listItemOnClickBehaviorTypeToBehaviorMapFinal,
					onFocusChangeListenerTypeToListenerMapFinal,
					this.getString(R.string.CommunicationLh1AcceptHeaderScreen));
		}
		return clonedLists;
	}

	/**
	 * Returns null while no adapter exists yet, because casting null gives null; an adapter that
	 * is not an ErrorPositioner throws ClassCastException.
	 */
	private ErrorPositioner getIErrorPositioner() {
		return (ErrorPositioner) getBaseAdapter();
	}

	/**
	 * Despite its name, this fills the given map with the five fragment behaviors and returns
	 * nothing.
	 */
	private void getListItemOnClickBehaviorTypeToBehaviorMap(
			Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> map) {
		map.put(ListItemOnClickBehaviorType.NextPage, new ListItemOnClickBehaviorNextPage());
		map.put(ListItemOnClickBehaviorType.AddLinkedResource, new ListItemOnClickBehaviorAddLinkedResource());
		map.put(ListItemOnClickBehaviorType.InputDatePicker, new ListItemOnClickBehaviorInputDatePicker());
		map.put(ListItemOnClickBehaviorType.InputChooser, new ListItemOnClickBehaviorInputChooser());
		map.put(ListItemOnClickBehaviorType.ShowLocalImageFile, new ListItemOnClickBehaviorShowLocalImageFile());
	}

	/**
	 * Returns null when no uri is set, so saved state can hold a null string.
	 */
	private String getUriAsText() {
		Uri uri = getUri();
		return uri != null ? uri.toString() : null;
	}

	/**
	 * The slot was reserved when the receipt organizer intent was built. On OK, an existing slot
	 * file becomes a list item that carries the selected uri, name and content type, while a
	 * missing file shows the open-failed dialog. On cancel the slot is unreserved, and other
	 * result codes change no reservation. The current slot is cleared on every path.
	 */
	private void handleRequestCodeReceiptOrganizer(int resultCode, Intent intent) {
		FileSlots.FileSlot fileSlot = owningActivity.getCurrentFileSlot();
		if (Activity.RESULT_OK == resultCode) {
			Uri selectedUri = intent.getParcelableExtra("SelectedListItemUri");
			if (owningActivity.getFileForFileSlot(fileSlot).exists()) {
				String displayName = intent.getStringExtra("FileName");
				String mimeType = intent.getStringExtra("ContentType");
				ResourceHelper.addReceiptOrganizerLinkedResourceListItem(getScreen(), fileSlot, selectedUri, displayName, mimeType);
				refreshBaseAdapter();
			} else {
				owningActivity.displayErrorDialogFileOpenFailed();
			}
		} else if (Activity.RESULT_CANCELED == resultCode) {
			owningActivity.unreserveFileSlot(fileSlot);
		}
		owningActivity.clearCurrentFileSlot();
	}

	/**
	 * Does nothing unless the result is OK, and then even the current slot stays set.
	 * requireNonNull throws if the screen has no attached-receipt item or the intent has no data
	 * uri. The picked content is copied into the next free slot's file, and the current slot is
	 * read after that copy.
	 */
	private void handleRequestCodeStorageAccessFramework(int resultCode, Intent intentData) {
		if (resultCode == Activity.RESULT_OK) {
            ListItem receiptListItem = ResourceQuery.getFirstListItem("DashboardExpenseFormHasAttachedReceipt", screen);
			Objects.requireNonNull(receiptListItem);
			LinkedResourceInput linkedResourceInput = receiptListItem.input.linkedResource;
			Uri contentUri = intentData.getData();
			Objects.requireNonNull(contentUri);
			File file = FileUtils.INSTANCE.copyUriToFile(requireContext(), contentUri,owningActivity.getFileForNextAvailableFileSlot());
			FileSlots.FileSlot fileSlot = owningActivity.getCurrentFileSlot();
			String displayName = FileUtils.INSTANCE.getDisplayName(requireContext(),contentUri);
			String mimeType = FileUtils.INSTANCE.getMimeType(requireContext(),contentUri);
			// A copy that failed, or a file larger than maximalFileSize, releases the slot and
			// shows the matching server message. Example: with maximalFileSize 5000, a 5000-byte
			// file is accepted and a 5001-byte file is rejected.
			if(file == null) {
				owningActivity.unreserveFileSlot(fileSlot);
				new AlertDialog.Builder(requireContext())
						.setMessage(linkedResourceInput.fileUploadGenericErrorMessage)
						.setPositiveButton(android.R.string.ok, (dialog, which) -> {})
						.show();
			} else if (file.length() > linkedResourceInput.maximalFileSize) {
				owningActivity.unreserveFileSlot(fileSlot);
				new AlertDialog.Builder(requireContext())
						.setMessage(linkedResourceInput.fileSizeErrorMessage)
						.setPositiveButton(android.R.string.ok, (dialog, which) -> {})
						.show();
			} else {
				// The picked display name and MIME type are kept so the later upload sends them
				// instead of the local copy's file name.
				fileInfoMap.put(fileSlot, new FileUtils.FileInfo(displayName, mimeType));
				ResourceHelper.addStorageAccessFrameworkListItem(getScreen(), fileSlot, displayName, mimeType);
				refreshBaseAdapter();
			}
			owningActivity.clearCurrentFileSlot();
		}
	}

	/**
	 * The camera result reuses the slot reserved before launch. A missing file shows the
	 * open-failed dialog, and a cancelled capture unreserves the slot. The current slot is cleared
	 * in all cases.
	 */
	private void handleRequestCodeTakePictureLinkedResource(boolean isCapturedIntentResultOk) {
		FileSlots.FileSlot fileSlot = owningActivity.getCurrentFileSlot();
		if (isCapturedIntentResultOk) {
			File currentFile = owningActivity.getFileForFileSlot(fileSlot);
			if (currentFile.exists()) {
				// The size limit comes from app config and is inclusive. Example: with a limit of
				// 1000 bytes, a 1000-byte photo becomes a list item and a 1001-byte one shows the
				// size-exceeded dialog.
				long maxFileSizeInBytes = AppConfig.getInstance().getLong(AppConfig.maxFileSizeInBytesKey);
				if (currentFile.length() <= maxFileSizeInBytes) {
					ResourceHelper.addLinkedResourceListItem(getScreen(), fileSlot, fileInfoMap);
					refreshBaseAdapter();
				} else {
					owningActivity.displayErrorDialogMaxFileSizeExceedFailed();
				}
			} else {
				owningActivity.displayErrorDialogFileOpenFailed();
			}
		} else {
			owningActivity.unreserveFileSlot(fileSlot);
		}
		owningActivity.clearCurrentFileSlot();
	}

	/**
	 * Fetches the screen again with a fresh device token. If getting the token fails, the callback
	 * does nothing further. A null response or null data logs the user out with an empty message,
	 * and success replaces the screen field, rebinds the adapter and hides the loading view.
	 */
	private void reloadScreen(String uri) {
		Toast.makeText(getContext(), R.string.all_loading, Toast.LENGTH_LONG).show();
		ApiCaller.requestDeviceToken(getContext(),
				DistilProtectionHelper.fromFragment(this),
				uri,
				(authCredentials, deviceToken, hasErrored) -> {
					if (!hasErrored) {
						WebRequestTask.getWithDeviceToken(uri,
								Screen.class,
								true,
								response -> {
									if (response != null && response.data != null) {
										screen = response.data;
										bindScreenToBaseAdapter(screen);
										getOwningActivity().hideLoadingView();
									} else {
										BaseActivity.logoutAndShowMessage(getContext(), "", analyticsManager);
									}
								},
								deviceToken,
								authCredentials);
					}
				});
	}

	private void setBaseAdapter(BaseAdapter baseAdapter) {
		this.baseAdapter = baseAdapter;
	}

	/**
	 * A null saved string is passed on to ResourceHelper.parseUri as it is.
	 */
	private void setUriAsText(String uri) {
		setUri(ResourceHelper.parseUri(uri));
	}

	/**
	 * Offers View and Remove for an attached item. View opens the slot's file with the first entry
	 * in uriContentTypes, so that list must not be empty. Remove drops the slot's name and MIME
	 * entry, removes the item, clears its slot and rebinds.
	 */
	private void showReceiptActionsDialog(final ListItem receiptListItem) {
		final DialogInterface.OnClickListener viewOnClickListener = (dialog, which) -> {
			FileSlots.FileSlot fileSlot = receiptListItem.getFileSlot();
			File receiptFile = owningActivity.getFileForFileSlot(fileSlot);
			String uriContentType = receiptListItem.uriContentTypes.get(0).mediaType;
			owningActivity.displayFile(receiptFile,
					uriContentType,
					127);
		};
		final DialogInterface.OnClickListener removeOnClickListener = (dialog, which) -> {
			fileInfoMap.remove(receiptListItem.getFileSlot());
			owningActivity.removeListItemFromScreenAndClearFileSlot(receiptListItem);
			refreshBaseAdapter();
		};
		final ArrayList<SingleChoiceListDialogFragment.Choice> choices = new ArrayList<>();
		choices.add(new SingleChoiceListDialogFragment.Choice(
				getString(R.string.singlechoicelistdialog_actionview), viewOnClickListener));

		choices.add(new SingleChoiceListDialogFragment.Choice(
				getString(R.string.singlechoicelistdialog_actionremove), removeOnClickListener));
		SingleChoiceListDialogFragment singleChoiceListDialogFragment = new SingleChoiceListDialogFragment();
		// Only the title changes between document and receipt screens; the choices are the same.
		boolean isDocument = "UploadIdvDocuments".equals(screen.content);
		String title = getString(isDocument ? R.string.singlechoicelistdialog_documentactiontitle : R.string.singlechoicelistdialog_receiptactiontitle);
		singleChoiceListDialogFragment.setChoices(title, choices, true);
		owningActivity.showDialogFragment(singleChoiceListDialogFragment);
	}

	/**
	 * Builds the upload choices in order. When CloudStorage is allowed there is a file picker
	 * (request 146) limited to the allowed MIME types; otherwise, when native upload is enabled,
	 * there is a camera-roll choice (request 126). The camera choice always follows, and a receipt
	 * organizer choice (request 145) comes last when its uri is non-null. Example: CloudStorage
	 * allowed and no organizer uri gives two choices, file picker then camera.
	 */
	private void showUploadReceiptOptionsDialog(boolean isExpenseNativeReceiptUploadEnabled, Uri receiptOrganizerUri) {
		final ArrayList<SingleChoiceListDialogFragment.Choice> choices = new ArrayList<>();

		final ListItem receiptListItem = ResourceQuery.getFirstListItem("DashboardExpenseFormHasAttachedReceipt", screen);
		// requireNonNull throws when the screen has no attached-receipt item, before any dialog is
		// shown.
		Objects.requireNonNull(receiptListItem);
		final LinkedResourceInput linkedResourceInput = receiptListItem.input.linkedResource;
		if(linkedResourceInput.allowedDataSources.contains("CloudStorage")) {
            DialogInterface.OnClickListener storageAccessFrameworkOnClickListener = (dialog, which) -> startActivityForResult(IntentFactory.createFilePickerIntent(linkedResourceInput.allowedMimeTypes.toArray(new String[0])),
                    146
            );
            choices.add(new SingleChoiceListDialogFragment.Choice(
                    getString(R.string.singlechoicelistdialog_uploadstorageaccessframework), storageAccessFrameworkOnClickListener));
        } else {
            if (isExpenseNativeReceiptUploadEnabled) {
	            DialogInterface.OnClickListener uploadPhotosOnClickListener = (dialog, which) -> startActivityForResult(
			            owningActivity.getCameraRollIntentUsingFileSlot(),
			            126);
	            choices.add(new SingleChoiceListDialogFragment.Choice(
			            getString(R.string.singlechoicelistdialog_uploadphotos), uploadPhotosOnClickListener));
            }
        }

		DialogInterface.OnClickListener captureWithCameraOnClickListener = (dialog, which) -> takePictureWithFileSlot();
		choices.add(new SingleChoiceListDialogFragment.Choice(
				getString(R.string.singlechoicelistdialog_uploadcamera), captureWithCameraOnClickListener));

		if (receiptOrganizerUri != null) {
			DialogInterface.OnClickListener receiptOrganizerOnClickListener = (dialog, which) -> startActivityForResult(
					owningActivity.getReceiptOrganizerIntentUsingFileSlot(receiptOrganizerUri), 145);
			choices.add(new SingleChoiceListDialogFragment.Choice(
					getString(R.string.all_receiptorganizertitle), receiptOrganizerOnClickListener));
		}
		SingleChoiceListDialogFragment singleChoiceListDialogFragment = new SingleChoiceListDialogFragment();
		boolean isDocument = "UploadIdvDocuments".equals(screen.content);
		String title = getString(isDocument ? R.string.singlechoicelistdialog_documentuploadtitle : R.string.singlechoicelistdialog_receiptuploadtitle);
		singleChoiceListDialogFragment.setChoices(title, choices, true);
		owningActivity.showDialogFragment(singleChoiceListDialogFragment);
	}

	/**
	 * Shows the camera rationale dialog, which gets whether Android advises a rationale, and
	 * passes it the request for the CAMERA permission to launch; the result arrives in
	 * handlePermissionsToTakePictureLinkedResourceResult.
	 */
	private void takePictureWithFileSlot() {
		PermissionDialogs.showCameraPermissionRationale(requireContext() , getChildFragmentManager(),
				shouldShowRequestPermissionRationale(Manifest.permission.CAMERA),
				() -> requestPermissionToTakePictureLinkedResource.launch(Manifest.permission.CAMERA)
		);
	}

	/**
	 * Binds the adapter to the Listview.
	 */
	void bindBaseAdapterToListView(ListView listView) {
		// Nothing is bound until both the adapter and the list view exist. The adapter serves as
		// its own item-click and scroll listener.
		BaseAdapter baseAdapter = getBaseAdapter();
		if (baseAdapter != null && listView != null) {
			listView.setOnItemClickListener((AdapterView.OnItemClickListener) baseAdapter);
			listView.setAdapter(baseAdapter);
			listView.setOnScrollListener((AbsListView.OnScrollListener) baseAdapter);
		}
	}

	/**
	 * Works on whatever the screen field holds, which is null when only the uri was restored.
	 */
	void bindScreen() {
		bindScreen(screen);
	}

	/**
	 * Binds the lists of the given screen to the adapter, creating the adapter if needed.
	 */
	void bindScreenToBaseAdapter(Screen screen) {
		// A screen without lists returns here and leaves the current adapter as it is. The adapter
		// is created only on the first bind, and every later bind pushes the new filtered lists
		// into the same instance.
		List<ScreenList> unFilteredLists = getClonedLists(screen);
		if (unFilteredLists == null){
			return;
		}
		List<ScreenList> filteredLists = filterLists(unFilteredLists);
		BaseAdapter baseAdapter = getBaseAdapter();
		if (baseAdapter == null) {
			baseAdapter = getNewBaseAdapter(filteredLists);
			setBaseAdapter(baseAdapter);
		}
		((ScreenListAdapter) baseAdapter).bindLists(requireActivity(), filteredLists);
	}

	public boolean getIsGetDataUnsuccessful() {
		return isGetDataUnsuccessful;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return (AdapterView.OnItemClickListener) getBaseAdapter();
	}

	public IOwningActivity getOwningActivity() {
		return owningActivity;
	}

	public Form getPreviousScreenAsForm() {
		return previousScreenAsForm;
	}

	public Screen getScreen() {
		return screen;
	}

	public Uri getUri() {
		return uri;
	}

	<T extends View> T getView(int viewId) {
		return view.findViewById(viewId);
	}

	public ScreenType getViewType() {
		return viewType;
	}

	/**
	 * On grant, the next free slot's file is wrapped in a FileProvider content uri under this
	 * authority, and the camera writes the image there. On denial the denied-permission dialog is
	 * shown and no slot is reserved.
	 */
	protected void handlePermissionsToTakePictureLinkedResourceResult(boolean isGranted) {
		if (isGranted) {
			File file = getOwningActivity().getFileForNextAvailableFileSlot();
			Uri uri = FileProvider.getUriForFile(requireContext(), "com.belsavik.mobilebenefits.ifs.fileprovider", file);
			takePictureLinkedResource.launch(uri);
		} else {
            PermissionDialogs.showCameraPermissionDenied(requireContext(),getChildFragmentManager());
		}
	}

	/**
	 * Compares case-insensitively; screen.uri must be non-null whenever screen is set.
	 */
	public boolean isShowingUri(String uri) {
		return screen != null && screen.uri.equalsIgnoreCase(uri);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
		AppLogger.d("Fragment Lifecycle", this, "onActivityResult");
		// The request codes match those passed to startActivityForResult in
		// showUploadReceiptOptionsDialog. Code 126, the camera roll, shares the camera handler and
		// passes it only whether the result was OK. Any other code throws, so a new request code
		// must be added here.
		switch (requestCode) {
			case 126:
				handleRequestCodeTakePictureLinkedResource(resultCode == Activity.RESULT_OK);
				break;
			case 145:
				handleRequestCodeReceiptOrganizer(resultCode, intentData);
				break;
			case 146:
				handleRequestCodeStorageAccessFramework(resultCode, intentData);
				break;
			default:
				throw new IllegalArgumentException("Unknown request code");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity that does not implement IOwningActivity makes the attach fail with
		// ClassCastException, so every later owningActivity call can rely on this assignment.
		if (activity instanceof IOwningActivity) {
			owningActivity = (IOwningActivity) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implemenet IOwningActivity");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.d("Fragment Lifecycle", this, "onCreate");

		// Restore the fragment's state
		if (savedInstanceState != null) {
			// screen is null when only its uri was saved; bindScreen(null) then reloads it from
			// savedScreenUri.
			screen = (Screen) savedInstanceState.getSerializable(extraKeyScreen);
			savedScreenUri = savedInstanceState.getString(extraKeyScreenUri);
			setUriAsText(savedInstanceState.getString(extraKeyUri));
			setViewType((ScreenType) savedInstanceState.getSerializable(extraKeyViewType));
			setPreviousScreenAsForm((Form) savedInstanceState.getSerializable(extraKeyPreviousScreenAsForm));
			this.savedInstanceState = savedInstanceState;
		}

	}

	@Override
	public void onDateSet() {
		// Invalidating the adapter makes the list redraw with the chosen date. The adapter must
		// already exist.
		baseAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLogger.d("Fragment Lifecycle", this, "onDestroy");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		AppLogger.d("Fragment Lifecycle", this, "onSaveInstanceState");
		// Save the fragment's state
		if (ResourceHelper.getIsScreenSubmittableAsForm(getScreen())) {
			outState.putSerializable(extraKeyScreen, getScreen());
		} else if (getScreen() != null && getScreen().uri != null) {
			outState.putString(extraKeyScreenUri, getScreen().uri);
		}
		outState.putString(extraKeyUri, getUriAsText());
		outState.putSerializable(extraKeyViewType, getViewType());
		outState.putSerializable(extraKeyPreviousScreenAsForm, getPreviousScreenAsForm());
	}

	/**
	 * Each call handles one slot. nextSlot returning null means every slot has been tried, and the
	 * chain ends with an optional finalize post and then completeFilesUpload. Otherwise one file
	 * is posted, and its callback calls setStatusAndPostNext, which records the outcome and calls
	 * back in here. Example: three slots give three posts and a fourth call that finishes.
	 */
	public void postNextLinkedResourceIfNecessaryOtherwiseComplete(final FileSlotPostManager fileSlotPostManager,
																   final String messageForUnsuccessfulUploadsAfterRetriesExhausted,
																   final ConsumerLoginResult postFormConsumerLoginResult) {
		FileSlots.FileSlot fileSlot = fileSlotPostManager.nextSlot();
		if (fileSlot == null) {
			// With a finalize uri, the screen's form is posted there first. The finalize response
			// is passed on when it has a link, otherwise the original post-form result. A token
			// error on this path goes to handlePostFragmentFormUnsuccessful and skips
			// completeFilesUpload.
			if (postFormConsumerLoginResult.getFinalizeUri() != null) {
				// Issue a request to finalize, then complete the upload once it succeeds.
				ApiCaller.requestDeviceToken(getContext(),
						DistilProtectionHelper.fromFragment(this),
						postFormConsumerLoginResult.getFinalizeUri(),
						(authCredentials, deviceToken, hasErrored) -> {
							if (hasErrored) {
								getOwningActivity().handlePostFragmentFormUnsuccessful(screen);
							} else {
								if (ResourceHelper.getShouldIndicateSuccessfulTransactionForRateTheApp(
										screen.content)) {
									RateTheAppManager.getInstance(requireContext()).recordAppLaunch();
								}
								String url = postFormConsumerLoginResult.getFinalizeUri();
								byte[] data = screen.getScreenAsFormByteArray();
								BaseRequestCallback<ConsumerLoginResult, ScreenBaseFragment> postFormRequestCallback =
										new PostFragmentFormRequestCallback<ConsumerLoginResult, ScreenBaseFragment>(ScreenBaseFragment.this) {
											@Override
											public void handleGetDataIsSuccessful(
													ServiceResponse<ConsumerLoginResult> response, ScreenBaseFragment outerClass) {
												// The finalize answer's link, where it has one, tells where the files led.
												invokeCompleteFilesUpload(ScreenBaseFragment.this, fileSlotPostManager,
														messageForUnsuccessfulUploadsAfterRetriesExhausted,
														response.result != null && response.result.link != null ? response.result : postFormConsumerLoginResult);
											}
										};
								WebRequestTask.postBytes(url,
										data,
										ConsumerLoginResult.class,
										true,
										postFormRequestCallback,
										deviceToken,
										authCredentials);
							}
						});
			} else {
				if (ResourceHelper.getShouldIndicateSuccessfulTransactionForRateTheApp(
						screen.content)) {
					RateTheAppManager.getInstance(requireContext()).recordAppLaunch();
				}
				completeFilesUpload(fileSlotPostManager,
						messageForUnsuccessfulUploadsAfterRetriesExhausted,
						postFormConsumerLoginResult);
			}
		} else {
			// The slot number and total go to the loading view so it can show upload progress.
			int fileSlotNumber = fileSlotPostManager.peekNext();
			int fileSlotCount = fileSlotPostManager.size();
			// Only ClaimsRequiringReceipts shows the receipt wording; every other screen uses the
			// document wording.
			FormLoadingMode messageFormat = "ClaimsRequiringReceipts".equals(screen.content) ?
					FormLoadingMode.SubmittingReceiptWithCount : FormLoadingMode.SubmittingDocumentWithCount;
			LoadingIndicator loadingIndicator = owningActivity.displayLoadingView(messageFormat, fileSlotNumber, fileSlotCount);
			BaseRequestCallback<ConsumerLoginResult, ScreenBaseFragment> postLinkedResourceRequestCallback =
					new PostLinkedResourceRequestCallback<>(ScreenBaseFragment.this, fileSlotPostManager, messageForUnsuccessfulUploadsAfterRetriesExhausted, postFormConsumerLoginResult);
			File file = owningActivity.getFileForFileSlot(fileSlot);
			// Slots picked through the storage access framework send their picked name and type.
			// Camera and organizer files send the local file name and a null MIME type.
			String filename = fileInfoMap.containsKey(fileSlot) ?
					fileInfoMap.get(fileSlot).getFilename() : file.getName();
			String mimeType = fileInfoMap.containsKey(fileSlot) ?
					fileInfoMap.get(fileSlot).getMimeType() : null;
			ApiCaller.requestDeviceToken(requireContext(),
					DistilProtectionHelper.fromFragment(this),
					postFormConsumerLoginResult.getLinkedResourceUri().toString(),
					(authCredentials, deviceToken, hasErrored) -> {
						// A token error counts as a failed upload for this slot, and the chain
						// moves on to the next slot.
						if (hasErrored) {
							setStatusAndPostNext(fileSlotPostManager, messageForUnsuccessfulUploadsAfterRetriesExhausted, false, postFormConsumerLoginResult);
						} else {
							WebRequestTask.postFile(postFormConsumerLoginResult.getLinkedResourceUri().toString(),
									file,
									filename,
									mimeType,
									ConsumerLoginResult.class,
									true,
									postLinkedResourceRequestCallback,
									loadingIndicator,
									deviceToken,
									authCredentials);
						}
					});
		}
	}

	/**
	 * Rebinds the current screen so changes made to its lists show up.
	 */
	public void refreshBaseAdapter() {
		bindScreenToBaseAdapter(screen);
	}

	/**
	 * Returns quietly when no adapter exists yet; otherwise it selects the first position that the
	 * adapter reports as having an error.
	 */
	public void scrollToFirstListItemThatHasInputValidationError() {
		ErrorPositioner errorPositioner = getIErrorPositioner();
		if (errorPositioner == null) {
			return;
		}
		ListView listView = getListView();
		int position = errorPositioner.getFirstErrorPosition(listView);
		listView.setSelection(position);
	}

	void setHeading() {
		// A header is added only when the screen has a heading. The subheading is set even when it
		// is null, and colorManager must be non-null.
		if ( screen.heading != null ) {
			getListView().addHeaderView(getLayoutInflater().inflate(R.layout.view_lmlheader,null),null,false);
			colorManager.setViewBackgroundColor(getListView().findViewById(R.id.linearlayout_lmlheader));
			TextView headerTextView = getListView().findViewById(R.id.textview_lmlheader_heading);
			headerTextView.setText(screen.heading);
			colorManager.setPrimaryTextColor(headerTextView);
			headerTextView = getListView().findViewById(R.id.textview_lmlheader_subheading);
			headerTextView.setText(screen.subheading);
			colorManager.setSecondaryTextColor(headerTextView);
		}
	}

	public void setIsGetDataUnsuccessful(boolean isGetDataUnsuccessful) {
		this.isGetDataUnsuccessful = isGetDataUnsuccessful;
	}

	public void setPreviousScreenAsForm(Form previousScreenAsForm) {
		this.previousScreenAsForm = previousScreenAsForm;
	}

	/* This method does a 'best effort' by not retrying postNext() upon failure. */
	void setStatusAndPostNext(FileSlotPostManager fileSlotPostManager,
							  String messageForUnsuccessfulUploadsAfterRetriesExhausted,
							  boolean hasUploadSucceeded,
							  ConsumerLoginResult postFormConsumerLoginResult) {
		// Every upload callback and token error lands here, so the chain advances exactly once per
		// slot.
		fileSlotPostManager.finish(hasUploadSucceeded);
		postNextLinkedResourceIfNecessaryOtherwiseComplete(fileSlotPostManager,
				messageForUnsuccessfulUploadsAfterRetriesExhausted,
				postFormConsumerLoginResult);
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setViewType(ScreenType viewType) {
		this.viewType = viewType;
	}

	/**
	 * Returns without posting when the fragment has no context. The loading view is shown only
	 * when a loading mode is given. A token error calls handlePostFragmentFormUnsuccessful;
	 * otherwise the bytes are posted, and PostFragmentFormRequestCallback handles the response.
	 */
	protected void submitForm(byte[] data, Uri uri, FormLoadingMode formLoadingMode) {
		if (getContext() == null) {
			return;
		}
		if (formLoadingMode != null) {
			getOwningActivity().displayLoadingView(formLoadingMode);
		}
		BaseRequestCallback<ConsumerLoginResult, ScreenBaseFragment> postFormRequestCallback =
				new PostFragmentFormRequestCallback<>(this);
		String url = uri.toString();
		ApiCaller.requestDeviceToken(getContext(),
				DistilProtectionHelper.fromFragment(this),
				url,
				(authCredentials, deviceToken, hasErrored) -> {
					if (hasErrored) {
						getOwningActivity().handlePostFragmentFormUnsuccessful(getScreen());
					} else {
						WebRequestTask.postBytes(url,
								data,
								ConsumerLoginResult.class,
								true,
								postFormRequestCallback,
								deviceToken,
								authCredentials);
					}
				});
	}

	/**
	 * A null screen starts a reload from savedScreenUri. A non-null screen only hides the loading
	 * view here; this method does not bind it to the adapter.
	 */
	public void bindScreen(Screen screen) {
		if (screen == null) {
			reloadScreen(savedScreenUri);
		} else {
			owningActivity.hideLoadingView();
		}
	}

	/**
	 * These static helpers let inner classes and callbacks reach private members through an
	 * explicit fragment argument.
	 */
	static void invokeShowUploadReceiptOptionsDialog(ScreenBaseFragment screenBaseFragment, boolean isExpenseNativeReceiptUploadEnabled, Uri receiptOrganizerUri) {
		screenBaseFragment.showUploadReceiptOptionsDialog(isExpenseNativeReceiptUploadEnabled, receiptOrganizerUri);
	}

	static void invokeTakePictureWithFileSlot(ScreenBaseFragment screenBaseFragment) {
		screenBaseFragment.takePictureWithFileSlot();
	}

	static IOwningActivity getOwningActivityOf(ScreenBaseFragment screenBaseFragment) {
		return screenBaseFragment.owningActivity;
	}

	static void invokeCompleteFilesUpload(ScreenBaseFragment screenBaseFragment,
	                                      FileSlotPostManager fileSlotPostManager,
	                                      String messageForUnsuccessfulUploadsAfterRetriesExhausted,
	                                      ConsumerLoginResult postFormConsumerLoginResult) {
		screenBaseFragment.completeFilesUpload(fileSlotPostManager,
				messageForUnsuccessfulUploadsAfterRetriesExhausted,
				postFormConsumerLoginResult);
	}

	static BaseAdapter getBaseAdapterOf(ScreenBaseFragment screenBaseFragment) {
		return screenBaseFragment.getBaseAdapter();
	}

	static void invokeShowReceiptActionsDialog(ScreenBaseFragment screenBaseFragment, ListItem listItem) {
		screenBaseFragment.showReceiptActionsDialog(listItem);
	}

	/**
	 * A dialog click only dismisses. A view click replaces the screen when the action's content is
	 * SmartScanMultipleClaims, and otherwise goes to login.
	 */
	private class FragmentOnClickListenerCloseForm
			extends CloseFormOnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		@Override
		public void onClick(View v) {
			Action action = getAction();
			if(action != null && "SmartScanMultipleClaims".equals(action.actionContent)){
				((BaseActivity) getActivity()).replaceWithScreen(action.getUri(),action.screenTitle);
			}else {
				((BaseActivity) getActivity()).navigateToLogin();
			}
		}
	}

	private class FragmentOnClickListenerNavigateForm
			extends NavigateFormOnClickListener {
		@Override
		public void navigateToUri(Action action) {
			// The explanation screen for SmartScanWhatIsAnEob opens as Html; every other
			// navigation opens as a Generic screen.
			if ("SmartScanWhatIsAnEob".equals(action.actionContent)) {
				((BaseActivity) getActivity()).openScreenOfType(action.getUri(), action.screenTitle, ScreenType.Html);
			} else {
				((BaseActivity) getActivity()).openScreenOfType(action.getUri(), action.screenTitle, ScreenType.Generic);
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			navigateToUri(getAction());
		}

		@Override
		public void onClick(View v) {
			navigateToUri(getAction());
		}
	}

	public class FragmentOnClickListenerSubmitForm extends SubmitFormOnClickListener {
		/**
		 * A dialog click on the submit action does nothing; only a view click submits.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

		@Override
		public void onClick(View v) {
			Screen screen = getScreen();

            // Compute validation errors and store it in the domain model.
            Map<String, String> result = getOwningActivityOf(ScreenBaseFragment.this)
                    .getInputValidationResultToInputValidationErrorMessageFormatMap();
            // Every item is marked to show its validation message, using the activity's map of
            // format strings, before the screen is checked for errors.
            screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, result);
            // On errors nothing is posted: the list is refreshed, scrolled to the first error and
            // a dialog shows the screen's message.
            if (screen.getHasInputValidationError()) {
                // If validation errors exists, refresh the UI to show them.
                refreshBaseAdapter();
                scrollToFirstListItemThatHasInputValidationError();
                InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                infoDialogFragment.showMessageGoHomeAndFinish(screen.getInputValidationErrorMessage(), false, false);
                getOwningActivityOf(ScreenBaseFragment.this).showDialogFragment(infoDialogFragment);
            } else {
                // These two screens post the previous screen's form instead of their own, so
                // previousScreenAsForm must be set for them.
                byte[] data = "DashboardExpensePayEobSummary".equals(screen.content) ||
                        "HsaDistributionAdvanceAccountAffirmation".equals(screen.content) ?
                        getPreviousScreenAsForm().toByteArray() : screen.getScreenAsFormByteArray();
                Uri uri = getAction().getUri();
                FormLoadingMode formLoadingMode = MessageResolver.getFormLoadingMode(screen.content);
                submitForm(data, uri, formLoadingMode);
            }
        }
	}

	/*
	 * This is the PostFormRequestCallback but for retrieving an access token, not a screen or form.
	 */
	private static class GetAccessTokenRequestCallbackForElevatePermissions<T, A extends ScreenActivity> extends BaseRequestCallback<T, A> {

		GetAccessTokenRequestCallbackForElevatePermissions(A screenActivity) {
			super(screenActivity);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A screenActivity) {
			AccessTokenResult result = (AccessTokenResult)response.data;
			AuthServiceRegistry.getInstance().setConsumerServiceToken(screenActivity, result.getAccessToken());
			screenActivity.finishSuccessfully();
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A screenActivity) {
			screenActivity.handleObjectFromUnsuccessfulRequest(response);
		}
	}

	/**
	 * Loads the next page of a paged list. Both paths do nothing once the fragment is detached. On
	 * success the NextPage placeholder is removed from the list that held it and the new items are
	 * appended; if no list holds one, the new items are dropped but the adapter is still
	 * refreshed. Both paths restore the click listener that ListItemOnClickBehaviorNextPage
	 * removed.
	 */
	private static class GetFragmentListRequestCallback<T, A extends ScreenBaseFragment>
			extends BaseRequestCallback<T, A> {
		GetFragmentListRequestCallback(A screenBaseFragment) {
			super(screenBaseFragment);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A fragment) {
			if (fragment.isAdded()) {
				List<ListItem> responseListItems = ((ScreenList) response.data).listItems;
				ScreenList listWithListItem = ResourceQuery.getFirstListContainingListItem(
						"NextPage", fragment.getScreen().lists);
				if (listWithListItem != null) {
					List<ListItem> existingListItems = listWithListItem.listItems;
					ResourceQuery.removeListItem("NextPage", existingListItems);
					existingListItems.addAll(responseListItems);
				}
				fragment.refreshBaseAdapter();
				fragment.getListView().setOnItemClickListener(fragment.getOnItemClickListener());
			}
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A fragment) {
			if (fragment.isAdded()) {
				fragment.refreshBaseAdapter();
				fragment.getListView().setOnItemClickListener(fragment.getOnItemClickListener());
				fragment.getOwningActivity().handleObjectFromUnsuccessfulRequest(response);
			}
		}
	}

	/**
	 * Loads the startup bundle, then either shows the upload options or goes straight to the
	 * camera. The options dialog appears when there is an organizer uri or native upload is
	 * enabled. Example: native upload off and no organizer uri goes straight to the camera
	 * permission flow.
	 */
	private class ListItemOnClickBehaviorAddLinkedResource implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			StartupBundleListener listener = new StartupBundleListener() {
				@Override
				public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
					final ReceiptUploadSettings receiptUploadSettings = startupBundle.getReceiptUploadSettings();
					boolean isExpenseNativeReceiptUploadEnabled = receiptUploadSettings.isExpenseNativeReceiptUploadEnabled;
					Uri receiptOrganizerUri = startupBundle.getReceiptUploadSettings().getReceiptOrganizerUri();
					boolean showUploadReceiptsDialog = receiptOrganizerUri != null || isExpenseNativeReceiptUploadEnabled;
					if (showUploadReceiptsDialog) {
						invokeShowUploadReceiptOptionsDialog(ScreenBaseFragment.this, isExpenseNativeReceiptUploadEnabled, receiptOrganizerUri);
					} else {
						invokeTakePictureWithFileSlot(ScreenBaseFragment.this);
					}
				}
			};
			StartupBundle3.load(ScreenBaseFragment.this.getContext(), listener);
		}
	}

	private class ListItemOnClickBehaviorInputChooser implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			// The activity's chooser dialog gets the adapter so the adapter can be refreshed after
			// a choice.
			BaseAdapter baseAdapter = getBaseAdapterOf(ScreenBaseFragment.this);
			getOwningActivityOf(ScreenBaseFragment.this).showInputChooserDialog(listItem, baseAdapter);
		}
	}

	private class ListItemOnClickBehaviorInputDatePicker implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			getOwningActivityOf(ScreenBaseFragment.this).showInputDatePickerDialog(listItem, true);
		}
	}

	/**
	 * Returns when the fragment has no context. It removes the click listener so a second tap
	 * cannot start another load, and turns the item into a loading row. If getting the token
	 * fails, the list and listener are restored when the fragment is still attached, and the
	 * activity is given an unsuccessful response. Otherwise GetFragmentListRequestCallback handles
	 * the fetched page.
	 */
	private class ListItemOnClickBehaviorNextPage implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			if (getContext() == null) {
				return;
			}
			getListView().setOnItemClickListener(null);
			String uri = listItem.getUri().toString();
			// Update List Item with Please Wait Message
			ResourceHelper.convertToNextPageLoadingListItem(listItem, getString(R.string.all_loading));
			getBaseAdapterOf(ScreenBaseFragment.this).notifyDataSetChanged();
			BaseRequestCallback<ScreenList, ScreenBaseFragment> getFragmentListRequestCallback =
					new GetFragmentListRequestCallback<>(ScreenBaseFragment.this);
			ApiCaller.requestDeviceToken(getContext(),
					DistilProtectionHelper.fromFragment(ScreenBaseFragment.this),
					uri,
					(authCredentials, deviceToken, hasErrored) -> {
						if (hasErrored) {
							if (isAdded()) {
								refreshBaseAdapter();
								getListView().setOnItemClickListener(getOnItemClickListener());
							}
							getOwningActivity().handleObjectFromUnsuccessfulRequest(new ServiceResponse<>().asUnsuccessful());
						} else {
							WebRequestTask.getWithDeviceToken(uri,
									ScreenList.class,
									true,
									getFragmentListRequestCallback,
									deviceToken,
									authCredentials);
						}
					});
		}
	}

	private class ListItemOnClickBehaviorShowLocalImageFile implements IListItemOnClickBehavior {
		@Override
		public void execute(ListItem listItem) {
			invokeShowReceiptActionsDialog(ScreenBaseFragment.this, listItem);
		}
	}

	/**
	 * Routes the form post's result on screen.content. Most branches open a follow-up screen of a
	 * specific type and pass along either the current screen's form or the previous one. Branches
	 * guarded by hasLinkUri fall through to the upload chain when there is no link. Example:
	 * InvestmentsRealignForm with no link reaches the final else and posts any local files.
	 */
	private static class PostFragmentFormRequestCallback<T, A extends ScreenBaseFragment> extends BaseRequestCallback<T, A> {
		public PostFragmentFormRequestCallback(A screenBaseFragment) {
			super(screenBaseFragment);
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A fragment) {
			Screen screen = fragment.getScreen();
			String screenId = screen.content;
			ConsumerLoginResult result = (ConsumerLoginResult) response.data;
			boolean hasLinkUri = result != null && result.hasLinkUri();
			if ("MobileAgreementOptions".equals(screenId)) {
				fragment.getOwningActivity().finishSuccessfully();
			} else if ("ElevatePermissionsOptions".equals(screenId)) {
				// Stores the login result and sets the authorization services from its idpToken,
				// then fetches an access token; GetAccessTokenRequestCallbackForElevatePermissions
				// finishes the activity.
				TokenStore.getInstance().setConsumerLoginResult(response.result);
				AuthServiceRegistry.getInstance().setAuthorizationServices(response.result.idpToken);
				ScreenActivity screenActivity = (ScreenActivity) fragment.getActivity();
				BaseRequestCallback<AccessTokenResult, ScreenActivity> postFormRequestCallback =
						new GetAccessTokenRequestCallbackForElevatePermissions<>(screenActivity);
				String url = AppUriHelper.getAccessTokenUri(screenActivity, true).toString();
				ApiCaller.requestDeviceToken(screenActivity,
						DistilProtectionHelper.fromActivity(screenActivity),
						url,
						(authCredentials, deviceToken, hasErrored) -> {
							if (hasErrored) {
								screenActivity.handleObjectFromUnsuccessfulRequest(new ServiceResponse<AccessTokenResult>().asUnsuccessful());
							} else {
								WebRequestTask.getWithDeviceToken(url,
										AccessTokenResult.class,
										true,
										postFormRequestCallback,
										deviceToken,
										authCredentials);
							}
						});
			} else if ("HsaDistributionOptions".equals(screenId)) {
				Uri uri = Uri.parse(response.result.link.uri);
				// A link whose content is HsaDistributionDisclaimer opens as that disclaimer type;
				// any other link opens as Generic.
				if (hasLinkUri && "HsaDistributionDisclaimer".equals(result.link.content)) {
					((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.HsaDistributionDisclaimer, screen.getScreenAsForm());
				} else {
					((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.Generic, screen.getScreenAsForm());
				}
			} else if ("HsaContributionOptions".equals(screenId)) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.HsaContributionDisclaimer, screen.getScreenAsForm());
			} else if ("DashboardExpensePayEobForm".equals(screenId)) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.Generic, screen.getScreenAsForm());
			} else if ("DashboardExpensePayEobSummary".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				// Both EOB summary outcomes forward the previous screen's form, which is also what
				// this screen posted.
				if ("DashboardExpensePayEobDisclaimer".equals(result.link.content)) {
					((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.HsaDistributionDisclaimer, fragment.getPreviousScreenAsForm());
				} else {
					((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.Generic, fragment.getPreviousScreenAsForm());
				}
			} else if ("HsaDistributionAdvanceAccountAffirmation".equals(screenId)) {
				Uri uri = Uri.parse(response.result.link.uri);
				// Pass in the previous screen as a form.
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.HsaDistributionDisclaimer, fragment.getPreviousScreenAsForm());
			} else if ("LoginInformationOptions".equals(screenId)) {
				// Clears the stored ticket key before logging out with the server's message.
				AppPreferences.getInstance(fragment.getActivity()).clearTicketKey();
				BaseActivity.logoutAndShowMessage(fragment.getActivity(), result.getMessage(), fragment.analyticsManager);
			} else if ("IdpFingerprintTokenAgreementForm".equals(screenId)) {
				// Hands the fingerprint token from the result to the save task, and the callback
				// finishes with the same result.
				FingerprintTokenApi.Params params = new FingerprintTokenApi.Params();
				params.activity = fragment.getActivity();
				params.fingerprintToken = result.idpFingerprintToken;
				new FingerprintTokenApi.SaveTask(params, new FingerprintTokenSavedCallback(result, (BaseActivity) fragment.getActivity())).execute();
			} else if ("InvestmentsRealignForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsRealignDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsRealignAndUpdateForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsRealignAndUpdateDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsTransferDollarToDollarForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsTransferDollarToDollarDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsTransferDollarToPercentForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsTransferDollarToPercentDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsTransferPercentToPercentForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsTransferPercentToPercentDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsOneTimeTransferSellCurrentElectionsForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsOneTimeTransferBuyCurrentElectionsForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsOneTimeTransferSellCustomForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsOneTimeTransferSellCustomDisclaimer, screen.getScreenAsForm());
			} else if ("InvestmentsOneTimeTransferBuyCustomForm".equals(screenId) && hasLinkUri) {
				Uri uri = Uri.parse(response.result.link.uri);
				((ScreenActivity) fragment.getActivity()).openScreenWithForm(uri, response.result.link.screenTitle, ScreenType.InvestmentsOneTimeTransferBuyCustomDisclaimer, screen.getScreenAsForm());
			} else {
				// The final else starts the upload chain with the screen's local receipt slots.
				// With zero slots the first call goes straight to finalize or completion.
				String messageForUnsuccessfulUploadsAfterRetriesExhausted = fragment.getOwningActivity().getPostLinkedResourceUnsuccessfulMessage(screenId);
				FileSlotPostManager fileSlotPostManager = FileSlotPostManager.create(
						ResourceHelper.getUploadReceiptsListLocalReceiptFileSlots(screen));
				fragment.postNextLinkedResourceIfNecessaryOtherwiseComplete(fileSlotPostManager, messageForUnsuccessfulUploadsAfterRetriesExhausted, result);
			}
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A fragment) {
			Screen screen = fragment.getScreen();
			ConsumerLoginResult result = response.result;
			// Routes on the failure status. Validation failures put the server's reasons on the
			// screen, rebind it, scroll and show a dialog. A wrong two-factor answer shows the
			// message, then rebinds. A lockout shows the message with the first flag set to true.
			// InvalidToken shows the message and then login, and any other status uses the
			// activity's generic handler.
			if ("FormValidationFailed".equals(result.getStatus())) {
				ResourceHelper.setValidationFailureReasons(screen, result.reasons);
				fragment.getOwningActivity().bindFragmentScreen(screen);
				fragment.scrollToFirstListItemThatHasInputValidationError();
				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.showMessageGoHomeAndFinish(screen.getInputValidationErrorMessage(), false, false);
				fragment.getOwningActivity().showDialogFragment(infoDialogFragment);
			} else if ("TwoFactorAuthAnswerStatusAnswerIncorrect".equals(result.getStatus())) {
				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.showMessageGoHomeAndFinish(result.getMessage(), false, false);
				fragment.getOwningActivity().showDialogFragment(infoDialogFragment);
				fragment.getOwningActivity().bindFragmentScreen(screen);
			} else if ("TwoFactorAuthLoginStatusAccountLockedOut".equals(result.getStatus())) {
				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.showMessageGoHomeAndFinish(result.getMessage(), true, false);
				fragment.getOwningActivity().showDialogFragment(infoDialogFragment);
			} else if ("InvalidToken".equals(result.getStatus())) {
				InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
				infoDialogFragment.showMessageThenLogin(result.getMessage());
				fragment.getOwningActivity().showDialogFragment(infoDialogFragment);
			} else {
				fragment.getOwningActivity().handlePostFragmentFormUnsuccessful(screen);
			}
		}
	}

	/**
	 * Carries the upload chain's state between posts. Success and failure both call
	 * setStatusAndPostNext, differing only in the recorded outcome.
	 */
	private static class PostLinkedResourceRequestCallback<T, A extends ScreenBaseFragment> extends BaseRequestCallback<T, A> {
		private final FileSlotPostManager fileSlotPostManager;
		private final String postLinkedResourceUnsuccessfulMessage;
		private final ConsumerLoginResult postFormConsumerLoginResult;

		PostLinkedResourceRequestCallback(A screenBaseFragment, FileSlotPostManager fileSlotPostManager, String postLinkedResourceUnsuccessfulMessage, ConsumerLoginResult postFormConsumerLoginResult) {
			super(screenBaseFragment);
			this.fileSlotPostManager = fileSlotPostManager;
			this.postLinkedResourceUnsuccessfulMessage = postLinkedResourceUnsuccessfulMessage;
			this.postFormConsumerLoginResult = postFormConsumerLoginResult;
		}

		@Override
		public void handleGetDataIsSuccessful(ServiceResponse<T> response, A screenBaseFragment) {
			screenBaseFragment.setStatusAndPostNext(fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, true, postFormConsumerLoginResult);
		}

		@Override
		public void handleGetDataIsUnsuccessful(ServiceResponse<T> response, A screenBaseFragment) {
			screenBaseFragment.setStatusAndPostNext(fileSlotPostManager, postLinkedResourceUnsuccessfulMessage, false, postFormConsumerLoginResult);
		}
	}
}
