/*
 * Keeps one random cookie per app install in private SharedPreferences and hands it back on every
 * read; the local-storage and flash variants return the given string unchanged.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

// Written from its caller (CookieCollector): the device's profiling cookie, kept in the app's private preferences
// (a random id made at the first read, the same on every later run), from which the local-storage and the flash
// cookie are read. The SDK's own store name and cookie form are not in the first commit: the cookie is that id.
public final class CookieUtils {
    private static final String STORE = "profiling_cookie";
    private static final String KEY = "cookie";

    private CookieUtils() {}

    /**
     * Synchronized on the class so two threads reading first at once cannot each make and store a
     * different id. apply saves to disk in the background but updates the in-memory preferences at
     * once, so the next read in the process sees the same value.
     */
    public static synchronized String getStoredCookie(ProfilingContext profileContext) {
        SharedPreferences store = profileContext.context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String cookie = store.getString(KEY, null);
        if (cookie == null) {
            cookie = UUID.randomUUID().toString();
            store.edit().putString(KEY, cookie).apply();
        }
        return cookie;
    }

    public static String getLocalStorageCookie(String cookies) {
        return cookies;
    }

    /**
     * options is not read; the result is cookies itself.
     */
    public static String getFlashCookie(CollectionContext.Options options, String cookies) {
        return cookies;
    }
}
