/*
 * Maps an int to one of three strategy instances that the static initializer builds once and
 * forBits shares between callers. forBits checks bits 11 to 15 (mask 0xf800) before bits 7 to 10
 * (mask 0x780), so 0x880 routes to highStrategy. Values with none of those bits, such as 0x41 or
 * 0x10000, get zeroStrategy, while 0 itself gets lowStrategy.
 */
package com.dalsalio.internal.tmxprofilingconnections;

/**
 * Chooses a strategy from the bits that are set in a value.
 */
public abstract class BitRouter {
    public static int seedA;
    public static int flagA;
    public static int seedB;
    public static int divisor = 2;

    public static int getUnitValue() {
        return 1;
    }

    public static int getThreeValue() {
        return 3;
    }

    public abstract boolean accepts(int key);
    public abstract int nextIndex();
    public abstract int transformA(int index);
    public abstract int transformB(int index);

    public static final BitRouter highStrategy;
    public static final BitRouter lowStrategy;
    public static final BitRouter zeroStrategy;

    static {
        seedA = 84;
        flagA = 1;
        zeroStrategy = new ZeroBitStrategy();
        final BitRouter mask7c0Strategy = new ModularCounter();
        // only updates the seed fields; the chosen strategies do not depend on them
        if (seedA * (flagA + seedA) % divisor != 0) {
            seedA = 50;
            seedB = getThreeValue();
            if (seedA * (getUnitValue() + seedA) % divisor != 0) {
                seedA = getThreeValue();
                seedB = 39;
            }
        }
        lowStrategy = mask7c0Strategy;
        highStrategy = new CodeUnitRange();
    }

    public static BitRouter forBits(int bits) {
        if (bits == 0) {
            return BitRouter.lowStrategy;
        }

        if ((bits & 0xf800) != 0) {
            return BitRouter.highStrategy;
        }
        else if ((bits & 0x780) != 0) {
            return BitRouter.lowStrategy;
        }
        return BitRouter.zeroStrategy;
    }
}
