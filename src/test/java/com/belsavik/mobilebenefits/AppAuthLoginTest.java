/*
 * Plays the whole AppAuth sign-in by hand under Robolectric, which only records the activities an
 * app starts and never runs them. Each test picks a startup bundle on the server, registers a
 * browser package and builds the splash and login activities. It then carries every intent and
 * result between activities itself. Login holds one app start: authorize runs from the login
 * screen through AuthorizationManagementActivity, the browser's credential post and the redirect
 * receiver up to the token activity, and logIn carries the result back through login and splash to
 * home. next consumes the application's record of started intents in order.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.appauth.login.AppAuthLoginActivity;
import com.belsavik.mobilebenefits.appauth.token.AppAuthTokenActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.BottomNavigation;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.common.ui.AppConfig;
import app.common.ui.AuthServiceRegistry;
import auth.state.AuthStateManager;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The AppAuth login (OpenID Connect in the browser) against the stand-in server as provider, with
 * the startup bundle's AppAuth choice (stubs/server/data.json). Robolectric has no browser: the
 * test installs one and plays it (it posts the credentials to the authorization URL the app opens
 * and hands the app the redirect); the host's part is moving each activity's result to its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAuthLoginTest {
    /**
     * One server process serves the whole class, so a bundle chosen by one test stays chosen for
     * the next; each test therefore calls choose before anything else.
     */
    @ClassRule
    public static final AppStart APP = new AppStart();

    /**
     * The package and activity that installBrowser registers; authorize checks that the
     * authorization intent is aimed at this package, which shows that AppAuth picked it as the
     * browser.
     */
    private static final String BROWSER = "org.example.browser";

    /**
     * The base URL of the consumer service, from the app's configuration; bundle choices and token
     * checks are both sent to it.
     */
    private static String consumer() {
        return AppConfig.getInstance().getParameter("ConsumerServiceUri");
    }

    /** Selects the startup bundle the stand-in server answers from now on. */
    private static void choose(String bundle) throws IOException {
        AppStart.ask("POST", consumer() + "StartupBundle/Choice?name=" + bundle, null);
    }

    /** A browser on the phone: an app whose activity views http and https addresses. */
    private static void installBrowser() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        // The package is given a signature because AppAuth builds its browser descriptor from the
        // package's signatures.
        browser.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = BROWSER;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
        ComponentName activity = new ComponentName(BROWSER, BROWSER + ".Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        // A VIEW filter with the BROWSABLE and DEFAULT categories for http and https, so both a
        // query for browsers and an implicit view of an https authorization URL resolve to this
        // activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // The activity must be known to the package manager before a filter can be attached to it.
        // addActivityIfNotPresent lets later tests repeat the call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** The browser: posts the user's credentials to the authorization URL and returns the address it is sent on to. */
    private static String signIn(Uri authorization, String username, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(authorization.toString()).openConnection();
        // Redirects are not followed, because the 302's Location is the redirect address the app
        // itself must receive; it is read and handed over instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // The credentials are form-encoded as a browser's login form would send them; for
            // example, a '#' in a password is sent as %23.
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Wrong credentials must also answer 302, because the wrong-password test receives its
        // error through the redirect rather than from a page.
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** The app's start up to its AppAuth login, ready with the server's configuration. */
    private static final class Login {
        /**
         * Field initializers run before the constructor body, so the splash activity is created,
         * and has started its next activity, before toLogin is searched for.
         */
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent toLogin;
        final AppAuthLoginActivity login;

        Login() throws Exception {
            toLogin = next(AppAuthLoginActivity.class);
            login = Robolectric.buildActivity(AppAuthLoginActivity.class, toLogin).setup().visible().get();
            // Waits until either container is visible; if the error one came up, the assertion
            // fails with the error text as its message.
            AppStart.until(() -> login.findViewById(R.id.auth_container).getVisibility() == View.VISIBLE
                    || login.findViewById(R.id.error_container).getVisibility() == View.VISIBLE);
            assertEquals(text(login, R.id.error_description), View.VISIBLE, login.findViewById(R.id.auth_container).getVisibility());
        }

        /**
         * Picks "any browser", starts the authorization, lets the browser sign in and hands the redirect
         * back; returns the token activity the login then starts.
         */
        ActivityController<AppAuthTokenActivity> authorize(String username, String password) throws Exception {
            Spinner browsers = login.findViewById(R.id.browser_selector);
            browsers.setSelection(1);
            // setSelection does not call the listener until a layout pass runs, so the listener is
            // called directly to make the login take the choice now.
            browsers.getOnItemSelectedListener().onItemSelected(browsers, null, 1, 1);
            login.findViewById(R.id.start_auth).performClick();
            // start_auth starts AuthorizationManagementActivity for a result. Robolectric only
            // records that start, so the test builds the activity from the recorded intent and
            // later hands its result back to login.
            Intent toManagement = shadowOf(login).getNextStartedActivityForResult().intent;
            ActivityController<AuthorizationManagementActivity> management =
                    Robolectric.buildActivity(AuthorizationManagementActivity.class, toManagement).setup();
            Intent toBrowser = shadowOf(management.get()).getNextStartedActivity();
            assertEquals(BROWSER, toBrowser.getPackage());

            String redirect = signIn(toBrowser.getData(), username, password);
            Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup().get();
            // The receiver forwards the redirect to the management activity as a new intent.
            // Pausing before delivery and resuming after mirrors how a running activity gets
            // onNewIntent. The management activity's result code and intent are then passed to
            // login as the answer to toManagement.
            management.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();
            shadowOf(login).receiveResult(toManagement, shadowOf(management.get()).getResultCode(),
                    shadowOf(management.get()).getResultIntent());

            // Login responds to a successful authorization by starting the token activity for a
            // result; the assertion pins that this is the next activity started for a result.
            Intent toToken = shadowOf(login).getNextStartedActivityForResult().intent;
            assertEquals(AppAuthTokenActivity.class.getName(), toToken.getComponent().getClassName());
            return Robolectric.buildActivity(AppAuthTokenActivity.class, toToken).setup();
        }

        /** Logs in and opens home once its accounts are shown. */
        HomeActivity logIn(String username, String password) throws Exception {
            ActivityController<AppAuthTokenActivity> token = authorize(username, password);
            // The token exchange runs in the background, and the token activity finishing marks it
            // done. Its result code alone, with no result intent, is then passed to login.
            AppStart.until(() -> token.get().isFinishing());
            shadowOf(login).receiveResult(token.get().getIntent(), shadowOf(token.get()).getResultCode(), null);
            assertTrue(login.isFinishing());
            // Login must have finished on that result; its own result code is passed to the splash
            // as the answer to toLogin, which makes the splash start home.
            shadowOf(splash).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
            Intent toHome = next(HomeActivity.class);
            assertNotNull("the login opened no home", toHome);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
            // The accounts arrive from the server. The wait checks for at least one adapter item
            // rather than for child views, because nothing has been laid out yet.
            AppStart.until(() -> home.findViewById(R.id.recyclerview_home_accounts) != null
                    && ((RecyclerView) home.findViewById(R.id.recyclerview_home_accounts)).getAdapter().getItemCount() > 0);
            return home;
        }
    }

    /**
     * The next intent started in the app (Robolectric records them all, in order) that opens the given activity, once
     * one is; the ones before it are passed over. Null if none comes within AppStart.until's time.
     */
    private static Intent next(Class<? extends Activity> expected) throws InterruptedException {
        // A one-element array, so that the lambda can record the intent it finds.
        Intent[] found = {null};
        AppStart.until(() -> {
            // Each getNextStartedActivity call removes the intent from Robolectric's record.
            // Intents skipped here are gone for later calls, so calls for earlier activities must
            // come before calls for later ones.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Intents are matched by the activity the package manager resolves them to, so
                // explicit and implicit intents both count; an intent that resolves to nothing is
                // skipped.
                ResolveInfo opens = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
                if (opens != null && expected.getName().equals(opens.activityInfo.name)) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appAuthLoginReachesHomeWithTheUsersAccounts() throws Exception {
        choose("AppAuth");
        installBrowser();
        HomeActivity home = new Login().logIn("alex", "Benefits#1");
        RecyclerView accounts = home.findViewById(R.id.recyclerview_home_accounts);
        // Child views exist only after measure and layout; before layout, getChildCount is 0 even
        // when the adapter holds items.
        accounts.measure(1080, 1920);
        accounts.layout(0, 0, 1080, 1920);
        assertEquals(2, accounts.getChildCount());
        // With several rows, findViewById returns the first match in the view tree, so this checks
        // the first account's name.
        assertEquals("Health Savings Account", text(home, R.id.textview_account_name));
    }

    @Test
    public void aWrongPasswordLeavesTheAppOnItsLoginWithAppAuthsError() throws Exception {
        choose("AppAuth");
        installBrowser();
        Login login = new Login();
        // The token activity is only built, not waited on: it shows not_authorized instead of
        // finishing.
        AppAuthTokenActivity token = login.authorize("alex", "wrong").get();
        assertEquals(View.VISIBLE, token.findViewById(R.id.not_authorized).getVisibility());
        assertEquals("Authorization flow failed: The username or password you entered is incorrect.", text(token, R.id.explanation));
        assertFalse(new AuthStateManager(token).getCurrent().isAuthorized());
        // Drains everything the splash started; an intent without a component counts as something
        // other than home.
        for (Intent started; (started = shadowOf(login.splash).getNextStartedActivity()) != null; ) {
            assertNotEquals("the app went on to home", HomeActivity.class.getName(),
                    started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void afterLogoutTheRevokedTokenIsRefused() throws Exception {
        choose("AppAuthStaticClient");
        installBrowser();
        HomeActivity home = new Login().logIn("alex", "Benefits#1");
        // The access token the app holds after login. A request to the consumer URL made with it
        // must return account data before the logout.
        String token = AuthServiceRegistry.getInstance().getServiceToken(home);
        assertTrue(AppStart.ask("GET", consumer(), token).contains("Health Savings Account"));

        Menu menu = ((BottomNavigation) home.findViewById(R.id.bottomnavigation_all)).getMenu();
        AppStart.until(() -> menu.size() > 0);
        // Profile is found by its title, not its position; if no item has that title, the id stays
        // 0.
        int profileItem = 0;
        for (int i = 0; i < menu.size(); i++) {
            if ("Profile".contentEquals(menu.getItem(i).getTitle())) profileItem = menu.getItem(i).getItemId();
        }
        menu.performIdentifierAction(profileItem, 0);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next(ProfileActivity.class)).setup().visible().get();
        AppStart.until(() -> profile.findViewById(R.id.button_profile_logout) != null);
        profile.findViewById(R.id.button_profile_logout).performClick();
        // refused asks the server on each poll, so the wait ends as soon as the server treats the
        // token as unknown.
        AppStart.until(() -> refused(token));
        assertTrue("the revoked token still opens home", refused(token));
        // next searches the application's started intents, so it finds the restart whichever
        // activity started it.
        assertNotNull("the logout did not restart the app", next(SplashActivity.class));
    }

    @Test
    public void aChangedConfigurationClearsTheStoredState() throws Exception {
        choose("AppAuth");
        installBrowser();
        // A full login, so that an authorized state is stored before the configuration changes.
        new Login().logIn("alex", "Benefits#1");
        AuthStateManager state = new AuthStateManager(RuntimeEnvironment.getApplication());
        assertTrue(state.getCurrent().isAuthorized());

        // Switching the bundle changes the configuration that the next login reads. The new Login
        // must then have dropped the stored authorization and registration, and it must show the
        // bundle's static client id on the line after its label.
        choose("AppAuthStaticClient");
        Login again = new Login();
        assertFalse(new AuthStateManager(again.login).getCurrent().isAuthorized());
        assertNull(new AuthStateManager(again.login).getCurrent().getLastRegistrationResponse());
        assertEquals("Static client ID: \nmobile-benefits", text(again.login, R.id.client_id));
    }

    /**
     * A body containing "unknown access token" counts as refused. An IOException is rethrown
     * unchecked so that this method can serve as until's condition.
     */
    private static boolean refused(String token) {
        try {
            return AppStart.ask("GET", consumer(), token).contains("unknown access token");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void withPendingIntentsTheLoginHandsTheTokenActivityTheAuthorization() throws Exception {
        choose("AppAuth");
        installBrowser();
        // Only the inner login screen is used, because the rest of the chain differs here: with
        // pending intents, the management activity starts the token activity itself instead of
        // returning a result through login.
        AppAuthLoginActivity login = new Login().login;
        ((CheckBox) login.findViewById(R.id.pending_intents_checkbox)).setChecked(true);
        Spinner browsers = login.findViewById(R.id.browser_selector);
        browsers.setSelection(1);
        browsers.getOnItemSelectedListener().onItemSelected(browsers, null, 1, 1);
        login.findViewById(R.id.start_auth).performClick();
        // The management intent is taken from the application's started intents, not from login's
        // for-result record.
        ActivityController<AuthorizationManagementActivity> management =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, next(AuthorizationManagementActivity.class)).setup();
        String redirect = signIn(shadowOf(management.get()).getNextStartedActivity().getData(), "alex", "Benefits#1");
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(redirect))).setup().get();
        management.pause().newIntent(shadowOf(receiver).getNextStartedActivity()).resume();

        Intent toToken = next(AppAuthTokenActivity.class);
        // The token intent must carry the authorization response that
        // AuthorizationResponse.fromIntent reads back.
        assertNotNull("the authorization reached no token activity", AuthorizationResponse.fromIntent(toToken));
        ActivityController<AppAuthTokenActivity> token = Robolectric.buildActivity(AppAuthTokenActivity.class, toToken).setup();
        AppStart.until(() -> token.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(token.get()).getResultCode());
    }
}
