/*
 * Bundles what one collection run reads: the ProfilingContext given at construction and one
 * Options object made with the instance. Both are returned by reference, so a path a caller adds
 * to getOptions().pathsToCheck is seen by every later reader of the same context.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.ArrayList;
import java.util.List;

// The device-profiling SDK copy's context of one collection, written from the collectors: the app's context they
// read the device from, and the options of the collection (the paths to look for, none unless given). No caller of
// the copy supplies an advertising id or an environment provider, so the collectors that ask find none.
public final class CollectionContext {
    private final ProfilingContext profileContext;
    private final Options options = new Options();

    public CollectionContext(ProfilingContext profileContext) {
        this.profileContext = profileContext;
    }

    public Options getOptions() {
        return options;
    }

    public static final class Options {
        public final List<String> pathsToCheck = new ArrayList<>();
    }

    public ProfilingContext getProfileContext() {
        return profileContext;
    }

    /**
     * Always null, so a collector has to treat the advertising id as absent.
     */
    public String getAdvertisingId() {
        return null;
    }

    /**
     * Always null; a caller must check for null before calling getEnvironment on it.
     */
    public ProfileEnvironment.Provider getEnvironmentProvider() {
        return null;
    }
}
