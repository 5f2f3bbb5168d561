/*
 * Produces one cached int. The first nextInt call, under a double-checked lock on lock, advances
 * the shared state ten times through nextSplitMix, keeps the last output in seed and sets
 * initialized. Later calls return the low 32 bits of that same seed.
 */
package com.dalsalio.internal.tmxprofilingconnections;

/**
 * Splitmix-style generator; {@link #nextInt()} returns the low bits of the value reached after ten steps.
 */
public class SplitMixRandom {
    public static long seed = 1L;
    public static long state = -3786962711981074773L;
    public static boolean initialized;
    public static int mixState;
    public static int mixModulus = 2;
    public static int mixFactorA = 56;
    public static int mixFactorB = 1;
    public static Object lock = new Object();

    public static int getModulus() {
        return 33;
    }

    /**
     * Adds a fixed increment to state, then scrambles it with shifts, xors and multiplies; calls
     * made before nextInt first runs change what nextInt caches.
     */
    public static long nextSplitMix() {
        long z = state + -7046029254386353131L;
        state = z;
        long mixed = (z ^ z >> 30) * -4658895280553007687L;
        long result = (mixed ^ mixed >> 27) * -7723592293110705685L;
        return result ^ result >> 31;
    }

    public static int nextInt() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    for (long i = 0L; i < 10L; i += 1L) {
                        seed = nextSplitMix();
                    }
                    initialized = true;
                }
            }
        }
        return (int) seed;
    }
}
