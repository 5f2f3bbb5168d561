/*
 * One stateless static check.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.os.PowerManager;

// Written from its caller (DeviceStateCollector): whether the screen is on (interactive), looked up by the power
// manager's class; on where it can't be had, as the caller's older path answers.
public final class ScreenStateReader {
    private ScreenStateReader() {}

    public static boolean isScreenOn(Context context) {
        PowerManager service = context.getSystemService(PowerManager.class);
        // A missing power manager answers true, so an unknown state reads as screen on.
        // isInteractive is asked only when the service exists.
        return service == null || service.isInteractive();
    }
}
