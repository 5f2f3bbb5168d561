/*
 * Declares the one entry point that sets a ScreenActivity's injected members.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of ScreenActivity (HiltScreenBaseActivity casts its component to it); the activity
 * component implements it (see HiltActivityBase).
 */
public interface ScreenActivityInjector {
    void inject(ScreenActivity activity);
}
