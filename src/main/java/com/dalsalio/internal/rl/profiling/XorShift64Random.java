package com.dalsalio.internal.rl.profiling;

/**
 * Generator in the style of xorshift128+ with two 64-bit state words.
 * {@link #nextInt()} returns the value produced after ten warm-up steps.
 */
public class XorShift64Random {

    public static boolean initialized;
    public static Object lock = new Object();
    public static long state0 =  3917234435900489178L;
    public static long cachedValue = 2L;
    public static long state1 = 1819757963213962346L;


    /**
     * The output is the sum of the old words, taken before state0 is rewritten. The old state0
     * moves into state1.
     */
    public static long nextLong() {
        final long s1 = state1;
        final long s0 = state0;
        state1 = s0;

        long a8 =  s1 ^ (s1<<23);
        // The >> shifts are arithmetic, so sign bits fill in when a state word is negative.
        state0 = a8 ^ s0 ^ (a8>>18) ^ (s0>>5);

        return s0+s1;
    }

    /**
     * The ten-step warm-up runs once under the lock. After that, every call returns the same low
     * 32 bits.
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
}
