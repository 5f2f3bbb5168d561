/*
 * Robolectric tests that drive the pre-login advanced options through the real activities: a test
 * picks a startup bundle by name with AppStart.ask, reaches the info screen through
 * advancedOptions, acts there, then builds each next activity by hand from the intent the previous
 * one started, since Robolectric does not launch it. All tests share the AppStart class rule, and
 * endAdvancedOptions resets the preference flags the tests turn on.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.PreLoginInfoActivity;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.presentation.screen.bff.BFFServicesActivity;
import com.belsavik.mobilebenefits.presentation.screen.highlights.HighlightsActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;
import model.Highlight;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pre-login info screen's advanced options (ten taps on the version label), against the
 * stand-in server's startup bundle, BFF health answer and highlights (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedOptionsTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Robolectric keeps the app's preferences singleton between test classes: the options and the previews end off. */
    @After
    public void endAdvancedOptions() {
        // The same instance the app reads, so these writes change what the next test's activities
        // see.
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setAdvancedSettingsEnabled(false);
        preferences.setColorPreviewModeEnabled(false);
        preferences.setHighlightsPreviewModeEnabled(false);
    }

    /** Opens the info screen from the login screen the intent starts, and taps its version label ten times. */
    private static Activity advancedOptions(Intent toLogin) {
        // setup runs the activity through create, start, resume and visible, so the login screen
        // is laid out before its info button is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.login_infobutton).performClick();
        // Robolectric records the started intent instead of launching it; reading it also removes
        // it from the queue.
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(PreLoginInfoActivity.class, next).setup().get();
        for (int tap = 0; tap < 10; tap++) {
            info.findViewById(R.id.textview_prelogininfo_version).performClick();
        }
        return info;
    }

    private static int raisedButtonColor(Activity info) {
        // The colour is read for the enabled state; 0 comes back when the tint list has no entry
        // for that state.
        return info.findViewById(R.id.button_prelogininfo_contactusphone).getBackgroundTintList()
                .getColorForState(new int[] {android.R.attr.state_enabled}, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHealthCheckShowsTheServersAnswer() throws Exception {
        // The BFF services button is offered where the bundle enables the brokerage account.
        AppStart.ask("POST", AppConfig.getInstance().getParameter("ConsumerServiceUri") + "StartupBundle/Choice?name=DriveHSABrokerage", null);
        Activity info = advancedOptions(AppStart.launch());
        View services = info.findViewById(R.id.button_prelogininfo_bffservices);
        assertEquals(View.VISIBLE, services.getVisibility());
        services.performClick();
        // The click only records an intent, so the health screen is built from it here.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(BFFServicesActivity.class.getName(), next.getComponent().getClassName());

        BFFServicesActivity health = Robolectric.buildActivity(BFFServicesActivity.class, next).setup().get();
        // The status fills in only once the health request answers, so the test waits for
        // non-empty text before asserting.
        AppStart.until(() -> text(health, R.id.status_text_view).length() > 0);
        // The endpoint shown must be the configured BFF base with /healthy appended.
        assertEquals(AppConfig.getInstance().getParameter("BFFApiUri") + "/healthy", text(health, R.id.endpoint_text_view));
        assertEquals(health.getString(R.string.bffservices_statusactive), text(health, R.id.status_text_view));
        assertEquals("Healthy: the BFF services answer.", text(health, R.id.error_text_view));
    }

    @Test
    public void theColourPreviewAppliesThePreviewColours() throws Exception {
        // Chooses the Default bundle, whose two colour sets the assertions below compare.
        AppStart.ask("POST", AppConfig.getInstance().getParameter("ConsumerServiceUri") + "StartupBundle/Choice?name=Default", null);
        Activity info = advancedOptions(AppStart.launch());
        // Before preview mode, the button shows the bundle's regular colour.
        assertEquals(Color.parseColor("#00897B"), raisedButtonColor(info));

        info.findViewById(R.id.button_prelogininfo_colorpreviewmode).performClick();
        // Turning preview mode on restarts the app at the splash screen.
        Intent restart = shadowOf(info).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        // The splash screen's next intent starts the login screen again, so the options are
        // entered anew after the restart.
        Activity again = advancedOptions(AppStart.awaitStarted(splash));
        // After the restart the same button carries the preview colour.
        assertEquals(Color.parseColor("#8E24AA"), raisedButtonColor(again));
    }

    /** With the switch off, casey's home shows the live highlights (HighlightsTest); with it on, only the preview ones. */
    @Test
    @SuppressWarnings("unchecked")
    public void theHighlightsPreviewShowsThePreviewHighlights() throws Exception {
        // The highlights-fetched flag is cleared before login, so this run does not start from a
        // flag an earlier test left set.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setHighlightFetched(false);
        Activity info = advancedOptions(AppStart.launch());
        // Turns the highlights preview on; endAdvancedOptions turns it off again afterwards.
        info.findViewById(R.id.switch_prelogininfo_highlightspreviewmode).performClick();

        // Logs in as the test user whose home screen shows highlights.
        LoginActivity login = AppStart.logIn("casey", "Benefits#5");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppStart.awaitStarted(login)).setup().visible().get();
        // The home screen must go on to the highlights screen, whose intent carries the highlights
        // list.
        Intent toHighlights = AppStart.awaitStarted(home);
        assertEquals(HighlightsActivity.class.getName(), toHighlights.getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        // The extra is a serialized list, hence the unchecked cast the method suppresses.
        for (Highlight highlight : (List<Highlight>) toHighlights.getSerializableExtra("EXTRA_HIGHLIGHTS")) titles.add(highlight.getTitle());
        // Only the preview highlight is expected, with none of the live ones.
        assertEquals(List.of("Invest your HSA"), titles);
    }
}
