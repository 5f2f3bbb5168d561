/*
 * A singleton whose every answer is the empty one: false for availability, null for strings, lists
 * and arrays, and 0 for counts and sizes.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.List;

// Written from its caller (DeviceStateCollector): the bridge to the SDK's native library, which neither the first
// commit nor the app carries. It answers as a bridge whose library is not loaded: not available, and none of its
// readings (no version, lines, count, carrier, size, paths or clone state), so each caller takes its Java path.
public final class NativeBridge {
    private static final NativeBridge INSTANCE = new NativeBridge();

    private NativeBridge() {}

    public static NativeBridge getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        // Always false; a caller can test this first and skip the other methods.
        return false;
    }

    public String getLibraryVersion() {
        return null;
    }

    public List<String> query(String request) {
        // Null, not an empty list, so a caller iterating the result must check for null first.
        return null;
    }

    public int getCpuCount() {
        return 0;
    }

    public CarrierProfile getCarrierProfile() {
        return null;
    }

    public long getFileSize(String path) {
        return 0;
    }

    public String[] checkPaths(String[] paths) {
        return null;
    }

    public String checkCloneState(String sourcePath) {
        return null;
    }
}
