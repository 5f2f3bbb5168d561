/*
 * Reports the transports of the device's current networks as one comma-joined string, read through
 * the shared singleton from the ConnectivityManager of the given context.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.ArrayList;
import java.util.List;

// The device's network connections, written from their caller (ConnectionsCollector): the transports of each
// network the device holds (wifi, cellular, ethernet, vpn, bluetooth), joined by commas; null where none can be read.
public final class ConnectionInfoProvider {
    private static final ConnectionInfoProvider INSTANCE = new ConnectionInfoProvider();

    private ConnectionInfoProvider() {}

    public static ConnectionInfoProvider getInstance() {
        return INSTANCE;
    }

    public String getConnectionsInfo(ProfilingContext profileContext) {
        Object service = profileContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may answer null or another type; the instanceof test covers both and
        // returns null instead of throwing.
        if (!(service instanceof ConnectivityManager)) {
            return null;
        }
        ConnectivityManager connectivity = (ConnectivityManager) service;
        List<String> connections = new ArrayList<>();
        try {
            // Without the network-state permission this throws SecurityException, which is caught
            // below and makes the whole answer null, not a partial list.
            for (Network network : connectivity.getAllNetworks()) {
                NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
                if (capabilities == null) {
                    continue;
                }
                // Each network adds one word per transport it has, in this fixed order, and
                // duplicates are kept: a wifi network plus a cellular one gives "wifi,cellular",
                // and two wifi networks give "wifi,wifi".
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) connections.add("wifi");
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) connections.add("cellular");
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) connections.add("ethernet");
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) connections.add("vpn");
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) connections.add("bluetooth");
            }
        } catch (SecurityException e) {
            return null;
        }
        // An empty list, whether from no networks or none with a listed transport, yields null,
        // never "".
        return connections.isEmpty() ? null : String.join(",", connections);
    }
}
