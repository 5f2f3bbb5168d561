/*
 * Declares the one entry point that sets a SplashActivity's injected members.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of SplashActivity; the activity component implements it (see HiltActivityBase).
 */
public interface SplashActivityInjector {
    void inject(SplashActivity activity);
}
