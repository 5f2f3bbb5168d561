/*
 * Robolectric tests of fingerprint login on a device given a sensor with one enrolled finger.
 * fingerprintSensor declares the hardware and returns the sensor's shadow, which a test later uses
 * to fake a successful touch. The first test runs the whole path: accept the offer, log in with
 * the password, accept the agreement so a token is stored, then log in again with the finger and
 * get a new session. The second test checks that the prompt survives a pause and resume.
 * endProcess runs after each test and resets the helper's shared flag.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.dialog.FingerprintAuthenticationDialogFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.common.ui.AppPreferences;
import fingerprint.FingerprintHelper;

/**
 * Fingerprint login on a device with a sensor and an enrolled finger (Robolectric's fingerprint
 * shadows), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintLoginTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    /**
     * Searches the view tree depth first and returns the first TextView whose text matches
     * exactly, or null if none does. contentEquals compares by characters, so styled text also
     * matches. For a leaf view the loop condition is false at once.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The device gets a fingerprint sensor with one enrolled finger. */
    private static ShadowFingerprintManager fingerprintSensor() {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the package-level feature as well as the manager flags below, so a check through
        // either one sees a sensor.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled finger lets the manager report that fingerprints are enrolled. The returned
        // shadow is what later fires authenticationSucceeds.
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    /** Robolectric keeps the app's statics for the next test class; a new process would not have the user's choice. */
    @After
    public void endProcess() {
        // Only the helper's enabled flag is reset here. AppPreferences is left as it is.
        FingerprintHelper.getInstance().enabled = false;
    }

    @Test
    public void afterTheAgreementTheFingerprintLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager sensor = fingerprintSensor();

        // The login screen offers fingerprint login; after yes, the password login opens home and the agreement.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, AppStart.launch()).setup().visible().get();
        // Lets queued main-thread work run so the offer fragment is added before it is looked up
        // by tag.
        AppStart.idle();
        // If the screen added no offer, offer is null and the click on the next line throws a
        // NullPointerException instead of failing an assertion.
        DialogFragment offer = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("FingerprintAdDialogFragment");
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.logIn(login, "alex", "Benefits#1");
        // The agreement intent comes back first. getNextStartedActivity on the following lines
        // then yields the home intent that was started before it.
        Intent agreement = AppStart.awaitStarted(login); // the most recent first
        assertEquals(ScreenActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Agreeing stores the fingerprint token the server issues.
        ScreenActivity form = Robolectric.buildActivity(ScreenActivity.class, agreement).setup().visible().get();
        // The agreement text appears only after the screen has loaded, so this polls for it. The
        // lookup is repeated below to get the view itself.
        AppStart.until(() -> findText(form.getWindow().getDecorView(), "I agree") != null);
        View accept = findText(form.getWindow().getDecorView(), "I agree");
        assertNotNull("no agreement shown", accept);
        accept.performClick();
        // The token is checked only once the form is finishing, that is after the accept step has
        // completed.
        AppStart.until(form::isFinishing);
        assertTrue(AppPreferences.getInstance(app).hasIdpFingerprintToken());

        // The next login screen asks for the fingerprint, which unlocks the token and logs in.
        String firstSession = AppPreferences.getInstance(app).getPostLoginAccessToken();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, AppStart.launch()).setup().visible().get();
        AppStart.idle();
        // With a token stored, the login screen shows the authentication prompt this time instead
        // of the offer.
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("FingerprintAuthenticationDialogFragment"));
        sensor.authenticationSucceeds();
        // Moves the main looper clock forward two seconds so that callbacks posted with a delay
        // after the success also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = AppStart.awaitStarted(again);
        assertNotNull("the fingerprint login opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotEquals(firstSession, AppPreferences.getInstance(app).getPostLoginAccessToken());
    }

    @Test
    public void afterAPauseTheFingerprintPromptWaitsForTheFingerAgain() throws Exception {
        ShadowFingerprintManager sensor = fingerprintSensor();

        // The screen turns off while the prompt waits; once it is back, the finger gets through.
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        // A one-element array because the lambda cannot assign to a local variable.
        boolean[] told = {false};
        FingerprintAuthenticationDialogFragment prompt = new FingerprintAuthenticationDialogFragment();
        // The callback only records that it ran, and the cipher argument is null.
        prompt.setCallbackAndCipher(cipher -> told[0] = true, null);
        prompt.show(screen.get().getSupportFragmentManager(), "FingerprintAuthenticationDialogFragment");
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and then resuming the activity stands for the screen turning off and back on
        // while the prompt is open.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the pause closed the prompt", prompt.isAdded());
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue("the finger reached no one", told[0]);
    }
}
