/*
 * A single-method contract: whoever implements it receives the activity and sets that activity's
 * injectable members.
 */
package com.belsavik.mobilebenefits.appauth.token;

/**
 * Injects the members of AppAuthTokenActivity (Hilt_AppAuthTokenActivity casts its component to it); the activity
 * component implements it (see HiltActivityBase).
 */
public interface TokenActivityInjector {
    void inject(AppAuthTokenActivity activity);
}
