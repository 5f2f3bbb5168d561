/*
 * Fills the investments dashboard from a Screen: each card looks up its named lists and list items
 * through ResourceQuery, hides itself when its data is absent, and otherwise sets titles,
 * balances, buttons and click handlers. onCreateView inflates the layout, attaches adapters to the
 * two recycler views and then triggers binding. bindScreen stores the screen in a shared field,
 * reorders the cards by feature flag, runs the per-card setup methods in a fixed order and then
 * hands the screen to the base class. Taps either open a list item or screen through the hosting
 * InvestmentsDashboardActivity, or start BrokerageActivity directly.
 */
package com.belsavik.mobilebenefits.fragment;

import startup.StartupBundleManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.agreement.util.HtmlText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.FeatureFlagBundle;

import investments.DashboardElectionsAdapter;
import investments.PortfolioAdapter;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class InvestmentsDashboardFragment extends Hilt_InvestmentsDashboardFragment {
    /**
     * Reads the screen field rather than a parameter, so it relies on bindScreen having stored the
     * screen first. Card colors are applied before the presence check, and a missing brokerage
     * list returns early, which also skips the manage-button setup.
     */
    private void setupBrokerageInvestmentCard() {
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsdashboard_brokerage);
        colorManager.setCardColors(cardView);

        ScreenList brokerageList = ResourceQuery.getFirstList("InvestmentsDashboardBrokerage", screen);
        if (brokerageList == null) {
            cardView.setVisibility(View.GONE);
            return;
        } else {
            TextView textView = view.findViewById(R.id.textview_investmentsdashboard_brokeragetitle);
            colorManager.setCardHeaderColors(textView);
            textView.setText(brokerageList.title);
        }

        // Each value is the first line's value of the first list item under its key, and the three
        // keys are looked up independently.
        TextView textView = view.findViewById(R.id.textview_investmentsdashboard_brokeragebalance);
        textView.setText(ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsDashboardBrokerageBalance", screen)));

        textView = view.findViewById(R.id.textview_investmentsdashboard_brokeragebalanceasofdate);
        textView.setText(ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsDashboardBrokerageBalanceAsOfDate", screen)));

        textView = view.findViewById(R.id.textview_investmentsdashboard_brokerageaccountnumber);
        textView.setText(ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsDashboardBrokerageAccountNumber", screen)));

        // set manage button
        setupBrokerageManageButton();
    }

    /**
     * Hides the button when no BrokerageManage item exists. Otherwise the item's first line name
     * becomes the label, while the tap starts BrokerageActivity instead of opening the item.
     */
    private void setupBrokerageManageButton() {
        MaterialButton button = view.findViewById(R.id.button_investmentsdashboard_investmentsmanagebrokerage);
        ListItem listItem = ResourceQuery.getFirstListItem("BrokerageManage", screen);
        if (listItem == null) {
            button.setVisibility(View.GONE);
            return;
        } else {
            colorManager.setRaisedButtonColors(button);
            button.setText(ResourceQuery.getFirstLineName(listItem));
        }

        button.setOnClickListener(v -> {
            startBrokerageActivity();
        });
    }

    private void setupCashCard(Screen screen) {
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsdashboard_cash);
        colorManager.setCardColors(cardView);

        TextView textView = view.findViewById(R.id.textview_investmentsdashboard_cashtitle);
        colorManager.setCardHeaderColors(textView);
        // Requires the InvestmentsDashboardCash list to exist, because its title is read without a
        // null check.
        textView.setText(ResourceQuery.getFirstList("InvestmentsDashboardCash", screen).title);

        textView = view.findViewById(R.id.textview_investmentsdashboard_cashbalance);
        textView.setText(ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsDashboardCashBalance", screen)));

        // Without an auto-transfer amount the whole row is hidden and the method returns, so the
        // auto-invest button inside that row is never labelled or wired.
        ListItem autoTransferListItem = ResourceQuery.getFirstListItem("InvestmentsDashboardAutoTransferAmount", screen);
        if (autoTransferListItem == null) {
            LinearLayout linearLayout = view.findViewById(R.id.linearlayout_investmentsdashboard_cashautotransferrow);
            linearLayout.setVisibility(View.GONE);
            return;
        }

        textView = view.findViewById(R.id.textview_investmentsdashboard_cashautotransfer);
        textView.setText(ResourceQuery.getFirstLineValue(autoTransferListItem));

        MaterialButton button = view.findViewById(R.id.button_investmentsdashboard_cashautotransfer);
        colorManager.setButtonTextColor(button);
        // Once the auto-transfer row is shown, an InvestmentsAutoInvest item is required: if it is
        // missing, requireNonNull throws NullPointerException here.
        ListItem listItem = ResourceQuery.getFirstListItem("InvestmentsAutoInvest", screen);
        if (listItem == null) {
            Objects.requireNonNull(listItem);
        }
        button.setText(ResourceQuery.getFirstLineName(listItem));

        // The lambda captures listItem, so the tap opens the same item whose name labels the
        // button. getActivity returns null once the fragment is detached, hence the check.
        button.setOnClickListener(v -> {
            InvestmentsDashboardActivity activity = (InvestmentsDashboardActivity) getActivity();
            if (activity != null) {
                activity.openListItem(listItem);
            }
        });

    }

    /**
     * Hides the card when the custodian disclaimer list is missing, and card colors are applied
     * only when the card is shown.
     */
    private void setupDisclaimerCard(Screen screen) {
        ScreenList screenList = ResourceQuery.getFirstList("InvestmentsCustodianDisclaimer", screen);

        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsdashboard_disclaimer);
        if (screenList == null) {
            cardView.setVisibility(View.GONE);
            return;
        } else {
            colorManager.setCardColors(cardView);
        }

        TextView textView = view.findViewById(R.id.textview_investmentsdashboard_disclaimertitle);
        colorManager.setCardHeaderColors(textView);
        textView.setText(screenList.title);

        textView = view.findViewById(R.id.textview_investmentsdashboard_disclaimer);
        // The disclaimer is HTML held in the first line name of its list item. HtmlText turns it
        // into styled text using the host cast to ScreenActivity, and LinkMovementMethod makes any
        // links in it tappable.
        String html = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsCustodianDisclaimerText", screen));
        Spanned spanned = HtmlText.toSpannedText(html, (ScreenActivity) requireActivity());
        textView.setText(spanned);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hides the card when the elections list is missing or has no items, so the adapter is filled
     * only when there is something to show.
     */
    private void setupElectionsCard(Screen screen) {
        ScreenList screenList = ResourceQuery.getFirstList("InvestmentsDashboardElections", screen);

        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsdashboard_elections);
        if (screenList == null) {
            cardView.setVisibility(View.GONE);
            return;
        }

        List<ListItem> listItems = screenList.listItems;
        if (listItems.isEmpty()) {
            cardView.setVisibility(View.GONE);
            return;
        }

        colorManager.setCardColors(cardView);

        TextView textView = view.findViewById(R.id.textview_investmentsdashboard_electionstitle);
        colorManager.setCardHeaderColors(textView);
        textView.setText(screenList.title);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsdashboard_elections);
        // This is the adapter installed in onCreateView, and a null adapter leaves the list
        // unfilled without error.
        DashboardElectionsAdapter adapter = (DashboardElectionsAdapter) recyclerView.getAdapter();

        if (adapter != null) {
            // Clearing first keeps a repeated bindScreen from appending a second copy of every
            // election.
            adapter.clear();
            for (ListItem item : listItems) {
                // Each election item needs at least two lines: the second line supplies symbol
                // (name) and fund name (value), and the first line's name supplies the type. An
                // item with only one line throws IndexOutOfBoundsException at get(1).
                String symbol = item.lines.get(1).name;
                String name = item.lines.get(1).value;
                String type = ResourceQuery.getFirstLineName(item);
                View.OnClickListener onClickListener = v -> {
                    InvestmentsDashboardActivity activity = (InvestmentsDashboardActivity) getActivity();
                    if (activity != null) {
                        activity.openListItem(item);
                    }
                };
                adapter.addItem(new DashboardElectionsAdapter.ElectionItem(symbol, name, type, onClickListener));
            }
        }
    }

    /**
     * A missing list hides the card but does not return, so the balances and both buttons are
     * still set on the hidden card.
     */
    private void setupInvestmentsCard(Screen screen) {
        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsdashboard_investments);
        colorManager.setCardColors(cardView);

        ScreenList screenList = ResourceQuery.getFirstList("InvestmentsDashboardInvestments", screen);
        if (screenList == null) {
            cardView.setVisibility(View.GONE);
        }else {
            TextView textView = view.findViewById(R.id.textview_investmentsdashboard_investmentstitle);
            colorManager.setCardHeaderColors(textView);
            textView.setText(screenList.title);
        }

        TextView textView = view.findViewById(R.id.textview_investmentsdashboard_investmentsbalance);
        textView.setText(ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsDashboardInvestmentBalance", screen)));

        textView = view.findViewById(R.id.textview_investmentsdashboard_investmentsbalanceasofdate);
        textView.setText(ResourceQuery.getFirstLineValue(ResourceQuery.getFirstListItem("InvestmentsDashboardInvestmentBalanceAsOfDate", screen)));

        // Beyond its presence and label, the details button does not use its list item: the tap
        // opens an HsaInvestments screen with null for the other two arguments, whereas the manage
        // button below opens its own list item.
        MaterialButton button = view.findViewById(R.id.button_investmentsdashboard_investmentsdetails);
        ListItem listItem = ResourceQuery.getFirstListItem("InvestmentPortal", screen);
        if (listItem == null) {
            button.setVisibility(View.GONE);
        } else {
            colorManager.setButtonTextColor(button);
            button.setText(ResourceQuery.getFirstLineName(listItem));

            button.setOnClickListener(v -> {
                InvestmentsDashboardActivity activity = (InvestmentsDashboardActivity) getActivity();
                if (activity != null) {
                    activity.openScreenOfType(null, null, ScreenType.HsaInvestments);
                }
            });
        }

        button = view.findViewById(R.id.button_investmentsdashboard_investmentsmanageinvestments);
        ListItem manageInvestmentsListItem = ResourceQuery.getFirstListItem("InvestmentsManage", screen);
        if (manageInvestmentsListItem == null) {
            button.setVisibility(View.GONE);
        } else {
            colorManager.setRaisedButtonColors(button);
            button.setText(ResourceQuery.getFirstLineName(manageInvestmentsListItem));

            button.setOnClickListener(v -> {
                InvestmentsDashboardActivity activity = (InvestmentsDashboardActivity) getActivity();
                if (activity != null) {
                    activity.openListItem(manageInvestmentsListItem);
                }
            });
        }
    }

    /**
     * A missing portfolio list hides the card, as an empty one does.
     */
    private void setupPortfolioCard(Screen screen) {
        ScreenList screenList = ResourceQuery.getFirstList("InvestmentsDashboardPortfolio", screen);
        List<ListItem> listItems = screenList == null ? null : screenList.listItems;

        MaterialCardView cardView = view.findViewById(R.id.cardview_investmentsdashboard_portfolio);
        if (screenList == null || listItems.isEmpty()) {
            cardView.setVisibility(View.GONE);
            return;
        }

        colorManager.setCardColors(cardView);

        TextView textView = view.findViewById(R.id.textview_investmentsdashboard_portfoliotitle);
        colorManager.setCardHeaderColors(textView);

        textView.setText(screenList.title);

        // Rows are built as for elections: the second line's name and value become symbol and
        // percent, the first line's name becomes the value, and each row opens its own item when
        // tapped.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsdashboard_portfolio);
        PortfolioAdapter adapter = (PortfolioAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.clear();

            for (ListItem item : listItems) {
                String symbol = item.lines.get(1).name;
                String percent = item.lines.get(1).value;
                String value = ResourceQuery.getFirstLineName(item);
                View.OnClickListener onClickListener = v -> {
                    InvestmentsDashboardActivity activity = (InvestmentsDashboardActivity) getActivity();
                    if (activity != null) {
                        activity.openListItem(item);
                    }
                };
                adapter.addItem(new PortfolioAdapter.PortfolioItem(symbol, percent, value, onClickListener));
            }
        }
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a BrokerageActivity is already in the task, the activities
     * above it are closed instead of a second copy being stacked on top.
     */
    private void startBrokerageActivity() {
        Intent intent = new Intent(requireContext(), BrokerageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void switchCardLayOut() {
        // A missing feature flag bundle makes requireNonNull throw NullPointerException before any
        // card is touched.
        FeatureFlagBundle bundle = bundleManager.getFeatureFlagBundle();
        Objects.requireNonNull(bundle);
        FeatureFlagBundle featureFlagBundle = bundle;

        // moves the cash card to the top when the brokerage account feature is enabled
        if (bundle.driveHSABrokerageAccountEnabled) {
            ViewGroup viewGroup = view.findViewById(R.id.linearlayout_investmentsdashboard);
            MaterialCardView cashCard = view.findViewById(R.id.cardview_investmentsdashboard_cash);
            // The card is removed before being re-added at index 0 because a view that still has a
            // parent cannot be added again. Repeating this on every bind is harmless once the card
            // is already first.
            viewGroup.removeView(cashCard);
            viewGroup.addView(cashCard, 0);
        }
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored and leaves the previous one in place. The screen is stored
        // before the view check, so it is kept even when no view exists yet. Reordering runs
        // before the card setups, and the base class receives the screen only after all cards are
        // filled.
        if (screen == null) {
            return;
        }
        this.screen = screen;
        if (view == null) {
            return;
        }

        switchCardLayOut();

        setupBrokerageInvestmentCard();
        setupInvestmentsCard(screen);
        setupCashCard(screen);
        setupElectionsCard(screen);
        setupPortfolioCard(screen);
        setupDisclaimerCard(screen);

        super.bindScreen(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // framework attaches the returned view. The view is kept in the shared field that every
        // setup method reads.
        view = inflater.inflate(R.layout.fragment_investmentsdashboard, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_investmentsdashboard_elections);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Both adapters must be installed before binding, since the setup methods cast and fill
        // whatever adapter the recycler view already holds.
        recyclerView.setAdapter(new DashboardElectionsAdapter(colorManager));

        recyclerView = view.findViewById(R.id.recyclerview_investmentsdashboard_portfolio);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        recyclerView.setAdapter(new PortfolioAdapter(colorManager));

        // Binding runs last, once the view and both adapters exist.
        bindScreen();

        return view;
    }

    //<editor-fold desc="Nullable Methods">
    @Override
    @Nullable
    public ListView getListView() {
        // This fragment shows cards rather than a list, so it supplies neither a list view nor a
        // list adapter.
        return null;
    }

    @Override
    @Nullable
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }
    //</editor-fold>

    @Inject
    protected StartupBundleManager bundleManager;
}
