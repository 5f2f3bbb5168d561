/*
 * Holder that cannot be instantiated; its static getValue is the only way to read the login
 * redirect value.
 */
package com.belsavik.mobilebenefits.appauth.login;

/**
 * Provides the login redirect URI. The value is not in the tree.
 */
public final class AppAuthLoginRedirectValue {
    private AppAuthLoginRedirectValue() {
    }

    public static String getValue() {
        return null;
    }
}
