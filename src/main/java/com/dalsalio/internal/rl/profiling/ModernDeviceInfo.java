/*
 * Answers whether the screen counts as large, and declares a description method that always throws
 * UnsupportedOperationException.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.content.res.Configuration;

// Device-profiling SDK copy, written from its caller (DeviceStateCollector): whether the device is a tablet (its
// caller's isTablet: a large screen or more), and a description its caller shows neither the source nor the form of:
// that member only, throwing.
public final class ModernDeviceInfo {
    private ModernDeviceInfo() {}

    public static String describe(ProfilingContext profilingContext) {
        throw new UnsupportedOperationException();
    }

    public static boolean hasFeature(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE give true, while
        // SMALL, NORMAL and UNDEFINED give false, so a phone reporting NORMAL does not count.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
