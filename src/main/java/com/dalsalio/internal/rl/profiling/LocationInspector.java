/*
 * Tells whether a location came from a mock provider, using isMock from API 31 on and
 * isFromMockProvider below it; location must not be null.
 */
package com.dalsalio.internal.rl.profiling;

import android.location.Location;
import android.os.Build;

// Written from its caller (DeviceStateCollector): whether a mock provider gave a location.
public final class LocationInspector {
    private LocationInspector() {}

    public static boolean isMockLocation(Location location) {
        return Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider();
    }
}
