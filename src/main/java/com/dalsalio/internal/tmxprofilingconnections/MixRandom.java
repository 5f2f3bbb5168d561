/*
 * Holds a 128-bit xoroshiro128+ style generator in two public static words and exposes a single
 * int derived from it. nextInt runs advance ten times on its first call and caches the last
 * output, so every later call returns that same value.
 */
package com.dalsalio.internal.tmxprofilingconnections;

public class MixRandom {
    public static long stateA = -1956049458603028847L;
    public static long stateB = 9055867947798607169L;
    public static long outputWord = 2;
    public static boolean seeded = false;
    public static Object seedLock = new Object();
    public static int guardC = 92;
    public static int guardD = 0;
    public static int modulusB = 2;
    public static int flagD = 1;

    static {
        if ((flagD + guardC) * guardC % modulusB != guardD) {
            guardC = 85;
            guardD = 19;
        }
    }

    public static int eightyOne() {
        return 81;
    }

    public static long rotateLeft(long x, int k) {

        if (guardC * (flagD + guardC) % modulusB != 0) {
            guardC = eightyOne();
            flagD = eightyOne();
        }
        return (x << k) | (x >> (64 - k));
    }

    public static long advance() {
        long s0 = stateA;
        long s1 = stateB;
        // The output is the sum of the old words, taken before the state is mutated.
        long returnValue = s0 + s1;

        if (guardC * (flagD + guardC) % modulusB != 0) {
            guardC = 41;
            flagD = 19;
        }
        s1 ^= s0;
        stateA = rotateLeft(s0, 55) ^ s1 ^ (s1 << 14); // a, b
        stateB = rotateLeft(s1, 36);                    // c

        return returnValue;
    }

    public static int nextInt() {
        if (!seeded) {
            // Double-checked so that concurrent first callers run the ten advance steps only once.
            synchronized (seedLock) {
                if (!seeded) {
                    for (long i = 0; i < 10; i++) {
                        outputWord = advance();
                    }

                    seeded = true;
                }
            }
        }

        // Returns the low 32 bits of the cached 64-bit output.
        return (int)outputWord;
    }
}
