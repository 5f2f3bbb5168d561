package com.pelvinex.mobileEnablement.pushProvisioning.codec;

public final class StateSchedule {

    /**
     * Builds a four-word state; the first value fills the high half and the
     * second the low half of the first word.
     * @param seedHash high half of the first word
     * @param seed low half of the first word
     * @return state
     */
    static long[] initState( int seedHash , int seed) {
        long[] state = new long[4];
        state[0] = (seed & 0xFFFFFFFFL) | ((seedHash & 0xFFFFFFFFL) << 32);
        for ( int i = 1; i < 4; i++ ) {
            state[i] = mixSeed(state[i - 1], i);
        }
        return state;
    }

    /**
     * Returns {@code a * (s ^ (s >> b)) + c}.
     */
    private static long mix(long s, long a, int b, int c) {
        return a * (s ^ (s >> b)) + c;
    }

    /**
     * Derives the next state word from the previous one.
     */
    private static long mixSeed(long seed, int offset) {
        return mix(seed, 0x6c078965L, 30, offset);
    }

    /**
     * Updates both state arrays in place for the given round.
     * @param x first state array
     * @param y second state array
     * @param round round number
     */
    static void advanceState(long[] x, long[] y, int round) {
        int i = (round + 2) % 4;
        int j = (round + 3) % 4;

        long a = x[round % 4] * 2147483085L + y[i];
        long b = x[j];

        a %= 2147483647L;
        b = (b * 2147483085L + y[i]) / 2147483647L;

        y[j] = b;
        x[j] = a;
    }

}
