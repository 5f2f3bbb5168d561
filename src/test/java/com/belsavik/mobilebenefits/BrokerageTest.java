/*
 * Drives the brokerage screens end to end under Robolectric by tapping real views and reading back
 * the rendered text of their lists, dialogs and sheets. The helpers chain in navigation order:
 * dashboard logs in and reaches the investments dashboard, brokerage opens the account, details
 * opens a holding, buySheet opens the buy sheet and enter submits an amount. Each helper returns
 * the next screen only after the condition it hands to AppStart.until holds, so a test can read
 * that screen at once. Tests build their own path from dashboard, and the buy test reopens
 * brokerage from the same dashboard to see the reloaded figures.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ui.AppConfig;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.investment.view.brokerage.BrokerageActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageAllActivitiesActivity;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.BuyInstrumentBottomSheet;
import com.belsavik.mobilebenefits.investment.view.brokerage.activity.OrderDetailsBottomSheet;
import com.belsavik.mobilebenefits.investment.view.explore.ExploreActivity;
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;

/**
 * The brokerage account, from the investments dashboard, for the stand-in server's user with one (stubs/server/data.json:
 * morgan: $1,500.00 cash, 10 AAPL at $190.00, 4.5 VTI at $250.00).
 */
@RunWith(RobolectricTestRunner.class)
public class BrokerageTest {
    /**
     * Being a class rule, this one AppStart instance wraps the whole class, not each test
     * separately.
     */
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Selects the startup bundle that enables the brokerage account, logs in and opens home's investments link; returns the dashboard. */
    private static InvestmentsDashboardActivity dashboard() throws Exception {
        // The URL is the ConsumerServiceUri configuration parameter with the StartupBundle/Choice
        // path and the bundle name appended; no body is sent.
        AppStart.ask("POST", AppConfig.getInstance().getParameter("ConsumerServiceUri") + "StartupBundle/Choice?name=DriveHSABrokerage", null);
        HomeActivity home = Taps.next(AppStart.logIn("morgan", "Benefits#20"), HomeActivity.class);
        AppStart.until(() -> rows(home, R.id.recyclerview_home_quicklinks, R.id.textview_quicklinks).contains("Investments"));
        RecyclerView links = home.findViewById(R.id.recyclerview_home_quicklinks);
        // This relies on each laid-out child being one quick-link row, so the label's position in
        // rows equals the child's index.
        links.getChildAt(rows(home, R.id.recyclerview_home_quicklinks, R.id.textview_quicklinks).indexOf("Investments")).performClick();
        InvestmentsDashboardActivity dashboard = Taps.next(home, InvestmentsDashboardActivity.class);
        // Returning only once the button text is found lets brokerage tap it without its own wait.
        AppStart.until(() -> Taps.find(dashboard, "Manage brokerage") != null);
        return dashboard;
    }

    /** Taps the dashboard's brokerage button; returns the brokerage screen once its holdings and activities show. */
    private static BrokerageActivity brokerage(InvestmentsDashboardActivity dashboard) throws Exception {
        Taps.tap(dashboard, "Manage brokerage");
        BrokerageActivity brokerage = Taps.next(dashboard, BrokerageActivity.class);
        // All three lists must have rows, since tests read holdings, transactions and the
        // portfolio breakdown straight after this returns.
        AppStart.until(() -> !rows(brokerage, R.id.recyclerview_holdings).isEmpty()
                && !rows(brokerage, R.id.recyclerview_transactions).isEmpty() && !rows(brokerage, R.id.recyclerview_portfoliobreakdown).isEmpty());
        return brokerage;
    }

    /** Taps the holding of that symbol; returns its details once loaded. */
    private static InstrumentDetailsActivity details(Activity from, int list, String symbol) throws Exception {
        RecyclerView holdings = from.findViewById(list);
        // Only textview_symbol is read, so each row's text is exactly its symbol and indexOf
        // matches it.
        holdings.getChildAt(rows(from, list, R.id.textview_symbol).indexOf(symbol)).performClick();
        InstrumentDetailsActivity details = Taps.next(from, InstrumentDetailsActivity.class);
        AppStart.until(() -> details.findViewById(R.id.button_buy) != null);
        return details;
    }

    /** Taps buy on the details; returns the sheet once the purchasing power shows. */
    private static BuyInstrumentBottomSheet buySheet(InstrumentDetailsActivity details) throws Exception {
        details.findViewById(R.id.button_buy).performClick();
        AppStart.idle();
        // The sheet is found by type among the fragments rather than by tag or id.
        BuyInstrumentBottomSheet sheet = (BuyInstrumentBottomSheet) details.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BuyInstrumentBottomSheet).findFirst().orElse(null);
        // This fails here if the buy tap added no sheet, before the wait below could dereference
        // null.
        assertNotNull(sheet);
        AppStart.until(() -> sheet.getView() != null && sheet.getView().findViewById(R.id.edittext_purchaseamount) != null);
        return sheet;
    }

    /** Types the amount into the sheet's validate step and taps its button. */
    private static void enter(BuyInstrumentBottomSheet sheet, String amount) throws Exception {
        ((EditText) sheet.requireView().findViewById(R.id.edittext_purchaseamount)).setText(amount);
        // Idling after the click lets the validation result reach the sheet before the caller
        // inspects it.
        sheet.requireView().findViewById(R.id.button_buyinstrument).performClick();
        AppStart.idle();
    }

    @Test
    public void aBoughtInstrumentShowsInTheHoldingsAndActivitiesAndTheCashGoesDown() throws Exception {
        InvestmentsDashboardActivity dashboard = dashboard();
        BrokerageActivity brokerage = brokerage(dashboard);
        // Before sorting, the holdings are listed AAPL then VTI.
        assertEquals(List.of("AAPL Apple Inc. $190.00", "VTI Vanguard Total Stock Market ETF $250.00"),
                rows(brokerage, R.id.recyclerview_holdings, R.id.textview_symbol, R.id.textview_name, R.id.textview_openprice));
        brokerage.findViewById(R.id.linearlayout_sorting).performClick();
        // The sort choice is tapped in the most recently shown dialog, the one the sorting row
        // just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.linearlayout_pricehightolow).performClick();
        // Sorting by price high to low puts VTI ($250.00) before AAPL ($190.00), the reverse of
        // the first order.
        assertEquals(List.of("VTI", "AAPL"), rows(brokerage, R.id.recyclerview_holdings, R.id.textview_symbol));
        assertEquals(List.of("Apple Inc. $1,900.00", "Vanguard Total Stock Market ETF $1,125.00", "Cash $1,500.00"),
                rows(brokerage, R.id.recyclerview_portfoliobreakdown, R.id.textview_name, R.id.textview_marketvalue));
        assertEquals("Dividend of $12.50 from VTI", rows(brokerage, R.id.recyclerview_transactions, R.id.textview_displaymessage).get(0));
        View performance = brokerage.getSupportFragmentManager().findFragmentById(R.id.brokerageperformance_fragment).requireView();
        // The chart's figures arrive separately from the lists, so the title is waited for rather
        // than read at once.
        AppStart.until(() -> "$4,525.00".contentEquals(((TextView) performance.findViewById(R.id.textview_title)).getText()));
        assertEquals("\u25B2 $34.00 Today", ((TextView) performance.findViewById(R.id.textview_pill)).getText().toString());
        List<ShadowPath.Point> line = drawnLine(performance.findViewById(R.id.areachartview_chart));
        // Android's y axis grows downward, so a rising line has a larger y at its leftmost point
        // than at its rightmost.
        assertTrue("the account's growth is drawn as a fall: " + line, line.get(0).getY() > line.get(line.size() - 1).getY());
        assertEquals("Account Number X2040", ((TextView) brokerage.findViewById(R.id.textview_accountnumber)).getText().toString());

        InstrumentDetailsActivity details = details(brokerage, R.id.recyclerview_holdings, "AAPL");
        AppStart.until(() -> Taps.find(details, "Makes phones, computers and the services that run on them.") != null);
        BuyInstrumentBottomSheet sheet = buySheet(details);
        // The purchasing power shown on the sheet is the account's $1,500.00 cash.
        assertEquals("$1,500.00", ((TextView) sheet.requireView().findViewById(R.id.textview_purchasepowercardvalue)).getText().toString());
        enter(sheet, "150");
        // The purchase button appears only once the entered amount has passed the validate step.
        AppStart.until(() -> sheet.requireView().findViewById(R.id.button_purchase) != null);
        sheet.requireView().findViewById(R.id.button_purchase).performClick();
        // The sheet being removed is the sign that the order was placed.
        AppStart.until(() -> !sheet.isAdded());

        // Opening brokerage again from the same dashboard makes the screen load the figures afresh
        // after the buy.
        BrokerageActivity again = brokerage(dashboard);
        // The $150.00 buy moves cash from $1,500.00 to $1,350.00 and Apple's value from $1,900.00
        // to $2,050.00; VTI is unchanged.
        assertEquals(List.of("Apple Inc. $2,050.00", "Vanguard Total Stock Market ETF $1,125.00", "Cash $1,350.00"),
                rows(again, R.id.recyclerview_portfoliobreakdown, R.id.textview_name, R.id.textview_marketvalue));
        assertEquals("Bought $150.00 of AAPL", rows(again, R.id.recyclerview_transactions, R.id.textview_displaymessage).get(0));
        Taps.tap(again, "View all");
        BrokerageAllActivitiesActivity all = Taps.next(again, BrokerageAllActivitiesActivity.class);
        // The full list is waited on until it holds exactly five rows before its first row is
        // read.
        AppStart.until(() -> rows(all, R.id.recyclerview_accounttransactions).size() == 5);
        assertEquals("Bought $150.00 of AAPL", rows(all, R.id.recyclerview_accounttransactions, R.id.textview_displaymessage).get(0));
    }

    @Test
    public void aBuyOverThePurchasingPowerIsRefusedAndOneTheServerRefusesIsNotPlaced() throws Exception {
        InvestmentsDashboardActivity dashboard = dashboard();
        BrokerageActivity brokerage = brokerage(dashboard);
        List<String> before = rows(brokerage, R.id.recyclerview_portfoliobreakdown, R.id.textview_name, R.id.textview_marketvalue);
        BuyInstrumentBottomSheet sheet = buySheet(details(brokerage, R.id.recyclerview_holdings, "VTI"));
        String power = ((TextView) sheet.requireView().findViewById(R.id.textview_purchasepowercardvalue)).getText().toString();
        // The cash row is last in the breakdown, so it must read "Cash " followed by the sheet's
        // purchasing power.
        assertEquals(before.get(before.size() - 1), "Cash " + power);
        // The currency signs are stripped and one cent is added, so "$1,500.00" becomes "1500.00"
        // and the amount entered is 1500.01.
        enter(sheet, new java.math.BigDecimal(power.replaceAll("[$,]", "")).add(new java.math.BigDecimal("0.01")).toPlainString());
        TextInputLayout amount = sheet.requireView().findViewById(R.id.textinputlayout_purchaseamount);
        // String.valueOf gives "null" when there is no error, so a missing error fails the
        // comparison instead of throwing.
        assertEquals("The amount is more than your purchase power.", String.valueOf(amount.getError()));
        // Without a purchase button the sheet never got past validation, so no order could be
        // placed.
        assertNull(sheet.requireView().findViewById(R.id.button_purchase));

        // a halted instrument passes the app's own check; the server refuses it at validation, and the app shows its
        // generic error (BuyViewModel turns any refusal into ApiError and shows none of the server's reasons)
        brokerage.findViewById(R.id.fab_explorefunds).performClick();
        ExploreActivity explore = Taps.next(brokerage, ExploreActivity.class);
        ((SearchView) explore.findViewById(R.id.searchview_explore)).setQuery("MSFT", true);
        AppStart.until(() -> rows(explore, R.id.recyclerview_mainsearch).size() == 1);
        InstrumentDetailsActivity halted = details(explore, R.id.recyclerview_mainsearch, "MSFT");
        BuyInstrumentBottomSheet refused = buySheet(halted);
        enter(refused, "100");
        // The wait demands the exact message, since an earlier dialog can still be the latest one.
        AppStart.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).equals("Something went wrong. Please try again later."));
        assertEquals("Something went wrong. Please try again later.", dialogText(ShadowDialog.getLatestDialog()));
        assertNull(refused.requireView().findViewById(R.id.button_purchase));
        // An unchanged breakdown shows that neither the over-limit buy nor the refused one moved
        // cash or holdings.
        assertEquals(before, rows(brokerage(dashboard), R.id.recyclerview_portfoliobreakdown, R.id.textview_name, R.id.textview_marketvalue));
    }

    @Test
    public void anActivitysOpenDetailsSheetIsShownAgainAfterARotation() throws Exception {
        InvestmentsDashboardActivity dashboard = dashboard();
        Taps.tap(dashboard, "Manage brokerage");
        // The brokerage screen is built from the started intent with an ActivityController,
        // because only the controller can recreate it.
        ActivityController<BrokerageActivity> brokerage =
                Robolectric.buildActivity(BrokerageActivity.class, AppStart.awaitStarted(dashboard)).setup().visible();
        AppStart.until(() -> !rows(brokerage.get(), R.id.recyclerview_transactions).isEmpty());
        ((RecyclerView) brokerage.get().findViewById(R.id.recyclerview_transactions)).getChildAt(0).performClick();
        AppStart.idle();
        // Recreating builds a new activity instance, so the sheet below is looked up in
        // brokerage.get()'s new fragment manager.
        brokerage.recreate();
        AppStart.idle();
        OrderDetailsBottomSheet sheet = (OrderDetailsBottomSheet) brokerage.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof OrderDetailsBottomSheet).findFirst().orElse(null);
        assertNotNull(sheet);
        // The restored sheet still describes the transaction that was tapped, not an empty one.
        assertEquals("Dividend of $12.50 from VTI", ((TextView) sheet.requireView().findViewById(R.id.textview_description)).getText().toString());
    }

    @Test
    public void theActivitiesFiltersAreSentAndNarrowTheList() throws Exception {
        BrokerageActivity brokerage = brokerage(dashboard());
        Taps.tap(brokerage, "View all");
        BrokerageAllActivitiesActivity all = Taps.next(brokerage, BrokerageAllActivitiesActivity.class);
        // The first load must include the VTI buy, so its later absence shows the date filter took
        // effect.
        AppStart.until(() -> rows(all, R.id.recyclerview_accounttransactions, R.id.textview_displaymessage).contains("Bought $1,000.00 of VTI"));
        all.findViewById(R.id.button_startdatefilter).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        from.updateDate(2026, Calendar.SEPTEMBER, 1);
        // The picker's date takes effect only when its positive button is pressed.
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.until(() -> !rows(all, R.id.recyclerview_accounttransactions, R.id.textview_displaymessage).contains("Bought $1,000.00 of VTI"));
        List<String> fromSeptember = rows(all, R.id.recyclerview_accounttransactions, R.id.textview_displaymessage);
        assertFalse(fromSeptember.contains("Bought $1,000.00 of VTI"));
        // Entries on or after the chosen start date stay in the list.
        assertTrue(fromSeptember.contains("Bought $500.00 of MSFT"));
        all.findViewById(R.id.button_statusfilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ViewGroup options = filter.findViewById(R.id.linearlayout_entrycontainer);
        // Options are matched by their shown text, so every option labelled Canceled is tapped and
        // no other.
        for (int i = 0; i < options.getChildCount(); i++) {
            if ("Canceled".contentEquals(((TextView) options.getChildAt(i).findViewById(R.id.textview_displaytext)).getText())) {
                options.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.button_selectfilter).performClick();
        // After the status filter is applied, exactly one row is expected.
        AppStart.until(() -> rows(all, R.id.recyclerview_accounttransactions).size() == 1);
        assertEquals(List.of("Bought $500.00 of MSFT"), rows(all, R.id.recyclerview_accounttransactions, R.id.textview_displaymessage));
    }

    @Test
    public void exploreNarrowsItsListsByTheTypedText() throws Exception {
        BrokerageActivity brokerage = brokerage(dashboard());
        brokerage.findViewById(R.id.fab_explorefunds).performClick();
        ExploreActivity explore = Taps.next(brokerage, ExploreActivity.class);
        SearchView search = explore.findViewById(R.id.searchview_explore);
        ListView predictive = explore.findViewById(R.id.listview_explorepredictive);
        AppStart.until(() -> predictive.getAdapter() != null);
        // Passing false only types the query without submitting it, so the predictive list is what
        // updates.
        search.setQuery("van", false);
        // "van" matches three suggestions, and adding "guard S&" narrows them to one.
        AppStart.until(() -> predictive.getAdapter().getCount() == 3);
        search.setQuery("Vanguard S&", false);
        AppStart.until(() -> predictive.getAdapter().getCount() == 1);
        assertEquals("Vanguard S&P 500 ETF", predictive.getAdapter().getItem(0));

        // Submitting with true fills the main search list, which has three matches here.
        search.setQuery("vanguard", true);
        AppStart.until(() -> rows(explore, R.id.recyclerview_mainsearch).size() == 3);
        // Tapping the suggestion's text narrows the main search list to that one instrument.
        Taps.tap(explore, "Vanguard S&P 500 ETF");
        AppStart.until(() -> rows(explore, R.id.recyclerview_mainsearch).size() == 1);
        assertEquals(List.of("VOO Vanguard S&P 500 ETF $480.00"),
                rows(explore, R.id.recyclerview_mainsearch, R.id.textview_symbol, R.id.textview_name, R.id.textview_marketprice));
        InstrumentDetailsActivity details = details(explore, R.id.recyclerview_mainsearch, "VOO");
        AppStart.until(() -> Taps.find(details, "Holds the 500 largest U.S. companies.") != null);
        // an instrument not held: no shares, no return
        assertEquals("0.00000000", ((TextView) details.findViewById(R.id.cardview_shares).findViewById(R.id.textview_value)).getText().toString());
        assertEquals("+$0.00", ((TextView) details.findViewById(R.id.cardview_todaysreturn).findViewById(R.id.textview_value)).getText().toString());
    }

    /** The points of the line the chart draws (its second path, over the area), left to right. */
    private static List<ShadowPath.Point> drawnLine(View chart) {
        // The chart is given a fixed 1000 × 400 size and laid out so drawing yields real
        // coordinates.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 400);
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        // Index 1 is the second drawn path, the line over the area drawn first.
        Path drawn = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPath(1);
        List<ShadowPath.Point> points = new ArrayList<>(((ShadowPath) Shadow.extract(drawn)).getPoints());
        // Points are sorted by x, so get(0) is the leftmost point whatever order the path was
        // built in.
        points.sort(Comparator.comparing(ShadowPath.Point::getX));
        return points;
    }

    /** The texts of each row of the list, each row's texts of those ids joined by spaces. */
    private static List<String> rows(Activity activity, int list, int... ids) {
        // A null list yields an empty result instead of throwing, so wait conditions polled before
        // the screen inflates just stay false.
        RecyclerView rows = activity.findViewById(list);
        List<String> shown = new ArrayList<>();
        if (rows == null) return shown;
        // Measuring and laying out makes the RecyclerView attach its row views; before layout it
        // may have no children to read.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                TextView text = rows.getChildAt(i).findViewById(id);
                // Empty or missing texts are skipped, so no stray spaces appear and a row with
                // none of the ids becomes "".
                if (text != null && text.getText().length() > 0) texts.append(texts.length() > 0 ? " " : "").append(text.getText());
            }
            shown.add(texts.toString());
        }
        return shown;
    }

    /**
     * A dialog without a standard message view reads as "", so callers can compare with equals
     * without a null check.
     */
    private static String dialogText(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // The dialog's text is read from Android's standard message id.
        return message == null ? "" : message.getText().toString();
    }
}
