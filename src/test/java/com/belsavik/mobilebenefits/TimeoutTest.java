/*
 * Checks the app's two session timeouts by moving Robolectric's main looper clock instead of
 * waiting in real time. With alarms auto-scheduled, idleFor fires the app's alarms as the clock
 * passes them. Each test logs in, shows home until its bottom navigation has items, moves the
 * clock forward, then expects home to start the login screen with the timeout flag and login to
 * show the inactivity toast. The background test also asks the server with the saved access token
 * to confirm that the session ended there.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import app.agreement.util.AppUriHelper;
import app.common.ui.AppPreferences;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The session timeout: Robolectric's alarm manager fires the alarms as its clock passes their time.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeoutTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** The stand-in's startup bundle sets InternalTimeoutDurationInMinutes to 15. */
    @Test
    public void fifteenIdleMinutesReturnToLoginWithTheTimeoutMessage() throws Exception {
        // Without auto-scheduling, the alarm manager would not fire the alarms as the looper clock
        // moves, and the advances below would trigger nothing.
        ShadowAlarmManager.setAutoSchedule(true);
        LoginActivity login = AppStart.logIn("sam", "Benefits#2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppStart.awaitStarted(login)).setup().visible().get();
        // A filled bottom navigation shows home has finished loading before the clock is moved.
        AppStart.until(() -> home.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);

        // Fourteen minutes is one short of the fifteen-minute limit, so no screen may start yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        AppStart.idle();
        assertNull("logged out before the timeout", shadowOf(home).getNextStartedActivity());
        // This minute brings the total to 14 + 1 = 15 and crosses the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent next = AppStart.awaitStarted(home);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.TIMEOUT_EVENT_KEY, false));
        // Clearing earlier toasts ensures the latest one can only come from this login screen.
        ShadowToast.reset();
        Robolectric.buildActivity(LoginActivity.class, next).setup().visible();
        assertEquals("You have been logged out because of inactivity.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The bundle's ExternalTimeoutDurationInMinutes is 5: five minutes with the app in the background fire the external
     * timeout, which ends the session on the server; the app comes back at login with the timeout message.
     */
    @Test
    public void fiveMinutesInTheBackgroundEndTheSessionAndReturnToLogin() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        LoginActivity login = AppStart.logIn("sam", "Benefits#2");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, AppStart.awaitStarted(login)).setup().visible();
        HomeActivity home = controller.get();
        AppStart.until(() -> home.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);
        Application app = RuntimeEnvironment.getApplication();
        // The token and the home URI are read while logged in so that the server can be asked
        // about this session afterwards.
        String token = AppPreferences.getInstance(app).getPostLoginAccessToken();
        String homeUri = AppUriHelper.getHomeUri(app).toString();

        // Pausing and stopping home puts the app in the background for the five minutes that
        // follow.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Intent next = AppStart.awaitStarted(home);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.TIMEOUT_EVENT_KEY, false));
        // Polls until the server refuses the token, then asserts once more to give a named
        // failure.
        AppStart.until(() -> askHome(homeUri, token).contains("unknown access token"));
        assertTrue("the server kept the session", askHome(homeUri, token).contains("unknown access token"));
        ShadowToast.reset();
        Robolectric.buildActivity(LoginActivity.class, next).setup().visible();
        assertEquals("You have been logged out because of inactivity.", ShadowToast.getTextOfLatestToast());
        // The class's tests share the app's statics, timeout events among them: home goes with its listener.
        controller.destroy();
    }

    /**
     * Wraps the checked IOException in an unchecked one so the call can be made from a lambda.
     */
    private static String askHome(String homeUri, String token) {
        try {
            return AppStart.ask("GET", homeUri, token);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
