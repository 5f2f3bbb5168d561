package com.dalsalio.internal.rl.profiling;

/**
 * Xoroshiro128-style generator; {@link #nextInt()} returns the value produced after ten warm-up steps.
 */
public class Xoroshiro128Random {
    public static boolean initialized;
    public static long state0 = -992423355508342716L;
    public static long state1 = 3640616323023173281L;
    public static long cachedValue = 2L;
    public static Object lock = new Object();


    /**
     * Returns the low 32 bits of the tenth output. It is computed once and the same value is
     * returned after that.
     */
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

    // Rotation built with an arithmetic right shift, so sign bits fill in for negative values.
    public static long rotateLeft(long value, int distance) {
        return value >> 64 - distance | value << distance;
    }

    /**
     * The result is the sum of the two state words before the update. The addition wraps modulo
     * 2^64.
     */
    public static long nextLong() {
        final long local0 = state0;
        long local1 = state1;
        final long result = local0 + local1;

        // state1 is mixed with state0 before either one is rewritten. Both new words depend on
        // this mixed value, so these steps can't be reordered.
        local1 ^= local0;
        state0 = rotateLeft(local0, 55) ^ local1 ^ (local1 << 14); // a, b
        state1 = rotateLeft(local1, 36); // c
        return result;
    }
}
