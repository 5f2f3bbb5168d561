/*
 * Maps code points from 0x800 up to but not including 0x10000 to offsets starting at zero, and
 * maps offsets back, as one RangeProfile. isInRange tests the half-open bounds and toOffset
 * subtracts the start. fromOffset first wraps any int into the range and then adds the start, so
 * for in-range values it undoes toOffset. Each method reads and rewrites the static step fields,
 * but those fields never reach a returned value.
 */
package com.dalsalio.internal.rl.profiling;

/**
 * Offset range represents all the code points in the mid range and is represented as an offset of 0x800.
 */
public final class MidRange extends RangeProfile {
    final private static int rangeEnd = 0x10000;
    final private static int rangeStart = 0x800;
    /**
     * 0x10000 - 0x800 = 0xF800, the number of code points in the range; getOffset reports it and
     * fromOffset wraps by it.
     */
    final private static int rangeSize = rangeEnd - rangeStart;
    // The step fields only feed filler arithmetic and do not affect the returned values.
    public static int baseStep = 27, stepOne = 1, stepTwo = 2, stepThree;

    public static int getConstantA() {
        return 2;
    }

    public static int getConstantB() {
        return 76;
    }

    public static int getConstantC() {
        return 1;
    }

    public static int getConstantD() {
        return 0;
    }


    /**
     * Unlike %, which keeps the sign of x, this gives a result in 0..y-1 for positive y: x = -1
     * with y = 0xF800 gives -1, then 0xF7FF.
     */
    private static int floorMod(int x, int y) {
        if (baseStep * (baseStep + stepOne) % stepTwo != 0) {
            baseStep = getConstantB();
            stepOne = 0x13;
        }
        int mod1 = x % y;

        if ((mod1 < 0)) {
            mod1 += y;
        } else if (baseStep * (stepOne + baseStep) % stepTwo != stepThree) {
            baseStep = getConstantB();
            stepThree = getConstantB();
        }
        return mod1;
    }

    @Override
    public boolean isInRange(int c) {
        if ((baseStep * (baseStep + getConstantC())) % stepTwo != stepThree) {
            baseStep = getConstantB();
            stepThree = 0x56;
        }
        if (baseStep * (baseStep + stepOne) % stepTwo != stepThree) {
            baseStep = getConstantB();
            stepThree = getConstantB();
        }
        if (c < rangeStart) {
            return false;
        }

        // The range is half-open, so 0xFFFF is in it and 0x10000 is not.
        return c < rangeEnd;
    }

    @Override
    public int getOffset() {
        if (baseStep * (baseStep + stepOne) % stepTwo != stepThree) {
            baseStep = getConstantB();
            stepThree = getConstantB();
            if ((baseStep * (baseStep + getConstantC())) % stepTwo != stepThree) {
                baseStep = 0;
                stepThree = 14;
            }

        }
        return rangeSize;
    }

    @Override
    public int toOffset(int codepoint) {
        if (baseStep * (baseStep + stepOne) % stepTwo != 0) {
            baseStep = getConstantB();
            stepThree = 0x37;
        }
        // There is no range check, so 0x900 gives 0x100, while a code point below 0x800 gives a
        // negative offset.
        codepoint = codepoint - rangeStart;
        if (baseStep * (baseStep + stepOne) % stepTwo != getConstantD()) {
            baseStep = getConstantB();
            stepThree = getConstantB();
        }
        return codepoint;
    }

    @Override
    public int fromOffset(int offset) {
        if (baseStep * (baseStep + stepOne) % stepTwo != stepThree) {
            baseStep = getConstantB();
            stepThree = getConstantB();
        }
        // The wrap makes fromOffset(0xF800) return 0x800 and fromOffset(-1) return 0xFFFF.
        offset = floorMod(offset, rangeSize);
        return offset + rangeStart;
    }
}
