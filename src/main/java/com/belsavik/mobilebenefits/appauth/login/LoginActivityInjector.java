/*
 * Declares the one entry point that sets an AppAuthLoginActivity's injected members.
 */
package com.belsavik.mobilebenefits.appauth.login;

/**
 * Injects the members of AppAuthLoginActivity (Hilt_AppAuthLoginActivity casts its component to it); the activity
 * component implements it (see HiltActivityBase).
 */
public interface LoginActivityInjector {
    void inject(AppAuthLoginActivity activity);
}
