/*
 * This Application subclass stores the application context in a static field that getAppContext,
 * getInstance and getVersionName read. It then runs the startup work once Hilt has injected its
 * fields. onCreate relies on HiltApplication.onCreate having filled startupTask, bootstrapper,
 * sessionManager and activityCallbacks. It then builds the DistilProtectionHelper and registers
 * the timeout lifecycle callbacks.
 */
package com.belsavik.mobilebenefits;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.common.ui.AppPreferences;
import app.common.ui.DistilProtectionHelper;
import auth.state.AuthStateManager;
import common.FeatureFlags;
import app.common.ui.RateTheAppManager;
import app.common.ui.ProtectionProvider;
import startup.StartupTask;
import timeout.TimeoutLifecycleCallbacks;

public class MobileBenefits extends HiltApplication {

    /**
     * This field is null until onCreate runs. Before then getAppContext and getInstance return
     * null, and getVersionName throws when it calls getPackageName.
     */
    private static Context appContext;

    public static String getVersionName() {
        String versionName = null;
        Context context = getAppContext();
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        // A missing package is only logged. packageInfo then stays null, so the method returns a
        // null version name.
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getApplicationVersionName() {
        return getVersionName();
    }

    public static MobileBenefits getInstance() {
        return (MobileBenefits) appContext;
    }

    /**
     * Returns the same helper as getAppComponent, which is null until onCreate assigns it.
     */
    public DistilProtectionHelper getDistilProtectionHelper() {
        return getAppComponent();
    }

    protected StartupTask startupTask;

    public AuthStateManager bootstrapper;

    protected ProtectionProvider sessionManager;

    /**
     * Wrapped in dagger.Lazy so that the callbacks object is only created by the get() call at the
     * end of onCreate.
     */
    protected dagger.Lazy<TimeoutLifecycleCallbacks> activityCallbacks;

    Handler mainHandler = androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper());

    private DistilProtectionHelper appComponent;

    public DistilProtectionHelper getAppComponent() {
        return appComponent;
    }

    public boolean hasFeature() {
        return FeatureFlags.getInstance().getBoolean(FeatureFlags.enableSaveUsernameKey);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set after super.onCreate(), so injection has already finished, and before the startup
        // steps below run.
        appContext = getApplicationContext();

        bootstrapper.migrateLegacyState(this);
        startupTask.initialize(this);
        RateTheAppManager.clearPreferences(this);
        AppPreferences.clearLoginPreferences(this);
        RateTheAppManager.getInstance(this).checkVersionChange();

        // This call needs the injected sessionManager and mainHandler, an asynchronous handler on
        // the main looper. The result backs both getAppComponent and getDistilProtectionHelper.
        appComponent = DistilProtectionHelper.create(getApplicationContext(), mainHandler, sessionManager);
        // The get() call here creates the timeout callbacks, which then receive lifecycle events
        // for activities started from this point on.
        registerActivityLifecycleCallbacks(activityCallbacks.get());
    }
}
