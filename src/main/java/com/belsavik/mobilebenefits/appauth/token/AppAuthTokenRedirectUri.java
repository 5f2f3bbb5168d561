/*
 * Provides the token redirect URI string. get() and getRedirectUri() both return
 * AppAuthTokenRedirectValue.getValue(), and checkNotNullFromProvides throws if that value is null.
 */
package com.belsavik.mobilebenefits.appauth.token;

import dagger.internal.Preconditions;

public final class AppAuthTokenRedirectUri implements javax.inject.Provider<String> {
    @Override
    public String get() {
        return getRedirectUri();
    }

    public static String getRedirectUri() {
        return Preconditions.checkNotNullFromProvides(AppAuthTokenRedirectValue.getValue());
    }
}
