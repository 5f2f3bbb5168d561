/*
 * A single method; calling it fills a DebitCardDetailsActivity's injected
 * addToSamsungWalletUseCase from the component.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of DebitCardDetailsActivity (Hilt_DebitCardDetailsActivity casts its component to it); the activity
 * component implements it.
 */
public interface DebitCardDetailsActivityInjector {
    void inject(DebitCardDetailsActivity activity);
}
