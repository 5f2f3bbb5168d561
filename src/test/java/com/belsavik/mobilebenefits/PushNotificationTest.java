/*
 * Tests how the app handles push messaging under Robolectric by calling the messaging service's
 * callbacks directly. A token is handed in through onNewToken, a login through AppStart leads to
 * home, and home's POST_NOTIFICATIONS request is answered by calling onRequestPermissionsResult by
 * hand. The server's stored token is then read back over HTTP with the login's access token. The
 * last test posts a message and follows the notification's content intent into
 * NotificationActionActivity, once as the root of its task and once above a running app.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.firebasemessaging.CustomFirebaseMessagingService;
import com.belsavik.mobilebenefits.firebasemessaging.NotificationActionActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import app.common.ui.AppConfig;
import app.common.ui.AppPreferences;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Push notifications on a phone with Play services: Firebase hands the app its token through the
 * messaging service (onNewToken) and its messages (onMessageReceived), as Firebase would; home asks
 * for the notification permission (Android 13+) and registers the token on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesStandIn.class)
public class PushNotificationTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /**
     * Android creates the manifest's providers as the app's process starts; Firebase sets itself up in its own.
     * Each test starts as a fresh install: Robolectric keeps the app's preferences singleton between tests.
     */
    @Before
    public void startFirebase() {
        // Creates the provider under that authority and runs its onCreate, as the start of the
        // app's process would.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.belsavik.mobilebenefits.ifs.firebaseinitprovider");
        // Without this, what one test left in the preferences singleton, such as a refused prompt,
        // could keep home from asking in a later test.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setHomeScreenRegisterDeviceForPushPrompt(false);
    }

    /**
     * A new service instance per call, created but never started; the tests invoke its callbacks
     * themselves.
     */
    private static CustomFirebaseMessagingService messaging() {
        return Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
    }

    /**
     * The same login-to-home path as in the other tests, but home is returned right after setup
     * without waiting for its content.
     */
    private static HomeActivity openHome(String username, String password) throws Exception {
        LoginActivity login = AppStart.logIn(username, password);
        Intent toHome = AppStart.awaitStarted(login);
        assertNotNull("login opened nothing", toHome);
        return Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
    }

    /** The device token the stand-in server keeps for the logged-in user, as its JSON answer. */
    private static String tokenOnServer(HomeActivity home) {
        try {
            // A GET on devicetoken under the ConsumerServiceUri base from AppConfig, sent with the
            // logged-in user's access token; the raw JSON text comes back, e.g.
            // {"DeviceToken":null} when nothing is registered.
            return AppStart.ask("GET", AppConfig.getInstance().getParameter("ConsumerServiceUri") + "devicetoken",
                    AppPreferences.getInstance(home).getPostLoginAccessToken());
        } catch (IOException e) {
            // Rethrown unchecked, so tokenOnServer can be called inside the wait conditions
            // without a throws clause.
            throw new UncheckedIOException(e);
        }
    }

    private static ShadowActivity.PermissionsRequest notificationRequest(HomeActivity home) {
        // The last permission request home made, as recorded by its shadow, or null if it made
        // none.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotNull("home did not ask for the notification permission", asked);
        // Exactly one permission must be requested, the notification one; the returned request
        // carries the requestCode the result callback must be given back.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        return asked;
    }

    @Test
    public void yesToThePromptRegistersTheTokenOnTheServerOnce() throws Exception {
        // Delivered before home opens, so this is the token home has to register.
        messaging().onNewToken("fcm-token-alex");
        HomeActivity home = openHome("alex", "Benefits#1");
        ShadowActivity.PermissionsRequest asked = notificationRequest(home);
        // Granting on the application's shadow makes later permission checks agree with the result
        // passed next; the callback alone would leave the permission ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Invoked directly, as the system would after the user answers, with the same code and
        // permissions the request carried.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        // Registration runs in the background; the wait ends once the server reports the token,
        // then the exact answer is compared.
        AppStart.until(() -> tokenOnServer(home).contains("fcm-token-alex"));
        assertEquals("{\"DeviceToken\":\"fcm-token-alex\"}", tokenOnServer(home));

        // The app counts the token registered: the next home registers nothing (a post would bring the newer token to the server).
        messaging().onNewToken("fcm-token-alex-2");
        HomeActivity again = openHome("alex", "Benefits#1");
        // Twenty idle rounds give any registration the second home might start time to reach the
        // server; when nothing should happen there is no event to wait for.
        for (int i = 0; i < 20; i++) AppStart.idle();
        assertEquals("{\"DeviceToken\":\"fcm-token-alex\"}", tokenOnServer(again));
    }

    @Test
    public void noRegistersNothingAndIsNotAskedAgain() throws Exception {
        messaging().onNewToken("fcm-token-sam");
        HomeActivity home = openHome("sam", "Benefits#2");
        ShadowActivity.PermissionsRequest asked = notificationRequest(home);
        // Denied, and the permission is left ungranted on the shadow, so the app stays without it.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        for (int i = 0; i < 20; i++) AppStart.idle();
        // The server answers a null DeviceToken for a user with nothing registered.
        assertEquals("{\"DeviceToken\":null}", tokenOnServer(home));

        HomeActivity again = openHome("sam", "Benefits#2");
        // The second home makes no permission request at all.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals("{\"DeviceToken\":null}", tokenOnServer(again));
    }

    @Test
    public void aReceivedMessagePostsANotificationWhoseTapOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A data-only message with title and body keys, which the service turns into the
        // notification checked below.
        messaging().onMessageReceived(new RemoteMessage.Builder("100000000001@fcm.googleapis.com")
                .addData("title", "Claim paid").addData("body", "Your claim for $45.00 was paid.").build());

        // Every notification posted through the shadowed NotificationManager, in posting order.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // The channel must be the app's default one, whose id comes from its string resource.
        assertEquals(app.getString(R.string.default_notification_channel_id), notification.getChannelId());
        assertEquals("Claim paid", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your claim for $45.00 was paid.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the PendingIntent records the started activity on the application's shadow,
        // where the next line reads it.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationActionActivity.class.getName(), tap.getComponent().getClassName());
        // The app is not running: the tap starts it at its launcher.
        NotificationActionActivity opened = Robolectric.buildActivity(NotificationActionActivity.class, tap).setup().get();
        Intent start = shadowOf(opened).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(opened.isFinishing());
        // The app is running beneath it: the tap only finishes, which brings the app forward.
        ActivityController<NotificationActionActivity> running = Robolectric.buildActivity(NotificationActionActivity.class, tap);
        // Set before setup(), because the activity makes its choice while it is being created.
        shadowOf(running.get()).setIsTaskRoot(false);
        running.setup();
        // Nothing is started, yet the activity still finishes.
        assertNull(shadowOf(running.get()).getNextStartedActivity());
        assertTrue(running.get().isFinishing());
    }
}
