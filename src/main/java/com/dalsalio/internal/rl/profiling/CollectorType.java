/*
 * One constant per kind of collector; each DataCollector subclass reports its kind through
 * getCollectorType.
 */
package com.dalsalio.internal.rl.profiling;

// The device-profiling SDK copy's collector types, written from the collectors that name them.
public enum CollectorType {
    COLLECTOR_TYPE_ADVERTISING_ID,
    COLLECTOR_TYPE_DEVICE,
    COLLECTOR_TYPE_CONNECTIONS,
    COLLECTOR_TYPE_COOKIE,
    COLLECTOR_TYPE_DISPLAY,
    COLLECTOR_TYPE_EMULATOR,
    COLLECTOR_TYPE_FINGERPRINT_CAPS,
    COLLECTOR_TYPE_FINGERPRINT,
    COLLECTOR_TYPE_PHONE_CALL
}
