/*
 * Routes log lines to android.util.Log under a tag taken from a class's simple name. Warnings,
 * info and errors always go out; debug lines through LogOutput.d or Writer.debug appear only after
 * setEnabled(true), since the shared flag starts false.
 */
package com.dalsalio.internal.rl.profiling;

// The profiling collectors' log, written from the callers built here: a tag per class, errors to android.util.Log,
// and debug lines while the log is enabled.
public final class LogHelper {
    /**
     * Volatile so a change made by setEnabled on one thread is seen by debug calls on other
     * threads without locking.
     */
    private static volatile boolean enabled;

    private LogHelper() {}

    public static String getTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static String tagFor(Class<?> type) {
        return getTag(type);
    }

    public static void w(String tag, String message, String detail) {
        // Message and detail are joined with no separator: "read failed: " and "timeout" print
        // "read failed: timeout"; a null detail prints as "null".
        android.util.Log.w(tag, message + detail);
    }

    public static void i(String tag, String message, String detail) {
        android.util.Log.i(tag, message + detail);
    }

    public static void setEnabled(boolean enabled) {
        LogHelper.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logException(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }

    public static final class LogOutput {
        private LogOutput() {}

        public static void d(String tag, String message) {
            Writer.debug(tag, message);
        }

        public static void e(String tag, String message, String detail) {
            android.util.Log.e(tag, message + detail);
        }
    }

    public static final class Writer {
        private Writer() {}

        public static void debug(String tag, String message) {
            if (enabled) {
                android.util.Log.d(tag, message);
            }
        }

        public static void error(String tag, String message) {
            android.util.Log.e(tag, message);
        }
    }
}
