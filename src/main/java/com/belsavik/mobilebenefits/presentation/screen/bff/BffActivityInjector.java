/*
 * A one-method contract: given the activity, the implementing component fills every injected
 * member of BFFServicesActivity.
 */
package com.belsavik.mobilebenefits.presentation.screen.bff;

/**
 * Injects the members of BFFServicesActivity (Hilt_BFFServicesActivity casts its component to it); the activity
 * component implements it (see HiltActivityBase).
 */
public interface BffActivityInjector {
    void inject(BFFServicesActivity activity);
}
