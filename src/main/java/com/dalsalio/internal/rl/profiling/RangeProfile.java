package com.dalsalio.internal.rl.profiling;

/**
 * A {@code RangeProfile} describes a range of code points, its size and the mapping between
 * code points and offsets inside the range. {@link #rangeFor(int)} picks the range for a code point.
 */
public abstract class RangeProfile {
    // These counters only feed filler arithmetic and never change the selected range.
    public static int checkValue, stateValue = 80, initA = 1, initB = 2;

    /**
     * Chosen by rangeFor when no bit in 0xF800 or 0x780 is set, i.e. code points 0x01 to 0x7F.
     */
    public static final RangeProfile defaultRange;

    public static final RangeProfile zeroRange;

    public static final RangeProfile midRange;

    static {
        defaultRange = new AsciiGuard();
        // The block only moves the filler counters; the three range instances are built whatever
        // it does.
        if ((initA + stateValue) * stateValue % initB != checkValue) {
            int constant = getConstantE();
            stateValue = constant;
            checkValue = 40;
            if (constant * (initA + constant) % initB != 0) {
                stateValue = 64;
                checkValue = getConstantE();
            }
        }
        zeroRange = new ZeroRange();
        midRange = new MidRange();
    }

    public abstract boolean isInRange(int c);

    public abstract int getOffset();

    public abstract int toOffset(int codepoint);

    public abstract int fromOffset(int offset);

    public static int getConstantE() {
        return 0x55;
    }

    /**
     * Picks by bit masks, not by comparing bounds. For example, 0x41 gives defaultRange, 0x100
     * gives zeroRange because bit 0x100 is in 0x780, and 0x800 gives midRange.
     */
    public static RangeProfile rangeFor(int codepoint) {
        // Zero is tested first, so it gets zeroRange even though no mask bit is set.
        if(codepoint == 0) {
            return zeroRange;
        }

        // This is tested before the 0x780 test, so a code point with both groups of bits set, such
        // as 0x0FFF, goes to midRange.
        if((codepoint & 0xF800) != 0) {
            return midRange;
        }

        // These two blocks only rewrite the filler counters and return nothing, so they don't
        // change which range is picked.
        if((stateValue * (stateValue + initA) % initB) != 0) {
            stateValue = getConstantE() ;
            initA = 22;
        }
        

        if((stateValue * (stateValue + initA) % initB) != checkValue) { 
            stateValue = getConstantE();
            checkValue = getConstantE();
        }


        // if any of the bits 0x780 are set, use the zeroRange
        if((codepoint & 0x780) != 0) {
            return zeroRange;
        }

        return defaultRange;
    }
}
