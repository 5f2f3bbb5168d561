/*
 * Groups properties by class name, one ParamStore per name, made on first use.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.HashMap;

// The device-profiling SDK copy's store of per-class values, written from its caller (ProfilingHelper): one
// ParamStore per class name, each holding property names and their values.
public final class ProfileStore {
    private final HashMap<String, ParamStore> stores = new HashMap<>();

    public void putProperty(String className, String propertyName, String value) {
        stores.computeIfAbsent(className, name -> new ParamStore()).put(propertyName, value);
    }

    public ParamStore getParamStore(String className) {
        // Never returns null: an unknown name gets a new, empty ParamStore that stays in the map,
        // so a plain read also adds an entry.
        return stores.computeIfAbsent(className, name -> new ParamStore());
    }
}
