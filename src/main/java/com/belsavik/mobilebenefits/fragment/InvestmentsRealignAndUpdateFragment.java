/*
 * Shows a server-supplied Screen as a list of investment elections, lets the host set a percentage
 * for each one, and submits the form once the percentages total exactly 100. onCreateView inflates
 * the layout, installs a RealignAdapter2 on the RecyclerView and then calls the inherited
 * bindScreen(). bindScreen stores the screen, styles the card and button, rebuilds the rows and
 * the total, and shows the custodian disclaimer. Taps on rows go to the listener given to
 * setListener, and the host writes the chosen value back through
 * setInputTextFieldValueUsingNewPercent, which renders everything again from the updated screen.
 * setListener must be called before onResume and before any row is tapped, because the listener
 * field is used without a null check.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.FormLoadingMode;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import app.agreement.util.CurrencyFormatter;
import app.agreement.util.HtmlText;
import util.InvestmentsElectionHelper;

import java.util.List;

import investments.RealignAdapter2;

public class InvestmentsRealignAndUpdateFragment extends ScreenBaseFragment {

    /**
     * Callbacks the host supplies: one for an election that cannot be edited, one for an editable
     * election with its text field limits, and one on every resume.
     */
    public interface InvestmentsRealignAndUpdateListener {

        void onInvestmentsRealignAndUpdateBlockedItemSelected(String uri, String screenTitle, String content);

        void onInvestmentsRealignAndUpdateItemSelected(
                String electionName,
                String electionDetailsValue,
                String balanceTitleValue,
                String balanceValue,
                String tickerTitleValue,
                String tickerValue,
                String detailsName,
                String detailsUri,
                String detailsScreenTitle,
                String detailsContent,
                String inputName,
                int topLevelListIndex,
                int textFieldNodeIndex,
                String tag,
                String regex,
                double mininumValue,
                double maximumValue,
                int maximumLength
        );

        void onInvestmentsRealignAndUpdateResume();
    }

    /**
     * Set only through setListener and read by the row click lambdas and by onResume.
     */
    private InvestmentsRealignAndUpdateListener mInvestmentsRealignAndUpdateListener;

    /**
     * Serializes the whole screen, including any values already written into its text fields, and
     * posts it to the URI of the screen's first submit action; the button is enabled only when the
     * total is 100.
     */
    private void handleNextButtonClick(View v) {
        Action action = ResourceHelper.getFirstSubmitAction(screen);
        submitForm(screen.getScreenAsFormByteArray(), action.getUri(), FormLoadingMode.Loading);
    }

    /**
     * Rebuilds every adapter row from the current screen, one section for each
     * "InvestmentsRealignAndUpdateElection" list, so it can safely run again after each value
     * change.
     */
    private void refreshRecyclerViewBasedOnScreen() {

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsrealignandupdate_availablefunds);
        RealignAdapter2 adapter = ((RealignAdapter2) recyclerView.getAdapter());
        // The adapter exists only after onCreateView has run; before that, rows are not rebuilt.
        if (adapter == null) return;

        // Without clearing, each refresh would append a duplicate set of rows.
        adapter.clear();
        List<ScreenList> sections = ResourceQuery.getLists("InvestmentsRealignAndUpdateElection", screen);

        for (ScreenList section : sections) {

            //Grab First List Item
            String name = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionName", section));
            ListItem item;

            //Details
            item = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionDetails", section);
            String detailsName = ResourceQuery.getFirstLineName(item);
            // The details item's fields are read without a null check, so each section is expected
            // to contain a details item.
            String detailsUri = item.uri;
            String detailsScreenTitle = item.screenTitle;
            String detailsContent = item.content;

            //Subtitle
            item = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionSubtitle", section);
            String electionDetailsName = ResourceQuery.getFirstLineName(item);

            String electionDetailsValue = ResourceQuery.getFirstLineValue(item);

            item = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionInputTitle", section);
            String inputTitleName = ResourceQuery.getFirstLineName(item);
            String inputTitleValue = ResourceQuery.getFirstLineValue(item);

            item = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionInputBalance", section);
            String balanceTitleValue = ResourceQuery.getFirstLineName(item);
            String balanceValue = ResourceQuery.getFirstLineValue(item);

            item = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionInputTicker", section);
            String tickerTitleValue = ResourceQuery.getFirstLineName(item);
            String tickerValue = ResourceQuery.getFirstLineValue(item);

            //Blocked Item
            item = ResourceQuery.getFirstListItem("InvestmentsRealignAndUpdateElectionBlocked", section);
            // A blocked item is optional; when present, its row opens the details uri, title and
            // content, not data from the blocked item itself.
            if (item != null)  {

                String blockedItemName = ResourceQuery.getFirstLineName(item);

                // Copies are taken into final locals so the click lambda captures this section's
                // values rather than anything read later in the loop.
                final String blockedItem_Uri = detailsUri;
                final String blockedItem_ScreenTitle = detailsScreenTitle;
                final String blockedItem_Content = detailsContent;

                View.OnClickListener blockedItemListener = v -> {
                    mInvestmentsRealignAndUpdateListener.onInvestmentsRealignAndUpdateBlockedItemSelected(
                            blockedItem_Uri,
                            blockedItem_ScreenTitle,
                            blockedItem_Content
                    );
                };

                adapter.addBlockedItem(new RealignAdapter2.RealignBlockedItem(name, electionDetailsName, blockedItemName, blockedItemListener));
            }

            //Text Field
            item = InvestmentsElectionHelper.findListItem(section, "InvestmentsRealignAndUpdateElectionText");
            // Rows are added independently, so a section with both a blocked item and a text item
            // yields two rows.
            if (item != null) {

                final String electionName = name;
                final String electionDetailsItemName = detailsName;

                final String electionInputTitleName = inputTitleName;
                final String electionBalanceValue = balanceValue;
                final String electionBalanceTitleName = balanceTitleValue;
                final String electionTickerTitleName = tickerTitleValue;
                final String electionTickerName = tickerValue;

                final String electionDetailsUri = detailsUri;
                final String electionDetailsScreenTitle = detailsScreenTitle;
                final String electionDetailsContent = detailsContent;

                final String electionInputValue = inputTitleValue;

                String content = item.content;

                // The text field supplies the limits and the hint that are passed to the host,
                // where the hint goes into the tag argument.
                TextFieldInput textField = item.input.textField;
                double minimumValue = textField.minValue;
                double maximumValue = textField.maxValue;
                int maximumLength = textField.maxLength;
                String tag = textField.hint;

                // The node index is fixed when the row is built and is also stored in the row so
                // the adapter can tell rows apart.
                final int textFieldNodeIndex = InvestmentsElectionHelper.getNodeIndex(item);

                View.OnClickListener investmentsRealignAndUpdateItemListener = v -> {

                    // Computed at tap time from the screen field, so it reflects whatever screen
                    // bindScreen stored most recently.
                    int a = InvestmentsElectionHelper.getTopLevelListIndex(screen, "InvestmentsRealignAndUpdateElection", "InvestmentsRealignAndUpdateElectionText");

                    // Arguments are positional: the text item's content fills the second slot and
                    // the input title value fills the slot after tag.
                    mInvestmentsRealignAndUpdateListener.onInvestmentsRealignAndUpdateItemSelected(
                            electionName,
                            content,
                            electionBalanceTitleName,
                            electionBalanceValue,
                            electionTickerTitleName,
                            electionTickerName,
                            electionDetailsItemName,
                            electionDetailsUri,
                            electionDetailsScreenTitle,
                            electionDetailsContent,
                            electionInputTitleName,
                            a,
                            textFieldNodeIndex,
                            tag,
                            electionInputValue,
                            minimumValue,
                            maximumValue,
                            maximumLength
                    );
                };
                // The row shows the election name with the subtitle's name and value; the tap
                // lambda carries everything the host needs to edit it.
                adapter.addItem(new RealignAdapter2.RealignItem(name, electionDetailsName, textFieldNodeIndex, electionDetailsValue, investmentsRealignAndUpdateItemListener));
            }
        }
    }

    /**
     * The total is recomputed after the rows are rebuilt, so the label and the button always match
     * the screen that was just rendered.
     */
    private void refreshViewBasedOnScreen() {
        refreshRecyclerViewBasedOnScreen();
        int totalPercent = InvestmentsElectionHelper.getTotalPercent(screen, "InvestmentsRealignAndUpdateElection", "InvestmentsRealignAndUpdateElectionText");
        refreshViewBasedOnTotalPercent(totalPercent);
    }

    /**
     * Any total other than exactly 100 disables Next; for example, 60 and 40 enable it, while 60
     * and 30 (giving 90) or 60 and 50 (giving 110) leave it disabled.
     */
    private void refreshViewBasedOnTotalPercent(int totalPercent) {
        TextView view = this.view.findViewById(R.id.textview_investmentsrealignandupdate_totalpercent);
        view.setText(CurrencyFormatter.formatPercent(totalPercent));
        MaterialButton button = this.view.findViewById(R.id.button_investmentsrealignandupdate_next);
        button.setEnabled(totalPercent == 100);
    }

    /**
     * Hides the disclaimer when its text is null or empty; otherwise renders it as HTML with
     * clickable links.
     */
    private void setupCustodianDisclaimerText(Screen screen) {
        TextView custodianDisclaimerView = view.findViewById(R.id.textview_investmentsrealignandupdate_custodiandisclaimer);
        String custodianDisclaimerText = ResourceQuery.getFirstListItemFirstLineName("InvestmentsCustodianDisclaimerText", screen);

        if (TextUtils.isEmpty(custodianDisclaimerText)) {
            custodianDisclaimerView.setVisibility(View.GONE);
            return;
        }

        // The cast requires the hosting activity to be a ScreenActivity.
        custodianDisclaimerView.setText(HtmlText.fromHtml(custodianDisclaimerText, (ScreenActivity) requireActivity()));
        custodianDisclaimerView.setMovementMethod(LinkMovementMethod.getInstance());
        custodianDisclaimerView.setVisibility(View.VISIBLE);
    }

    /**
     * A null screen is ignored and the previous one is kept; the screen is stored before the view
     * check so that the bindScreen() call in onCreateView can render a screen that arrived before
     * the view existed.
     */
    @Override
    public void bindScreen(Screen screen) {
        if (screen == null)
            return;

        this.screen = screen;

        if (view == null)
            return;

        TextView textView = view.findViewById(R.id.textview_investmentsrealignandupdate_availablefundstitle);
        colorManager.setCardHeaderColors(textView);
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsrealignandupdate_availablefunds);
        colorManager.setCardColors(cardView);

        MaterialButton button = view.findViewById(R.id.button_investmentsrealignandupdate_next);
        colorManager.setRaisedButtonColors(button);
        // Setting the listener again on each bind replaces the previous one rather than adding a
        // second.
        button.setOnClickListener(v -> handleNextButtonClick(v));

        refreshViewBasedOnScreen();

        setupCustodianDisclaimerText(screen);

        // The base class is called only after this fragment has rendered its own views.
        super.bindScreen(screen);
    }

    /**
     * The adapter must be set before bindScreen() runs, because refreshRecyclerViewBasedOnScreen
     * returns early while the adapter is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investmentsrealignandupdate, container, false);

        //Recycler View
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsrealignandupdate_availablefunds);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), RecyclerView.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new RealignAdapter2(colorManager));

        bindScreen();

        return view;
    }

    /**
     * Returns null because the rows live in the RecyclerView and not in a ListView.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * Returns null because rows are built by RealignAdapter2 rather than by a BaseAdapter.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the host on every resume, so setListener must have been called before the
        // fragment is first shown.
        mInvestmentsRealignAndUpdateListener.onInvestmentsRealignAndUpdateResume();
    }

    /**
     * Writes the formatted value into the text field of the first item whose id is inputId, then
     * re-renders everything; for example, writing 40 where the other elections hold 60 brings the
     * total to 100 and enables Next.
     */
    public void setInputTextFieldValueUsingNewPercent(String inputId, int inputValue) {
        ListItem item = ResourceQuery.getFirstListItem(inputId, screen);

        item.input.textField.setValue(CurrencyFormatter.formatInputValue(inputValue));

        refreshViewBasedOnScreen();
    }

    /**
     * Replaces any earlier listener, and the new one is used for all later taps and resumes.
     */
    public void setListener(InvestmentsRealignAndUpdateListener listener) {
        mInvestmentsRealignAndUpdateListener = listener;
    }
}
