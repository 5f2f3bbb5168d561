/*
 * Caches the device's local-storage cookie and flash cookie, both read from the stored cookie
 * string of the profile context. collect fills the two fields and addToMap writes them to the map
 * in sanitized form, so collect must run first for the map to get real values.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Map;

public class CookieCollector extends DataCollector {
    private String localStorageCookie;
    private String flashCookie;

    public CookieCollector(long delta) {
        super(delta);
    }

    @Override
    public CollectorType getCollectorType() {
        return CollectorType.COLLECTOR_TYPE_COOKIE;
    }

    @Override
    public void collect(CollectionContext collectionContext, Map<String, String> collected) {
        if (collectionContext.getProfileContext() == null) {
            return;
        }

        // Storage is read only while one of the values is still null. A getter that yields null
        // leaves its field null, so the next collect tries that one again.
        if (localStorageCookie == null || flashCookie == null) {
            String cookies = CookieUtils.getStoredCookie(collectionContext.getProfileContext());

            if (localStorageCookie == null) {
                localStorageCookie = CookieUtils.getLocalStorageCookie(cookies);
            }

            if (flashCookie == null) {
                flashCookie = CookieUtils.getFlashCookie(collectionContext.getOptions(), cookies);
            }
        }
    }

    @Override
    public void addToMap(Map<String, String> collected) {
        if (collected == null) {
            return;
        }

        // Before any collect that found a profile context, both fields are null and reach sanitize
        // as null.
        collected.put(EmulatorKey.DEVICE_LOCAL_STORAGE_COOKIE.getKey(),
                StringHelper.sanitize(localStorageCookie));
        collected.put(EmulatorKey.DEVICE_FLASH_COOKIE.getKey(),
                StringHelper.sanitize(flashCookie));
    }
}
