/*
 * Checks that startup refuses a rooted device when its config forbids it. The class rule rewrites
 * the server's startup data so AllowRootedDevices_Android is false, the build tags are set to
 * test-keys, and the splash screen is built. The fragment tagged Dialog must be the rooted-devices
 * dialog, must still show after back, and no activity may be started.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.dialog.RootedDevicesNotAllowedDialogFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * A rooted device (a build signed with test keys) whose startup bundle does not allow rooted
 * devices: the launcher stops at the dialog. (ColdStartTest: with the bundle allowing them, login opens.)
 */
@RunWith(RobolectricTestRunner.class)
public class RootedDeviceTest {
    @ClassRule
    public static final AppStart APP = new AppStart(data -> data.replace(
            "\"AllowRootedDevices_Android\": \"true\"", "\"AllowRootedDevices_Android\": \"false\""));

    @Test
    public void aRootedDeviceStopsAtTheDialogThatBackDoesNotCloseAndLoginNeverOpens() throws Exception {
        // Build tags containing test-keys are the sign of a rooted device that this test relies
        // on.
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        AppStart.until(() -> splash.getSupportFragmentManager().findFragmentByTag("Dialog") != null);

        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertTrue(dialog instanceof RootedDevicesNotAllowedDialogFragment);
        assertTrue(dialog.getDialog().isShowing());
        // Back is sent straight to the dialog, as a back press while it shows would be.
        dialog.getDialog().onBackPressed();
        AppStart.idle();
        // The dialog must still exist and still show after back and an idle.
        assertTrue("back closed the dialog", dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertNull("login opened on a rooted device", shadowOf(splash).getNextStartedActivity());
    }
}
