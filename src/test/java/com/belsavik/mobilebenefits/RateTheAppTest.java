/*
 * Tests the rate-the-app prompt by recording successes on the RateTheAppManager singleton and
 * cycling home through pause and resume, which is when home checks whether to ask. After each of
 * the first four recorded successes no dialog may appear; the fifth brings an AlertDialog whose
 * positive button starts a VIEW intent to the rating URI.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.common.ui.RateTheAppManager;
import app.common.ui.TokenStore;

/**
 * The rate-the-app prompt, on for every user of the stand-in's post-login bundle (IsRateTheAppEnabled).
 */
@RunWith(RobolectricTestRunner.class)
public class RateTheAppTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Robolectric keeps the app's statics for the next test class; a new process would not hold this login's result. */
    @After
    public void endProcess() {
        TokenStore.reset();
    }

    /** Home asks for a rating when it comes back after the fifth successful transaction, not before. */
    @Test
    public void thePromptShowsOnlyAfterFiveSuccessfulTransactions() throws Exception {
        LoginActivity login = AppStart.logIn("sam", "Benefits#2");
        // The controller is kept, not just the activity, so the loop below can drive home's
        // lifecycle.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, AppStart.awaitStarted(login))
                .setup().visible();
        HomeActivity home = controller.get();
        AppStart.until(() -> home.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);
        // The same singleton home reads, so counts recorded here are the counts home sees when it
        // resumes.
        RateTheAppManager rating = RateTheAppManager.getInstance(RuntimeEnvironment.getApplication());

        for (int success = 1; success <= 4; success++) {
            // recordAppLaunch is the call used here to count one successful transaction.
            rating.recordAppLaunch();
            // Pause then resume stands for home coming back; the idle lets any prompt home would
            // post appear before the check.
            controller.pause().resume();
            AppStart.idle();
            // getLatestDialog stays null until a dialog is shown, so null after rounds one to four
            // means no prompt yet.
            assertNull("prompted after " + success + " successes", ShadowDialog.getLatestDialog());
        }
        rating.recordAppLaunch();
        controller.pause().resume();
        // The fifth success: here the test waits for the dialog instead of idling once.
        AppStart.until(() -> ShadowDialog.getLatestDialog() != null);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The positive button is the rate choice; clicking it starts the intent read from home's
        // shadow below.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("/consumer/rate"));
    }
}
