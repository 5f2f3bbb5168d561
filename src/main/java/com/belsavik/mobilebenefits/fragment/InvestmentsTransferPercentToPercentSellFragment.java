/*
 * Lists the funds a user can move money out of, by percent, during a fund-to-fund transfer. On
 * every bind and every percent change, the rows are rebuilt from the current screen's
 * "InvestmentsTransferFromFund" lists, and Next is enabled only when the helper finds a transfer
 * value on the screen. Row taps go to the host through the listener. The host writes the chosen
 * percent back through setInputTextFieldValueUsingSellPercent, which edits the screen and redraws.
 * Next hands that edited screen to the buy activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.HtmlText;
import app.agreement.util.InvestmentsTransferListHelper;
import app.common.ui.IntentFactory;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentBuyActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import investments.PercentTransferAdapter;

import java.util.List;
import java.util.Objects;

/**
 * All row data is read from the inherited screen field each time; this fragment keeps no copy of
 * its own besides the listener.
 */
public class InvestmentsTransferPercentToPercentSellFragment extends ScreenBaseFragment {

    /**
     * A listener interface for getting notified of user interactions with this {@link InvestmentsTransferPercentToPercentSellFragment}.
     */
    public interface InvestmentsTransferPercentToPercentSellListener {
        /**
         * Called from onResume each time the fragment returns to the foreground.
         */
        void onInvestmentsTransferPercentToPercentSellResume();

        /**
         * Called when a sellable row is tapped, with that fund's labels, its current whole-number
         * percent, the text field's hint, its min and max, and a limit read from the field's
         * maxLength.
         */
        void onInvestmentsTransferPercentToPercentSellItemSelected(String currentFundNameText, String currentFundKey, String currentFundInputTitleBalanceLabelText, String currentFundInputTitleBalanceValueText, String currentFundInputTickerLabelText, String currentFundInputTickerValueText, String currentFundInputTitleText, String currentFundDetailsUri, String currentFundDetailsScreenTitle, String currentFundDetailsErrorMessage, String currentFundValueTitle, int currentFundTextValue, String currentFundTextHint, String currentFundInputTitleValue, double minValue, double maxValue, int maxDecimalPlaces);

        /**
         * Called when a blocked row is tapped; only the fund's details link, title and message are
         * passed.
         */
        void onInvestmentsTransferPercentToPercentSellBlockedItemSelected(String currentFundDetailsUri, String currentFundDetailsScreenTitle, String currentFundDetailsErrorMessage);
    }

    /**
     * Read on every onResume and on every row tap, so it must be set before either happens; a null
     * value there throws NullPointerException.
     */
    private InvestmentsTransferPercentToPercentSellListener mInvestmentsTransferPercentToPercentSellListener;

    /**
     * Opens the buy step with the current screen, which already carries any percents written
     * through setInputTextFieldValueUsingSellPercent.
     */
    private void handleNextButtonClick(View view) {
        startActivity(IntentFactory.createScreenIntent(getContext(), screen, InvestmentsTransferPercentToPercentBuyActivity.class));
    }

    /**
     * Builds one row per fund list, either blocked or sellable; a fund with neither a blocked item
     * nor a percent text field gets no row.
     */
    private void refreshRecyclerViewBasedOnScreen() {
        RecyclerView recyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentsell_currentfunds);
        PercentTransferAdapter percentTransferAdapter = (PercentTransferAdapter) recyclerView.getAdapter();
        // The adapter is set in onCreateView, so this returns early only when called before the
        // view is built.
        if (percentTransferAdapter == null) return;

        // Cleared first because this runs on every bind and every percent change; without it, rows
        // would pile up.
        percentTransferAdapter.clearItems();

        List<ScreenList> screenLists = ResourceQuery.getLists("InvestmentsTransferFromFund", screen);
        for (ScreenList item : screenLists) {
            String currentFundNameText = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsTransferFromFundName", item));
            ListItem currentFundDetailsListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundDetails", item);
            // Each fund must carry a details item; one without it throws here, and the refresh
            // stops with only the rows added so far.
            Objects.requireNonNull(currentFundDetailsListItem);
            String currentFundDetailsUri = currentFundDetailsListItem.uri;
            String currentFundDetailsScreenTitle = currentFundDetailsListItem.screenTitle;
            String currentFundDetailsErrorMessage = currentFundDetailsListItem.content;
            String currentFundDetailsTextName = ResourceQuery.getFirstLineName(currentFundDetailsListItem);
            ListItem currentFundSubtitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundSubtitle", item);
            String currentFundSubtitleTextName = ResourceQuery.getFirstLineName(currentFundSubtitleListItem);
            String currentFundSubtitleTextValue = ResourceQuery.getFirstLineValue(currentFundSubtitleListItem);
            ListItem percentInputTitleListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTitle", item);
            String percentInputTitleTextName = ResourceQuery.getFirstLineName(percentInputTitleListItem);
            String currentFundTitleValue = ResourceQuery.getFirstLineValue(percentInputTitleListItem);

            ListItem percentInputTitleBalanceListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputBalance", item);
            String percentInputTitleBalanceTextName = ResourceQuery.getFirstLineName(percentInputTitleBalanceListItem);
            String percentInputTitleBalanceTextValue = ResourceQuery.getFirstLineValue(percentInputTitleBalanceListItem);

            ListItem percentInputTitleTickerListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundInputTicker", item);
            String percentInputTitleTickerNameText = ResourceQuery.getFirstLineName(percentInputTitleTickerListItem);
            String percentInputTitleTickerValueText = ResourceQuery.getFirstLineValue(percentInputTitleTickerListItem);


            ListItem blockedTextListItem = ResourceQuery.getFirstListItem("InvestmentsTransferFromFundBlocked", item);
            // A blocked fund gets a row that only opens its details, even if it also has a percent
            // field.
            if (blockedTextListItem != null) {
                String blockedItemName = ResourceQuery.getFirstLineName(blockedTextListItem);
                // The lambda captures this fund's values now, but it reads the listener field only
                // when the row is tapped.
                View.OnClickListener onClickListener = v -> mInvestmentsTransferPercentToPercentSellListener.onInvestmentsTransferPercentToPercentSellBlockedItemSelected(currentFundDetailsUri, currentFundDetailsScreenTitle, currentFundDetailsErrorMessage);
                percentTransferAdapter.addBlockedItem(new PercentTransferAdapter.BlockedItem(currentFundNameText, currentFundSubtitleTextName, blockedItemName, onClickListener));
            } else {

                ListItem textFieldListItem = InvestmentsTransferListHelper.findListItem(item, "InvestmentsTransferFromFundText");
                // Funds lacking the percent text field are left out rather than shown with zero.
                if (textFieldListItem != null) {
                    String currentFundTextValue = textFieldListItem.content;
                    TextFieldInput textField = textFieldListItem.input.textField;
                    double minValue = textField.minValue;
                    double maxValue = textField.maxValue;
                    int maxDecimalPlaces = textField.maxLength;
                    String textFieldHint = textField.hint;
                    // The helper reads the current percent from the field item; it is shown in the
                    // row and also passed to the listener on tap.
                    int percentToTransfer = InvestmentsTransferListHelper.getPercentValue(textFieldListItem);
                    // Argument order must match the listener signature. The text field item's
                    // content goes in the key slot.
                    View.OnClickListener onClickListener = v -> mInvestmentsTransferPercentToPercentSellListener.onInvestmentsTransferPercentToPercentSellItemSelected(currentFundNameText, currentFundTextValue, percentInputTitleBalanceTextName, percentInputTitleBalanceTextValue, percentInputTitleTickerNameText, percentInputTitleTickerValueText, currentFundDetailsTextName, currentFundDetailsUri, currentFundDetailsScreenTitle, currentFundDetailsErrorMessage, percentInputTitleTextName, percentToTransfer, textFieldHint, currentFundTitleValue, minValue, maxValue, maxDecimalPlaces);
                    percentTransferAdapter.addSellItem(new PercentTransferAdapter.PercentSellItem(currentFundNameText, currentFundSubtitleTextName, percentToTransfer, currentFundSubtitleTextValue, onClickListener));
                }
            }
        }
    }

    private void refreshViewBasedOnHasAnySellValues(boolean hasAnySellValues) {
        MaterialButton nextButton = this.view.findViewById(R.id.button_investmentstransferpercenttopercentsell_next);
        // Disabling the button keeps the user from reaching the buy step before any sell value
        // exists.
        nextButton.setEnabled(hasAnySellValues);
    }

    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();
        // The button state comes from the helper's check of the whole screen, made separately from
        // the rows just built.
        refreshViewBasedOnHasAnySellValues(InvestmentsTransferListHelper.hasAnyTransferValue(screen));
    }

    private void setupCustodianDisclaimerText(Screen screen) {
        TextView textView = this.view.findViewById(R.id.textview_investmentstransferpercenttopercentsell_custodiandisclaimer);
        String disclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);
        // Null or empty text hides the view instead of leaving it blank or showing old text.
        if (TextUtils.isEmpty(disclaimerText)) {
            textView.setVisibility(View.GONE);
            return;
        }

        // The cast requires the host activity to be a ScreenActivity; any other host throws
        // ClassCastException.
        textView.setText(HtmlText.fromHtml(disclaimerText, (ScreenActivity) requireActivity()));
        // Without this, links in the HTML text would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored, and the last bound screen stays in place.
        if (screen == null) return;
        // The screen is stored before the view check, so a screen that arrives before onCreateView
        // is kept for later.
        this.screen = screen;

        if (this.view == null) return;

        TextView sellTitleTextView = this.view.findViewById(R.id.textview_investmentstransferpercenttopercentsell_currentfundstitle);
        colorManager.setCardHeaderColors(sellTitleTextView);

        MaterialCardView sellCard = this.view.findViewById(R.id.cardview_investmentstransferpercenttopercentsell_currentfunds);
        colorManager.setCardColors(sellCard);

        MaterialButton nextButton = this.view.findViewById(R.id.button_investmentstransferpercenttopercentsell_next);
        colorManager.setRaisedButtonColors(nextButton);
        // Set again on each bind; setOnClickListener replaces the earlier handler rather than
        // adding another.
        nextButton.setOnClickListener(this::handleNextButtonClick);

        refreshViewBasedOnScreen();

        setupCustodianDisclaimerText(screen);

        // The base class binding runs last, after this fragment's own views are set up.
        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in the inherited field that bindScreen and the refresh methods read.
        this.view = inflater.inflate(R.layout.fragment_investmentstransferpercenttopercentsell, container, false);


        // Currently Active Funds
        RecyclerView currentFundsRecyclerView = this.view.findViewById(R.id.recyclerview_investmentstransferpercenttopercentsell_currentfunds);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this.view.getContext(), DividerItemDecoration.VERTICAL);
        currentFundsRecyclerView.addItemDecoration(dividerItemDecoration);
        currentFundsRecyclerView.setLayoutManager(new LinearLayoutManager(this.view.getContext()));
        // The adapter must exist before binding; otherwise the refresh returns without adding
        // rows.
        currentFundsRecyclerView.setAdapter(new PercentTransferAdapter(colorManager));

        // Calls the inherited no-argument bindScreen now that the view and adapter both exist.
        bindScreen();

        return this.view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is told on every resume, so the listener must already be set by then.
        mInvestmentsTransferPercentToPercentSellListener.onInvestmentsTransferPercentToPercentSellResume();
    }

    /**
     * Finds the screen item whose name matches currentFundTitleText and stores the percent in its
     * text field. Zero stores null rather than a formatted zero. Any other value, such as 25, is
     * stored as CurrencyFormatter's whole-number text. Rows and the Next button are then rebuilt
     * from the edited screen.
     */
    public void setInputTextFieldValueUsingSellPercent(String currentFundTitleText, int sellPercent) {
        ListItem percentInputTitle = ResourceQuery.getFirstListItem(currentFundTitleText, screen);
        // The name must match an item on the screen; an unknown name throws NullPointerException
        // before any value is written.
        Objects.requireNonNull(percentInputTitle);
        if (sellPercent == 0) {
            percentInputTitle.input.textField.setValue(null);
        } else {
            percentInputTitle.input.textField.setValue(CurrencyFormatter.formatWholeNumber(sellPercent));
        }
        refreshViewBasedOnScreen();
    }

    /**
     * Replaces any earlier listener; call this before the fragment resumes or any row is tapped.
     */
    public void setListener(InvestmentsTransferPercentToPercentSellListener listener) {
        mInvestmentsTransferPercentToPercentSellListener = listener;
    }

    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    @Override
    public ListView getListView() {
        return null;
    }
}
