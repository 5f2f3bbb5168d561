package com.dalsalio.internal.rl.profiling;

// The signing key manager's log, written from its calls: a tag per class, and lines (their parts joined) to
// android.util.Log.
public final class ProfilingLog {
    private ProfilingLog() {}

    public static String tagFor(Class<?> type) {
        return type.getSimpleName();
    }

    public static void logWarning(String tag, String... parts) {
        android.util.Log.w(tag, String.join("", parts));
    }

    public static void logError(String tag, String... parts) {
        android.util.Log.e(tag, String.join("", parts));
    }

    public static final class Trace {
        private Trace() {}

        public static void message(String tag, String... parts) {
            android.util.Log.d(tag, String.join("", parts));
        }

        public static void warning(String tag, String... parts) {
            android.util.Log.w(tag, String.join("", parts));
        }

        public static void failure(String tag, String... parts) {
            android.util.Log.e(tag, String.join("", parts));
        }

        public static void exception(String tag, String... parts) {
            android.util.Log.e(tag, String.join("", parts));
        }
    }
}
