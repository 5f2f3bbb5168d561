/*
 * Static holder with a private constructor, so callers use getValue and never create an instance.
 */
package com.belsavik.mobilebenefits.appauth.token;

/**
 * Provides the token redirect URI. The value is not in the tree.
 */
public final class AppAuthTokenRedirectValue {
    private AppAuthTokenRedirectValue() {
    }

    public static String getValue() {
        return null;
    }
}
