/*
 * Captures the display's pixel width and height from the context's resources once, at
 * construction; a later rotation does not change an existing instance, so a fresh reading needs a
 * new one.
 */
package com.dalsalio.internal.rl.profiling;

import android.util.DisplayMetrics;

// The device-profiling SDK copy's display size, written from its caller (DisplayCollector): the width and height of
// the display in pixels, from the app's resources.
public final class DisplayInfo {
    private final int width;
    private final int height;

    public DisplayInfo(ProfilingContext profileContext) {
        DisplayMetrics metrics = profileContext.context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
