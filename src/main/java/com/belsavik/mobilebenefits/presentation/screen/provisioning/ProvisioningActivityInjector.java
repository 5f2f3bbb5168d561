/*
 * Its one method takes the activity instance and fills its injected members; the interface
 * declares nothing else.
 */
package com.belsavik.mobilebenefits.presentation.screen.provisioning;

/**
 * Injects the members of ProvisionCardActivity (Hilt_ProvisionCardActivity casts its component to it); the activity
 * component implements it (see HiltActivityBase).
 */
public interface ProvisioningActivityInjector {
    void inject(ProvisionCardActivity activity);
}
