package com.dalsalio.internal.rl.profiling;

// The device-profiling SDK copy's context of one collection, written from the collectors: the app's context they
// read the device from.
public final class CollectionContext {
    private final ProfilingContext profileContext;

    public CollectionContext(ProfilingContext profileContext) {
        this.profileContext = profileContext;
    }

    public ProfilingContext getProfileContext() {
        return profileContext;
    }
}
