/*
 * Declares the one entry point that sets a WebViewActivity's injected members.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * Injects the members of WebViewActivity; the activity component implements it (see HiltActivityBase).
 */
public interface WebViewActivityInjector {
    void inject(WebViewActivity activity);
}
