/*
 * Sends log lines to android.util.Log under a tag that is the class's simple name, each line built
 * by joining its string parts with nothing between them. The top-level methods and Trace always
 * log at their level. Channel applies an enable check only to debug, which it hands to
 * LogHelper.Writer, and forwards notice, warn, error and logException to the matching methods here
 * or in LogHelper.
 */
package com.dalsalio.internal.rl.profiling;

// The signing key manager's and DeviceStateCollector's log, written from their calls: a tag per class, and lines
// (their parts joined) to android.util.Log; Channel's debug lines only while LogHelper's debug log is on.
public final class ProfilingLog {
    private ProfilingLog() {}

    public static String tagFor(Class<?> type) {
        return type.getSimpleName();
    }

    public static void logWarning(String tag, String... parts) {
        // Joined with an empty separator: ("Key ", "alias", " missing") gives "Key alias missing";
        // a null part appears as "null", and no parts give an empty line.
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

    public static void info(String tag, String... parts) {
        android.util.Log.i(tag, String.join("", parts));
    }

    public static boolean isDebugEnabled() {
        // Reads LogHelper's shared flag, so LogHelper.setEnabled switches this too.
        return LogHelper.isEnabled();
    }

    public static final class Channel {
        private Channel() {}

        public static void debug(String tag, String... parts) {
            LogHelper.Writer.debug(tag, String.join("", parts));
        }

        public static void verbose(String tag, String... parts) {
            // Verbose lines go out with no enable check, unlike debug above.
            android.util.Log.v(tag, String.join("", parts));
        }

        public static void notice(String tag, String... parts) {
            info(tag, parts);
        }

        public static void warn(String tag, String... parts) {
            logWarning(tag, parts);
        }

        public static void error(String tag, String... parts) {
            logError(tag, parts);
        }

        public static void logException(String tag, String message, Throwable error) {
            LogHelper.logException(tag, message, error);
        }
    }
}
