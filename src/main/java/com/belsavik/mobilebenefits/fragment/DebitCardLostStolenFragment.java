/*
 * Shows a debit card's lost/stolen details and lets the user report the card. onCreateView themes
 * the views, hides everything except a loading label, reads the card id from the host activity's
 * intent and requests the details; onCallback fills the screen through bindDetails. bindDetails
 * also stores the confirmation text and the monitoring flag that the submit path needs, and it is
 * the only place that reveals the submit button. Submitting asks for a yes/no confirmation, then
 * posts the report. PostResponse then reacts to the returned status: it opens a challenge screen,
 * logs out, shows a block dialog, or shows a toast and finishes.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.AddressDto;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.LostStolenDetailsDto;

import app.agreement.util.ApiCaller;

import app.appauth.AppAuthConfigurationManager;

import auth.state.AuthStateManager;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;

import app.common.ui.DistilProtectionHelper;
import app.common.ui.ScreenRouter;
import app.common.ui.ThemeApplier;

/**
 * Receives the details GET response through onCallback; the report POST uses the separate
 * PostResponse callback instead.
 */
@AndroidEntryPoint
public class DebitCardLostStolenFragment extends Hilt_DebitCardLostStolenFragment implements ResponseCallback<LostStolenDetailsDto> {
    /**
     * Applies title, text, error and button colours to the views in onCreateView.
     */
    @Inject protected ThemeApplier colorManager;
    /**
     * Used only when a logout status comes back, handed to BaseActivity.restoreSessionAndRestart
     * with appAuthStateManager.
     */
    @Inject protected AppAuthConfigurationManager appAuthConfigurationManager;
    @Inject protected AuthStateManager appAuthStateManager;

    /**
     * Handles the report POST result. A null response or null result is ignored, so no branch runs
     * at all.
     */
    class PostResponse implements ResponseCallback<ConsumerLoginResult> {
        @Override
        public void onCallback(ServiceResponse<ConsumerLoginResult> response) {
            if (response != null && response.result != null) {
                // Loads the startup bundle again because the challenge branch needs the report URI
                // to rebuild the same URL that submitLostStolen posted to.
                StartupBundle3.load(getContext(), new StartupBundleListener() {
                    @Override
                    public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                        // Comparing against the literal keeps a null status from throwing; a null
                        // status falls through to the final else branch.
                        if("TransactionMonitoringChallenge".equals(response.result.getStatus()) ) {
                            // The link in the result picks the challenge screen. The report URL
                            // with the card id, built exactly as in submitLostStolen, goes along
                            // with it.
                            Uri baseUrl = startupBundle.getServiceUris().getReportLostStolenUri();
                            BaseActivity activity = (BaseActivity) requireActivity();
                            activity.openMonitoredScreen(Uri.parse(response.result.link.uri),
                                    response.result.link.screenTitle,
                                    ScreenRouter.getScreenFromName(response.result.link.content),
                                    new Form(),
                                    buildReportLostStolenUriWithCardId(baseUrl, cardId),
                                    false,
                                    false,
                                    "DebitCardLostStolen");
                        }
                        else if ("TransactionMonitoringLogOut".equals(response.result.getStatus())) {
                            // Logout status: the server message is passed on while the session is
                            // restored and the app restarts.
                            BaseActivity.restoreSessionAndRestart(getContext(), response.result.getMessage(), analyticsManager, appAuthConfigurationManager, appAuthStateManager);
                        }
                        else if("TransactionMonitoringBlock".equals(response.result.getStatus()) ) {
                            InfoDialogFragment fragment2 = new InfoDialogFragment();
                            // The true flag is passed alongside the login result; the dialog is
                            // shown on the host BaseActivity.
                            fragment2.showLoginResultWithFlag(response.result, true);

                            ((BaseActivity)requireActivity()).showDialogFragment(fragment2);
                        }
                        else {
                            // Any other status counts as success. Only the bold tags are removed,
                            // so "<b>Card</b> reported" becomes "Card reported", and any other
                            // markup stays in the toast text.
                            String message = response.result.getMessage().replace("<b>", "");
                            message = message.replace("</b>", "");

                            // This uses getActivity(), not requireActivity() as the other branches
                            // do, so a detached fragment throws a NullPointerException at
                            // showToast rather than an IllegalStateException.
                            ScreenActivity activity = (ScreenActivity) getActivity();
                            activity.showToast(message);
                            // Called after the toast so that the screen closes once the user has
                            // been told the result.
                            activity.finishSuccessfully();
                        }
                    }
                });
            }
        }
    };

    /**
     * A single instance is reused for every submit from this fragment.
     */
    private final PostResponse _postResponseCallback = new PostResponse();

    /**
     * View references are set in onCreateView. bindLoading hides them, and bindDetails shows them
     * and fills them in.
     */
    private TextView selectedCardLabel, statusLabel, newStatusLabel, shippingAddressLabel, issuanceFeeLabel;
    private TextView cardNameValue, cardNumberValue, statusValue, newStatusValue, shippingAddressValue, issuanceFeeValue, fraudMessage;
    private TextView addessMessage;
    /**
     * Row containers that bindDetails hides or shows together with their label and value views.
     */
    private RelativeLayout layoutAddyMesg, layoutShipAddy, layoutIssFee, layoutFraudMesg;
    private MaterialButton submitButton;
    /**
     * Copied from the details' monitorTransaction by bindDetails and passed to postEmptyChecked.
     * It stays false until details arrive.
     */
    private boolean shouldMonitorTransactionOnSubmit;

    /**
     * Body of the yes/no confirmation dialog. It stays null until bindDetails sets it.
     */
    private String _confirmationMessage;
    /**
     * Set from the "debit_card_id" extra. It is also used to build the report URL at submit time.
     */
    private String cardId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_debitcardloststolen, container, false);

        selectedCardLabel = view.findViewById(R.id.textview_debitcardloststolen_selectedcardlabel);
        cardNameValue = view.findViewById(R.id.textview_debitcardloststolen_selectedcardname);
        cardNumberValue = view.findViewById(R.id.textview_debitcardloststolen_selectedcardnumber);
        statusLabel = view.findViewById(R.id.textview_debitcardloststolen_statuslabel);
        statusValue = view.findViewById(R.id.textview_debitcardloststolen_statusvalue);
        newStatusLabel = view.findViewById(R.id.textview_debitcardloststolen_newstatuslabel);
        newStatusValue = view.findViewById(R.id.textview_debitcardloststolen_newstatusvalue);

        addessMessage = view.findViewById(R.id.textview_debitcardloststolen_addressmessage);

        shippingAddressLabel = view.findViewById(R.id.textview_debitcardloststolen_shippingaddresslabel);
        shippingAddressValue = view.findViewById(R.id.textview_debitcardloststolen_shippingaddressvalue);
        issuanceFeeLabel = view.findViewById(R.id.textview_debitcardloststolen_issuancefeelabel);
        issuanceFeeValue = view.findViewById(R.id.textview_debitcardloststolen_issuancefeevalue);

        fraudMessage = view.findViewById(R.id.textview_debitcardloststolen_fraudmessagelabel);
        TextView titleText = view.findViewById(R.id.textview_debitcardloststolen_updatecardstatustitle);
        // The title view is only themed and is not kept in a field.
        colorManager.setTitleBarColors(titleText);

        layoutAddyMesg = view.findViewById(R.id.relativelayout_debitcardloststolen_addressmessage);
        layoutShipAddy = view.findViewById(R.id.relativelayout_debitcardloststolen_shippingaddress);
        layoutIssFee = view.findViewById(R.id.relativelayout_debitcardloststolen_issuancefee);
        layoutFraudMesg = view.findViewById(R.id.relativelayout_debitcardloststolen_fraudmessage);

        colorManager.setPrimaryTextColor(selectedCardLabel);
        colorManager.setPrimaryTextColor(cardNameValue);
        colorManager.setPrimaryTextColor(cardNumberValue);
        colorManager.setPrimaryTextColor(statusLabel);
        colorManager.setPrimaryTextColor(statusValue);
        colorManager.setPrimaryTextColor(newStatusLabel);
        colorManager.setPrimaryTextColor(newStatusValue);

        colorManager.setPrimaryTextColor(addessMessage);

        colorManager.setPrimaryTextColor(shippingAddressLabel);
        colorManager.setPrimaryTextColor(shippingAddressValue);
        colorManager.setPrimaryTextColor(issuanceFeeLabel);
        colorManager.setPrimaryTextColor(issuanceFeeValue);
        // The fraud message uses the error colour; every other text view uses the primary colour.
        colorManager.setErrorTextColor(fraudMessage);

        submitButton = view.findViewById(R.id.button_debitcardloststolen_submit);
        colorManager.setRaisedButtonColors(submitButton);

        // Submitting goes through a confirmation dialog. Only the "yes" choice has a handler: it
        // dismisses the dialog and then starts the report.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final YesNoDialogFragment fragment = new YesNoDialogFragment();
                fragment.setup(
                        getActivity().getString(R.string.debitcardloststolen_dialogtitle),
                        _confirmationMessage,
                        new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                fragment.dismiss();
                                submitLostStolen();
                            }
                        },
                        getActivity().getString(R.string.all_dialogyes),
                        getActivity().getString(R.string.all_dialogno));
                ((BaseActivity) getActivity()).showDialogFragment(fragment);
            }
        });

        // Must run after every findViewById above, because it changes those fields. It hides all
        // details and the submit button until a response is bound.
        bindLoading();

        Activity activity = getActivity();
        if(activity != null) {
            // The card id comes from the host activity's intent, not from fragment arguments.
            Bundle extras = activity.getIntent().getExtras();

            if(extras != null) {
                String debitCardText = extras.getString("debit_card_id");

                // cardId is assigned even when the extra is absent. In that case no request is
                // made and the screen stays in its loading state, with submit hidden.
                cardId = debitCardText;
                if(debitCardText != null) {
                    getLostStolenDetails(debitCardText);
                }
            }
        }

        return view;
    }

    /**
     * Example: a base URI with path "/report" and the id "42" gives ".../report/42".
     * withAppendedPath encodes the appended id as a single path segment.
     */
    private String buildReportLostStolenUriWithCardId(Uri baseUrl, String debitCardId) {
        Uri uri = Uri.withAppendedPath(baseUrl, debitCardId);

        return uri.toString();
    }

    private void bindDetails(LostStolenDetailsDto response) {
        // Shows only the last four characters after an "x": "1234567890123456" becomes "x3456".
        // The number must have at least four characters for substring to work.
        String debitCardNumber = String.format("x%s", response.debitCard.cardNumber.substring(response.debitCard.cardNumber.length() - 4));

        selectedCardLabel.setText(getString(R.string.debitcardloststolen_selectedcardlabel));

        cardNameValue.setVisibility(View.VISIBLE);
        cardNameValue.setText(response.debitCard.cardholderName);
        cardNumberValue.setVisibility(View.VISIBLE);
        cardNumberValue.setText(debitCardNumber);
        statusLabel.setVisibility(View.VISIBLE);
        statusLabel.setText(getString(R.string.debitcardloststolen_statuslabel));
        statusValue.setVisibility(View.VISIBLE);
        statusValue.setText(response.debitCard.cardStatus);

        newStatusLabel.setVisibility(View.VISIBLE);
        newStatusValue.setVisibility(View.VISIBLE);

        // parseAddress needs a non-null shippingAddress.
        String addressString = parseAddress(response.shippingAddress);
        if(!TextUtils.isEmpty(addressString) ) {
            layoutShipAddy.setVisibility(View.VISIBLE);
            shippingAddressLabel.setVisibility(View.VISIBLE);
            shippingAddressValue.setVisibility(View.VISIBLE);
            shippingAddressValue.setText(addressString);
        }
        else {
            layoutShipAddy.setVisibility(View.GONE);
            shippingAddressLabel.setVisibility(View.GONE);
            shippingAddressValue.setVisibility(View.GONE);
        }

        // Each optional row (fee, fraud message, address message) is shown with its text when the
        // field is non-empty, and otherwise hidden together with its container.
        if (!TextUtils.isEmpty(response.issuanceFee)) {
            layoutIssFee.setVisibility(View.VISIBLE);
            issuanceFeeLabel.setVisibility(View.VISIBLE);
            issuanceFeeValue.setVisibility(View.VISIBLE);
            issuanceFeeValue.setText(response.issuanceFee);
        }
        else {
            layoutIssFee.setVisibility(View.GONE);
            issuanceFeeLabel.setVisibility(View.GONE);
            issuanceFeeValue.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(response.fraudMessage) ) {
            layoutFraudMesg.setVisibility(View.VISIBLE);
            fraudMessage.setVisibility(View.VISIBLE);
            fraudMessage.setText(response.fraudMessage);
        }
        else {
            layoutFraudMesg.setVisibility(View.GONE);
            fraudMessage.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(response.addressMessage) ) {
            layoutAddyMesg.setVisibility(View.VISIBLE);
            addessMessage.setVisibility(View.VISIBLE);
            addessMessage.setText(response.addressMessage);
        }
        else {
            layoutAddyMesg.setVisibility(View.GONE);
            addessMessage.setVisibility(View.GONE);
        }

        // The button is made visible only here. This guarantees that _confirmationMessage and the
        // monitoring flag are set before any submit can happen.
        submitButton.setVisibility(View.VISIBLE);
        _confirmationMessage = response.confirmationMessage;
        shouldMonitorTransactionOnSubmit = response.monitorTransaction;
    }

    /**
     * Builds a multi-line address from up to four non-empty lines plus a city line. Example: line1
     * "Unit 5", line2 "" and city "Town", state "ST", zip "12345" give "Unit 5\nTown,  ST 12345".
     */
    private String parseAddress(AddressDto address) {
        StringBuilder addr = new StringBuilder();

        if(!TextUtils.isEmpty(address.addressLine1)) {
            addr.append(address.addressLine1);
            addr.append("\n");
        }

        if(!TextUtils.isEmpty(address.addressLine2)) {
            addr.append(address.addressLine2);
            addr.append("\n");
        }

        if(!TextUtils.isEmpty(address.addressLine3)) {
            addr.append(address.addressLine3);
            addr.append("\n");
        }

        if(!TextUtils.isEmpty(address.addressLine4)) {
            addr.append(address.addressLine4);
            addr.append("\n");
        }

        // The city line is always appended, with two spaces after the comma. A null field is
        // printed by String.format as the text "null".
        addr.append(String.format("%s,  %s %s", address.city, address.stateCode, address.zipCode));

        return addr.toString();
    }

    /**
     * Sets the pre-response state: only the selected-card label shows, with the loading text, and
     * every value, label and the submit button are hidden.
     */
    private void bindLoading() {
        selectedCardLabel.setText(R.string.all_loading);

        statusLabel.setVisibility(View.GONE);
        newStatusLabel.setVisibility(View.GONE);
        shippingAddressLabel.setVisibility(View.GONE);
        issuanceFeeLabel.setVisibility(View.GONE);
        cardNameValue.setVisibility(View.GONE);
        cardNumberValue.setVisibility(View.GONE);
        statusValue.setVisibility(View.GONE);
        newStatusValue.setVisibility(View.GONE);
        shippingAddressValue.setVisibility(View.GONE);
        issuanceFeeValue.setVisibility(View.GONE);
        fraudMessage.setVisibility(View.GONE);
        addessMessage.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    /**
     * The dialog is built before the activity check; if the fragment is detached, the method
     * returns without showing anything.
     */
    private void displayErrorDialog(ConsumerLoginResult loginResult) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.showLoginResult(loginResult);

        if(getActivity() == null) return;
        ((BaseActivity) getActivity()).showDialogFragment(fragment);
    }

    /**
     * Fetches the details in three steps: load the startup bundle for the service URIs, ask
     * ApiCaller for credentials, then issue the GET. The response is delivered to this fragment's
     * onCallback.
     */
    private void getLostStolenDetails(String debitCardId) {
        // Returns quietly when the fragment is detached, since both the bundle load and the
        // credential request need a context.
        if(getContext() == null) {
            return;
        }

        StartupBundle3.load(getContext(), new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                Uri baseUrl = startupBundle.getServiceUris().getLostStolenDetailsUri();
                // Builds the details URL by appending the card id as one path segment, the same
                // way buildReportLostStolenUriWithCardId does for the report URL.
                Uri uri = Uri.withAppendedPath(baseUrl, debitCardId);
                String url = uri.toString();
                ApiCaller.requestCredentials(getContext(), DistilProtectionHelper.fromFragment(DebitCardLostStolenFragment.this), url, (credentials, pin, hasError) -> {
                    // A credential failure skips the request and shows the generic error dialog
                    // instead.
                    if(hasError) {
                        displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                    } else  {
                        // On success, the credentials and pin from the callback go into the GET,
                        // and the typed response comes back to onCallback.
                        WebRequestTask.getWithDeviceToken(url, LostStolenDetailsDto.class, false, DebitCardLostStolenFragment.this, pin, credentials);
                    }
                });
            }
        });
    }

    /**
     * bindDetails runs before the error check only when data is present, so an error response
     * with null data still shows its dialog. The request is not authenticated, so a failed one
     * carries no result and shows the generic error.
     */
    @Override
    public void onCallback(ServiceResponse<LostStolenDetailsDto> response) {
        if(response.data != null) {
            bindDetails(response.data);
        }

        if(response.hasError()) {
            displayErrorDialog(response.result != null ? response.result : ConsumerLoginResult.getConsumerLoginResultGenericError());
        }
    }

    /**
     * Posts the lost/stolen report after the user confirms. It can only run once bindDetails has
     * revealed the submit button.
     */
    private void submitLostStolen() {
        if(getContext() == null) {
            return;
        }

        ((ScreenActivity) getActivity()).displayLoadingView(FormLoadingMode.SubmittingLostStolen);
        // The loading view is shown before the bundle and credential steps, so it covers the whole
        // asynchronous chain.
        StartupBundle3.load(getContext(), new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 startupBundle) {
                Uri baseUrl = startupBundle.getServiceUris().getReportLostStolenUri();
                // The same URL is rebuilt in PostResponse for the challenge screen, so both places
                // must keep using buildReportLostStolenUriWithCardId.
                String url = buildReportLostStolenUriWithCardId(baseUrl, cardId);
                ApiCaller.requestCredentials(getContext(), DistilProtectionHelper.fromFragment(DebitCardLostStolenFragment.this), url, (credentials, pin, hasError) -> {
                    if (hasError) {
                        displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                    } else {
                        // The monitoring flag from the details response goes with the empty POST,
                        // and the result is handled by PostResponse.
                        WebRequestTask.postEmptyChecked(url, ConsumerLoginResult.class, false, shouldMonitorTransactionOnSubmit, _postResponseCallback, pin, credentials);
                    }
                });
            }
        });
    }
}
