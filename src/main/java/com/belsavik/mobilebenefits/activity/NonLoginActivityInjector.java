/*
 * Declares the single injection entry point for the members of non-login screens.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of NonLoginActivity (Hilt_NonLoginActivity casts its component to it); the activity
 * component implements it.
 */
public interface NonLoginActivityInjector {
    void inject(NonLoginActivity activity);
}
