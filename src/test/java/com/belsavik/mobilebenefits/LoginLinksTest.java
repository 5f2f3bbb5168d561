/*
 * Checks where the login screen's forgot, new-user and info buttons lead, using the addresses and
 * contacts the startup bundle supplies. Every test goes through open(). It starts LoginActivity
 * from AppStart.launch(), taps one button and checks the class named by the intent that tap
 * started. It then builds that screen from the same intent, so whatever the login screen put in
 * the intent reaches the new screen. The APP rule is shared by both tests in the class.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.LoginAssistanceActivity;
import com.belsavik.mobilebenefits.activity.NewUserActivity;
import com.belsavik.mobilebenefits.activity.PreLoginInfoActivity;
import com.belsavik.mobilebenefits.ifs.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login screen's links, with the startup bundle of the stand-in server (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginLinksTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Taps the login screen's button and starts the screen it opens, expected of the given class. */
    private static Activity open(int button, Class<? extends Activity> expected) throws Exception {
        // setup() takes the activity through create, start and resume, so its buttons are bound
        // before the tap.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppStart.launch()).setup().get();
        login.findViewById(button).performClick();
        // Robolectric records started intents instead of launching them, and this takes the oldest
        // one off that record. A null here fails the next line with a NullPointerException.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void forgotUsernamePasswordAndNewUserOpenTheBundlesPortals() throws Exception {
        Activity assistance = open(R.id.login_forgotbutton, LoginAssistanceActivity.class);
        assistance.findViewById(R.id.button_loginassistance_forgotusername).performClick();
        // Each intent is read right after its click, so it is the one that click started.
        Intent username = shadowOf(assistance).getNextStartedActivity();
        assistance.findViewById(R.id.button_loginassistance_forgotpassword).performClick();
        Intent password = shadowOf(assistance).getNextStartedActivity();

        // Both links leave the app as ACTION_VIEW intents that carry the portal address as their
        // data, for a browser to open.
        assertEquals(Intent.ACTION_VIEW, username.getAction());
        assertEquals("https://benefits.example.com/forgot-username", username.getDataString());
        assertEquals(Intent.ACTION_VIEW, password.getAction());
        assertEquals("https://benefits.example.com/forgot-password", password.getDataString());

        WebView portal = open(R.id.login_newuserbutton, NewUserActivity.class).findViewById(R.id.webview_newuser);
        // The shadow records the last URL handed to the WebView, so the page address is checked
        // without any network.
        assertEquals("https://benefits.example.com/register", shadowOf(portal).getLastLoadedUrl());
    }

    @Test
    public void infoShowsTheContactsAndTheTenthVersionTapShowsAdvancedOptions() throws Exception {
        Activity info = open(R.id.login_infobutton, PreLoginInfoActivity.class);
        assertEquals("Phone: 555-0100", text(info, R.id.button_prelogininfo_contactusphone));
        assertEquals("TTY: 555-0101", text(info, R.id.button_prelogininfo_contactustty));
        assertEquals("Email: benefits@example.com", text(info, R.id.button_prelogininfo_contactusemail));

        View version = info.findViewById(R.id.textview_prelogininfo_version);
        View advanced = info.findViewById(R.id.linearlayout_prelogininfo_advancedoptions);
        // Nine taps are one short: the panel must still be hidden after tap 9 and shown on tap 10.
        for (int tap = 1; tap <= 9; tap++) {
            version.performClick();
        }
        assertEquals(View.GONE, advanced.getVisibility());
        version.performClick();
        assertEquals(View.VISIBLE, advanced.getVisibility());
    }

    private static String text(Activity activity, int id) {
        // The contact entries are buttons, which are TextViews, so the cast holds for them.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
