package com.belsavik.mobilebenefits;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import auth.Bootstrapper;
import common.AppComponentBuilder;
import app.common.ui.AppPreferences;
import common.FeatureFlags;
import app.common.ui.RateTheAppManager;
import common.SessionManager;
import startup.StartupTask;
import timeout.ActivityCallbacks;

public class MobileBenefits extends HiltApplication {

    private static Context appContext;

    /**
     * Returns null if the package lookup fails. It throws if called before onCreate has set
     * appContext.
     */
    public static String getVersionName() {
        String versionName = null;
        Context context = getAppContext();
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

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

    protected StartupTask startupTask;

    public Bootstrapper bootstrapper;

    protected SessionManager sessionManager;

    protected dagger.Lazy<ActivityCallbacks> activityCallbacks;

    Handler mainHandler = androidx.core.os.HandlerCompat.createAsync(Looper.getMainLooper());

    private AppComponentBuilder appComponent;

    public AppComponentBuilder getAppComponent() {
        return appComponent;
    }

    public boolean hasFeature() {
        return FeatureFlags.getInstance().getBoolean(FeatureFlags.enableSaveUsernameKey);
    }

    @Override
    public void onCreate() {
        // Must come first. super performs injection, and until then bootstrapper, startupTask,
        // sessionManager and activityCallbacks are null.
        super.onCreate();

        // Set before the initializers below, so getAppContext() is usable while they run.
        appContext = getApplicationContext();

        bootstrapper.initialize(this);
        startupTask.initialize(this);
        RateTheAppManager.clearPreferences(this);
        AppPreferences.clearLoginPreferences(this);
        RateTheAppManager.getInstance(this).checkVersionChange();

        // Built after the startup steps, using the sessionManager that was injected in
        // super.onCreate().
        appComponent = AppComponentBuilder.create(getApplicationContext(), mainHandler, sessionManager);
        // The provider's get() is called only here, at registration.
        registerActivityLifecycleCallbacks(activityCallbacks.get());
    }
}
