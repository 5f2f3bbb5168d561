package com.dalsalio.internal.rl.profiling;

import java.lang.reflect.Method;

/**
 * Helper class for accessing FirebaseInstanceId
 **/
public class FirebaseInstanceIdHelper {

    /**
     * Resolved once at class load; either Method stays null when the class or method cannot be
     * found.
     */
    private static final Method getInstanceMethod;
    private static final Method getTokenMethod;

    static {
        Class<?> firebaseInstanceIdClass = ReflectionUtils.loadClass(ReflectionUtils.ClassName.FIREBASE_INSTANCE_ID);
        getInstanceMethod = ReflectionUtils.getMethod(firebaseInstanceIdClass, "getInstance");
        getTokenMethod = ReflectionUtils.getMethod(firebaseInstanceIdClass, "getToken");
    }

    private FirebaseInstanceIdHelper() { }

    /**
     * Get the Firebase Instance ID token
     *
     * @return The Firebase Instance ID token, or null if not available.
     */
    public static String getToken() {
        // Same check as isAvailable, so callers get null instead of an invocation on a null
        // Method.
        if (getInstanceMethod == null || getTokenMethod == null) return null;

        // A null target is used because getInstance is invoked as a static method.
        Object firebaseInstance = ReflectionUtils.invoke(null, getInstanceMethod);

        if (firebaseInstance == null) return null;

        // The cast throws ClassCastException if the invoked method returns a non-String.
        return (String)ReflectionUtils.invoke(firebaseInstance, getTokenMethod);
    }

    /**
     * Check if FirebaseInstanceId is available
     *
     * @return true if available
     */
    public static boolean isAvailable() {
        return getInstanceMethod != null && getTokenMethod != null;
    }
}
