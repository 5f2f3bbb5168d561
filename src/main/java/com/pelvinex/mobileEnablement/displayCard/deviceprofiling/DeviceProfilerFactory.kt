/*
 * Returns the DeviceProfiler for a ProfilerType, with THM mapping to TmxDeviceProfiler by default.
 */
package com.pelvinex.mobileEnablement.displayCard.deviceprofiling

class DeviceProfilerFactory {

    companion object {
        fun create(type: ProfilerType = ProfilerType.THM): DeviceProfiler =
            when(type) {
                ProfilerType.THM -> TmxDeviceProfiler()
            }
    }
}
