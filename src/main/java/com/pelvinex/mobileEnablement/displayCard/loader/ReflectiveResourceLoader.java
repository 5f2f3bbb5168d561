// Hidden-string machinery of the card network SDK copy: only the members its callers name, with no logic or data.
// Each lookup throws UnsupportedOperationException; no string or class name is ever decoded.
package com.pelvinex.mobileEnablement.displayCard.loader;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members, and the private constructor below stops it from being instantiated.
 */
public final class ReflectiveResourceLoader {
    /**
     * These are public, static and mutable plain HashMaps shared across the whole process. HashMap
     * is not synchronized, so code filling them from several threads must lock on its own.
     */
    public static final Map<Integer, Object> registry = new HashMap<>();
    public static final Map<Integer, Object> methodCache = new HashMap<>();
    public static final Map<Integer, Object> cache = new HashMap<>();

    private ReflectiveResourceLoader() {}

    /**
     * All six lookups share the same (int, char, int) parameters and return Object, so every
     * caller must cast the result to the type it expects.
     */
    public static Object loadClass(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object invokeDelegateWithArgs(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object resolveClass(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object load(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object loadResource(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }

    public static Object decodeStringArray(int id, char key, int size) {
        throw new UnsupportedOperationException();
    }
}
