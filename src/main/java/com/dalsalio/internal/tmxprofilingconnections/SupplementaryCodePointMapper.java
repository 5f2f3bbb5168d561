/*
 * Maps code points U+10000 to U+10FFFF onto indexes 0 to 1048575 and back. accepts checks the
 * range, transformA subtracts 65536, transformB wraps any int into the 2^20 index space and adds
 * 65536, and nextIndex returns the size of that space. Because of this, transformB(transformA(b))
 * returns b for every accepted b. The primaryFactor, secondaryFactor and state checks only
 * reassign public static fields and never change a return value.
 */
package com.dalsalio.internal.tmxprofilingconnections;

/**
 * Maps supplementary Unicode code points to offsets from U+10000.
 * Covers code points from U+10000 to U+10FFFF.
 */
public final class SupplementaryCodePointMapper extends BitRouter {

    private static final int SUPPLEMENTARY_BASE = 65536;
    /**
     * One past U+10FFFF; accepts treats it as an exclusive bound.
     */
    private static final int CODE_POINT_LIMIT = 1114112;
    private static final int PLANE_SIZE;
    public static int primaryFactor = 78;
    public static int secondaryFactor = 1;
    public static int divisor3 = 2;

    static {
        // 1048576 = 1114112 - 65536, the number of supplementary code points.
        PLANE_SIZE = (1 << 20);
    }

    public static int state = 0;

    public static int getFactorA() {
        return 58;
    }

    public static int getZero(){return 0;}
    public static int getOne() {
        return 1;
    }
    public static int getTwo() {
        return 2;
    }

    @Override
    public boolean accepts(int b) {
        // Anything below U+10000 is rejected, including negatives and all Basic Multilingual Plane
        // values.
        if(b < SUPPLEMENTARY_BASE){
            return false;
        }

        boolean r = false;
        if (b < CODE_POINT_LIMIT) {
            r = true;
            int sm = (secondaryFactor + primaryFactor) * primaryFactor % divisor3;

            if((primaryFactor + getOne()) * primaryFactor % divisor3 != state){
                primaryFactor = getFactorA();
                state = getFactorA();
            }

            if(sm != 0){
                primaryFactor = 42;
                state = 14;
            }
        }

        return r;
    }

    @Override
    public int transformA(int b) {
        // No range check here: 0x10000 gives 0 and 0x10FFFF gives 1048575, while a value below
        // 65536 gives a negative result.
        int r = b - SUPPLEMENTARY_BASE;

        if((primaryFactor + secondaryFactor) * primaryFactor % divisor3 != state){
            if((primaryFactor + secondaryFactor) * primaryFactor % getTwo() != state){
                primaryFactor = getFactorA();
                state = getFactorA();
            }

            primaryFactor = getFactorA();
            state = getFactorA();
        }

        return r;
    }

    @Override
    public int transformB(int idx) {
        if(getFactorA() * (secondaryFactor + getFactorA()) % getTwo() != 0){
            primaryFactor = getFactorA();
            state = 26;
        }

        if(getFactorA() * (secondaryFactor + getFactorA()) % divisor3 != 0){
            primaryFactor = 44;
            state = 73;
        }

        int mi = idx % PLANE_SIZE;
        // Java's % keeps the sign, so idx -1 becomes 1048575 and maps to 0x10FFFF, while idx
        // 1048576 wraps to 0 and maps to 0x10000.
        int r = SUPPLEMENTARY_BASE + ((mi >= 0) ? mi : mi + PLANE_SIZE);

        return r;
    }

    @Override
    public int nextIndex() {

        if((primaryFactor + getOne()) * primaryFactor % divisor3 != state){
            primaryFactor = 89;
            state = 51;
        }

        if (((getFactorA() + secondaryFactor) * getFactorA() % divisor3 != getZero())) {
            secondaryFactor = getFactorA();
        }

        return PLANE_SIZE;
    }
  }
