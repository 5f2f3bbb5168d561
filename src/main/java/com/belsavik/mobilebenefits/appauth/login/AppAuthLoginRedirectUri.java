/*
 * Supplies the login redirect URI string. get() delegates to the static getRedirectUri(), which
 * rejects a null value through checkNotNullFromProvides.
 */
package com.belsavik.mobilebenefits.appauth.login;

import dagger.internal.Preconditions;

public final class AppAuthLoginRedirectUri implements javax.inject.Provider<String> {
    @Override
    public String get() {
        return getRedirectUri();
    }

    public static String getRedirectUri() {
        return Preconditions.checkNotNullFromProvides(AppAuthLoginRedirectValue.getValue());
    }
}
