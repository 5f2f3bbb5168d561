/*
 * Exercises the profile reached after a login: changing the password, refusing a wrong current
 * password, logging out, the contact details, and which bottom-navigation tab stays chosen.
 * openProfile chains login, home and the Profile tab, building each next activity from the intent
 * the previous one started. changePassword then fills and saves the form, whose fields it locates
 * by hint and whose button it locates by text through find. Results are checked both on screen,
 * through the started activity, the toast or the dialog text, and on the server, either by logging
 * in again through refused or by requesting home with the old token through homeStatus.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.ContactUsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.ifs.R;

import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.agreement.util.AppUriHelper;
import app.common.ui.AppPreferences;
import app.common.ui.TokenStore;

/**
 * The profile after login, against the stand-in server: changing the password, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /** Robolectric keeps the app's statics for the next test class; a new process would not hold this login's result. */
    @After
    public void endProcess() {
        TokenStore.reset();
    }

    /** Logs in, opens home, and from its bottom navigation the profile, once its buttons are set up. */
    private static ProfileActivity openProfile(String username, String password) throws Exception {
        LoginActivity login = AppStart.logIn(username, password);
        Intent toHome = AppStart.awaitStarted(login);
        assertNotNull("login opened nothing", toHome);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        // Home's layout, with its navigation, comes with its screen, which may still be loading.
        Taps.tab(home, "Profile");
        // The tab only starts ProfileActivity; Robolectric does not create it, so it is built here
        // from the intent home started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
        // The bank-accounts button gets its label only once the profile's setup has run, so that
        // text serves as the readiness signal.
        AppStart.until(() -> "Bank Accounts".contentEquals(((TextView) profile.findViewById(R.id.button_profile_bankaccounts)).getText()));
        return profile;
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text matches or
     * TextInputLayout whose hint matches, so form fields can be found by their hint; for a
     * non-group the loop condition fails at once. Unlike Taps.find, it neither lays the tree out
     * nor requires the view to be shown.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof TextInputLayout && text.contentEquals(((TextInputLayout) view).getHint())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The hint must be found and must first match a TextInputLayout; otherwise the cast or the
     * getEditText call fails.
     */
    private static void type(ScreenActivity form, String hint, String text) {
        ((TextInputLayout) find(form.getWindow().getDecorView(), hint)).getEditText().setText(text);
    }

    /** Whether the login screen refused the credentials, showing the server's message. */
    private static boolean refused(String username, String password) throws Exception {
        // Builds a fresh LoginActivity from the intent launch returns and logs in on that
        // instance.
        LoginActivity login = AppStart.logIn(Robolectric.buildActivity(LoginActivity.class, AppStart.launch()).setup().visible().get(),
                username, password);
        // Waits for either outcome, a message dialog or a started activity.
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still sees it.
        AppStart.until(() -> login.getSupportFragmentManager().findFragmentByTag("LoginInfoDialogFragment") != null
                || shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity() == null;
    }

    /** Opens the profile's change-username/password form, types the passwords and saves; returns the form. */
    private static ScreenActivity changePassword(ProfileActivity profile, String current, String changed) throws Exception {
        profile.findViewById(R.id.button_profile_changeuserpass).performClick();
        ScreenActivity form = Robolectric.buildActivity(ScreenActivity.class, shadowOf(profile).getNextStartedActivity())
                .setup().visible().get();
        // The form's fields are filled in only after its Save button exists.
        AppStart.until(() -> find(form.getWindow().getDecorView(), "Save") != null);
        type(form, "Current password *", current);
        type(form, "New password *", changed);
        find(form.getWindow().getDecorView(), "Save").performClick();
        return form;
    }

    @Test
    public void aChangedPasswordEndsTheSessionAndOnlyTheNewOneLogsIn() throws Exception {
        ScreenActivity form = changePassword(openProfile("alex", "Benefits#1"), "Benefits#1", "Summer#2026");

        // A successful change restarts the app at the splash screen with a toast instead of
        // returning to the profile.
        Intent restart = AppStart.awaitStarted(form);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("Your login information was changed. Please log in again.", ShadowToast.getTextOfLatestToast());
        // Both logins go to the server: the old password is now refused, and the new one is
        // accepted.
        assertEquals(true, refused("alex", "Benefits#1"));
        assertEquals(false, refused("alex", "Summer#2026"));
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedWithItsReason() throws Exception {
        // The current password given differs from the one used to log in, so the server refuses
        // the change.
        ScreenActivity form = changePassword(openProfile("sam", "Benefits#2"), "Benefits#9", "Summer#2026");

        AppStart.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The current password you entered is incorrect.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The refused form starts nothing and stays open.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void loggingOutEndsTheSessionOnTheServerAndClearsItHere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProfileActivity profile = openProfile("sam", "Benefits#2");
        // The token is read before logout so that the server can be asked about it after it has
        // been cleared locally.
        String token = AppPreferences.getInstance(app).getPostLoginAccessToken();
        assertEquals(200, homeStatus(token));

        profile.findViewById(R.id.button_profile_logout).performClick();
        Intent[] restart = {null};
        // getNextStartedActivity consumes each intent, so started intents without a component are
        // skipped until one naming an activity appears; the array lets the lambda hand that intent
        // out.
        AppStart.until(() -> (restart[0] = shadowOf(profile).getNextStartedActivity()) != null && restart[0].getComponent() != null);
        assertEquals(SplashActivity.class.getName(), restart[0].getComponent().getClassName());
        assertNull(AppPreferences.getInstance(app).getPostLoginAccessToken());
        // The server may end the session after the app has already moved on, so the test polls
        // until home stops answering 200 and then expects 500.
        AppStart.until(() -> homeStatus(token) != 200);
        assertEquals(500, homeStatus(token));
        // With no token stored, a new launch goes to login.
        assertEquals(LoginActivity.class.getName(), AppStart.launch().getComponent().getClassName());
    }

    @Test
    public void contactUsListsTheServersPhoneAndEmail() throws Exception {
        ProfileActivity profile = openProfile("sam", "Benefits#2");
        profile.findViewById(R.id.button_profile_contactus).performClick();
        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class, shadowOf(profile).getNextStartedActivity())
                .setup().visible().get();
        // The email is waited for as the sign that the server's contact details have been shown;
        // the three texts are then checked.
        AppStart.until(() -> find(contactUs.getWindow().getDecorView(), "benefits@example.com") != null);
        assertNotNull(find(contactUs.getWindow().getDecorView(), "Customer service"));
        assertNotNull(find(contactUs.getWindow().getDecorView(), "555-0100"));
        assertNotNull(find(contactUs.getWindow().getDecorView(), "benefits@example.com"));
    }

    @Test
    public void theProfileTabStaysChosenWhenHomeStopsBehindTheProfile() throws Exception {
        // Tapping Home on the first home starts a second HomeActivity, which is kept in a
        // controller so that it can later be paused and stopped.
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class, AppStart.awaitStarted(AppStart.logIn("sam", "Benefits#2")))
                .setup().visible().get();
        Taps.tab(first, "Home");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(first).getNextStartedActivity())
                .setup().visible();
        Taps.tab(home.get(), "Profile");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home.get()).getNextStartedActivity())
                .setup().visible().get();
        // Home stops while the profile is in front of it; after that, the profile's own tab must
        // still be the chosen one.
        home.pause().stop();
        // the profile's own tab is the chosen one, so it opens no second profile
        Taps.tab(profile, "Profile");
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    /** The status of a request for home with this access token. */
    private static int homeStatus(String token) {
        try {
            // getResponseCode sends the request with the bearer token and returns the HTTP status.
            // Any exception is rethrown unchecked, so callers, including polling lambdas, need no
            // exception handling.
            HttpURLConnection request = (HttpURLConnection) new URL(AppUriHelper.getHomeUri(RuntimeEnvironment.getApplication()).toString())
                    .openConnection();
            request.setRequestProperty("Authorization", "Bearer " + token);
            return request.getResponseCode();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
