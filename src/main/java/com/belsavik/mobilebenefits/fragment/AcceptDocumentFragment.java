/*
 * Shows a document fetched from a service URL, either as a list of rendered PDF pages or as HTML
 * in a web view, and lets the user accept it and optionally save a copy before posting a form to a
 * submit URL. onCreateView uses the arguments stored by onCreate to prepare a request and issue a
 * GET, and the reply arrives in onCallback, which builds the model and picks the display path. The
 * hasRead flag is set by scroll and layout listeners on whichever view is shown, and together with
 * the agreement check box it gates the submit button. A PDF copy is saved through the system
 * document picker and an image copy through MediaStore, with a storage permission request below
 * Android Q, and each save failure offers to submit anyway. PostResponse handles the POST reply
 * and may open a transaction-monitoring challenge, whose verified result returns through
 * onActivityResult into the same handler.
 */
package com.belsavik.mobilebenefits.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.rsachallenge.RsaOtpChallengeActivity;
import com.belsavik.mobilebenefits.view.ScrollingWebView;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.AgreementDto;
import com.belsavik.mobilebenefits.webservice.datacontract.agreement.RepaymentDisclaimerDto;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link;
import com.belsavik.mobilebenefits.webservice.datacontract.hsa.HsaTransactionDisclaimersDto;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;

import startup.StartupBundleManager;
import investments.PdfPageAdapter;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.RateTheAppManager;
import app.common.ui.ScreenRouter;
import app.common.ui.ThemeApplier;
import app.appauth.AppAuthConfigurationManager;
import app.agreement.util.ApiCaller;
import app.agreement.util.PdfOpener;
import app.agreement.util.StreamCopier;
import auth.state.AuthStateManager;

/**
 * Receives the document GET reply as its own ResponseCallback, while the submit POST reply goes to
 * the separate PostResponse instance.
 */
public class AcceptDocumentFragment extends Hilt_AcceptDocumentFragment implements ResponseCallback<Object>
{
    /**
     * Argument key for a boolean that forces AgreementDto as the reply type even when the URL
     * lacks "Agreement"; onCreate reads it with a false default.
     */
    public static final String ArgumentKey_IsExpectedReturnTypeAgreementDto = "ArgumentKey_IsExpectedReturnTypeAgreementDto";
    /**
     * Argument key for a boolean that makes a successful submit open the InvestmentsSuccess screen
     * instead of showing a message or navigating back.
     */
    public static final String ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished = "ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished";
    /**
     * Argument key for a serializable Form that becomes the submit body; an empty Form is used
     * when it is absent.
     */
    public static final String PREVIOUS_SCREEN_AS_FORM_KEY = "PreviousScreenAsForm";
    private static final String TAG = AcceptDocumentFragment.class.getSimpleName();

    protected ThemeApplier colorManager;
    protected AppAuthConfigurationManager appAuthConfigurationManager;
    protected AuthStateManager appAuthStateManager;
    protected StartupBundleManager bundleManager;

    /**
     * Built in onCallback from the document reply; every submit, save and message path reads it,
     * so those paths rely on the document having loaded first.
     */
    private AcceptDocumentModel model;
    private TextView loadingText;
    private ViewGroup userInputLayout;
    private TextView documentTitleTextView;
    private MaterialButton submitButton;
    private RecyclerView documentRecyclerView;
    private CheckBox agreementCheckBox;
    private CheckBox saveAsImageCheckBox;
    private ScrollingWebView webView;

    /**
     * Starts as the "TitleId" argument and may be replaced by the model's custom screen title; it
     * also serves as the suggested PDF file name and as the saved image's MediaStore title and
     * description.
     */
    private String documentTitleText;
    private String documentUrl;
    private boolean isExpectedReturnTypeAgreementDto;
    private boolean isShouldGoToInvestmentsSuccessWhenFinished;
    private Form submitForm;
    /**
     * True once the user is taken to have reached the end of the document; the submit click
     * refuses to proceed while it is false.
     */
    private boolean hasRead = false;
    /**
     * Kept on the fragment so the renderer opened for the page adapter stays referenced while the
     * list is shown.
     */
    private PdfRenderer pdfRenderer;
    /**
     * The same one-element array is requested from both the click handler and the rationale
     * dialog, with request code 2 matched in onRequestPermissionsResult.
     */
    private static final String[] WRITE_EXTERNAL_STORAGE_PERMISSION = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * A single handler instance for submit replies, also reused when a verified challenge result
     * comes back through onActivityResult.
     */
    private final PostResponse _postResponseCallback = new PostResponse();

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the fragment is created; the picked Uri, or null on cancel, is passed to
     * trySaveFileAndSubmit.
     */
    private final ActivityResultLauncher<String> createPdfDocumentLauncher =
            registerForActivityResult(new CreateDocument("application/pdf"),
                    this::trySaveFileAndSubmit);

    /**
     * Requires the host activity to be a BaseActivity, as does every other cast to BaseActivity in
     * this fragment.
     */
    private void displayDefaultErrorDialog() {
        InfoDialogFragment infoDialog = new InfoDialogFragment();
        infoDialog.showGenericErrorThenLogin();
        ((BaseActivity) getActivity()).showDialogFragment(infoDialog);
    }

    /**
     * Lets the user submit even though the copy could not be saved; the positive button dismisses
     * the dialog and calls submit, and the cancel label is passed on to the dialog's setup.
     */
    private void displayYesNoDialogFragment() {
        YesNoDialogFragment imageCannotBeSavedFragment = new YesNoDialogFragment();
        imageCannotBeSavedFragment.setup(getString(R.string.acceptdocument_cannotsaveimagetitle), model.getDocumentImageCannotBeSavedMessage(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface abstractDialog, int i) {
                        imageCannotBeSavedFragment.dismiss();
                        submit();
                    } }, getString(R.string.acceptdocument_submit), getString(android.R.string.cancel));
        ((BaseActivity) getActivity()).showDialogFragment(imageCannotBeSavedFragment);
    }

    /**
     * Picks the reply type for the document GET from substrings of the URL; the first matching
     * test wins and the checks are case sensitive. For example, a URL containing
     * "RepaymentDisclaimer" with the flag false yields RepaymentDisclaimerDto, one containing both
     * "Agreement" and "RepaymentDisclaimer" yields AgreementDto, and one containing neither yields
     * HsaTransactionDisclaimersDto.
     */
    private Class getDocumentDataClass(){
        Class documentDataClass = HsaTransactionDisclaimersDto.class;
        if (documentUrl.contains("Agreement") || isExpectedReturnTypeAgreementDto) {
            documentDataClass = AgreementDto.class;
        } else if (documentUrl.contains("RepaymentDisclaimer")) {
            documentDataClass = RepaymentDisclaimerDto.class;
        }

        return documentDataClass;
    }

    /**
     * Loads the "Text" entry of one data-source row as HTML; a row without that entry leaves the
     * web view unchanged.
     */
    private void bindHtmlWebView(HashMap<String, String> data) {
        String htmlValue = data.get("Text");
        if (htmlValue != null) {

            // Using the asset folder as base URL lets relative references in the HTML resolve to
            // files bundled in the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset", htmlValue, "text/html", "utf-8", null);

            if(isPlainText(htmlValue)) {
                //Plain text is shown enlarged without zoom controls; other content can be pinched and zoomed
                webView.getSettings().setBuiltInZoomControls(false);
                //ScrollingWebView adjusts the text size by  changing the view's scale
                webView.setInitialScale(300);
            } else {
                // WebView initial scale is a percentage, so other content starts at 120 percent,
                // against 300 percent for plain text.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setInitialScale(120);
            }
        }
    }

    /* hasRead records if the user has read to the bottom of the document.
       For the pdf list, the document counts as read once the list cannot scroll down any further. */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayOutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs after the first layout of the page list: if the list cannot scroll downward,
            // every page already fits on screen and the document counts as read without any
            // scrolling.
            hasRead = !documentRecyclerView.canScrollVertically(1);
            // Removing itself keeps this check to the first layout, so later layouts cannot clear
            // a hasRead already set by the scroll listener.
            documentRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    @Override
    public void bindPinchViewRecycler() {
        webView.setVisibility(View.GONE);
        // The PDF bytes come from the model's base64 string and MIME type; when no renderer is
        // returned nothing is bound, and the web view is already hidden.
        pdfRenderer = PdfOpener.Loader.openPdf(model.getDocumentAsImageAsBase64String(), model.getDocumentAsBase64StringMimeType(), this.getActivity());

        if (pdfRenderer != null) {

            // Reset here because the layout listener or the scroll listener, not the caller,
            // decides when the PDF counts as read.
            hasRead = false;

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
            PdfPageAdapter pdfPageAdapter = new PdfPageAdapter(getContext(), pdfRenderer);

            documentRecyclerView.setLayoutManager(layoutManager);
            documentRecyclerView.addItemDecoration(dividerItemDecoration);
            documentRecyclerView.setAdapter(pdfPageAdapter);
            documentRecyclerView.setHasFixedSize(true);

            documentRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayOutListener);

            // Marks the document read once a downward scroll brings the last page into view;
            // upward scrolls are ignored and hasRead is never cleared here. For example, with
            // three pages, a last visible position of 2 meets count - 1 = 2 and sets the flag.
            documentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                    super.onScrolled(recyclerView, dx, dy);
                    if(dy > 0) {
                        int position = layoutManager.findLastVisibleItemPosition();
                        int count = documentRecyclerView.getAdapter().getItemCount();
                        if(position>=count-1){
                            hasRead = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void bindWebView() {
        // Treat the document as read until the web view reports that its content is scrollable.
        hasRead = true;

        // Only the first row of the data source is shown, and it is cast to a string map so its
        // "Text" key can be read.
        bindHtmlWebView((HashMap<String, String>) model.getDocumentDataSource().get(0));
        documentRecyclerView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);

        /* hasRead is reset to false when the web view content turns out to be scrollable,
         * and set to true again once the user over-scrolls at the bottom of the document.
         * See bindPinchViewRecycler for comparison.
         */
        webView.setOnDrawIsContentScrollableListener(new ScrollingWebView.OnContentScrollableListener() {
            @Override
            public void onDrawIsContentScrollable(int contentHeight, int scrollViewHeight) {
                // Content taller than the view means the user has to scroll, so the optimistic
                // true set above is withdrawn.
                if (contentHeight > scrollViewHeight) {
                    hasRead = false;

                    // Explicitly turn off the listener once scrolling is detected
                    webView.setOnDrawIsContentScrollableListener(null);
                }
            }
        });

        webView.setOnOverScrolledListener(new ScrollingWebView.OnOverScrolledListener() {
            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                // A vertical clamp with a nonzero scroll offset means the user pushed past the
                // bottom edge; a clamp at the top has scrollY 0 and does not count.
                if (clampedY && scrollY != 0) {
                    hasRead = true;

                    // Explicitly turn off the listener once user read to the bottom of the document
                    webView.setOnOverScrolledListener(null);
                }
            }
        });
    }

    /**
     * Handles the document GET reply: builds the model, hides the loading text, and shows the PDF
     * list or the web view before revealing the input controls.
     */
    @Override
    public void onCallback(ServiceResponse<Object> response) {
        model = new AcceptDocumentModel<>(response.data, documentUrl, getContext());
        loadingText.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);

        // When the model fails this check nothing further is shown, so the loading text and web
        // view stay hidden and no submit button appears.
        if(isAcceptanceModelValid(model, response)) {

            // The PDF list needs both a non-empty base64 document and the startup feature flag;
            // otherwise a non-empty data source falls back to HTML, and with neither, the input
            // controls still appear with no document bound.
            if(!TextUtils.isEmpty(model.getDocumentAsImageAsBase64String()) && bundleManager.getStartupBundle().pdfAgreementsFeatureEnabled) {
                bindPinchViewRecycler();

            } else if(model.getDocumentDataSource() != null && !model.getDocumentDataSource().isEmpty()) {
                bindWebView();
            }

            // The save check box stays INVISIBLE from onCreateView until this point, when its
            // label from the model is known.
            userInputLayout.setVisibility(View.VISIBLE);
            saveAsImageCheckBox.setText(model.getSaveImageLabelText());
            saveAsImageCheckBox.setVisibility(View.VISIBLE);
            submitButton.setText(model.getSubmitButtonText());
            submitButton.setVisibility(View.VISIBLE);


            // The custom title is applied only while the view and host activity still exist, and
            // it replaces documentTitleText, so later saves use the custom name too.
            if(model.getCustomScreenTitle() != null &&  documentTitleTextView != null && getActivity() != null) {
                documentTitleText = model.getCustomScreenTitle();
                documentTitleTextView.setText(documentTitleText);
                ((BaseActivity)getActivity()).setToolbarTitle(model.getCustomToolbarTitle());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The document URL read here is needed later by getDocumentDataClass and the GET request,
        // so arguments must be set before the fragment is created.
        if (getArguments() != null) {
            documentTitleText = getArguments().getString("TitleId");
            documentUrl = getArguments().getString("DocumentUri");
            isExpectedReturnTypeAgreementDto = getArguments().getBoolean(ArgumentKey_IsExpectedReturnTypeAgreementDto, false);
            isShouldGoToInvestmentsSuccessWhenFinished = getArguments().getBoolean(ArgumentKey_ShouldGoToInvestmentsSuccessWhenFinished, false);

            // The previous screen's Form is posted unchanged as the submit body.
            Serializable previousScreenFormObj = getArguments().getSerializable(PREVIOUS_SCREEN_AS_FORM_KEY);
            if (previousScreenFormObj != null) {
                submitForm = (Form) previousScreenFormObj;
            } else {
                submitForm = new Form();
            }
        } else {
            throw new IllegalArgumentException("Fragment arguments were not found. Use setArguments().");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.fragment_acceptdocument, container, false);

        loadingText = v.findViewById(R.id.textview_document_loading);
        userInputLayout = v.findViewById(R.id.linearlayout_document_userinput);
        documentTitleTextView = v.findViewById(R.id.textview_document_title);
        documentTitleTextView.setText(documentTitleText);
        colorManager.setTitleBarColors(documentTitleTextView);
        webView = v.findViewById(R.id.scrollingwebview_document);
        submitButton = v.findViewById(R.id.button_acceptdocument_submit);
        agreementCheckBox = v.findViewById(R.id.checkbox_acceptdocument_accept);
        saveAsImageCheckBox = v.findViewById(R.id.checkbox_acceptdocument_saveimage);
        saveAsImageCheckBox.setVisibility(View.INVISIBLE); // We don't know if we can display this checkbox yet!
        documentRecyclerView = v.findViewById(R.id.pinchrecyclerview_pdf);
        loadingText.setVisibility(View.VISIBLE);
        colorManager.setPrimaryTextColor(loadingText);
        userInputLayout.setVisibility(View.GONE);
        colorManager.setCheckBoxTextColor(agreementCheckBox);
        colorManager.setRaisedButtonColors(submitButton);
        submitButton.setVisibility(View.INVISIBLE);
        // The checks run in this order: read and accepted, then whether a copy is wanted, then
        // storage permission, then PDF versus image saving; failing the first check shows the
        // model's invalid-form toast.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasRead && agreementCheckBox.isChecked())
                {
                    if(saveAsImageCheckBox.isChecked()) {
                        // Storage permission is only asked for below Android Q; on Q and later the
                        // condition is false and saving proceeds without it.
                        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // When a rationale is due, the dialog is added to the child fragment
                            // manager so it can reach this fragment through getParentFragment.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogFragment dialog = new RequestPermissionRationaleDialog();
                                dialog.show(getChildFragmentManager(), "Dialog");
                            } else {
                                requestPermissions(WRITE_EXTERNAL_STORAGE_PERMISSION, 2);
                            }
                        } else {
                            // A PDF is written to a user-chosen location, with the title as
                            // suggested file name, and submitted only after trySaveFileAndSubmit
                            // succeeds; other documents are saved as an image and submitted at
                            // once when that works.
                            if ("application/pdf".equals(model.getDocumentAsBase64StringMimeType())) {
                                createPdfDocumentLauncher.launch(documentTitleText);
                            } else if (trySaveImage()) {
                                submit();
                            } else {
                                displayYesNoDialogFragment();
                            }
                        }
                    }
                    else
                    {
                        submit();
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), model.getInvalidFormMessage(), Toast.LENGTH_SHORT).show();
                }
            } });

        MaterialButton backButton = v.findViewById(R.id.button_document_back);
        colorManager.setRaisedButtonColors(backButton);
        // Only a HomeActivity host gets a working back button; elsewhere the button is removed
        // from the layout.
        if (getActivity() instanceof HomeActivity) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }});
        } else {
            backButton.setVisibility(View.GONE);
        }
        // Without a context no request is made and the fragment shows only its loading text.
        if (getContext() == null) {
            return v;
        }
        // prepareRequest supplies a key and an empty body for the request, or reports an error,
        // which ends in the generic error dialog instead of a GET.
        ApiCaller.prepareRequest(getContext(), DistilProtectionHelper.fromFragment(this), documentUrl, (secretKey, emptyBody, hasError) -> {
            if (hasError) {
                displayDefaultErrorDialog();
                return;
            }
            // The reply type is chosen from the URL and flag, and the reply arrives in this
            // fragment's onCallback.
            WebRequestTask.getWithDeviceToken(documentUrl, getDocumentDataClass(), false, this, emptyBody, secretKey);
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A verified step-up hands back the monitored submit's result: it ends as the submit does.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(RsaOtpChallengeActivity.EXTRA_VERIFIED_RESULT)) {
            // Only result is filled in, the one field PostResponse reads, so the verified result
            // takes the same success, challenge or failure branches as a direct POST reply.
            ServiceResponse<ConsumerLoginResult> response = new ServiceResponse<>();
            response.result = (ConsumerLoginResult) data.getSerializableExtra(RsaOtpChallengeActivity.EXTRA_VERIFIED_RESULT);
            _postResponseCallback.onCallback(response);
        }
    }

    /**
     * Posts the Form bytes to the model's submit URL with the model's monitoring flag; the loading
     * view shown here is hidden by PostResponse once a reply arrives.
     */
    private void submit()
    {
        if (getContext() == null) {
            return;
        }
        if (getActivity() instanceof AcceptDocumentActivity) {
            ((AcceptDocumentActivity) getActivity()).showLoadingView();
        }
        ApiCaller.prepareRequest(getContext(), DistilProtectionHelper.fromFragment(this), model.getSubmitUrl(), (secretKey, emptyBody, hasError) -> {
            if (hasError) {
                displayDefaultErrorDialog();
                return;
            }
            WebRequestTask.postBytesChecked(model.getSubmitUrl(), submitForm.toByteArray(), ConsumerLoginResult.class, false,
                    model.shouldMonitorTransactionOnSubmit, _postResponseCallback, emptyBody, secretKey);
        });
    }

    /**
     * Writes the decoded base64 document to the Uri chosen in the picker and submits on success; a
     * null Uri from a cancelled pick, a missing document or an IOException shows the cannot-save
     * dialog instead.
     */
    private void trySaveFileAndSubmit(Uri uri) {
        if(model.getDocumentAsImageAsBase64String() != null && uri!=null) {
            ParcelFileDescriptor pfd = null;
            try {
                // Opening in "w" mode writes into the file that the picker created.
                pfd = requireContext().getContentResolver().openFileDescriptor(uri, "w");
                FileDescriptor fd = pfd.getFileDescriptor();
                byte[] imageData = android.util.Base64.decode(model.getDocumentAsImageAsBase64String(),android.util.Base64.DEFAULT);

                OutputStream fileOutputStream =  new FileOutputStream(fd);
                InputStream input = new ByteArrayInputStream(imageData);
                // The whole decoded byte array is copied from memory into the file descriptor's
                // stream.
                StreamCopier.copy(input, fileOutputStream);

                pfd.close();
                fileOutputStream.close();
                input.close();
            } catch (IOException ex) {
                displayYesNoDialogFragment();
                return;
            }
            submit();
            return;
        }
        displayYesNoDialogFragment();
    }

    /**
     * Adds a JPEG entry to the shared external image collection and returns its content Uri as a
     * string, or null when nothing was kept. A null bitmap, or an exception after the insert,
     * deletes the row just inserted, so a failed save leaves no empty entry behind.
     */
    private static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Add the date taken metadata
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri url = null;
        String stringUrl = null;    /* value to be returned */
        try {
        url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    // Quality 100 is the highest JPEG quality setting the compressor accepts.
                    source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                } finally {
                    imageOut.close();
                }
            } else {
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }
        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }

    /**
     * Returns true only when the base64 document decodes to a bitmap and the MediaStore insert
     * succeeds; BitmapFactory returns null for bytes it cannot decode, which insertImage turns
     * into a null result and so false here.
     */
    private boolean trySaveImage() {
        if(model.getDocumentAsImageAsBase64String() == null) {
            return false;
        }

        byte[] imageData = android.util.Base64.decode(model.getDocumentAsImageAsBase64String(),android.util.Base64.DEFAULT);
        Bitmap imageToSave = BitmapFactory.decodeByteArray(imageData,0,imageData.length);
        return insertImage(getContext().getContentResolver(), imageToSave, documentTitleText, documentTitleText) != null;
    }

    /**
     * Continues the save flow after the permission prompt: a grant repeats the PDF-or-image branch
     * of the submit click, a denial offers submitting without a copy, and an empty result array,
     * as when the prompt is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 2 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if("application/pdf".equals(model.getDocumentAsBase64StringMimeType())) {
                    createPdfDocumentLauncher.launch(documentTitleText);
                }  else if (trySaveImage()) {
                    submit();
                } else {
                    displayYesNoDialogFragment();
                }
            } else {
              displayYesNoDialogFragment();
            }
        }
    }

    /**
     * Explains the storage request before asking again; it cannot be dismissed by back or outside
     * taps, so the user must pick OK, which asks the parent fragment for the permission, or
     * Cancel, which finishes the host activity.
     */
    public static class RequestPermissionRationaleDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(false);
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.permissions_rationalestorage)
                    .setTitle(R.string.permissions_dialogtitle)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                                dialog.dismiss();
                                // The parent is this fragment because the dialog is shown through
                                // its child fragment manager.
                                AcceptDocumentFragment parent = (AcceptDocumentFragment) getParentFragment();
                                if (parent != null) {
                                    parent.requestPermissions(WRITE_EXTERNAL_STORAGE_PERMISSION, 2);
                                }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    })
                    .create();
        }
    }

    /**
     * Handles the submit POST reply, whether it comes from the network or is rebuilt from a
     * challenge result in onActivityResult, and at the end hides the loading view when the host is
     * AcceptDocumentActivity.
     */
    class PostResponse implements ResponseCallback<ConsumerLoginResult> {
        @Override
        public void onCallback(ServiceResponse<ConsumerLoginResult> response) {
            if (response != null && response.result != null) {
                if (response.result.getIsSuccessful()) {

                    // Successful HSA submissions are recorded with the rate-the-app manager before
                    // the result is processed.
                    if( getContext() != null && model.isHsaTransaction) {
                        RateTheAppManager.getInstance(getContext()).recordAppLaunch();
                    }

                    processResult(response.result);
                }
                else if(model.isHsaTransaction && "TransactionMonitoringChallenge".equals(response.result.getStatus())) {
                    // A monitoring challenge opens the screen named by the result link and passes
                    // the Form and submit URL so the submit can be retried there; its verified
                    // result returns through onActivityResult.
                    BaseActivity baseActivity = (BaseActivity) requireActivity();
                    baseActivity.openMonitoredScreen(Uri.parse(response.result.link.uri),
                            response.result.link.screenTitle,
                            ScreenRouter.getScreenFromName(response.result.link.content),
                            submitForm,
                            model.getSubmitUrl(),
                            false,
                            false,
                            "HsaDistributionDisclaimer");
                }
                else if(model.isHsaTransaction && "TransactionMonitoringLogOut".equals(response.result.getStatus())) {
                    // A monitoring log-out status restarts the session with the server's message.
                    BaseActivity.restoreSessionAndRestart(getContext(), response.result.getMessage(),analyticsManager, appAuthConfigurationManager, appAuthStateManager);
                }
                else {
                    // Unsuccessful results that are not monitoring statuses, and every
                    // unsuccessful non-HSA result, are shown in an info dialog.
                    InfoDialogFragment infoDialog = new InfoDialogFragment();
                    infoDialog.showLoginResultWithFlag(response.result, true);
                    ((BaseActivity) requireActivity()).showDialogFragment(infoDialog);
                }
            } else {
                displayDefaultErrorDialog();
            }

            if (getActivity() instanceof AcceptDocumentActivity) {
                ((AcceptDocumentActivity) getActivity()).hideLoadingView();
            }
        }

        /**
         * Marks the host activity's result OK on success and then navigates by priority: a
         * "SmartScanMultipleClaims" link is opened in the app after an optional toast; otherwise
         * the investments flag opens InvestmentsSuccess; otherwise a non-empty message goes to
         * handleLoginResult and an empty one navigates back.
         */
        private void processResult(ConsumerLoginResult resultDto) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                if (resultDto.getIsSuccessful()) {
                    baseActivity.setResult(Activity.RESULT_OK);
                }

                Link resultLink = resultDto.link;
                if (resultLink != null && resultLink.content != null && resultLink.content.equals("SmartScanMultipleClaims")) {
                    String resultMessage = resultDto.getMessage();
                    if (resultMessage != null && !resultMessage.isEmpty()) {
                        baseActivity.showToast(resultDto.getMessage());
                    }
                    baseActivity.openUriInApp(Uri.parse(resultDto.link.uri), resultDto.link.screenTitle);
                } else if (isShouldGoToInvestmentsSuccessWhenFinished) {
                    baseActivity.openScreenOfType(null, null, ScreenType.InvestmentsSuccess);
                } else {
                    String resultMessage = resultDto.getMessage();
                    if (resultMessage != null && !resultMessage.isEmpty()) {
                        baseActivity.handleLoginResult(resultDto, getString(R.string.acceptdocument_dialogtitlehsatransactionsubmitted));
                    } else{
                        baseActivity.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Builds a create-document intent for a fixed MIME type, with the input string as the
     * suggested title, and returns the picked Uri.
     */
    public static class CreateDocument extends ActivityResultContract<String, Uri> {
        private final String mimeType;

        public CreateDocument(String mimeType) {
            this.mimeType = mimeType;
        }

        @Override
        public Intent createIntent(Context context, String input) {
            // These strings are the values of Intent.ACTION_CREATE_DOCUMENT and
            // Intent.EXTRA_TITLE, so the system document picker handles the request.
            return new Intent("android.intent.action.CREATE_DOCUMENT")
                    .setType(this.mimeType)
                    .putExtra("android.intent.extra.TITLE", input);
        }

        @Override
        public final Uri parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK) {
                intent = null;
            }

            // Any result other than Activity.RESULT_OK yields null, and a null Uri makes
            // trySaveFileAndSubmit show the cannot-save dialog instead of submitting.
            return intent != null ? (resultCode != Activity.RESULT_OK ? null : intent).getData() : null;

        }

        @Override
        public final ActivityResultContract.SynchronousResult<Uri> getSynchronousResult(Context context, String input) {
            // Returning null means there is never a synchronous result, so every launch opens the
            // picker.
            return null;
        }
    }
}
