/*
 * Static wrappers over android.util.Log, grouped as top-level methods and the nested Log and Debug
 * classes, which overlap, several differing only in name. Nothing holds state or filters by level,
 * so what appears depends only on the platform log. Callers get their tag from tagFor and pass it
 * to each call, except Log.logWarning, which fixes its own.
 */
package com.dalsalio.internal.tmxprofilingconnections;

// The connections' log, written from its callers: a tag per class, lines to android.util.Log.
public final class Logger2 {
    private Logger2() {}

    public static String tagFor(Class<?> type) {
        // getSimpleName drops the package, and for an anonymous class it gives an empty string.
        return type.getSimpleName();
    }

    public static void logInfo(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void logError(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }

    public static void logError(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    /**
     * message and detail are joined with no separator, so the caller supplies any space or colon.
     */
    public static void logErrorMessage(String tag, String message, String detail) {
        android.util.Log.e(tag, message + detail);
    }

    public static void warning(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    /**
     * Writes the same error line as the two-argument logError.
     */
    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static final class Log {
        private Log() {}

        public static void log(String tag, String message) {
            android.util.Log.d(tag, message);
        }

        public static void logInfo(String tag, String message) {
            android.util.Log.i(tag, message);
        }

        public static void logError(String tag, String message, Throwable error) {
            android.util.Log.e(tag, message, error);
        }

        /**
         * Takes no tag, so every line goes under "Logger2", the outer class's simple name, with
         * value appended directly to message.
         */
        public static void logWarning(String message, String value) {
            android.util.Log.w(Logger2.class.getSimpleName(), message + value);
        }
    }

    public static final class Debug {
        private Debug() {}

        public static void log(String tag, String message) {
            android.util.Log.d(tag, message);
        }

        public static void logDebug(String tag, String message) {
            android.util.Log.d(tag, message);
        }

        public static void logDetail(String tag, String message) {
            // Logs at verbose level, one below the debug level the other Debug methods use.
            android.util.Log.v(tag, message);
        }

        /**
         * Appends suffix directly to message, like logErrorMessage but at debug level.
         */
        public static void logWithSuffix(String tag, String message, String suffix) {
            android.util.Log.d(tag, message + suffix);
        }
    }
}
