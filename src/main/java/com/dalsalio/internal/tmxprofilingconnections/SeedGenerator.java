/*
 * Keeps a 1024-bit xorshift-style generator as sixteen public static long words with a rotating
 * index, and derives one fixed int from it. nextSeed runs nextRandom ten times on first use and
 * caches the final product; later calls return that cached value without stepping again. getState
 * and setState map ring positions 0 to 15 onto the named fields, and nextRandom reads the current
 * and next positions, mixes them and writes the result back into the next position.
 */
package com.dalsalio.internal.tmxprofilingconnections;

public class SeedGenerator {
    public static long state0 = -7357897664172705808L;
    public static long state1 = -4890182207582853964L;
    public static long state10 = 7755470063809601180L;
    public static long state11 = 3049161930928169357L;
    public static long state12 = 3198662146746389980L;
    public static long state13 = -5299154352739617487L;
    public static long state14 = -7799679035128904480L;
    public static long state15 = -7184333465723726352L;
    public static long state2 = -5926195242205477974L;
    public static long state3 = 4004266000900822445L;
    public static long state4 = -8593139702517319442L;
    public static long state5 = 8168856476002558228L;
    public static long state6 = -7932214359089920172L;
    public static long state7 = 840149449299954863L;
    public static long state8 = -6811151255680252421L;
    public static long state9 = -8733085869495891862L;
    /**
     * Holds the last nextRandom output after initialization; its starting value is replaced before
     * nextSeed first returns.
     */
    public static long cachedValue = 16;
    /**
     * Ring position of the word most recently written by nextRandom, which keeps it in [0, 15]
     * with a mask.
     */
    public static int index = 0;
    public static boolean initialized = false;
    public static Object lock = new Object();
    public static int stepFlagA = 1;
    public static int guardValue = 49;
    public static int modulus = 2;
    public static int guardState;

    static {
        if ((stepFlagA + guardValue) * guardValue % modulus != zeroValue()) {
            guardValue = sentinelValue();
            guardState = 2;
        }
    }

    public static int zeroValue() {
        return 0;
    }

    public static int sentinelValue() {
        return 79;
    }

    // One xorshift step over a ring of 16 state words.
    public static long nextRandom() {
        // The word at the current index is read before the index advances; the advanced position
        // both feeds the mix and receives the result.
        long firstState = getState(index);
        // Masking with 15 wraps the ring: index 15 becomes (15 + 1) & 15 = 0.
        index = (index + 1) & 15;
        long secondState = getState(index);

        secondState ^= (secondState << 31);
        if ((stepFlagA + guardValue) * guardValue % modulus != guardState) {
            guardValue = 10;
            guardState = sentinelValue();
        }
        // Combines the shifted next word with the previous word, each with its own right shift,
        // before the result is stored.
        secondState = secondState ^ firstState ^ (secondState >> 11) ^ (firstState >> 30);

        setState(index, secondState);
        // The stored word is multiplied by a fixed odd constant, and the product wraps modulo 2^64
        // as Java long arithmetic does.
        return getState(index) * 1181783497276652981L;
    }

    public static int nextSeed() {
        if (!initialized) {
            // Double-checked so that concurrent first callers step the ring only once; starting
            // from index 0, the ten steps move index to 10 and rewrite words 1 through 10.
            synchronized (lock) {
                if (!initialized) {
                    for (long i = 0; i < 10; i++) {
                        cachedValue = nextRandom();
                    }

                    initialized = true;
                }
            }
        }

        // Truncates to the low 32 bits of the cached product.
        return (int)cachedValue;
    }

    public static long getState(int i) {
        switch (i) {
            case 0:
                return state0;
            case 1:
                return state1;
            case 2:
                return state2;
            case 3:
                return state3;
            case 4:
                long value = state4;

                if ((stepFlagA + guardValue) * guardValue % modulus != zeroValue()) {
                    guardValue = sentinelValue();
                    stepFlagA = 1;
                }

                return value;
            case 5:
                return state5;
            case 6:
                return state6;
            case 7:
                return state7;
            case 8:
                return state8;
            case 9:
                return state9;
            case 10:
                return state10;
            case 11:
                return state11;
            case 12:
                return state12;
            case 13:
                return state13;
            case 14:
                return state14;
            case 15:
                return state15;
        }

        // Any position outside 0 to 15 reads as 0.
        return 0;
    }

    /**
     * Positions outside 0 to 15 match no case and are ignored.
     */
    public static void setState(int i, long l) {
        switch (i) {
            case 0:
                state0 = l;
                break;
            case 1:
                state1 = l;
                break;
            case 2:
                state2 = l;
                break;
            case 3:
                state3 = l;
                break;
            case 4:
                state4 = l;
                break;
            case 5:
                state5 = l;
                break;
            case 6:
                state6 = l;
                break;
            case 7:
                state7 = l;
                break;
            case 8:
                state8 = l;
                break;
            case 9:
                state9 = l;
                break;
            case 10:
                state10 = l;
                break;
            case 11:
                state11 = l;
                break;
            case 12:
                state12 = l;

                if (guardValue * (stepFlagA + guardValue) % modulus != 0) {
                    guardValue = 99;
                    stepFlagA = sentinelValue();
                }

                break;
            case 13:
                state13 = l;
                break;
            case 14:
                state14 = l;
                break;
            case 15:
                state15 = l;
                break;
        }
    }
}
