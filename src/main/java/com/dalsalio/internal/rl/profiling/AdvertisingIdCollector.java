package com.dalsalio.internal.rl.profiling;

import java.util.Map;

/**
 * Data collector for an ID used by the OS for advertising
 */
public class AdvertisingIdCollector extends DataCollector {

    private String advertisingId;

    public AdvertisingIdCollector(long timeout) {
        super(timeout);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_ADVERTISING_ID;
    }

    @Override
    public void collect(CollectionContext context, Map<String, String> result) {
        if (context.getProfileContext() == null) {
            return;
        }

        // A supplied ID always replaces the stored one; the fallback is looked up only when none
        // was supplied and none is stored yet.
        if (StringUtils.isNotEmpty(context.getAdvertisingId())) {
            /* advertising ID provided */
            advertisingId = context.getAdvertisingId();
        } else if (StringUtils.isEmpty(advertisingId)) {
            /*
             * no advertising Id supplied, so try and find it
             */
            advertisingId = SystemInfo.getFallbackAdvertisingId(context.getProfileContext());
        }
    }

    @Override
    public void addToMap(Map<String, String> map) {
        // The key is left out entirely, not written empty, when there is no ID with text.
        if (map != null && StringUtils.hasText(advertisingId)) {
            map.put(EmulatorKey.ADVERTISING_ID.getKey(), advertisingId);
        }
    }

}
