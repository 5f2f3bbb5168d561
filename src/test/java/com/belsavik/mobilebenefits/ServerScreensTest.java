/*
 * Follows the server's links from home into its other screens under Robolectric, always as the
 * same logged-in user. open builds whatever activity an intent names and waits for a chosen view;
 * rows lays out a ListView on a fixed 1080 by 4000 area and flattens each row's visible texts;
 * tapRow clicks a row picked by its leading text. Together these carry each test from screen to
 * screen. The form tests add type, fieldErrors and submit, which work on the field and action rows
 * of the form's list, and dialogMessage reads the latest dialog. WebViews are checked through the
 * HTML their shadow last loaded.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.belsavik.mobilebenefits.activity.ChartActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.NextReimbursementActivity;
import com.belsavik.mobilebenefits.activity.PdfActivity;
import com.belsavik.mobilebenefits.activity.ResourceDetailActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.WebViewActivity;
import com.belsavik.mobilebenefits.ifs.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The server-driven screens beyond home, reached from home through the links the stand-in server sends
 * (stubs/server/data.json): an account's dashboard and its next page of expenses, the pay-a-provider screen's HTML
 * and PDF links, the next-reimbursement message, a quick-view chart, and the form that adds a payee.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /**
     * Waits until the accounts list has items, since tests tap its first child right after.
     */
    private static HomeActivity openHome() throws Exception {
        Intent toHome = AppStart.awaitStarted(AppStart.logIn("alex", "Benefits#1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        AppStart.until(() -> home.findViewById(R.id.recyclerview_home_accounts) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerview_home_accounts)).getAdapter().getItemCount() > 0);
        return home;
    }

    /** Opens the activity the intent names, once it shows the view of that id (a list: with its adapter). */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent, int list) throws Exception {
        assertNotNull("nothing was opened", intent);
        // The class comes from the intent's component, so any screen a server link leads to is
        // built without being named here.
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().visible().get();
        // For a ListView the wait also needs an adapter, because rows cannot be read before one is
        // set; any other view only has to exist. Passing android.R.id.content therefore waits for
        // little more than the screen's creation.
        AppStart.until(() -> activity.findViewById(list) instanceof ListView ? ((ListView) activity.findViewById(list)).getAdapter() != null
                : activity.findViewById(list) != null);
        return activity;
    }

    /** The list laid out on a screen-sized area, and the texts of each shown row joined by spaces. */
    private static List<String> rows(Activity activity, int list) {
        ListView rows = activity.findViewById(list);
        // Measuring and laying out by hand makes the ListView create its row views now;
        // getChildCount then counts only the rows that fit in the 4000-pixel height, so rows
        // beyond it would be missing from the result.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) shown.add(texts(rows.getChildAt(i)));
        return shown;
    }

    private static String texts(View view) {
        // Hidden and gone views add nothing, so a row's invisible parts never reach its text.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // Non-empty texts are joined by single spaces. Example: a row with "A", a hidden
                // view and "B" gives "A B", with no double space for the hidden one.
                if (!text.isEmpty()) texts.append(texts.length() > 0 ? " " : "").append(text);
            }
        }
        return texts.toString();
    }

    /** Taps the shown row whose texts start with the given text. */
    private static void tapRow(Activity activity, int list, String text) {
        List<String> shown = rows(activity, list);
        ListView rows = activity.findViewById(list);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).startsWith(text)) {
                // The position passed is the adapter position, the first visible position plus the
                // child index, which is what item-click listeners receive.
                rows.performItemClick(rows.getChildAt(i), rows.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // The message lists the shown rows, so a failed match shows what was on screen.
        throw new AssertionError("no row " + text + " in " + shown);
    }

    private static Activity openAccount() throws Exception {
        HomeActivity home = openHome();
        ((RecyclerView) home.findViewById(R.id.recyclerview_home_accounts)).getChildAt(0).performClick();
        Activity account = open(shadowOf(home).getNextStartedActivity(), R.id.listview_resourcedetail);
        // Four rows are expected: three expenses and the loading row that asks for the next page.
        AppStart.until(() -> rows(account, R.id.listview_resourcedetail).size() == 4);
        return account;
    }

    @Test
    public void anAccountRowOpensTheAccountsDashboardWithItsActionAndExpenses() throws Exception {
        Activity account = openAccount();
        assertTrue(account instanceof ResourceDetailActivity);
        assertEquals("File an Expense", ((TextView) account.findViewById(R.id.button_resourcedetail_action)).getText().toString());
        assertEquals("Expenses", ((TextView) account.findViewById(R.id.textview_resourcedetail_label)).getText().toString());
        // The last row is the loading item, whose text comes from R.string.all_loading rather than
        // from the server.
        assertEquals(List.of("City Pharmacy $45.00 03/02/2026 - Paid", "Bright Smiles Dental $150.00 02/18/2026 - Paid",
                "Clear View Optics $50.00 02/03/2026 - Pending", account.getString(R.string.all_loading)), rows(account, R.id.listview_resourcedetail));
    }

    @Test
    public void theNextPageItemAppendsTheNextExpenses() throws Exception {
        Activity account = openAccount();
        // Tapping the loading row asks for the next page; the list then holds five rows, the two
        // new expenses having taken the loading row's place after the first three.
        tapRow(account, R.id.listview_resourcedetail, account.getString(R.string.all_loading));
        AppStart.until(() -> rows(account, R.id.listview_resourcedetail).size() == 5);
        assertEquals(List.of("City Pharmacy $45.00 03/02/2026 - Paid", "Bright Smiles Dental $150.00 02/18/2026 - Paid",
                "Clear View Optics $50.00 02/03/2026 - Pending", "City Pharmacy $38.10 01/22/2026 - Paid",
                "Northside Clinic $36.90 01/09/2026 - Denied"), rows(account, R.id.listview_resourcedetail));
    }

    /** Taps the row of a home card's list at that index and returns the intent it starts. */
    private static Intent tapHome(HomeActivity home, int list, int index) throws Exception {
        RecyclerView rows = home.findViewById(list);
        // Waits until an item exists at that index before laying out, or getChildAt(index) below
        // would find nothing.
        AppStart.until(() -> rows.getAdapter().getItemCount() > index);
        rows.measure(1080, 1920);
        // Laying out makes the RecyclerView create its child views, so the row at index can be
        // clicked.
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(index).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static WebView webView(Activity activity, int id) throws Exception {
        // Waits for the view and for HTML given through loadDataWithBaseURL; only that call ends
        // this wait.
        AppStart.until(() -> activity.findViewById(id) != null
                && ((ShadowWebView) shadowOf((WebView) activity.findViewById(id))).getLastLoadDataWithBaseURL() != null);
        return activity.findViewById(id);
    }

    private static String shownHtml(WebView webView) {
        // The HTML string itself, as the last loadDataWithBaseURL call passed it.
        return ((ShadowWebView) shadowOf(webView)).getLastLoadDataWithBaseURL().data;
    }

    /** Home's pay-a-provider link (the second quick link). */
    private static Activity openPayment() throws Exception {
        // Index 1 of the quick links is pay-a-provider; more than two rows are waited for so the
        // link rows the tests tap are laid out.
        Activity payment = open(tapHome(openHome(), R.id.recyclerview_home_quicklinks, 1), R.id.listview_screen);
        AppStart.until(() -> rows(payment, R.id.listview_screen).size() > 2);
        return payment;
    }

    /** The payment terms open as a read-only HTML agreement, and the fee schedule file in the PDF screen. */
    @Test
    public void thePaymentScreensLinksOpenTheTermsAsHtmlAndTheFeeScheduleAsPdf() throws Exception {
        Activity payment = openPayment();
        tapRow(payment, R.id.listview_screen, "Payment terms");
        // android.R.id.content exists on any activity, so this only waits for the screen to be
        // built.
        Activity terms = open(shadowOf(payment).getNextStartedActivity(), android.R.id.content);
        assertTrue(terms instanceof WebViewActivity);
        WebView page = webView(terms, R.id.webview_webview);
        assertTrue(shownHtml(page).contains("Payments to a provider leave your account within two business days."));
        // The page must have built-in zoom switched on.
        assertTrue("a read-only agreement zooms", page.getSettings().getBuiltInZoomControls());

        tapRow(payment, R.id.listview_screen, "Fee schedule (PDF)");
        // awaitStarted is used because the start waits on the file, whose local path the intent
        // carries.
        Intent pdf = AppStart.awaitStarted(payment);
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Fee schedule (PDF)", pdf.getStringExtra("ExtraScreenTitle"));
        // Read as ISO-8859-1 so every byte maps to one char and the binary parts of the file
        // decode without error; the check wants the PDF header and one text string of the page.
        String file = new String(Files.readAllBytes(Paths.get(pdf.getStringExtra("FilePath"))), StandardCharsets.ISO_8859_1);
        assertTrue(file.startsWith("%PDF") && file.contains("(Monthly account fee: $2.50)"));
    }

    /** The fee schedule shows its page in the PDF screen (the host's PDF renderer is a stand-in: each page blank). */
    @Test
    public void theFeeScheduleShowsItsPageInThePdfScreen() throws Exception {
        Activity payment = openPayment();
        tapRow(payment, R.id.listview_screen, "Fee schedule (PDF)");
        Activity pdf = open(AppStart.awaitStarted(payment), R.id.recyclerview_pdf);
        assertTrue(pdf instanceof PdfActivity);
        // A finishing activity here would mean, as the message says, that the PDF screen did not
        // open its file.
        assertFalse("the PDF screen did not open its file", pdf.isFinishing());
        // One adapter item per page, and the fee schedule has a single page.
        assertEquals(1, ((RecyclerView) pdf.findViewById(R.id.recyclerview_pdf)).getAdapter().getItemCount());
    }

    /** The next-reimbursement message lists what is due: a row opens its account, view more an HTML page. */
    @Test
    public void theNextReimbursementMessageOpensItsAccountAndItsViewMorePage() throws Exception {
        HomeActivity home = openHome();
        // Index 2 of the tasks card is the next-reimbursement message.
        Activity due = open(tapHome(home, R.id.recyclerview_home_tasks, 2), R.id.listview_nextreimbursement);
        assertTrue(due instanceof NextReimbursementActivity);
        assertEquals("Reimbursements due on 04/01", ((TextView) due.findViewById(R.id.textview_nextreimbursement_title)).getText().toString());
        // Two rows: one due account with its amount, then the view-more row.
        assertEquals(List.of("Flexible Spending Account $62.40", "View more"), rows(due, R.id.listview_nextreimbursement));

        tapRow(due, R.id.listview_nextreimbursement, "Flexible Spending Account");
        // The account opened from this message has no expenses, so its list holds only the
        // empty-state row.
        Activity account = open(shadowOf(due).getNextStartedActivity(), R.id.listview_resourcedetail);
        assertTrue(account instanceof ResourceDetailActivity);
        AppStart.until(() -> !rows(account, R.id.listview_resourcedetail).isEmpty());
        assertEquals(List.of("You have no expenses yet."), rows(account, R.id.listview_resourcedetail));

        // The next-reimbursement screen is still alive, so its rows can be tapped again after the
        // account screen was built.
        tapRow(due, R.id.listview_nextreimbursement, "View more");
        Activity more = open(shadowOf(due).getNextStartedActivity(), android.R.id.content);
        assertTrue(shownHtml(webView(more, R.id.webview_webview)).contains("Claims approved by the 25th"));
    }

    /** A quick-view chart row shows the server's chart page, whose scripts the app carries in its assets. */
    @Test
    public void aQuickViewChartRowShowsTheChartDrawnWithTheBundledScripts() throws Exception {
        Activity chart = open(tapHome(openHome(), R.id.recyclerview_home_charts, 0), android.R.id.content);
        assertTrue(chart instanceof ChartActivity);
        String html = shownHtml(webView(chart, R.id.webview_chart));
        // The page must load the chart script from the app's asset folder and carry the chart's
        // data series.
        assertTrue(html, html.contains("src=\"file:///android_asset/highcharts.js\"") && html.contains("\"name\":\"Dental\""));
        // The chart's own title is blank, leaving the title to the activity.
        assertTrue("the title is left to the activity", html.contains("\"title\":{\"text\":\"\"}"));
        for (String script : new String[] {"highcharts.js", "jquery.min.js"}) {
            try (InputStream in = chart.getAssets().open(script)) {
                // Each asset must exist and contain its library's name: the script starting with h
                // is checked for Highcharts, the other for jQuery.
                assertTrue(script, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(script.startsWith("h") ? "Highcharts" : "jQuery"));
            }
        }
    }

    /** Home's pay-a-provider link, an account's payees, then their add-a-payee form. */
    private static ScreenActivity openPayeeForm() throws Exception {
        Activity payment = openPayment();
        // The Health Savings Account row leads to that account's payees, whose action button opens
        // the add form.
        tapRow(payment, R.id.listview_screen, "Health Savings Account");
        Activity payees = open(shadowOf(payment).getNextStartedActivity(), R.id.listview_resourcedetail);
        AppStart.until(() -> rows(payees, R.id.listview_resourcedetail).size() >= 1);
        payees.findViewById(R.id.button_resourcedetail_action).performClick();
        ScreenActivity form = (ScreenActivity) open(shadowOf(payees).getNextStartedActivity(), R.id.listview_screen);
        // At least three rows are waited for, so both text fields and the action row are laid out
        // before type and submit run.
        AppStart.until(() -> rows(form, R.id.listview_screen).size() >= 3);
        return form;
    }

    /** Types into the text fields of the form's shown rows, in order. */
    private static void type(Activity form, String... values) {
        // rows is called only to lay the list out so its row views exist; its result is not
        // needed.
        rows(form, R.id.listview_screen);
        ListView rows = form.findViewById(R.id.listview_screen);
        int field = 0;
        for (int i = 0; i < rows.getChildCount() && field < values.length; i++) {
            EditText text = rows.getChildAt(i).findViewById(R.id.textinputedittext_lmllinetextfield);
            // Rows without that field, such as the action row, are passed over and take no value;
            // values go to the fields in order. Example: type(form, "", address) empties the first
            // field and fills the second.
            if (text != null) text.setText(values[field++]);
        }
    }

    /** The error each text field of the form's shown rows shows, in order ("" for none). */
    private static List<String> fieldErrors(Activity form) {
        rows(form, R.id.listview_screen);
        ListView rows = form.findViewById(R.id.listview_screen);
        List<String> errors = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextInputLayout field = rows.getChildAt(i).findViewById(R.id.textinputlayout_lmllinetextfield);
            // Only rows holding a text field add an entry, so the list lines up with the order
            // type fills.
            if (field != null) errors.add(field.getError() == null ? "" : field.getError().toString());
        }
        return errors;
    }

    private static void submit(Activity form) {
        rows(form, R.id.listview_screen);
        ListView rows = form.findViewById(R.id.listview_screen);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The first row holding the action1 button is clicked; the form is submitted through
            // it.
            View button = rows.getChildAt(i).findViewById(R.id.button_lmllineactions_action1);
            if (button != null) {
                button.performClick();
                return;
            }
        }
        // Reached only when no shown row holds the button, e.g. if it fell below the laid-out
        // height.
        throw new AssertionError("no submit button");
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        // The dialog's whole view tree flattened by texts, so title, message and button labels end
        // up in one string.
        return texts(dialog.getWindow().getDecorView());
    }

    /** A required field left empty is refused on the screen; filled, the post adds the payee and its link opens the payees. */
    @Test
    public void anEmptyRequiredFieldIsRefusedOnTheScreenThenTheFilledFormIsPostedAndItsLinkOpened() throws Exception {
        ScreenActivity form = openPayeeForm();
        // The first field is left empty and the second filled.
        type(form, "", "40 Elm St, Springfield");
        submit(form);
        AppStart.idle();
        // The refusal comes from the app itself: a dialog with the not-specified message, and the
        // same text under the empty field.
        assertTrue(dialogMessage(), dialogMessage().contains(form.getString(R.string.screen_validationnotspecified)));
        assertEquals(List.of(form.getString(R.string.screen_validationnotspecified), ""), fieldErrors(form));
        // No loading label appears, which the test takes as nothing having been sent.
        assertNull("the refused form was sent", form.findViewById(R.id.textview_loading_label));
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, "Northside Clinic", "40 Elm St, Springfield");
        submit(form);
        Intent next = AppStart.awaitStarted(form);
        // The answer to the post links to the account's payees, and that link is what the form
        // starts.
        assertTrue(next.getDataString().endsWith("/consumer/payees/hsa-1001"));
        Activity payees = open(next, R.id.listview_screen);
        AppStart.until(() -> rows(payees, R.id.listview_screen).toString().contains("Northside Clinic"));
        assertTrue(rows(payees, R.id.listview_screen).toString(), rows(payees, R.id.listview_screen).contains("Northside Clinic 40 Elm St, Springfield"));
    }

    @Test
    public void aPostAnsweredFormValidationFailedShowsTheServersReasonsAndTheCorrectedFormIsSent() throws Exception {
        ScreenActivity form = openPayeeForm();
        // A name already among this account's payees, differing only in case, so the server
        // answers that validation failed.
        type(form, "city pharmacy", "12 Main St, Springfield");
        submit(form);
        AppStart.until(() -> ShadowDialog.getLatestDialog() != null && dialogMessage().contains("You already pay city pharmacy."));
        assertTrue(dialogMessage(), dialogMessage().contains("You already pay city pharmacy."));
        // The server's reason is placed under the first field; the second stays clear.
        assertEquals(List.of("You already pay city pharmacy.", ""), fieldErrors(form));
        assertNull(shadowOf(form).getNextStartedActivity());

        type(form, "Lakeside Pharmacy", "12 Main St, Springfield");
        submit(form);
        // The corrected form is sent, and the payees screen it starts must list the new payee.
        Activity payees = open(AppStart.awaitStarted(form), R.id.listview_screen);
        AppStart.until(() -> rows(payees, R.id.listview_screen).contains("Lakeside Pharmacy 12 Main St, Springfield"));
        assertTrue(rows(payees, R.id.listview_screen).toString(), rows(payees, R.id.listview_screen).contains("Lakeside Pharmacy 12 Main St, Springfield"));
    }
}
