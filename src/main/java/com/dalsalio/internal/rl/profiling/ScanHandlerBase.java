/*
 * Holds a handler object and an API key, both fixed at construction. Subclasses decide whether a
 * handler qualifies, then run the scan through invokeScan, which writes into a list the caller
 * owns.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

// Written from its caller (ScanHandlerWrapper): a scan handler the host hands the SDK, with the agent's API key. It is
// enabled with a handler and a key; a scan calls the handler's method with the scan's arguments and the list it
// answers into, which stays empty where the call fails.
public abstract class ScanHandlerBase {
    private final Object handlerObject;
    private final String agentApiKey;

    protected ScanHandlerBase(Object handlerObject, String agentApiKey) {
        this.handlerObject = handlerObject;
        this.agentApiKey = agentApiKey;
    }

    public boolean isEnabled() {
        // A key of only spaces counts as missing, since hasText trims before its empty check.
        return handlerObject != null && StringHelper.hasText(agentApiKey);
    }

    /**
     * Only a java.lang.reflect.Method qualifies. A null handler fails instanceof and gives false.
     */
    protected boolean isHandlerAvailable(Object handler) {
        return handler instanceof Method;
    }

    protected void invokeScan(Method handler, Context context, boolean scanForServices, long timeout, int maxDuration,
                              List<String> response) {
        if (handler == null) {
            return;
        }
        try {
            // The target is null, so the handler must be a static method taking these five values
            // in this order. The boolean, long and int are boxed for the call.
            handler.invoke(null, context, scanForServices, timeout, maxDuration, response);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Anything the handler added before it failed is dropped, so the caller sees either
            // the full answer or an empty list.
            response.clear();
        }
    }
}
