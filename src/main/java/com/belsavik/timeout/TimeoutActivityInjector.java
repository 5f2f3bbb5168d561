/*
 * A one-method contract; the component that Hilt_TimeoutActivity.inject casts must implement it.
 */
package com.belsavik.timeout;

/**
 * Injects the members of TimeoutActivity (Hilt_TimeoutActivity casts its component to it); the activity
 * component implements it (see HiltActivityBase).
 */
public interface TimeoutActivityInjector {
    void inject(TimeoutActivity activity);
}
