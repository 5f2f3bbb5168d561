/*
 * A single method; calling it fills an AccountsActivity's injected fields from the component.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of AccountsActivity; the activity component implements it (see HiltActivityBase).
 */
public interface AccountsActivityInjector {
    void inject(AccountsActivity activity);
}
