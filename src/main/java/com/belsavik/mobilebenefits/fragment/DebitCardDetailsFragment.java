/*
 * Shows one debit card, chosen by the "debit_card_id" intent extra, and offers two actions:
 * reporting it lost or stolen, and adding it to a wallet. onCreateView finds and themes the views
 * and puts them into a loading state. getDebitCard then loads the startup bundle, gets credentials
 * through ApiCaller and sends a GET whose response arrives in onCallback. onCallback either binds
 * the card or shows a no-card message. Binding also subscribes to the provisioning manager, which
 * decides whether the add-to-wallet control or the wallet status pair is shown. After an
 * add-to-wallet run, getDebitCard is called again, so the whole bind repeats.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.agreement.util.ApiCaller;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.ThemeApplier;
import domain.provisioning.AddToSamsungWalletUseCase;
import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;
import wallet.provisioning.AuthState;
import wallet.provisioning.CardProvisioningManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.DebitCardDto;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * Implements ResponseCallback so that WebRequestTask can hand the parsed DebitCardDto straight to
 * onCallback on this fragment.
 */
public class DebitCardDetailsFragment extends Hilt_DebitCardDetailsFragment implements ResponseCallback<DebitCardDto> {

    /**
     * Holds the id read from the intent extras. The lost/stolen action and the reload after an
     * add-to-wallet run both reuse it; it stays null when the extra is absent.
     */
    private String cardId;

    // TextViews
    private TextView textSelectedCardLabel;
    private TextView textStatusLabel;
    private TextView textMailDateLabel;
    private TextView textEffDateLabel;
    private TextView textExpDateLabel;
    private TextView textNoActionsLabel;

    private TextView textCardNameValue;
    private TextView textCardNumberValue;
    private TextView textStatusValue;
    private TextView textMailDateValue;
    private TextView textEffDateValue;
    private TextView textExpDateValue;
    private TextView textSamsungWalletLabel;
    private TextView textSamsungWalletValue;

    /**
     * Container for the add-to-wallet control. Its visibility is what the provisioning callback
     * checks when deciding whether to show the "no actions" label.
     */
    private View viewAddToSamsungWallet;
    private ProgressBar progressAddToSamsungWallet;
    private ImageButton buttonAddToSamsungWallet;

    private MaterialButton lostStolenButton;

    /**
     * Injected before onCreateView runs. Every view styled here depends on it being set.
     */
    @Inject
    protected ThemeApplier colorManager;

    /**
     * Source of provisioning state for the wallet section; it is consulted each time a card is
     * bound.
     */
    @Inject
    CardProvisioningManager cardProvisioningManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_debitcarddetails, container, false);

        // Find views
        textSelectedCardLabel = view.findViewById(R.id.textview_debitcarddetails_selectedcardlabel);
        textStatusLabel = view.findViewById(R.id.textview_debitcarddetails_statuslabel);
        textMailDateLabel = view.findViewById(R.id.textview_debitcarddetails_maildatelabel);
        textEffDateLabel = view.findViewById(R.id.textview_debitcarddetails_effectivedatelabel);
        textExpDateLabel = view.findViewById(R.id.textview_debitcarddetails_expirationdatelabel);
        textNoActionsLabel = view.findViewById(R.id.textview_debitcarddetails_noactionsavailable);

        textCardNameValue = view.findViewById(R.id.textview_debitcarddetails_selectedcardname);
        textCardNumberValue = view.findViewById(R.id.textview_debitcarddetails_selectedcardnumber);
        textStatusValue = view.findViewById(R.id.textview_debitcarddetails_statusvalue);
        textMailDateValue = view.findViewById(R.id.textview_debitcarddetails_maildatevalue);
        textEffDateValue = view.findViewById(R.id.textview_debitcarddetails_effectivedatevalue);
        textExpDateValue = view.findViewById(R.id.textview_debitcarddetails_expirationdatevalue);
        textSamsungWalletLabel = view.findViewById(R.id.textview_debitcarddetails_samsungwallelabel);
        textSamsungWalletValue = view.findViewById(R.id.textview_debitcarddetails_samsungwallevalue);

        TextView actionsText = view.findViewById(R.id.textview_debitcarddetails_actions);


        // Style some views
        colorManager.setTitleBarColors(actionsText);

        colorManager.setPrimaryTextColor(textSelectedCardLabel);
        colorManager.setPrimaryTextColor(textStatusLabel);
        colorManager.setPrimaryTextColor(textMailDateLabel);
        colorManager.setPrimaryTextColor(textEffDateLabel);
        colorManager.setPrimaryTextColor(textExpDateLabel);
        colorManager.setPrimaryTextColor(textNoActionsLabel);

        colorManager.setPrimaryTextColor(textCardNameValue);
        colorManager.setPrimaryTextColor(textCardNumberValue);
        colorManager.setPrimaryTextColor(textStatusValue);
        colorManager.setPrimaryTextColor(textMailDateValue);
        colorManager.setPrimaryTextColor(textEffDateValue);
        colorManager.setPrimaryTextColor(textExpDateValue);
        colorManager.setPrimaryTextColor(textSamsungWalletLabel);
        colorManager.setPrimaryTextColor(textSamsungWalletValue);

        // Add onclick handler for Lost/Stolen action
        lostStolenButton = view.findViewById(R.id.button_debitcarddetails_reportloststolen);
        colorManager.setRaisedButtonColors(lostStolenButton);
        lostStolenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionLostStolenClick();
            }
        });

        // Add to Wallet
        viewAddToSamsungWallet = view.findViewById(R.id.view_debitcarddetails_addtosamsungwallet);
        progressAddToSamsungWallet = view.findViewById(R.id.progressbar_loadingindicator);
        buttonAddToSamsungWallet = view.findViewById(R.id.imagebutton_addtosamsungwallet);

        // Hide all card info until web service returns
        bindLoadingDebitCardFields();


        // If the activity, its extras or the "debit_card_id" extra is missing, no request is made
        // and the loading text stays on screen.
        Activity activity = getActivity();
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                cardId = bundle.getString("debit_card_id");
                if (cardId != null) {
                    getDebitCard(cardId);
                }
            }
        }

        return view;
    }

    /**
     * Must run only after every view field has been assigned. The clear step hides
     * lostStolenButton and textNoActionsLabel, so calling it earlier would throw.
     */
    private void bindLoadingDebitCardFields() {
        bindClearAllCardFields();
        textSelectedCardLabel.setText(R.string.all_loading);
    }

    /**
     * Used when the response carries no card. The card label then shows the none message instead
     * of the loading text.
     */
    private void bindNoDebitCardFields() {
        bindClearAllCardFields();
        textSelectedCardLabel.setText(R.string.debitcarddetails_none);
    }

    /**
     * Blanks the label and value text but also hides both action views. That way neither the
     * lost/stolen button nor the "no actions" label shows before the card's canReportLostStolen is
     * known.
     */
    private void bindClearAllCardFields() {

        textSelectedCardLabel.setText("");
        textStatusLabel.setText("");
        textMailDateLabel.setText("");
        textEffDateLabel.setText("");
        textExpDateLabel.setText("");

        textCardNameValue.setText("");
        textCardNumberValue.setText("");
        textStatusValue.setText("");
        textMailDateValue.setText("");
        textEffDateValue.setText("");
        textExpDateValue.setText("");

        lostStolenButton.setVisibility(View.GONE);
        textNoActionsLabel.setVisibility(View.GONE);
    }

    /**
     * Each optional field is shown as a pair. Label text is set only when the value is non-null;
     * otherwise both the label and value views are hidden.
     */
    private void bindDebitCardFields(DebitCardDto debitCard) {


        String cardNumber = debitCard.cardNumber;
        // Keeps only the last four characters and prefixes them with "x". For example,
        // "4000123412341234" becomes "1234" and is then shown as "x1234".
        cardNumber = cardNumber.substring(cardNumber.length() - 4);
        cardNumber = String.format("x%s", cardNumber);

        textSelectedCardLabel.setText(getString(R.string.debitcarddetails_selectedcardlabel));
        textCardNameValue.setText(debitCard.cardholderName);
        textCardNumberValue.setText(cardNumber);

        if (debitCard.cardStatus != null) {
            textStatusLabel.setText(getString(R.string.debitcarddetails_statuslabel));
            textStatusValue.setText(debitCard.cardStatus);
        } else {
            // Hide non-existent value pair
            textStatusLabel.setVisibility(View.GONE);
            textStatusValue.setVisibility(View.GONE);
        }

        if (debitCard.mailDate != null) {
            textMailDateLabel.setText(getString(R.string.debitcarddetails_maildatelabel));
            textMailDateValue.setText(debitCard.mailDate);
        } else {
            // Hide non-existent value pair
            textMailDateLabel.setVisibility(View.GONE);
            textMailDateValue.setVisibility(View.GONE);
        }

        if (debitCard.effectiveDate != null) {
            textEffDateLabel.setText(getString(R.string.debitcarddetails_effectivedatelabel));
            textEffDateValue.setText(debitCard.effectiveDate);
        } else {
            // Hide non-existent value pair
            textEffDateLabel.setVisibility(View.GONE);
            textEffDateValue.setVisibility(View.GONE);
        }

        if (debitCard.expirationDate != null) {
            textExpDateLabel.setText(getString(R.string.debitcarddetails_expirationdatelabel));
            textExpDateValue.setText(debitCard.expirationDate);
        } else {
            // Hide non-existent value pairs
            textExpDateLabel.setVisibility(View.GONE);
            textExpDateValue.setVisibility(View.GONE);
        }

        if (debitCard.canReportLostStolen) {
            // Show the lost/stolen button action and hide the "no actions" label
            lostStolenButton.setVisibility(View.VISIBLE);
            textNoActionsLabel.setVisibility(View.GONE);
        } else {
            // Else hide the lost/stolen button action and show the "no actions" label
            lostStolenButton.setVisibility(View.GONE);
            textNoActionsLabel.setVisibility(View.VISIBLE);
        }

        // Registers a listener with the provisioning manager. The listener captures this debitCard
        // and compares each reported state's card id, as a string, against debitCard.cardId.
        cardProvisioningManager.notifyProvisioningState(authState -> {

            AuthState.ProvisionedCard provisionedCard;
            // The cast runs only when the manager is available and the observed state is a
            // ProvisionedCard; any other state type falls through to the failure branch.
            if (cardProvisioningManager.isAvailable()
                    && authState instanceof AuthState.ProvisionedCard
                    && (provisionedCard = (AuthState.ProvisionedCard) authState).getCardInfo().getCardId() != null
                    && provisionedCard.getCardInfo().getCardId().toString().equals(debitCard.cardId)) {
                // A provisioned state for this card shows the add-to-wallet control and hides the
                // wallet status pair. States for other cards leave the views as they were.
                viewAddToSamsungWallet.setVisibility(View.VISIBLE);
                textSamsungWalletLabel.setVisibility(View.GONE);
                textSamsungWalletValue.setVisibility(View.GONE);
                buttonAddToSamsungWallet.setOnClickListener(view -> handleAddToWalletClicked());

                // Hide the "no actions" label
                textNoActionsLabel.setVisibility(View.GONE);
            } else if (authState instanceof AuthState.ProvisioningFailure) {
                AuthState.ProvisioningFailure provisioningFailure = (AuthState.ProvisioningFailure) authState;
                // A failure reported for this card hides the add-to-wallet control and shows the
                // status pair. A failure for a different card changes nothing.
                if (provisioningFailure.getCardInfo().getCardId() != null &&
                        provisioningFailure.getCardInfo().getCardId().toString().equals(debitCard.cardId)) {
                    viewAddToSamsungWallet.setVisibility(View.GONE);
                    textSamsungWalletLabel.setVisibility(View.VISIBLE);
                    textSamsungWalletValue.setVisibility(View.VISIBLE);
                }
            }

            // Runs after either branch. It brings the "no actions" label back when the card has no
            // lost/stolen action and no wallet control is visible, undoing the hide done in the
            // provisioned branch.
            if (!debitCard.canReportLostStolen && viewAddToSamsungWallet.getVisibility() == View.GONE) {
                textNoActionsLabel.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Returns quietly if the fragment is detached. The request itself runs only once the startup
     * bundle is ready and credentials have been obtained, so the result arrives asynchronously in
     * onCallback.
     */
    private void getDebitCard(final String _cardId) {
        if (getContext() == null) return;
        StartupBundle3.load(getContext(), new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(final StartupBundle3 startupBundle3) {
                Uri debitCardEndpoint = startupBundle3.getUrls().getBaseUri();

                // The card id is appended as one path segment to the bundle's base URI. For
                // example, a base path ending in /cards with id 42 gives /cards/42.
                Uri debitCardIdEndpoint = Uri.withAppendedPath(debitCardEndpoint, _cardId);
                final String debitCardByIdEndpoint = debitCardIdEndpoint.toString();
                ApiCaller.get(DebitCardDetailsFragment.this.getContext(),
                        DistilProtectionHelper.fromFragment(DebitCardDetailsFragment.this),
                        debitCardByIdEndpoint,
                        (creds, token, exception) -> {
                            // When ApiCaller reports an exception, the generic login-error dialog
                            // is shown and no card request is sent, so the loading state remains.
                            if (exception) {
                                displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                            } else {
                                // Passing this fragment as the callback sends the response to
                                // onCallback, and the token and credentials from ApiCaller go
                                // along with the request.
                                WebRequestTask.getWithDeviceToken(debitCardByIdEndpoint, DebitCardDto.class, false, DebitCardDetailsFragment.this, token, creds);
                            }
                        });
            }
        });
    }

    /**
     * Binding happens first in every case, so if a login error also occurs its dialog appears over
     * either the card details or the none message.
     */
    @Override
    public void onCallback(ServiceResponse<DebitCardDto> serviceResponse) {

        DebitCardDto debitCard = serviceResponse.data;

        if (debitCard != null) {
            bindDebitCardFields(debitCard);
        } else {
            bindNoDebitCardFields();
        }

        if (serviceResponse.hasLoginError()) {
            displayErrorDialog(serviceResponse.result);
        }
    }

    /**
     * The dialog is prepared before the activity check and dropped if the fragment is detached.
     * The host activity must be a BaseActivity for the cast to succeed.
     */
    private void displayErrorDialog(ConsumerLoginResult consumerLoginResult) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.showLoginResult(consumerLoginResult);
        Activity activity = getActivity();
        if (activity == null) return;
        ((BaseActivity) activity).showDialogFragment(fragment);
    }

    /**
     * Does nothing without a card id. Otherwise it passes the id under the same "debit_card_id"
     * key this screen reads from its own intent, so the lost/stolen screen can look up the card
     * the same way.
     */
    private void onActionLostStolenClick() {

        if (cardId != null) {
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("debit_card_id", cardId);
            ((ScreenActivity) getActivity()).openScreen(null,
                    getString(R.string.all_debitcardloststolentitle),
                    ScreenType.DebitCardLostStolen,
                    parameters);
        }
    }

    /**
     * Hands the provisioning flow to the host, which must be a DebitCardDetailsActivity. The
     * listener below only updates this fragment's views.
     */
    public void handleAddToWalletClicked() {
        ((DebitCardDetailsActivity) requireActivity()).handleAction(new AddToSamsungWalletUseCase.ProvisioningListener() {
            @Override
            public void onAuthenticatingUser(final boolean active) {
                // While authentication is active the progress bar replaces the button, and when it
                // ends they swap back.
                progressAddToSamsungWallet.setVisibility(active ? View.VISIBLE : View.GONE);
                buttonAddToSamsungWallet.setVisibility(active ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onProvisioningCard(final boolean success) {
                if (success) {
                    final Snackbar snackbar =
                            Snackbar.make(textSamsungWalletLabel, R.string.provisioning_addedtowalletmessage, Snackbar.LENGTH_INDEFINITE);

                    snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss()).show();

                    // Auto-dismisses the otherwise indefinite snackbar after 10000 ms, which is 10
                    // seconds, unless OK is tapped first. The delay is posted on the label view.
                    textSamsungWalletLabel.postDelayed(snackbar::dismiss, 10000L);
                }
                // Reloads the card whether or not provisioning succeeded. This rebinds all fields
                // and registers a fresh provisioning listener.
                if (cardId != null) {
                    getDebitCard(cardId);
                }
            }
        });
    }
}
