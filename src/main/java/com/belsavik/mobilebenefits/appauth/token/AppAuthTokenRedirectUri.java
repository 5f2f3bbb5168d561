package com.belsavik.mobilebenefits.appauth.token;

import nb.d_2;

public final class AppAuthTokenRedirectUri implements ob.a_2 {
    /**
     * Derives the redirect URI from the token redirect value on every call; nothing is cached.
     */
    public static String getRedirectUri() {
        return d_2.d(AppAuthTokenRedirectValue.getValue());
    }
}
