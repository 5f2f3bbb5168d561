/*
 * Has a single method, so a lambda can implement it.
 */
package com.dalsalio.internal.rl.profiling;

// Written from its caller (LocationTracker): told when the location tracking has started. Nothing implements it.
public interface ResultCallback {
    void onTrackingStarted();
}
