/*
 * Drives the login screen through Robolectric against the test server's accounts and checks what
 * each outcome leaves behind: the next activity started, the stored access token and consumer
 * name, the message dialog shown on refusal, and whether a ticket key stays stored. The AppStart
 * class rule starts the app once for the whole class. Each test logs in and then polls with
 * AppStart.awaitStarted or AppStart.until, because the login answer arrives asynchronously.
 * awaitMessage waits for the dialog tagged LoginInfoDialogFragment, and the refusal tests read its
 * text from its android.R.id.message view.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.common.ui.AppPreferences;
import app.common.ui.TokenStore;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Native login against the stand-in server's users (stubs/server/data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    @Test
    public void goodCredentialsOpenHomeWithTheSessionStored() throws Exception {
        LoginActivity login = AppStart.logIn("alex", "Benefits#1");
        Intent next = AppStart.awaitStarted(login);

        assertNotNull("login opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A successful login stores the post-login token in preferences and the consumer's name in
        // the TokenStore singleton.
        assertNotNull(AppPreferences.getInstance(login).getPostLoginAccessToken());
        assertEquals("Alex Morgan", TokenStore.getInstance().getConsumerFullName());
    }

    private static DialogFragment awaitMessage(LoginActivity login) throws InterruptedException {
        // The lambda can only report whether the fragment exists, so the fragment is looked up
        // again afterwards; the assertNotNull then gives a readable failure if it is absent.
        AppStart.until(() -> login.getSupportFragmentManager().findFragmentByTag("LoginInfoDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("LoginInfoDialogFragment");
        assertNotNull("no message shown", dialog);
        return dialog;
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
        LoginActivity login = AppStart.logIn("alex", "wrong");
        DialogFragment dialog = awaitMessage(login);

        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals("The username or password you entered is incorrect.", message.getText().toString());
        // No next started activity and no finishing show that a refused login keeps the user on
        // this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLockedOutUserIsToldSoAndTheStoredTicketIsCleared() throws Exception {
        LoginActivity login = AppStart.logIn("kim", "Benefits#3");
        // The ticket key is saved after the login request has started but before the message is
        // awaited, so the check after dismissal shows that the lockout handling removed a key
        // present at that point.
        AppPreferences.getInstance(login).saveTicketKeyBytes("T-1003".getBytes());
        DialogFragment dialog = awaitMessage(login);
        TextView message = dialog.getDialog().findViewById(android.R.id.message);
        assertEquals("Your account is locked. Please contact customer service.", message.getText().toString());

        dialog.dismiss();
        // Runs the pending main-looper work so the dismissal's effects have landed before the
        // assertion.
        AppStart.idle();
        assertFalse(AppPreferences.getInstance(login).hasTicketKey());
    }

    @Test
    public void aTicketAndPinLogInOpensHomeAndKeepsTheTicketButNotAMistypedOne() throws Exception {
        Intent toLogin = AppStart.launch();
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The startup bundle is changed and saved before LoginActivity is built, so the activity
        // is created in ticket-and-PIN mode; the hidden username layout checked below confirms it.
        StartupBundle bundle = prefs.getStartupBundle(); // as a product instance set for tickets would send it
        bundle.mobileProductInstanceBundle.parameters.put("CredentialType", "TicketPin");
        prefs.setStartupBundle(bundle);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().visible().get();
        assertEquals(View.GONE, login.findViewById(R.id.login_usernamelayout).getVisibility());
        ((EditText) login.findViewById(R.id.login_ticket)).setText("T-1010");
        ((EditText) login.findViewById(R.id.login_pin)).setText("2468");
        login.findViewById(R.id.login_loginbutton).performClick();
        // The first ticket is refused; dismissing its message and idling lets the refusal's
        // cleanup finish before the checks.
        awaitMessage(login).dismiss();
        AppStart.idle();
        // A refused ticket is not kept, and the ticket field stays visible so the user can retype
        // it.
        assertFalse(prefs.hasTicketKey());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_ticketlayout).getVisibility());

        ((EditText) login.findViewById(R.id.login_ticket)).setText("T-1001");
        ((EditText) login.findViewById(R.id.login_pin)).setText("2468");
        login.findViewById(R.id.login_loginbutton).performClick();

        Intent next = AppStart.awaitStarted(login);
        assertNotNull("login opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // After an accepted ticket and PIN, the ticket key is kept for later logins.
        assertTrue(prefs.hasTicketKey());
    }
}
