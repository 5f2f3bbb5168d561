/*
 * Logs at warn level under a tag computed once, when the class loads.
 */
package com.dalsalio.internal.rl.profiling;

// Written from its caller (DeviceStateCollector): a reading the app's permissions refused, logged.
public final class SecurityReporter {
    private static final String TAG = LogHelper.getTag(SecurityReporter.class);

    private SecurityReporter() {}

    public static void report(SecurityException refused) {
        // Only toString is logged, the exception's class and message, without a stack trace.
        android.util.Log.w(TAG, refused.toString());
    }
}
