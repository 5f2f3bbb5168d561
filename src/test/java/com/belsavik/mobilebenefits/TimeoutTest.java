package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        ShadowAlarmManager.setAutoSchedule(true);
        LoginActivity login = AppStart.logIn("sam", "Benefits#2");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, AppStart.awaitStarted(login)).setup().visible().get();
        AppStart.until(() -> home.findViewById(R.id.bottomnavigation_all) != null
                && ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu().size() > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        AppStart.idle();
        assertNull("logged out before the timeout", shadowOf(home).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent next = AppStart.awaitStarted(home);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.TIMEOUT_EVENT_KEY, false));
        ShadowToast.reset();
        Robolectric.buildActivity(LoginActivity.class, next).setup().visible();
        assertEquals("You have been logged out because of inactivity.", ShadowToast.getTextOfLatestToast());
    }
}
