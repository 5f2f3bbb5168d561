/*
 * Yields one fixed int: the first nextInt call steps nextLong ten times under lock and caches the
 * last result, and later calls return that value's low 32 bits.
 */
package com.dalsalio.internal.rl.profiling;

/**
 * SplitMix64-style generator; {@link #nextInt()} returns the value produced after ten warm-up steps.
 */
public class SplitMixRandom {
    public static Object lock = new Object();
    public static long state = -1711442881292743202L;
    public static boolean initialized;
    public static long cachedValue = 1L;

    public static long nextLong() {
        // Adds a fixed increment to state, then scrambles only a copy with xor-shift and multiply
        // rounds.
        state += -7046029254386353131L;
        long z = (state);
        z = (z ^ (z >> 30)) * -4658895280553007687L;
        z = (z ^ (z >> 27)) * -7723592293110705685L;
        z = (z ^ (z >> 31));
        return z;
    }

    public static int nextInt() {
        if (!initialized) {
            synchronized (lock ) {
                if (!initialized) {
                    for (long i = 0; i < 10; i++) {
                        cachedValue = nextLong();
                    }
                    initialized = true;
                }
            }
        }
        return (int) cachedValue;
    }
}
