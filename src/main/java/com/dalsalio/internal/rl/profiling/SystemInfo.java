package com.dalsalio.internal.rl.profiling;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

// The device's system values, written from the collectors that read them: the OS's name, and the app's package
// and version, and the device's memory.
public final class SystemInfo {
    private SystemInfo() {}

    public static String getOsName() {
        return "Android";
    }

    public static String getConfigOs() {
        return "android";
    }

    public static String getDeviceStateReport(ProfilingContext profileContext) {
        String packageName = profileContext.context.getPackageName();
        try {
            PackageInfo info = profileContext.context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName + " " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static String getMemoryInfo(ProfilingContext profileContext) {
        Object service = profileContext.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(service instanceof ActivityManager)) {
            return null;
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) service).getMemoryInfo(memory);
        return String.valueOf(memory.totalMem);
    }
}
