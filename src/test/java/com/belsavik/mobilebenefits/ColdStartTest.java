/*
 * Starts the app from cold through the real Application class and launcher, then checks that the
 * next screen is login and that a startup bundle was stored. It also checks that a device that
 * looks rooted is still let through when the bundle allows it.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.common.ui.AppPreferences;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.ifs.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The cold start reaches the login screen through the real Application, component and launcher,
 * with the stand-in server serving the startup bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class ColdStartTest {
    @ClassRule
    public static final AppStart APP = new AppStart();

    @Test
    public void coldStartShowsLogin() throws Exception {
        // Robolectric built the manifest's Application, so the app's own startup code ran.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MobileBenefits);
        // launch returns the intent the launcher started next.
        Intent next = AppStart.launch();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull("no startup bundle from the stand-in server",
                AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getStartupBundle());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().visible().get();
        assertTrue(login.findViewById(R.id.login_username).isShown());
    }

    /** The stand-in's bundle allows rooted devices (AllowRootedDevices_Android); RootedDeviceTest has one that doesn't. */
    @Test
    public void aRootedDeviceReachesLoginWhenTheBundleAllowsIt() throws Exception {
        // The test-keys build tag is what common root checks look for, so the device reads as
        // rooted.
        ShadowBuild.setTags("test-keys");
        assertEquals(LoginActivity.class.getName(), AppStart.launch().getComponent().getClassName());
    }
}
