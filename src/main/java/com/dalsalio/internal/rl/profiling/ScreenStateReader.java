package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.os.PowerManager;

// Written from its caller (DeviceStateCollector): whether the screen is on (interactive); on where the power service
// can't be read, as the caller's older path answers.
public final class ScreenStateReader {
    private ScreenStateReader() {}

    public static boolean isScreenOn(Context context) {
        Object service = context.getSystemService(Context.POWER_SERVICE);
        return !(service instanceof PowerManager) || ((PowerManager) service).isInteractive();
    }
}
