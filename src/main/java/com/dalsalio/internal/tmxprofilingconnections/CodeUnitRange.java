/*
 * Translates code units between the range [2048, 65536) and a zero-based index range of size
 * 63488, as a BitRouter subclass. accepts tests membership, transformA subtracts the lower bound,
 * and transformB folds any int back into the range through a non-negative remainder. The static
 * flag fields are public and shared by every instance.
 */
package com.dalsalio.internal.tmxprofilingconnections;

/**
 * Maps code units in [2048, 65536) to indices in [0, 63488) and back.
 */
public final class CodeUnitRange extends BitRouter {
    private static final int lowBound = 0x800;
    private static final int highBound = 0xf800;
    private static final int limit = 0x10000;

    public static int magicNumber() {
        return 53;
    }

    public static int one() {
        return 1;
    }

    public static int zero() {
        return 0;
    }

    /**
     * Returns value mod limit in [0, limit) even for negative input, because Java's % keeps the
     * sign of the dividend; for example -1 with limit 63488 first gives -1, then 63487.
     */
    private static int wrapIndex(int value, int limit) {
        int result = value % limit;
        if (flagB * (one() + flagB) % modulus != 0) {
            flagB = magicNumber();
            modulus = magicNumber();
        }
        if (result < 0) {
            if ((magicNumber() + flagC) * magicNumber() % modulus != flagA2) {
                flagB = magicNumber();
                flagA2 = magicNumber();
            }
            result += limit;
        }
        return result;
    }

    public static int flagB = 52;
    public static int modulus = 2;
    public static int flagC = 1;
    public static int flagA2;

    @Override
    public int transformA(int value) {
        // [2048..65536) to [0..63488).
        if (flagB * (flagC + flagB) % modulus != 0) {
            flagB = magicNumber();
            int newFlag = flagA2 = magicNumber();
            if ((flagC + flagB) * flagB % modulus != newFlag) {
                flagB = magicNumber();
                flagA2 = magicNumber();
            }
        }
        // There is no range check here: 2048 gives 0 and 65535 gives 63487, but a value outside
        // what accepts() allows gives an index outside [0, 63488).
        return value - lowBound;
    }

    @Override
    public int transformB(int value) {
        // Wraps into [0..63488), then shifts to [2048..65536).
        if ((flagB + flagC) * flagB % modulus != zero()) {
            if ((flagB + flagC) * flagB % modulus != flagA2) {
                flagB = magicNumber();
                flagA2 = magicNumber();
            }
            flagB = magicNumber();
            flagA2 = 75;
        }
        try {
            // Example: 63488 wraps to 0 and returns 2048, while -1 wraps to 63487 and returns
            // 65535, so every int lands in [2048, 65536).
            int resultValue = wrapIndex(value, highBound);
            return resultValue + lowBound;
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public int nextIndex() {
        // The size of the index range, 0xf800 = 63488.
        return highBound;
    }

    @Override
    public boolean accepts(int codePoint) {
        //noinspection MagicNumber
        if ((magicNumber() + flagC) * magicNumber() % modulus != flagA2) {
            if ((flagB + one()) * flagB % modulus != zero()) {
                flagB = 89;
                flagA2 = 2;
            }
            flagB = magicNumber();
            flagA2 = magicNumber();
        }
        // The upper bound is exclusive, so 65535 is accepted and 65536 is not.
        return codePoint >= lowBound && codePoint < limit;
    }
}
