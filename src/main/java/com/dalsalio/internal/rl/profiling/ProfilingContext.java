/*
 * Keeps the application context whenever getApplicationContext returns one, so the collectors do
 * not hold an Activity alive; otherwise it falls back to the context given.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;

// The device-profiling SDK copy's hold of the app's context, written from its callers (InternalService, the
// collectors): the application context the collectors read the device from.
public final class ProfilingContext {
    public final Context context;

    public ProfilingContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
