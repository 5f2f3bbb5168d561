/*
 * Shows the consumer's debit cards, fetched in three asynchronous steps: the startup bundle is
 * loaded to get a base URI, ApiCaller supplies credentials and a token for that URL, and
 * WebRequestTask makes the request and reports through onCallback. Until the response arrives, the
 * empty-list label shows a loading message; then it is either hidden behind the filled list or
 * switched to a no-cards message. A failed credential step and a login error in the response both
 * open an InfoDialogFragment, and tapping a row opens the card details screen with that card's id.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.agreement.util.ApiCaller;
import app.common.ui.DistilProtectionHelper;
import app.common.ui.ThemeApplier;
import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;

import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.ResponseCallback;
import com.belsavik.mobilebenefits.webservice.ServiceResponse;
import com.belsavik.mobilebenefits.webservice.WebRequestTask;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.debitcard.DebitCardDto;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import investments.DebitCardsAdapter;

/**
 * Lists the consumer's debit cards from the debit cards endpoint of the startup bundle; tapping a
 * card opens its details.
 */
@AndroidEntryPoint
public class DebitCardsFragment extends Hilt_DebitCardsFragment implements ResponseCallback<DebitCardDto[]> {

    /**
     * Injected on attach, which comes before onCreateView, and also passed to the list adapter to
     * style the rows.
     */
    @Inject
    protected ThemeApplier colorManager;

    /**
     * Both views are bound in onCreateView and updated later by onCallback when the response
     * arrives.
     */
    private ListView listView;
    private TextView textNoCardsLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debitcards, container, false);

        listView = view.findViewById(R.id.listview_debitcards);
        textNoCardsLabel = view.findViewById(R.id.textview_debitcards_none);

        colorManager.setListBackgroundColor(listView);
        colorManager.setPrimaryTextColor(textNoCardsLabel);
        // Shown until onCallback either hides the label or replaces the text with the no-cards
        // message.
        textNoCardsLabel.setText(R.string.all_loading);

        // Starts the fetch only after the views are bound, because the response handler writes to
        // them.
        getDebitCards();

        return view;
    }

    private void getDebitCards() {
        // Without a context the bundle cannot be loaded, so nothing is fetched and the loading
        // text stays.
        if (getContext() == null) return;
        StartupBundle3.load(getContext(), new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(final StartupBundle3 startupBundle3) {
                // The bundle's base URI is used as the request URL; if it is null the method
                // returns and the label keeps its loading text.
                Uri debitCardsEndpoint = startupBundle3.getUrls().getBaseUri();
                if (debitCardsEndpoint == null) return;
                final String debitCardsUrl = debitCardsEndpoint.toString();
                // ApiCaller resolves credentials and a token for the URL; when its boolean flag
                // reports a failure, a generic login error dialog is shown and no request is made.
                ApiCaller.get(DebitCardsFragment.this.getContext(),
                        DistilProtectionHelper.fromFragment(DebitCardsFragment.this),
                        debitCardsUrl,
                        (creds, token, exception) -> {
                            if (exception) {
                                displayErrorDialog(ConsumerLoginResult.getConsumerLoginResultGenericError());
                            } else {
                                // Passes this fragment as the callback, so the result comes back
                                // through onCallback, together with the token and credentials from
                                // the step above.
                                WebRequestTask.getWithDeviceToken(debitCardsUrl, DebitCardDto[].class, false, DebitCardsFragment.this, token, creds);
                            }
                        });
            }
        });
    }

    @Override
    public void onCallback(ServiceResponse<DebitCardDto[]> serviceResponse) {
        // A response that arrives after the fragment has lost its activity is dropped, because the
        // adapter and the dialog both need the activity.
        if (getActivity() == null) return;

        final DebitCardDto[] debitCards = serviceResponse.data;

        // Null data and an empty array are treated the same and both take the no-cards branch.
        if (debitCards != null && debitCards.length > 0) {
            textNoCardsLabel.setVisibility(View.GONE);
            listView.setAdapter(new DebitCardsAdapter(getActivity(), debitCards, colorManager));
            // The listener indexes the same array that the adapter shows, so with two cards,
            // tapping the second row opens debitCards[1].
            listView.setOnItemClickListener((parent, itemView, position, id) -> onDebitCardClick(debitCards[position]));
        } else {
            textNoCardsLabel.setText(R.string.debitcarddetails_none);
        }

        // Checked apart from the data, so one response can show cards and also open a login error
        // dialog.
        if (serviceResponse.hasLoginError()) {
            displayErrorDialog(serviceResponse.result);
        }
    }

    /**
     * Requires the host to be a BaseActivity, because the activity is cast to open the details
     * screen.
     */
    private void onDebitCardClick(DebitCardDto debitCard) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The card id, under the key "debit_card_id", is the only parameter passed to the
        // DebitCardDetails screen.
        parameters.put("debit_card_id", debitCard.cardId);
        ((BaseActivity) getActivity()).openScreen(null,
                getString(R.string.all_debitcardstitle),
                ScreenType.DebitCardDetails,
                parameters);
    }

    private void displayErrorDialog(ConsumerLoginResult consumerLoginResult) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.showLoginResult(consumerLoginResult);
        // The dialog is built before this check, so when the fragment is detached the error is
        // dropped without being shown.
        if (getActivity() == null) return;
        ((BaseActivity) getActivity()).showDialogFragment(fragment);
    }
}
