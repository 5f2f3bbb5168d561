/*
 * One static accessor for a location snapshot; every call ends in UnsupportedOperationException,
 * so no snapshot reaches a caller this way.
 */
package com.dalsalio.internal.rl.profiling;

// Device-profiling SDK copy, written from its caller (DeviceStateCollector), which shows neither what it reads nor
// the form of its answer. Members only, as the caller names them; each method throws.
public final class LocationSnapshotProvider {
    private LocationSnapshotProvider() {}

    public static LocationModels.GenericLocationSnapshot getSnapshot() {
        throw new UnsupportedOperationException();
    }
}
