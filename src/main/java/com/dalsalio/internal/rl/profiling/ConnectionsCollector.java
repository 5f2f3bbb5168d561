/*
 * Reads a connections description from the shared ConnectionInfoProvider on every collect call and
 * writes it, encoded and limited to 1024, under the connections key.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Map;

public class ConnectionsCollector extends DataCollector {
    private static final String TAG = Logger.getTag(ConnectionsCollector.class);

    public String connectionsInfo;


    public ConnectionsCollector (long timeout) {
        super(timeout);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_CONNECTIONS;
    }

    @Override
    public void collect(CollectionContext context, Map<String, String> result) {
        if (context.getProfileContext() == null) {
            return;
        }

        // No caching here: each collect replaces the previous value, including with null when the
        // provider has nothing.
        connectionsInfo = ConnectionInfoProvider.getInstance().getConnectionsInfo(context.getProfileContext());
        Logger.Printer.debug(TAG, connectionsInfo == null ? "No connections info" : "Get connections info" + connectionsInfo);
    }

    @Override
    public void addToMap(Map<String, String> map) {
        if (map == null) {
            return;
        }
        // The entry is written even if collect never ran or found nothing, so connectionsInfo may
        // be null here.
        map.put(EmulatorKey.CONNECTIONS_INFO.getKey(), StringUtils.encodeTruncated(connectionsInfo, 1024));
    }
}
