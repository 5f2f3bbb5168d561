/*
 * Gives a class's simple name as a tag and sends every debug line to android.util.Log.d, with no
 * enable check, unlike LogHelper.Writer.debug.
 */
package com.dalsalio.internal.rl.profiling;

// The collectors' log, written from their calls: a tag per class, debug lines to android.util.Log.
public final class Logger {
    private Logger() {}

    public static String getTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static final class Printer {
        private Printer() {}

        public static void debug(String tag, String message) {
            android.util.Log.d(tag, message);
        }
    }
}
