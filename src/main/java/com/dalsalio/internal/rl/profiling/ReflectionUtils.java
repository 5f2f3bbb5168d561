/*
 * The three methods chain: loadClass gives a class or null, and getMethod passes a null class
 * straight through as null. invoke turns any reflective or runtime failure, including a null
 * method, into null. A caller can run the whole chain and test only the last result.
 */
package com.dalsalio.internal.rl.profiling;

import java.lang.reflect.Method;

// The device-profiling SDK copy's reflection helpers, written from their callers (FirebaseInstanceIdHelper,
// SystemInfo, DeviceStateCollector): a class that may be absent from the app, its methods, and calls on them; each
// gives null where the class, the method or the call fails.
public final class ReflectionUtils {
    private ReflectionUtils() {}

    /**
     * Fully qualified names handed to Class.forName. The private field is reached from the
     * enclosing class as className.name, not through Enum.name().
     */
    public enum ClassName {
        FIREBASE_INSTANCE_ID("com.google.firebase.iid.FirebaseInstanceId"),
        ADVERTISING_ID_CLIENT("com.google.android.gms.ads.identifier.AdvertisingIdClient"),
        SYSTEM_PROPERTIES("android.os.SystemProperties");

        private final String name;

        ClassName(String name) {
            this.name = name;
        }
    }

    /**
     * LinkageError is caught too, so a class that exists but fails to link or initialise reads the
     * same as an absent one.
     */
    public static Class<?> loadClass(ClassName className) {
        try {
            return Class.forName(className.name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Class.getMethod finds only public methods, inherited ones included. A null class returns
     * null without any lookup.
     */
    public static Method getMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        if (type == null) {
            return null;
        }
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    /**
     * Because failures and a method that itself returns null both give null, the result can't tell
     * the two apart.
     */
    public static Object invoke(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
