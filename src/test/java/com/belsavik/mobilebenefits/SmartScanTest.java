/*
 * Drives the SmartScan flow end to end under Robolectric, with one AppStart rule shared by the
 * whole class. scanForm walks from a fresh login through home, the category list and the carrier
 * list to the scan form. Each test then gives the form a picture made of plain text bytes and
 * presses Scan, and the bytes decide which screen follows. Every step follows the intent the
 * previous activity started, read with AppStart.awaitStarted and built with ExpenseTest.open, so
 * the screens must be visited in this order.
 */
package com.belsavik.mobilebenefits;

import static com.belsavik.mobilebenefits.ExpenseTest.clickButton;
import static com.belsavik.mobilebenefits.ExpenseTest.clickItem;
import static com.belsavik.mobilebenefits.ExpenseTest.open;
import static com.belsavik.mobilebenefits.ExpenseTest.takePicture;
import static com.belsavik.mobilebenefits.ExpenseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.SmartScanAreYouSureThisIsAnEobActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobCarriersActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobScanFormActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobSummaryActivity;
import com.belsavik.mobilebenefits.activity.SmartScanMultipleClaimsActivity;
import com.belsavik.mobilebenefits.ifs.R;

import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * SmartScan against the stand-in server (stubs/server/data.json): from home's SmartScan card through the category and
 * the carrier to the scan form, and from the picture the server reads to the screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartScanTest {
    /**
     * Being a class rule, its setup and teardown wrap the whole class once rather than each test.
     */
    @ClassRule
    public static final AppStart APP = new AppStart();

    @Test
    public void aClaimPickedFromAnEobPictureIsFiledAsAnExpense() throws Exception {
        ScreenActivity form = scanForm();
        takePicture(form, "EOB Blue Harbor 2026-04-18".getBytes(StandardCharsets.UTF_8));
        clickButton(form, "Scan");

        SmartScanMultipleClaimsActivity claims = open(AppStart.awaitStarted(form));
        // The claims adapter must hold at least two rows, and they must be laid out, before
        // getChildAt has row views to return.
        RecyclerView rows = laidOut(claims, R.id.recycler_smartscanmultipleclaims_data, 2);
        assertTrue(ExpenseTest.texts(rows), ExpenseTest.texts(rows).contains("BH-7701") && ExpenseTest.texts(rows).contains("BH-7702"));
        // Taps the second laid-out row, so the summary checked below depends on the order of the
        // adapter's rows.
        rows.getChildAt(1).performClick();
        AppStart.idle();

        SmartScanEobSummaryActivity summary = open(AppStart.awaitStarted(claims));
        RecyclerView details = laidOut(summary, R.id.recycler_smartscaneobsummary_sumarydata, 5);
        assertTrue(ExpenseTest.texts(details), ExpenseTest.texts(details).contains("Lakeside Imaging"));
        // Edit asks whether to leave SmartScan; editing by hand opens the expense form.
        laidOut(summary, R.id.recycler_smartscaneobsummary_sumarydata, 6);
        // Index 5 is the sixth row, which exists only after the adapter reaches six items; that is
        // why laidOut runs again above with a count of 6.
        details.getChildAt(5).performClick();
        AppStart.idle();
        // The dialog is found by its fragment tag; if it never showed, this is null and the next
        // line fails with a NullPointerException.
        DialogFragment leave = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("VERTICAL_BUTTONS_DIALOG_TAG");
        leave.getDialog().findViewById(R.id.button_verticalbuttonsdialog_positive).performClick();
        AppStart.idle();
        // The screen that accepting the dialog opens is only checked for its type; the flow
        // carries on from the summary's primary button.
        assertTrue(open(AppStart.awaitStarted(summary)) instanceof ExpenseOptionsActivity);
        summary.findViewById(R.id.button_smartscaneobsummary_primary).performClick();
        AppStart.idle();

        // The expenses list fills in asynchronously, so the test waits for the amount to appear
        // before it asserts on the row texts.
        ScreenActivity expenses = open(AppStart.awaitStarted(summary));
        AppStart.until(() -> texts(expenses).contains("$210.40"));
        assertTrue(texts(expenses), texts(expenses).contains("Medical $210.40") && texts(expenses).contains("2026-04-09 Submitted")
                && texts(expenses).contains("1 receipt(s)"));
    }

    @Test
    public void aPictureThatIsNoEobLeadsToTheAreYouSureScreen() throws Exception {
        // A picture the server does not read as an EOB goes straight to the confirmation screen
        // instead of the claims list.
        ScreenActivity form = scanForm();
        takePicture(form, "a picture of a cat".getBytes(StandardCharsets.UTF_8));
        clickButton(form, "Scan");

        SmartScanAreYouSureThisIsAnEobActivity sure = open(AppStart.awaitStarted(form));
        // The header exists only once the screen's content is set, so the test waits for it before
        // reading its text.
        AppStart.until(() -> sure.findViewById(R.id.textview_smartscanareyousurethisisaneob_header) != null);
        assertEquals("Are you sure this is an EOB?",
                String.valueOf(((TextView) sure.findViewById(R.id.textview_smartscanareyousurethisisaneob_header)).getText()));
    }

    /** Logs in as alex, starts SmartScan from home, chooses Medical and the carrier Blue Harbor Health. */
    private static ScreenActivity scanForm() throws Exception {
        // logIn returns the login activity; awaitStarted yields the intent it fired, and home is
        // built from that intent so it keeps its extras.
        Intent toHome = AppStart.awaitStarted(AppStart.logIn("alex", "Benefits#1"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        // The button must exist and already show its final label, which shows that home has loaded
        // before it is tapped.
        AppStart.until(() -> home.findViewById(R.id.button_home_smartscanstart) != null
                && "Start SmartScan".contentEquals(((TextView) home.findViewById(R.id.button_home_smartscanstart)).getText()));
        home.findViewById(R.id.button_home_smartscanstart).performClick();
        ScreenActivity categories = open(AppStart.awaitStarted(home));
        AppStart.until(() -> texts(categories).contains("Medical"));
        clickItem(categories, "Medical");

        SmartScanEobCarriersActivity carriers = open(AppStart.awaitStarted(categories));
        // At least four carrier rows must be bound and laid out before their texts are searched.
        RecyclerView rows = laidOut(carriers, R.id.recycler_smartscaneobcarriers, 4);
        // Every row whose texts contain the carrier name is clicked; the loop does not assume the
        // match is unique.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (ExpenseTest.texts(rows.getChildAt(i)).contains("Blue Harbor Health")) rows.getChildAt(i).performClick();
        }
        AppStart.idle();
        ScreenActivity form = open(AppStart.awaitStarted(carriers));
        assertTrue(form instanceof SmartScanEobScanFormActivity);
        // The prompt text shows that the form has rendered, so callers can take a picture as soon
        // as this returns.
        AppStart.until(() -> texts(form).contains("Attach a Receipt"));
        return form;
    }

    /** The activity's recycler view, laid out once its adapter holds the given count of rows. */
    private static RecyclerView laidOut(Activity screen, int id, int count) throws InterruptedException {
        // Polls until the view exists, has an adapter and the adapter reports at least count
        // items; more items also pass.
        AppStart.until(() -> screen.findViewById(id) != null && ((RecyclerView) screen.findViewById(id)).getAdapter() != null
                && ((RecyclerView) screen.findViewById(id)).getAdapter().getItemCount() >= count);
        RecyclerView rows = screen.findViewById(id);
        // The raw ints are passed as measure specs, so their mode bits are zero
        // (MeasureSpec.UNSPECIFIED) with sizes 1080 and 1920; the layout that follows creates the
        // row views that getChildAt returns.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }
}
