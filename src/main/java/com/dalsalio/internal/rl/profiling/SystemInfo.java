/*
 * Two constant OS names that differ only in case, and an advertising id fetched in steps. Each
 * step runs only when the step before it gave a value, so the first missing piece ends the chain
 * with null.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;

import java.lang.reflect.Method;

// The device's system values, written from the collectors that read them: the OS's name, and the advertising id of
// the OS's advertising-id client where the app carries one (looked up as FirebaseInstanceIdHelper looks up its
// client; null without it). The app's package and version and the device's memory are DeviceStateCollector's.
public final class SystemInfo {
    private SystemInfo() {}

    /**
     * Capitalised here, while getConfigOs gives the lower-case form.
     */
    public static String getOsName() {
        return "Android";
    }

    public static String getConfigOs() {
        return "android";
    }

    public static String getFallbackAdvertisingId(ProfilingContext profileContext) {
        Class<?> client = ReflectionUtils.loadClass(ReflectionUtils.ClassName.ADVERTISING_ID_CLIENT);
        Method getInfo = ReflectionUtils.getMethod(client, "getAdvertisingIdInfo", Context.class);
        // getAdvertisingIdInfo is invoked statically with the profiling context's Context. Any
        // failure inside it, its checked exceptions arriving wrapped by reflection, becomes null.
        Object info = getInfo == null ? null : ReflectionUtils.invoke(null, getInfo, profileContext.context);
        Method getId = info == null ? null : ReflectionUtils.getMethod(info.getClass(), "getId");
        // The cast to String happens outside ReflectionUtils, so only the lookup and the call are
        // shielded from exceptions.
        return getId == null ? null : (String) ReflectionUtils.invoke(info, getId);
    }
}
