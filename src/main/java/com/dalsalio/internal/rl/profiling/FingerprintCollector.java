/*
 * Captures the device memory information once, on the first collect that has a profile context,
 * and exposes it encoded under the device fingerprint key.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Map;

public class FingerprintCollector extends DataCollector {
    private String fingerprint;

    public FingerprintCollector(long timeout) {
        super(timeout);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_FINGERPRINT;
    }

    @Override
    public void collect(CollectionContext context, Map<String, String> result) {
        if (context.getProfileContext() == null) {
            return;
        }
        // Only the first successful read is kept; later collect calls do not refresh the value.
        if (fingerprint == null) {
            fingerprint = DeviceStateCollector.getMemoryInfo(context.getProfileContext());
        }
    }

    @Override
    public void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }

        map.put(EmulatorKey.DEVICE_FINGERPRINT.getKey(), StringUtils.encode(fingerprint));
    }
}
