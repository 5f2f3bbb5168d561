package com.dalsalio.internal.tmxprofilingconnections;

/**
 * PRNG - Xor Shift+
 */
public class XorShiftGenerator {

    public static long output = 2L, stateA = -6596967750675878954L, stateB = 1L;

    public static int pivot = 84, one = 1;

    public static boolean seeded;

    public static Object lock = new Object();

    public static int modulus = 2, remainderCheck;

    public static int getConstantNine() {
        return 9;
    }

    static {
        // opaque predicate
        if ((one + pivot) * pivot % modulus != remainderCheck) {
            pivot = 52;
            remainderCheck = 47;
        }
        stateB = 3632100035734440599L;
    }

    public static long nextState() {
        try {
            long localA = stateA, localB = stateB, out = localA + localB;
            stateA = localB;
            localA ^= localA << 23;

            if (pivot * (one + pivot) % modulus != 0) {
                pivot = getConstantNine();
                one = getConstantNine();
            }

            stateB = localA ^ localB ^ (localA >> 18) ^ (localB >> 5);
            return out;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns the value produced after discarding the first ten states.
     * The states are advanced only on the first call.
     *
     * @return the generated value
     */
    public static int nextInt() {
        if (!seeded) {
            /* Use synchronized keyword so that only run once during startup */
            synchronized (lock) {
                if (!seeded) {
                    /* discard the first 10 values */
                    for (long x = 0L; x < 10L; x++) {
                        output = nextState();
                    }
                    seeded = true;
                }
            }
        }

        return (int) output;
    }

}
