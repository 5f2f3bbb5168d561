/*
 * Holds nothing; its private constructor means no instance is made outside this class.
 */
package com.dalsalio.internal.rl.profiling;

// Device-profiling SDK copy, written from its caller (DeviceStateCollector), which uses none of its members: the
// type only.
public final class DeviceIdentifier {
    private DeviceIdentifier() {}
}
