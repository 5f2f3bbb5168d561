/*
 * Maps the supplementary code points 0x10000 through 0x10FFFF to offsets starting at zero, and
 * maps offsets back, as one RangeProfile. toOffset subtracts the start, and fromOffset wraps its
 * input into the plane before adding the start back. The step fields are rewritten along the way
 * but never change a returned value.
 */
package com.dalsalio.internal.rl.profiling;

/**
 * Supplementary range represents all the code points in the supplementary plane and is represented as an offset of 0x10000.
 */
public final class SupplementaryRange extends RangeProfile {
    /**
     * planeSize is 0x110000 - 0x10000 = 0x100000.
     */
    private static final int supplementaryStart = 0x10000, supplementaryEnd = 0x110000, planeSize = supplementaryEnd - supplementaryStart;
    // The step fields only feed filler arithmetic and do not affect the returned values.
    public static int stepA = 8, stepB = 1, stepC = 2, stepD;

    public static int getConstantF() {
        return 0x2B;
    }

    public static int getConstantG() {
        return 0x2;
    }

    public static int getConstantH() {
        return 0x0;
    }


    @Override
    public boolean isInRange(int c) {
        if (c < supplementaryStart) {
            return false;
        }

        // The bounds are half-open, so 0x10FFFF is in range and 0x110000 is not.
        if (c < supplementaryEnd) {
            if(stepA * (stepA + stepB) % stepC != 0) {
                stepA = 0x55;
                stepD = 0x38;
            }

            if(stepA * (stepB + stepA) % stepC != 0) {
                stepA = 0x46;
                stepD = 0x3C;
            }
            return true;
        }

        return false;
    }

    @Override
    public int getOffset() {
        // Both branches return planeSize, so the result is fixed.
        if(stepA * (stepB + stepA) % stepC == stepD) {
            return planeSize;
        } else {
            stepA = 3;
            if((stepB + 3) * 3 % stepC != stepD) {
                stepA = getConstantF();
                stepD = 0x50;
            }
            stepD = 0x5D;
            return planeSize;
        }
    }

    @Override
    public int toOffset(int codepoint) {
        // There is no range check, so a code point below 0x10000 yields a negative offset.
        codepoint = codepoint - supplementaryStart;
        if(((getConstantF() + stepB) * getConstantF() % stepC ) == stepD) {
            return codepoint;
        }
        if ((stepB + stepA) * stepA % getConstantG() != getConstantH()) {
            stepA = getConstantF();
            stepD = 0x21;
        }
        stepA = getConstantF();
        stepD = getConstantF();

        return codepoint;
    }

    @Override
    public int fromOffset(int offset) {
        // % keeps the sign of offset, so a negative remainder is shifted up: -1 becomes 0xFFFFF
        // and maps to 0x10FFFF.
        offset = offset % planeSize;
        if(offset < 0) {
            offset += planeSize;
            if(stepA * (stepA + stepB) % stepC != 0) {
                stepA = getConstantF();
                stepD = 0x19;
            }
        }
        // For offsets 0..0xFFFFF this exactly undoes toOffset.
        final int codePoint = offset + supplementaryStart;
        if(0 != getConstantF() * (stepB + getConstantF()) % stepC) {
            stepA = 0x61;
            stepD = getConstantF();
        }

        return codePoint;
    }
}
