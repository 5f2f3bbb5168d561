/*
 * Adapts a handler object that arrives as a map: the entry under "scanHandler" is treated as a
 * reflective Method and run through the base class's invokeScan, whose reply is read from a list.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ScanHandlerWrapper extends ScanHandlerBase {

    private Object scanHandler;

    public ScanHandlerWrapper(Object handlerObject, String agentApiKey) {
        super(handlerObject, agentApiKey);

        if (handlerObject instanceof Map) {
            scanHandler = ((Map)handlerObject).get("scanHandler");
        }
    }

    public boolean scan(Context applicationContext, boolean scanForServices,
                        long timeout, int maxDuration) {

        final List<String> response = new ArrayList<>(1);

        // 'response' is sent by reference to the error/response sending method
        invokeScan((Method)scanHandler, applicationContext, scanForServices, timeout, maxDuration, response);
        // An empty list, or any first reply other than "true" in any letter case, gives false.
        return !response.isEmpty() && response.get(0).equalsIgnoreCase("TRUE");
    }

    @Override
    public boolean isEnabled() {
        // Both the base check and a usable handler object are required.
        return super.isEnabled() && isHandlerAvailable(scanHandler);
    }
}
