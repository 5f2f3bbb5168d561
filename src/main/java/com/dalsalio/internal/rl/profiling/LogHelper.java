package com.dalsalio.internal.rl.profiling;

// The profiling collectors' log, written from the callers built here: a tag per class, errors to android.util.Log.
public final class LogHelper {
    private LogHelper() {}

    public static String getTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static void logException(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }
}
