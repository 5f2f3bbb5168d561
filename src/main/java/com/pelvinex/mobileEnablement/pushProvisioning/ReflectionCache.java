// Hidden-string machinery of the card network SDK copy (push provisioning): only the members its callers name, with
// no logic or data. Each lookup throws UnsupportedOperationException; no string or class name is ever decoded.
package com.pelvinex.mobileEnablement.pushProvisioning;

import java.util.HashMap;
import java.util.Map;

/**
 * A holder with static members only; the private constructor keeps it from being instantiated.
 */
public final class ReflectionCache {
    /**
     * Four separate maps. An entry put in one cannot be seen through the others, and each map is
     * public and mutable.
     */
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> methods = new HashMap<>();
    public static final Map<Integer, Object> cache = new HashMap<>();
    public static final Map<Integer, Object> decodeCache = new HashMap<>();

    private ReflectionCache() {}

    /**
     * All four lookups share the same (id, key, size) parameter list, so a caller can move between
     * them without changing its arguments.
     */
    public static Object loadClass(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object findClass(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object resolveClass(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object resolveDecoderClass(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }
}
