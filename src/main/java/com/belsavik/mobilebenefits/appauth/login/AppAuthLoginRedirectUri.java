package com.belsavik.mobilebenefits.appauth.login;

import nb.d_2;

public final class AppAuthLoginRedirectUri implements ob.a_2 {
    /**
     * Derives the redirect URI from the login redirect value on every call; nothing is cached.
     */
    public static String getRedirectUri() {
        return d_2.d(AppAuthLoginRedirectValue.getValue());
    }
}
