/*
 * Drives the HSA investments flows under Robolectric from home's Investments link:
 * dollar-to-dollar transfers, realignment, auto-invest settings, and one-time buys and sells. Each
 * screen is built by hand from the intent the previous one started, through started, manage and
 * dashboard. Most flows end in acceptAndSucceed, which passes the disclaimer and success screens
 * and returns a freshly loaded dashboard. The static helpers rows, dialogMessage and find read
 * what is shown, so expectations are plain strings. Where earlier tests may have moved money, a
 * test compares against values it read itself.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.HsaInvestmentsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestSettingsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsRealignActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsSuccessActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarBuyActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarSellActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarTransactionSummaryActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * HSA investments, from home, for the stand-in server's user with funds (stubs/server/data.json: taylor).
 */
@RunWith(RobolectricTestRunner.class)
public class InvestmentsTest {
    /**
     * As a ClassRule, the AppStart instance wraps the whole class once, so whatever it sets up is
     * shared by all tests here.
     */
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Logs in, taps home's investments link and opens the dashboard it starts, once its portfolio is shown. */
    private static InvestmentsDashboardActivity openDashboard() throws Exception {
        // awaitStarted gives the intent the login started. Building HomeActivity from it with
        // setup and visible runs its lifecycle to resumed and attaches its window, so its views
        // can be clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                AppStart.awaitStarted(AppStart.logIn("taylor", "Benefits#19"))).setup().visible().get();
        // The quick links are filled after the activity starts, so this polls until a row reading
        // Investments is shown.
        AppStart.until(() -> rows(home, R.id.recyclerview_home_quicklinks, R.id.textview_quicklinks).contains("Investments"));
        RecyclerView links = home.findViewById(R.id.recyclerview_home_quicklinks);
        // rows reads getChildAt in order, so the index of Investments in its list is also the
        // child to click.
        links.getChildAt(rows(home, R.id.recyclerview_home_quicklinks, R.id.textview_quicklinks).indexOf("Investments")).performClick();
        return dashboard(shadowOf(home).getNextStartedActivity());
    }

    private static InvestmentsDashboardActivity dashboard(Intent intent) throws Exception {
        // Fails at once if the intent targets some other screen.
        assertEquals(InvestmentsDashboardActivity.class.getName(), intent.getComponent().getClassName());
        InvestmentsDashboardActivity dashboard = Robolectric.buildActivity(InvestmentsDashboardActivity.class, intent).setup().visible().get();
        // Both the recycler and at least one portfolio row must exist, so callers always get a
        // dashboard with its portfolio shown.
        AppStart.until(() -> dashboard.findViewById(R.id.recyclerview_investmentsdashboard_portfolio) != null
                && !rows(dashboard, R.id.recyclerview_investmentsdashboard_portfolio).isEmpty());
        return dashboard;
    }

    /** The portfolio rows of the dashboard: ticker, fund and balance. */
    private static List<String> portfolio(Activity dashboard) {
        // Each row joins ticker, fund name and balance with spaces, for example "VFIAX <fund name>
        // $1,200.00".
        return rows(dashboard, R.id.recyclerview_investmentsdashboard_portfolio, R.id.textview_investmentsdashboardportfolioitem_tickersymbol,
                R.id.textview_investmentsdashboardportfolioitem_fundname, R.id.textview_investmentsdashboardportfolioitem_currentbalance);
    }

    /** Opens the dashboard's manage screen and taps its item of that name; returns the activity it starts, loaded. */
    private static <T extends AppCompatActivity> T manage(InvestmentsDashboardActivity dashboard, String item, Class<T> type) throws Exception {
        // The manage button starts a ScreenActivity, built here from that started intent.
        dashboard.findViewById(R.id.button_investmentsdashboard_investmentsmanageinvestments).performClick();
        ScreenActivity manage = Robolectric.buildActivity(ScreenActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().visible().get();
        // The menu's ListView is found by walking the window's views. The wait covers the list
        // existing, its adapter being set and the adapter holding items.
        AppStart.until(() -> find(manage.getWindow().getDecorView(), ListView.class) != null
                && find(manage.getWindow().getDecorView(), ListView.class).getAdapter() != null
                && find(manage.getWindow().getDecorView(), ListView.class).getAdapter().getCount() > 0);
        ListView list = find(manage.getWindow().getDecorView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are matched on their ListItem content, which holds keys such as
            // InvestmentsManageActionRealign. Every match is clicked, with the position also
            // passed as the id.
            if (adapter.getItem(i) instanceof ListItem && item.equals(((ListItem) adapter.getItem(i)).content)) {
                list.performItemClick(null, i, i);
            }
        }
        // The click must have started the screen of the requested type, which is then built and
        // returned.
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return started(type, next);
    }

    private static <T extends AppCompatActivity> T started(Class<T> type, Intent intent) throws Exception {
        // setup runs the lifecycle to resumed and visible attaches the window. idle then lets
        // queued work run before the caller reads the screen.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        AppStart.idle();
        return activity;
    }

    /** Taps the recycler's row at index, types the amount in the editor it opens, and saves it. */
    private static void enter(Activity activity, int recycler, int row, String amount) throws Exception {
        // Polls until the recycler shows more rows than the index, so index 1 needs at least two
        // rows.
        AppStart.until(() -> rows(activity, recycler).size() > row);
        ((RecyclerView) activity.findViewById(recycler)).getChildAt(row).performClick();
        // The row's editor is found through the activity itself. idle lets it appear before its
        // value is set and saved.
        AppStart.idle();
        ((EditText) activity.findViewById(R.id.textinputedittext_investmentsentervalue_value)).setText(amount);
        activity.findViewById(R.id.button_investmentsentervalue_save).performClick();
        // idle after saving lets the screen update its totals before the caller reads them.
        AppStart.idle();
    }

    /** Accepts the disclaimer the activity's post opened, and goes from its success to the dashboard again. */
    private static InvestmentsDashboardActivity acceptAndSucceed(Activity from) throws Exception {
        // The post's outcome is the next started intent, which must be the disclaimer.
        Intent toDisclaimer = AppStart.awaitStarted(from);
        assertEquals(AcceptDocumentActivity.class.getName(), toDisclaimer.getComponent().getClassName());
        AcceptDocumentActivity disclaimer = started(AcceptDocumentActivity.class, toDisclaimer);
        // Submit must be both present and visible before the accept box is ticked and Submit is
        // clicked.
        AppStart.until(() -> disclaimer.findViewById(R.id.button_acceptdocument_submit) != null
                && disclaimer.findViewById(R.id.button_acceptdocument_submit).getVisibility() == View.VISIBLE);
        ((android.widget.CheckBox) disclaimer.findViewById(R.id.checkbox_acceptdocument_accept)).setChecked(true);
        disclaimer.findViewById(R.id.button_acceptdocument_submit).performClick();

        // Submitting the accepted disclaimer must start the success screen.
        Intent toSuccess = AppStart.awaitStarted(disclaimer);
        assertEquals(InvestmentsSuccessActivity.class.getName(), toSuccess.getComponent().getClassName());
        InvestmentsSuccessActivity success = started(InvestmentsSuccessActivity.class, toSuccess);
        // Done starts the dashboard again; it is rebuilt through dashboard so it waits for the
        // reloaded portfolio.
        success.findViewById(R.id.button_investmentssuccess_done).performClick();
        return dashboard(AppStart.awaitStarted(success));
    }

    @Test
    public void aDollarToDollarTransferMovesTheAmountBetweenTwoFunds() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        // Absolute balances are checked here, so this expects the user's portfolio as it was
        // before any transfer.
        assertEquals(List.of("VFIAX Vanguard 500 Index Admiral $1,200.00", "VBTLX Vanguard Total Bond Market Index Admiral $800.00",
                "VTIAX Vanguard Total International Stock Index Admiral $0.00"), portfolio(dashboard));
        // the portal opens in a web view at the post-login bundle's address, which the server answers with the user's plan
        dashboard.findViewById(R.id.button_investmentsdashboard_investmentsdetails).performClick();
        // The portal screen loads a URL into its web view. Robolectric's WebView shadow records
        // the last URL without rendering it, so the test fetches that URL itself with
        // AppStart.ask.
        WebView portal = started(HsaInvestmentsActivity.class, shadowOf(dashboard).getNextStartedActivity()).findViewById(R.id.webview_hsainvestments);
        AppStart.until(() -> shadowOf(portal).getLastLoadedUrl() != null);
        String page = AppStart.ask("GET", shadowOf(portal).getLastLoadedUrl(), null);
        // The page must list the first fund with its ticker, balance and 60% election.
        assertTrue(page, page.contains("<h2>Vanguard 500 Index Admiral</h2><p>Ticker: VFIAX</p><p>Balance: $1,200.00</p><p>Election: 60%</p>"));

        InvestmentsTransferDollarToDollarSellActivity sell = manage(dashboard, "InvestmentsManageTransferActionTransferDollarToDollar",
                InvestmentsTransferDollarToDollarSellActivity.class);
        // Selling 250.00 from row 0, the first fund, makes the sell total $250.00.
        enter(sell, R.id.recyclerview_investmentstransferdollartodollarsell_currentfunds, 0, "250.00");
        assertEquals("$250.00", ((TextView) sell.findViewById(R.id.textview_investmentstransferdollartodollarsell_totaldollaramount)).getText().toString());
        sell.findViewById(R.id.button_investmentstransferdollartodollarsell_next).performClick();

        InvestmentsTransferDollarToDollarBuyActivity buy = started(InvestmentsTransferDollarToDollarBuyActivity.class, shadowOf(sell).getNextStartedActivity());
        // Row 1 of the buy list, the second fund, gets the same 250.00, so the sell and buy
        // amounts match.
        enter(buy, R.id.recyclerview_investmentstransferdollartodollarbuy_availablefunds, 1, "250.00");
        buy.findViewById(R.id.button_investmentstransferdollartodollarbuy_next).performClick();

        InvestmentsTransferDollarToDollarTransactionSummaryActivity summary = started(InvestmentsTransferDollarToDollarTransactionSummaryActivity.class,
                shadowOf(buy).getNextStartedActivity());
        // The summary shows one sell row and one buy row, the two funds entered.
        assertEquals(1, rows(summary, R.id.recyclerview_investmentstransferdollartodollartransactionsummary_sell).size());
        assertEquals(1, rows(summary, R.id.recyclerview_investmentstransferdollartodollartransactionsummary_buy).size());
        summary.findViewById(R.id.button_investmentstransferdollartodollartransactionsummary_next).performClick();

        InvestmentsDashboardActivity after = acceptAndSucceed(summary);
        // The first fund goes 1,200.00 - 250.00 = 950.00 and the second 800.00 + 250.00 =
        // 1,050.00; the third is unchanged.
        assertEquals(List.of("VFIAX Vanguard 500 Index Admiral $950.00", "VBTLX Vanguard Total Bond Market Index Admiral $1,050.00",
                "VTIAX Vanguard Total International Stock Index Admiral $0.00"), portfolio(after));
    }

    /**
     * Realign: a fund's editor opens the fund's details; elections that don't add to 100 can't go on; at 100 the form
     * posts and its disclaimer opens.
     */
    @Test
    public void aRealignWhosePercentagesDontAddUpIsRefused() throws Exception {
        InvestmentsRealignActivity realign = manage(openDashboard(), "InvestmentsManageActionRealign", InvestmentsRealignActivity.class);
        // All three funds must be shown before Next's state is read; with the current elections
        // Next starts enabled.
        AppStart.until(() -> rows(realign, R.id.recyclerview_investmentsrealign_availablefunds).size() == 3);
        assertTrue(realign.findViewById(R.id.button_investmentsrealign_next).isEnabled());
        ((RecyclerView) realign.findViewById(R.id.recyclerview_investmentsrealign_availablefunds)).getChildAt(1).performClick();
        AppStart.idle();
        // The editor opened by the row click has a details button, which starts a ScreenActivity
        // for that fund.
        realign.findViewById(R.id.button_investmentsentervalue_details).performClick();
        ScreenActivity details = started(ScreenActivity.class, shadowOf(realign).getNextStartedActivity());
        AppStart.until(() -> find(details.getWindow().getDecorView(), ListView.class) != null);
        List<String> fund = List.of(ExpenseTest.texts(details).split("\n"));
        assertEquals(List.of("Vanguard Total Bond Market Index Admiral", "Ticker: VBTLX", "Election: 40%"), List.of(fund.get(0), fund.get(1), fund.get(3)));
        assertTrue(fund.get(2), fund.get(2).matches("Balance: \\$[0-9,]+\\.[0-9]{2}"));
        // Popping the back stack closes the editor, so the next row click opens a fresh one.
        realign.getSupportFragmentManager().popBackStackImmediate();

        // The second fund goes from 40 to 0, leaving 60 + 0 + 0 = 60%, and Next becomes disabled.
        enter(realign, R.id.recyclerview_investmentsrealign_availablefunds, 1, "0");
        assertEquals("60%", ((TextView) realign.findViewById(R.id.textview_investmentsrealign_total)).getText().toString());
        assertFalse(realign.findViewById(R.id.button_investmentsrealign_next).isEnabled());

        // The first fund goes to 100, giving 100 + 0 + 0 = 100%, so Next is clickable and posts.
        enter(realign, R.id.recyclerview_investmentsrealign_availablefunds, 0, "100");
        assertEquals("100%", ((TextView) realign.findViewById(R.id.textview_investmentsrealign_total)).getText().toString());
        realign.findViewById(R.id.button_investmentsrealign_next).performClick();
        assertEquals(AcceptDocumentActivity.class.getName(), AppStart.awaitStarted(realign).getComponent().getClassName());
    }

    /**
     * Auto-invest: the settings' cash balance is posted, kept, and shown when the settings open again; after a suspend,
     * they show its end date.
     */
    @Test
    public void autoInvestSettingsAreSavedAndShownAgain() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        dashboard.findViewById(R.id.button_investmentsdashboard_cashautotransfer).performClick();
        InvestmentsAutoInvestActivity autoInvest = started(InvestmentsAutoInvestActivity.class, shadowOf(dashboard).getNextStartedActivity());
        AppStart.until(() -> autoInvest.findViewById(R.id.button_investmentsautoinvest_submit) != null);
        autoInvest.findViewById(R.id.button_investmentsautoinvest_submit).performClick();
        // This intent is kept so the settings can be rebuilt later; each rebuild shows what the
        // server now holds.
        Intent toSettings = shadowOf(autoInvest).getNextStartedActivity();
        InvestmentsAutoInvestSettingsActivity settings = started(InvestmentsAutoInvestSettingsActivity.class, toSettings);
        AppStart.until(() -> settings.findViewById(R.id.textinput_investmentsautoinvest_cashBalance) != null);
        EditText cash = settings.findViewById(R.id.textinput_investmentsautoinvest_cashBalance);
        // The settings open with a cash balance of $1000.
        assertEquals("$1000", cash.getText().toString());

        cash.setText("$1520");
        settings.findViewById(R.id.button_investmentsautoinvest_submit).performClick();
        AppStart.idle();
        // The expectation is an absence, so idle is used rather than a wait: once queued work has
        // run, no dialog may be showing for $1520.
        assertNull("a balance off the increment was posted", dialogMessage(settings));
        cash.setText("$1550");
        settings.findViewById(R.id.button_investmentsautoinvest_submit).performClick();
        // $1550 is accepted and posted, and the saved message comes back as a dialog.
        AppStart.until(() -> dialogMessage(settings) != null);
        assertEquals("Your auto-invest settings were saved.", dialogMessage(settings));

        // A new settings activity from the same intent must show the saved $1550.
        InvestmentsAutoInvestSettingsActivity again = started(InvestmentsAutoInvestSettingsActivity.class, toSettings);
        AppStart.until(() -> again.findViewById(R.id.textinput_investmentsautoinvest_cashBalance) != null);
        assertEquals("$1550", ((EditText) again.findViewById(R.id.textinput_investmentsautoinvest_cashBalance)).getText().toString());

        // suspended from the manage screen, the settings show until when (the suspend form's end date)
        InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity suspend = manage(dashboard, "InvestmentsOneTimeTransferBuyAutoInvestSuspend",
                InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity.class);
        AppStart.until(() -> suspend.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestsuspend_next) != null);
        // Next on the suspend form posts the suspend with the form as filled, and the confirmation
        // comes back as a dialog.
        suspend.findViewById(R.id.button_investmentsonetimetransferbuyautoinvestsuspend_next).performClick();
        AppStart.until(() -> dialogMessage(suspend) != null);
        assertEquals("Auto-invest is suspended.", dialogMessage(suspend));
        InvestmentsAutoInvestSettingsActivity suspended = started(InvestmentsAutoInvestSettingsActivity.class, toSettings);
        AppStart.until(() -> suspended.findViewById(R.id.textview_investmentsautoinvest_suspendedtext) != null
                && suspended.findViewById(R.id.layout_investmentsautoinvest_suspended).getVisibility() == View.VISIBLE);
        // The expected end date is 90 days after the run date in M/d/yyyy, without leading zeros,
        // so the test does not depend on when it runs.
        assertEquals("Auto-invest is suspended until " + java.time.LocalDate.now().plusDays(90).format(java.time.format.DateTimeFormatter.ofPattern("M/d/yyyy")),
                ((TextView) suspended.findViewById(R.id.textview_investmentsautoinvest_suspendedtext)).getText().toString());
    }

    /** A one-time custom sell over the fund's balance goes to its summary, and the server refuses it with its message. */
    @Test
    public void aOneTimeCustomSellOverTheFundsBalanceIsRefusedWithTheServersMessage() throws Exception {
        InvestmentsOneTimeTransferSellCustomActivity sell = manage(openDashboard(), "InvestmentsManageOneTimeSellCustom",
                InvestmentsOneTimeTransferSellCustomActivity.class);
        // 5000.00 is entered for row 1, the second fund, which is more than that fund's balance.
        enter(sell, R.id.recyclerview_investmentsonetimetransfersellcustom_availablefunds, 1, "5000.00");
        sell.findViewById(R.id.button_investmentsonetimetransfersellcustom_next).performClick();

        InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity summary = started(
                InvestmentsOneTimeTransferSellCustomTransactionSummaryActivity.class, shadowOf(sell).getNextStartedActivity());
        // The summary lists the one fund entered.
        assertEquals(1, rows(summary, R.id.recyclerview_investmentsonetimetransfersellcustomtransactionsummary_sell).size());
        // Next on the summary posts the sell; the refusal comes back as a dialog on the summary.
        summary.findViewById(R.id.button_investmentsonetimetransfersellcustomtransactionsummary_next).performClick();
        AppStart.until(() -> dialogMessage(summary) != null);
        // Only the message's shape and fund name are checked, because the fund's balance depends
        // on earlier tests.
        assertTrue(dialogMessage(summary), dialogMessage(summary).matches("You can sell at most \\$[0-9,]+\\.[0-9]{2} of Vanguard Total Bond Market Index Admiral\\."));
        // getNextStartedActivity returns null when nothing was started, so this shows the refusal
        // opened no disclaimer.
        assertNull("the refused sell went on", shadowOf(summary).getNextStartedActivity());
    }

    /** A one-time buy by current elections spreads the cash over the elected funds; a sell of as much by them takes it back. */
    @Test
    public void oneTimeTransfersByCurrentElectionsSpreadTheAmountOverTheElections() throws Exception {
        InvestmentsDashboardActivity dashboard = openDashboard();
        // The portfolio is read first, so expectations are relative to whatever earlier tests
        // left.
        List<String> before = portfolio(dashboard);
        InvestmentsOneTimeTransferBuyCurrentElectionsActivity buy = manage(dashboard, "InvestmentsOneTimeTransferBuyCurrentElections",
                InvestmentsOneTimeTransferBuyCurrentElectionsActivity.class);
        AppStart.until(() -> buy.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycurrentelections_amount) != null);
        ((EditText) buy.findViewById(R.id.textinputedittext_investmentsonetimetransferbuycurrentelections_amount)).setText("100");
        buy.findViewById(R.id.button_investmentsonetimetransferbuycurrentelections_next).performClick();
        // The buy goes through the disclaimer and success screens and comes back to a reloaded
        // dashboard.
        List<String> bought = portfolio(acceptAndSucceed(buy));
        // With elections of 60% and 40%, a buy of 100 adds 60 to the first fund and 40 to the
        // second; the third stays as it was.
        assertEquals(List.of(moved(before.get(0), 60), moved(before.get(1), 40), before.get(2)), bought);

        // manage is called on the original dashboard again, which starts a new manage screen from
        // it.
        InvestmentsOneTimeTransferSellCurrentElectionsActivity sell = manage(dashboard, "InvestmentsOneTimeTransferSellCurrentElections",
                InvestmentsOneTimeTransferSellCurrentElectionsActivity.class);
        AppStart.until(() -> sell.findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_amount) != null);
        ((EditText) sell.findViewById(R.id.textinputedittext_investmentsonetimetransfersellcurrentelections_amount)).setText("100");
        sell.findViewById(R.id.button_investmentsonetimetransfersellcurrentelections_next).performClick();
        // Selling 100 by the same elections takes the 60 and the 40 back, so the portfolio equals
        // the one read at the start.
        assertEquals(before, portfolio(acceptAndSucceed(sell)));
    }

    /** The portfolio row with its balance changed by dollars. */
    private static String moved(String row, int dollars) {
        // Splitting at the last " $" keeps fund names with spaces whole: "... $1,200.00" moved by
        // 60 becomes "... $1,260.00".
        int at = row.lastIndexOf(" $");
        // Commas are removed so BigDecimal can parse the amount, and decimal arithmetic keeps the
        // cents exact.
        java.math.BigDecimal balance = new java.math.BigDecimal(row.substring(at + 2).replace(",", ""));
        // The US currency format puts back the $ and the comma grouping, matching the dashboard's
        // text.
        return row.substring(0, at) + " " + java.text.NumberFormat.getCurrencyInstance(java.util.Locale.US).format(balance.add(java.math.BigDecimal.valueOf(dollars)));
    }

    // ---- views ----

    /** The shown rows of a recycler, each the texts of the given views joined by spaces. */
    static List<String> rows(Activity activity, int list, int... ids) {
        RecyclerView rows = activity.findViewById(list);
        List<String> shown = new ArrayList<>();
        // A missing recycler gives an empty list instead of throwing, which lets waits poll before
        // the view exists.
        if (rows == null) return shown;
        // Measuring and laying out the recycler before reading makes it bind its child rows even
        // if no layout pass has run yet.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        // Only the child views currently laid out are read, not every item of the adapter.
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                TextView text = rows.getChildAt(i).findViewById(id);
                // Missing or empty views are skipped and a space goes only between texts present,
                // so a row with no matching ids gives an empty string.
                if (text != null && text.getText().length() > 0) texts.append(texts.length() > 0 ? " " : "").append(text.getText());
            }
            shown.add(texts.toString());
        }
        return shown;
    }

    /** The message of the info dialog the activity shows, or null. */
    static String dialogMessage(AppCompatActivity activity) {
        // Only DialogFragments with a created dialog are looked at; the first whose dialog has a
        // message view gives the text.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null) {
                TextView text = ((androidx.fragment.app.DialogFragment) fragment).getDialog().findViewById(android.R.id.message);
                if (text != null) return text.getText().toString();
            }
        }
        // Null means no such dialog is showing, which the tests use both to poll for a dialog and
        // to assert that none appeared.
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first. It returns the view itself if it matches, otherwise the first
        // match among its children in order, otherwise null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
