/*
 * Two static lookups from an Android Context, one to a key/value map and one to a single
 * description string; neither returns a value, and the UnsupportedOperationException each raises
 * is unchecked, so only a catch lets a caller go on.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;

import java.util.Map;

// Device-profiling SDK copy, written from its caller (DeviceStateCollector), which shows neither what it reads nor
// the form of its answer. Members only, as the caller names them; each method throws.
public final class DeviceIdentifiers {
    private DeviceIdentifiers() {}

    public static Map<String, String> getIdentifierMap(Context context) {
        throw new UnsupportedOperationException();
    }

    public static String getIdentifierDescription(Context context) {
        throw new UnsupportedOperationException();
    }
}
