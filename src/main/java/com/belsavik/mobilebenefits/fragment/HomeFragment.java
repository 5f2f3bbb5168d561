/*
 * Builds the home screen by turning one server-supplied Screen into the contents of several cards:
 * accounts, smart scan, quick links, tasks, charts, the header logo and an add-to-wallet card.
 * onCreateView inflates the layout and creates one RecyclerView adapter per card, then binds the
 * screen. bindScreen fills every card by looking up list items by key through ResourceQuery. Each
 * row's click handler hands its ListItem back to HomeActivity to open a screen, a document or a
 * dialog. Quick links are added asynchronously, once a startup bundle reports ready, while the
 * other cards fill during the bind itself.
 */
package com.belsavik.mobilebenefits.fragment;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import wallet.provisioning.CardProvisioningManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;

import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import domain.provisioning.AddToSamsungWalletUseCase;

import investments.AccountAdapter;
import investments.ChartsAdapter;
import investments.QuickLinksAdapter;
import investments.TaskAdapter;

import app.common.ui.AppConfig;

import app.agreement.util.TextFormatter;

import postlogin.startup.StartupBundle3;
import postlogin.startup.StartupBundleListener;

import app.branding.DebugPreferences;

/**
 * Hilt injects the fields marked with Inject. The view, screen and colorManager fields used
 * throughout are inherited rather than declared here.
 */
@AndroidEntryPoint
public class HomeFragment extends Hilt_HomeFragment {
    /**
     * Injected provisioning manager: it reports provisioning state to
     * enableCardProvisioningIfAvailable and says whether the add-to-wallet card should show.
     */
    @Inject CardProvisioningManager cardProvisioningManager;

    /**
     * Created in onCreateView and only filled afterwards by the bind methods; bindScreen returns
     * before touching them while view is still null.
     */
    private AccountAdapter mAccountAdapter;
    private QuickLinksAdapter mQuickLinksAdapter;
    private TaskAdapter mTaskAdapter;

    /**
     * Kept as fields so bindCharts can set the chart title or hide the whole card after
     * onCreateView has looked them up.
     */
    private ChartsAdapter mChartsAdapter;
    private MaterialCardView mChartsCardView;
    private TextView mChartsTitle;

    /**
     * Adds a quick link for the ContributeToHsa item, labelled with its first line's name; tapping
     * it goes through onPaymentTypeButtonClick, so a message on the item opens a dialog instead.
     */
    private void applyContributeToHsaQuickLink(Screen screen) {
        ListItem listItem = ResourceQuery.getFirstListItem("ContributeToHsa", screen);
        if (listItem == null) return;
        String name = ResourceQuery.getFirstLineName(listItem);
        mQuickLinksAdapter.addItem(
                new QuickLinksAdapter.QuickLink(
                        R.drawable.quicklinks_contributetohsa,
                        TextFormatter.combineDescription(
                                name, AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                        name,
                        view -> onPaymentTypeButtonClick(listItem)));
    }

    /**
     * Adds a quick link that opens the CustomIWantToButton item as a document, choosing its icon
     * from the first line's valueImageTag.
     */
    private void applyCustomIWantToButtonQuickLink(Screen screen) {
        ListItem listItem = ResourceQuery.getFirstListItem("CustomIWantToButton", screen);
        if (listItem == null) return;
        String name = ResourceQuery.getFirstLineName(listItem);
        // Default icon, kept for any tag other than "1" to "4". For example, tag "3" gives the
        // wallet icon and tag "7" keeps this one.
        int icon = R.drawable.quicklinks_eligibleexpenses;

        // Icon = Lines(0).ValueImageTag
        switch (listItem.lines.get(0).valueImageTag) {
            case "1":
                icon = R.drawable.quicklinks_globe;
                break;
            case "2":
                icon = R.drawable.quicklinks_externallink;
                break;
            case "3":
                icon = R.drawable.quicklinks_wallet;
                break;
            case "4":
                icon = R.drawable.quicklinks_document;
                break;
        }

        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
                icon,
                TextFormatter.combineDescription(name, AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                name,
                view -> ((HomeActivity) getActivity()).openDocument(listItem)));
    }

    /**
     * Adds a quick link that opens the Dashboard item directly through HomeActivity.openListItem.
     */
    private void applyDashboardQuickLink(Screen screen) {
        ListItem listItem = ResourceQuery.getFirstListItem("Dashboard", screen);
        if (listItem == null) return;
        String name = ResourceQuery.getFirstLineName(listItem);
        mQuickLinksAdapter.addItem(
                new QuickLinksAdapter.QuickLink(
                        R.drawable.quicklinks_dashboard,
                        TextFormatter.combineDescription(
                                name, AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                        name,
                        view -> ((HomeActivity) getActivity()).openListItem(listItem)));
    }

    /**
     * Adds a single investments quick link, and only when a HsaInvestmentUrl item exists. If an
     * InvestmentsDashboardUrl item also exists, the link takes that item's name and URI and opens
     * an InvestmentsDashboard screen. Otherwise it uses the HsaInvestmentUrl item's name, a null
     * URI and the HsaInvestments screen type.
     */
    private void applyHsaInvestmentsQuickLink(Screen screen) {
        ListItem hsaInvestmentsListItem = ResourceQuery.getFirstListItem("HsaInvestmentUrl", screen);
        if (hsaInvestmentsListItem == null) return;
        ListItem dashboardListItem = ResourceQuery.getFirstListItem("InvestmentsDashboardUrl", screen);

        if (dashboardListItem != null) {
            // The URI is parsed once, at bind time, from the first line's value; the click handler
            // reuses that parsed Uri.
            Uri dashboardListItemUri = Uri.parse(ResourceQuery.getFirstLineValue(dashboardListItem));
            String dashboardListItemName = ResourceQuery.getFirstLineName(dashboardListItem);
            mQuickLinksAdapter.addItem(
                    new QuickLinksAdapter.QuickLink(
                            R.drawable.quicklinks_hsainvestments,
                            TextFormatter.combineDescription(
                                    dashboardListItemName,
                                    AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                            dashboardListItemName,
                            view -> {
                                // getActivity can be null by the time the link is tapped, so the
                                // open is skipped in that case.
                                BaseActivity baseActivity = ((HomeActivity) getActivity());
                                if (baseActivity != null) {
                                    baseActivity.openScreenOfType(
                                            dashboardListItemUri, dashboardListItemName, ScreenType.InvestmentsDashboard);
                                }
                            }));
        } else {
            // No dashboard item on the screen, proceed with default behavior
            String hsaInvestmentsListItemName = ResourceQuery.getFirstLineName(hsaInvestmentsListItem);
            mQuickLinksAdapter.addItem(
                    new QuickLinksAdapter.QuickLink(
                            R.drawable.quicklinks_hsainvestments,
                            TextFormatter.combineDescription(
                                    hsaInvestmentsListItemName,
                                    AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                            hsaInvestmentsListItemName,
                            view -> {
                                BaseActivity baseActivity = ((HomeActivity) getActivity());
                                if (baseActivity != null) {
                                    baseActivity.openScreenOfType(
                                            null,
                                            ResourceQuery.getFirstLineName(hsaInvestmentsListItem),
                                            ScreenType.HsaInvestments);
                                }
                            }));
        }
    }

    /**
     * Quick links are added only when StartupBundle3 calls back, not during bindScreen itself. The
     * calls below fix the on-screen order, and each one skips itself when its item is absent. So
     * with only SendPayment and Dashboard present, the list shows those two, in that order.
     */
    private void applyQuickLinks(Screen screen) {
        StartupBundle3.requestBundle(getContext(), new StartupBundleListener() {
            @Override
            public void onPostLoginStartupBundleReady(StartupBundle3 b) {
                applyReimburseMyselfQuickLink(screen);
                applySendPaymentQuickLink(screen);
                applyContributeToHsaQuickLink(screen);
                applyHsaInvestmentsQuickLink(screen);
                applyScanExpenseQuickLink(screen);
                applyDashboardQuickLink(screen);
                applyReceiptOrganizerQuickLink(screen);
                applyCustomIWantToButtonQuickLink(screen);
            }
        });
    }

    /**
     * Unlike the other quick links, this one takes its label from the item's screenTitle instead
     * of its first line's name, and opens a ReceiptOrganizer screen at the item's URI.
     */
    private void applyReceiptOrganizerQuickLink(Screen screen) {
        ListItem listItem = ResourceQuery.getFirstListItem("ReceiptOrganizerItem", screen);
        if (listItem == null) return;

        String name = listItem.screenTitle;
        mQuickLinksAdapter.addItem(new QuickLinksAdapter.QuickLink(
                R.drawable.quicklinks_receiptorganizer,
                TextFormatter.combineDescription(name, AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                name,
                view -> ((HomeActivity) getActivity())
                        .openScreenOfType(listItem.getUri(), listItem.screenTitle, ScreenType.ReceiptOrganizer)));
    }

    /**
     * Adds the ReimburseMyself quick link, which shares onPaymentTypeButtonClick with the
     * send-payment and contribute links.
     */
    private void applyReimburseMyselfQuickLink(Screen screen) {
        ListItem listItem = ResourceQuery.getFirstListItem("ReimburseMyself", screen);
        if (listItem == null) return;
        String name = ResourceQuery.getFirstLineName(listItem);
        mQuickLinksAdapter.addItem(
                new QuickLinksAdapter.QuickLink(
                        R.drawable.quicklinks_reimbursemyself,
                        TextFormatter.combineDescription(
                                name, AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                        name,
                        view -> onPaymentTypeButtonClick(listItem)));
    }

    /**
     * Needs three things before adding the scan link: the ScanAnEligibleExpense list, the
     * ScanAnEligibleExpenseItem item and at least one camera. The label comes from the list's
     * title, not from the item.
     */
    private void applyScanExpenseQuickLink(Screen screen) {
        ScreenList ocrList = ResourceQuery.getFirstList("ScanAnEligibleExpense", screen);
        ListItem listItem = ResourceQuery.getFirstListItem("ScanAnEligibleExpenseItem", screen);
        if (ocrList == null || listItem == null || !hasCameraDevice()) return;
        String name = ocrList.title;
        // A null list title becomes an empty label, so the combined description is still built
        // from a string.
        if (name == null) name = "";
        mQuickLinksAdapter.addItem(
                new QuickLinksAdapter.QuickLink(
                        R.drawable.quicklinks_scanexpense,
                        TextFormatter.combineDescription(
                                name, AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                        name,
                        view -> {
                            BaseActivity baseActivity = ((HomeActivity) getActivity());
                            if (baseActivity != null) {
                                baseActivity.openListItem(listItem);
                            }
                        }));
    }

    /**
     * Adds the SendPayment quick link, routed through onPaymentTypeButtonClick like the other
     * payment links.
     */
    private void applySendPaymentQuickLink(Screen screen) {
        ListItem listItem = ResourceQuery.getFirstListItem("SendPayment", screen);
        if (listItem == null) return;
        String name = ResourceQuery.getFirstLineName(listItem);
        mQuickLinksAdapter.addItem(
                new QuickLinksAdapter.QuickLink(
                        R.drawable.quicklinks_sendpayment,
                        TextFormatter.combineDescription(
                                name, AppConfig.getInstance().getParameter(AppConfig.buttonContentDescriptionNounKey)),
                        name,
                        view -> onPaymentTypeButtonClick(listItem)));
    }

    private void applySmartScan(Screen screen) {
        MaterialCardView smartScanCardView = view.findViewById(R.id.cardview_home_smartscan);
        MaterialButton smartScanButton;
        TextView smartScanHeader;
        TextView smartScanDescription;
        View.OnClickListener onClickListener;

        ListItem listItem = ResourceQuery.getFirstListItem("SmartScanEobExpenseCategories", screen);
        if (listItem == null) {
            smartScanCardView.setVisibility(View.GONE);
            return;
        }

        // Colours are applied only on the shown path, after the early return for a missing item.
        colorManager.setCardColors(smartScanCardView);

        smartScanHeader = view.findViewById(R.id.textview_home_smartscanheader);
        smartScanHeader.setText(ResourceQuery.getFirstLineName(listItem));
        colorManager.setPrimaryTextColor(smartScanHeader);

        smartScanDescription = view.findViewById(R.id.textview_home_smartscantext);
        smartScanDescription.setText(listItem.lines.get(1).name);
        colorManager.setPrimaryTextColor(smartScanDescription);

        // When the item carries a message, the dialog is built now and shown on each tap. Without
        // a message, a tap opens a Generic screen at the item's uri.
        if (listItem.listItemMessage != null) {
            InfoDialogFragment dialog = new InfoDialogFragment();
            dialog.showMessage(listItem.listItemMessage.title, listItem.listItemMessage.text);
            HomeActivity homeActivity = (HomeActivity) requireActivity();
            onClickListener = v -> homeActivity.showDialogFragment(dialog);
        } else {
            onClickListener = v -> ((BaseActivity) requireActivity())
                    .openScreenOfType(Uri.parse(listItem.uri), listItem.screenTitle, ScreenType.Generic);
        }

        smartScanButton = view.findViewById(R.id.button_home_smartscanstart);
        smartScanButton.setText(listItem.lines.get(2).name);
        colorManager.setRaisedButtonColors(smartScanButton);
        // The button and the whole card share one listener, so tapping either does the same thing.
        smartScanButton.setOnClickListener(onClickListener);

        smartScanCardView.setOnClickListener(onClickListener);
    }

    /**
     * Hides the charts card when the Charts list is missing or empty, or when the canViewQuickView
     * setting is false. Otherwise it adds one row per list item.
     */
    private void bindCharts(Screen screen) {
        ScreenList chartScreenList = ResourceQuery.getFirstList("Charts", screen);
        boolean displayCharts = AppConfig.getInstance().getBoolean(AppConfig.canViewQuickViewKey);

        if (chartScreenList == null || chartScreenList.listItems.isEmpty() || !displayCharts) {
            mChartsCardView.setVisibility(View.GONE);
            return;
        }

        mChartsTitle.setText(chartScreenList.title);
        for (ListItem listItem : chartScreenList.listItems) {
            // The first line's valueImageTag picks the icon: for example, "PieChart" gives the pie
            // chart drawable and any unknown tag gives a transparent one.
            int chartIcon = getIconByChartType(listItem.lines.get(0).valueImageTag);

            // The second and third arguments fall back to null when the item has fewer than one or
            // two lines.
            mChartsAdapter.addItem(new ChartsAdapter.ChartItem(
                    chartIcon,
                    TextFormatter.toDescription(listItem.screenTitle),
                    listItem.lines.size() > 0 ? listItem.lines.get(0).name : null,
                    listItem.lines.size() > 1 ? listItem.lines.get(1).name : null,
                    view -> {
                        if (getActivity() != null) {
                            ((HomeActivity) getActivity()).openListItem(listItem);
                        }
                    }));
        }
    }

    /**
     * Hands the banner ImageView and the application instance to DebugPreferences.refreshLogo,
     * which sets the header logo.
     */
    private void bindHeaderLogo() {
        ImageView logo = view.findViewById(R.id.imageview_home_partnerbanner);
        DebugPreferences.INSTANCE.refreshLogo(MobileBenefits.getInstance(), logo);
    }

    /**
     * A NoMessageCenterMessagesItem takes priority: when it exists, its first line becomes a
     * single task row without a click handler, and the message list is not read at all.
     */
    private void bindTasks(Screen screen) {
        // Populate "no tasks" message if the screen provides one
        ListItem noTasksListItem = ResourceQuery.getFirstListItem("NoMessageCenterMessagesItem", screen);
        if (noTasksListItem != null) {
            String content = noTasksListItem.lines.get(0).name;
            mTaskAdapter.addItem(new TaskAdapter.TaskItem(content));
            return;
        }

        // Populate message list
        ScreenList messageList = ResourceQuery.getFirstList("MessageCenterMessageList", screen);
        if (messageList != null) {
            for (ListItem listItem : messageList.listItems) {
                String header = null;
                String content;
                if (listItem.lines.size() == 2) {
                    header = listItem.lines.get(0).name;
                    content = listItem.lines.get(1).name;
                } else {
                    content = listItem.lines.get(0).name;
                }
                mTaskAdapter.addItem(new TaskAdapter.TaskItem(
                        header, content, view -> ((HomeActivity) getActivity()).openListItem(listItem)));
            }
        }
    }

    /**
     * Returns null because this screen's lists are RecyclerViews wired in onCreateView, not a
     * ListView adapter.
     */
    @Override
    BaseAdapter getNewBaseAdapter(List<ScreenList> screenLists) {
        return null;
    }

    /**
     * No ListView exists in this layout, so null is returned.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * Fills every card from the given screen, then calls the superclass bind last.
     */
    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored and leaves any screen stored earlier in place.
        if (screen == null) return;
        // The screen is stored before the view check, so a screen that arrives before onCreateView
        // is still kept.
        this.screen = screen;
        // Until onCreateView has run, the adapters and card views are not created, so binding
        // stops here.
        if (view == null) return;

        // Account, task and chart rows are appended right away here, and quick links are appended
        // later when the startup bundle is ready.
        bindAccounts(screen);
        applySmartScan(screen);
        applyQuickLinks(screen);
        bindTasks(screen);
        bindCharts(screen);
        bindHeaderLogo();
        super.bindScreen(screen); // main bind
    }

    /**
     * Adds one row per Account item. When there are none, it adds a single row from the first line
     * of NoAccounts, and when that is missing too, nothing is added.
     */
    private void bindAccounts(Screen screen) {
        // Populate account container from available account list items
        List<ListItem> accountListItems = ResourceQuery.getListItems("Account", screen);
        if (accountListItems == null || accountListItems.isEmpty()) {
            // Populate "no accounts" message if nothing else was found
            ListItem listItem = ResourceQuery.getFirstListItem("NoAccounts", screen);
            if (listItem != null) {
                Line line = listItem.lines.get(0);
                mAccountAdapter.addItem(new AccountAdapter.AccountItem(line.name));
            }
        } else {
            for (ListItem accountListItem : accountListItems) {
                Line accountLine = accountListItem.lines.get(0);
                // Sub text is used only when the item has exactly two lines and the second is
                // non-null; otherwise it is an empty string. For example, three lines give "".
                String subText = (accountListItem.lines.size() == 2 && accountListItem.lines.get(1) != null)
                        ? accountListItem.lines.get(1).name
                        : "";

                View.OnClickListener onClickListener = (view) -> ((HomeActivity) getActivity())
                        .openListItem(accountListItem);

                mAccountAdapter.addItem(
                        new AccountAdapter.AccountItem(accountLine.name, accountLine.value, subText, onClickListener));
            }
        }
    }

    /**
     * Maps a chart type tag to its drawable. Anything other than the two known types gets a
     * transparent colour resource, so no icon is visible.
     */
    private int getIconByChartType(String chartType) {
        switch (chartType) {
            case "PieChart":
                return R.drawable.lmlline_piechart;
            case "PercentageChart":
                return R.drawable.lmlline_percentagechart;
            default:
                return android.R.color.transparent;
        }
    }

    /**
     * Reports true only when a context and a CameraManager are both available and at least one
     * camera id is listed. Any Throwable from getCameraIdList is printed and the method returns
     * false.
     */
    private boolean hasCameraDevice() {
        Context context = getContext();
        if (context != null) {
            CameraManager mgr = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (mgr != null) {
                try {
                    if (mgr.getCameraIdList().length > 0) {
                        return true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Starts provisioning through HomeActivity.handleAction, and the listener updates this
     * fragment's views as provisioning progresses.
     */
    public void handleAddToWalletClicked() {
        ((HomeActivity) requireActivity())
                .handleAction(new AddToSamsungWalletUseCase.ProvisioningListener() {
                    @Override
                    public void onAuthenticatingUser(boolean isAuthenticating) {
                        // While the user is being authenticated, the progress bar replaces the
                        // wallet button. Both switch back when authentication ends.
                        view.findViewById(R.id.progressbar_loadingindicator)
                                .setVisibility(isAuthenticating ? View.VISIBLE : View.GONE);
                        view.findViewById(R.id.imagebutton_addtosamsungwallet)
                                .setVisibility(isAuthenticating ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onProvisioningCard(boolean readyToProvisionCards) {
                        // On success the provisioning card is hidden and an indefinite snackbar
                        // confirms it. The user can dismiss it with OK, or it closes itself after
                        // 10000 ms, which is ten seconds.
                        if (readyToProvisionCards) {
                            view.findViewById(R.id.cardview_home_provisioning).setVisibility(View.GONE);
                            final Snackbar snackbar = Snackbar.make(
                                    view, R.string.provisioning_addedtowalletmessage, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction(android.R.string.ok, v -> snackbar.dismiss())
                                    .show();
                            view.postDelayed(snackbar::dismiss, 10000);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored in the shared view field before anything else, because the
        // bind methods and the provisioning callbacks look their views up through it.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Setup Account
        colorManager.setCardHeaderColors((TextView) view.findViewById(R.id.textview_home_accounts));
        colorManager.setCardColors((MaterialCardView) view.findViewById(R.id.cardview_home_accounts));
        // The accounts, quick links, tasks and charts cards are set up the same way: card colours,
        // an adapter given colorManager, and a vertical LinearLayoutManager with divider lines.
        mAccountAdapter = new AccountAdapter(colorManager);
        RecyclerView.LayoutManager accountLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView accountRecyclerView = view.findViewById(R.id.recyclerview_home_accounts);
        accountRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        accountRecyclerView.setLayoutManager(accountLayoutManager);
        accountRecyclerView.setAdapter(mAccountAdapter);

        // Setup Quick Links
        colorManager.setCardHeaderColors((TextView) view.findViewById(R.id.textview_home_quicklinks));
        colorManager.setCardColors((MaterialCardView) view.findViewById(R.id.cardview_home_quicklinks));
        mQuickLinksAdapter = new QuickLinksAdapter(colorManager);
        RecyclerView.LayoutManager quickLinksLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView quickLinksRecyclerView = view.findViewById(R.id.recyclerview_home_quicklinks);
        quickLinksRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        quickLinksRecyclerView.setLayoutManager(quickLinksLayoutManager);
        quickLinksRecyclerView.setAdapter(mQuickLinksAdapter);

        // Setup Tasks
        colorManager.setCardHeaderColors((TextView) view.findViewById(R.id.textview_home_tasks));
        colorManager.setCardColors((MaterialCardView) view.findViewById(R.id.cardview_home_tasks));
        mTaskAdapter = new TaskAdapter(colorManager);
        RecyclerView.LayoutManager taskLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView taskRecyclerView = view.findViewById(R.id.recyclerview_home_tasks);
        taskRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        taskRecyclerView.setLayoutManager(taskLayoutManager);
        taskRecyclerView.setAdapter(mTaskAdapter);

        // Setup Charts
        mChartsCardView = view.findViewById(R.id.cardview_home_charts);
        mChartsTitle = view.findViewById(R.id.textview_home_charts);
        colorManager.setCardHeaderColors(mChartsTitle);
        colorManager.setCardColors(mChartsCardView);
        mChartsAdapter = new ChartsAdapter(colorManager);
        RecyclerView.LayoutManager chartsLayoutManager = new LinearLayoutManager(getActivity());
        RecyclerView chartsRecyclerView = view.findViewById(R.id.recyclerview_home_charts);
        chartsRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        chartsRecyclerView.setLayoutManager(chartsLayoutManager);
        chartsRecyclerView.setAdapter(mChartsAdapter);

        // Set Home screen banner content description
        view.findViewById(R.id.imageview_home_partnerbanner)
                .setContentDescription(TextFormatter.combineDescription(
                        AppConfig.getInstance().getParameter(AppConfig.logoContentDescriptionAdjectiveKey),
                        AppConfig.getInstance().getParameter(AppConfig.logoContentDescriptionNounKey)));

        // The banner's content description is built from the adjective and noun logo parameters
        // just above, before the accessibility helper runs.
        TextFormatter.applyAccessibility(view.findViewById(R.id.imageview_home_partnerbanner));

        // Binding runs only after all four adapters exist, because the bind methods add rows to
        // them.
        bindScreen();

        // Shows the "Add to Samsung Wallet" container when card provisioning is supported
        enableCardProvisioningIfAvailable();

        return view;
    }

    /**
     * Shared by the reimburse, send payment and contribute links. When the item carries a message,
     * that message is shown in a dialog and the item is not opened; without a message, the item
     * opens. A tap after the fragment has left its activity does nothing.
     */
    private void onPaymentTypeButtonClick(ListItem listItem) {
        HomeActivity activity = (HomeActivity) getActivity();

        if (activity == null) return;

        if (listItem.listItemMessage == null) {
            activity.openListItem(listItem);
        } else {
            InfoDialogFragment dialog = new InfoDialogFragment();
            dialog.showMessage(listItem.listItemMessage.title, listItem.listItemMessage.text);
            activity.showDialogFragment(dialog);
        }
    }

    /**
     * Registers for provisioning state updates. On each update, isAvailable decides whether the
     * add-to-wallet card is shown with its button wired, or hidden.
     */
    private void enableCardProvisioningIfAvailable() {
        cardProvisioningManager.notifyProvisioningState(authState -> {
            boolean cardProvisioningSupported = cardProvisioningManager.isAvailable();
            if (cardProvisioningSupported) {
                view.findViewById(R.id.cardview_home_provisioning).setVisibility(View.VISIBLE);
                view.findViewById(R.id.imagebutton_addtosamsungwallet)
                        .setOnClickListener(view -> handleAddToWalletClicked());
            } else {
                view.findViewById(R.id.cardview_home_provisioning).setVisibility(View.GONE);
            }
        });
    }
}
