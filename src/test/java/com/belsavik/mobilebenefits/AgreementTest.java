/*
 * Drives three agreement tasks from home through the real screens, then rebuilds home to check
 * that the server has recorded the outcome. Each test taps a task, waits for the activity it opens
 * to load, acts on it and waits for it to finish. A fresh home is then opened, and the task's text
 * must no longer be listed. All three tests share one server process, so what one test changes on
 * the server is still there for the next one.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.ifs.R;

import app.common.ui.AppConfig;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The agreements a home task opens, against the stand-in server (user pat of stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * A class rule, so a single server process is started before the first test and serves all
     * three tests.
     */
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Agreeing posts to the agreement's submit address: the server keeps the acceptance and home drops its task. */
    @Test
    public void acceptingAnAgreementPostsToItsSubmitAddress() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Review and accept the HSA custodial agreement.");
        Taps.tap(home, "Review and accept the HSA custodial agreement.");
        AcceptDocumentActivity agreement = Taps.next(home, AcceptDocumentActivity.class);
        // Both texts must be on screen before the checkbox and the submit button are touched, so
        // the acceptance is made on a loaded document.
        AppStart.until(() -> Taps.find(agreement, "HSA Custodial Agreement") != null && Taps.find(agreement, "I Agree") != null);
        ((CheckBox) agreement.findViewById(R.id.checkbox_acceptdocument_accept)).setChecked(true);
        agreement.findViewById(R.id.button_acceptdocument_submit).performClick();
        // until idles the main looper for at most 60 s and returns quietly on timeout, so it is
        // the assertion below that fails if the activity never closes.
        AppStart.until(agreement::isFinishing);
        assertTrue("the agreement stayed open", agreement.isFinishing());

        // The fresh home waits for the disclaimer task, which no test here completes, so the
        // absence check below runs on a loaded list rather than an empty one.
        HomeActivity again = Taps.home("pat", "Benefits#4", "Review the repayment disclaimer.");
        assertNull("the accepted agreement is still a task", Taps.find(again, "Review and accept the HSA custodial agreement."));
    }

    /** The agreement options screen posts its choice and closes, and its task is done. */
    @Test
    public void theAgreementOptionsScreenSavesTheChoiceAndCloses() throws Exception {
        HomeActivity home = Taps.home("pat", "Benefits#4", "Choose how you get your documents.");
        Taps.tap(home, "Choose how you get your documents.");
        ScreenActivity options = Taps.next(home, ScreenActivity.class);
        AppStart.until(() -> Taps.find(options, "Deliver my documents electronically") != null);
        // performClick toggles the box and runs its click listener, as a user's tap would.
        options.findViewById(R.id.checkbox_lmlline).performClick();
        Taps.tap(options, "Save");
        AppStart.until(options::isFinishing);
        assertTrue(options.isFinishing());

        HomeActivity again = Taps.home("pat", "Benefits#4", "Review the repayment disclaimer.");
        assertEquals(null, Taps.find(again, "Choose how you get your documents."));
    }

    /** With the bundle's PDF agreements on, an agreement shows its PDF copy page by page (the host's renderer: each blank). */
    @Test
    public void withPdfAgreementsAnAgreementShowsItsPdfPages() throws Exception {
        // The bundle choice is server state shared by every test in the class. The finally block
        // below restores Default even when an assertion fails; otherwise later tests would still
        // get PDF agreements.
        String choice = AppConfig.getInstance().getParameter("ConsumerServiceUri") + "StartupBundle/Choice?name=";
        AppStart.ask("POST", choice + "PdfAgreements", null);
        try {
            HomeActivity home = Taps.home("pat", "Benefits#4", "Review the repayment disclaimer.");
            Taps.tap(home, "Review the repayment disclaimer.");
            AcceptDocumentActivity agreement = Taps.next(home, AcceptDocumentActivity.class);
            RecyclerView pages = agreement.findViewById(R.id.pinchrecyclerview_pdf);
            AppStart.until(() -> pages.getAdapter() != null);
            assertEquals(1, pages.getAdapter().getItemCount());
        } finally {
            AppStart.ask("POST", choice + "Default", null);
        }
    }
}
