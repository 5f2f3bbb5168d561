/*
 * Wraps a string-to-string HashMap and, on each put or read, recomputes the static id_ counters,
 * which all instances share.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.HashMap;

public class ParamStore {
    public static int id_modulus = 2;
    public static int id_comparison;
    public static int id_increment = 1;
    public static int id_timeout = 30;
    private final HashMap<String, String> entries = new HashMap<>();

    public static int getZero() {
        return 0;
    }

    public static int getThirty() {
        return 30;
    }

    public void put(String key, String value) {
        try {
            entries.put(key, value);
        } catch (Exception e) {
            throw e;
        }
        // Counter updates that do not affect the stored entries
        if ((getThirty() + id_increment) * getThirty() % id_modulus != getZero()) {
            // With the defaults, (30 + 1) * 30 = 930 and 930 % 2 = 0, so this branch is skipped
            // unless id_increment or id_modulus is changed elsewhere.
            id_timeout = 18;
            id_comparison = 88;
            if (18 * (id_increment + 18) % id_modulus != 0) {
                id_timeout = 31;
                id_comparison = 52;
            }
        }
    }

    public HashMap<String, String> getEntries() {
        HashMap<String, String> result;
        try {
            // The live internal map is returned, so callers that modify it change the store's
            // entries directly.
            result = this.entries;
        } catch (Exception e) {
            throw e;
        }
        int timeout = id_timeout;
        // Defaults give (1 + 30) * 30 % 2 = 0, matching id_comparison 0, so nothing is reset.
        if ((id_increment + timeout) * timeout % id_modulus != id_comparison) {
            id_timeout = getThirty();
            id_comparison = 43;
        }
        return result;
    }
}
