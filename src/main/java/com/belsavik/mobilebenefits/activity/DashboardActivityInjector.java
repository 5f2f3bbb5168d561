/*
 * A single method; calling it fills a DashboardActivity's injected fields from the component.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of DashboardActivity; the activity component implements it (see HiltActivityBase).
 */
public interface DashboardActivityInjector {
    void inject(DashboardActivity activity);
}
