/*
 * One static entry point from an Android Context to a DeviceIdentifier; no call returns normally,
 * and the UnsupportedOperationException it raises is unchecked.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;

// Device-profiling SDK copy, written from its caller (DeviceStateCollector), which shows neither what it reads nor
// the form of its answer. Members only, as the caller names them; each method throws.
public final class DeviceIdentifierFactory {
    private DeviceIdentifierFactory() {}

    public static DeviceIdentifier create(Context context) {
        throw new UnsupportedOperationException();
    }
}
