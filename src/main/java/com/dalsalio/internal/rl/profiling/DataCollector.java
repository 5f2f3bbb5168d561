/*
 * Base of every collector: a subclass names its kind, fills a result map from a CollectionContext
 * in collect, and writes into an attribute map in addToMap.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Map;

// The device-profiling SDK copy's collectors' base, written from the collectors: a collector has a type, gathers
// its values from the collection context (collect) and writes them into the attributes sent (addToMap). Its
// timeout and its two flags are what the collectors are built with.
public abstract class DataCollector {
    private final long timeout;
    private final boolean required;
    private final boolean remove;

    /**
     * With a timeout alone, required and remove both start false.
     */
    protected DataCollector(long timeout) {
        this(timeout, false, false);
    }

    protected DataCollector(long timeout, boolean required, boolean remove) {
        this.timeout = timeout;
        this.required = required;
        this.remove = remove;
    }

    public abstract CollectorType getCollectorType();

    public abstract void collect(CollectionContext context, Map<String, String> result);

    public abstract void addToMap(Map<String, String> map);
}
