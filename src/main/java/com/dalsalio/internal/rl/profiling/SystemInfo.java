package com.dalsalio.internal.rl.profiling;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

// The device's system values, written from the collectors that read them: the OS's name, and the app's package
// and version, the device's memory, and the advertising id of the OS's advertising-id client where the app carries
// one (looked up as FirebaseInstanceIdHelper looks up its client; null without it).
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

    public static String getFallbackAdvertisingId(ProfilingContext profileContext) {
        Class<?> client = ReflectionUtils.loadClass(ReflectionUtils.ClassName.ADVERTISING_ID_CLIENT);
        Method getInfo = ReflectionUtils.getMethod(client, "getAdvertisingIdInfo", Context.class);
        Object info = getInfo == null ? null : ReflectionUtils.invoke(null, getInfo, profileContext.context);
        Method getId = info == null ? null : ReflectionUtils.getMethod(info.getClass(), "getId");
        return getId == null ? null : (String) ReflectionUtils.invoke(info, getId);
    }
}
