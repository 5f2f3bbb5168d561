/*
 * Maps 0 and the values 128 to 2047 onto indexes 0 to 1920 and back, using CHAR_OFFSET 127 and
 * MODULUS 1921, which nextIndex returns as the index count. transformA subtracts the offset, and
 * transformB reduces any int modulo 1921 and adds the offset back, so transformB(transformA(b))
 * returns b for each accepted b. The seed and state checks only reassign public static fields and
 * never change a return value.
 */
package com.dalsalio.internal.tmxprofilingconnections;

/**
 * Maps values below 2048 using a modulus of 1921 and an offset of 127.
 */
public final class ModularCounter extends BitRouter {

    private static final int CHAR_OFFSET = 127;
    private static final int MODULUS;
    private static final int MAX_BUFFER_LIMIT = 2048;
    public static int seed = 18;
    public static int divisor2 = 2;

    public static int getDivisor(){ return 2; }
    public static int getZero(){return 0;}

    static{
        // 2048 - 127 = 1921, the count of indexes 0 through 1920.
        MODULUS = (1 << 11) - CHAR_OFFSET;
    }

    public static int state = getZero();
    public static int base = 1;

    public static int getResetValue(){return 71;}

    @Override
    public boolean accepts(int b) {
        if(b < 0){
            return false;
        }

        // Values 1 to 127 are rejected, while 0 falls through and is accepted, as is each value
        // from 128 to 2047.
        if((b > 0) && (b < (CHAR_OFFSET + 1))){
            if(((seed + base) * seed % divisor2) != state){
                seed =  getResetValue();
                state = 40;
            }

            if(((seed + base) * seed % divisor2) != state){
                seed =  49;
                state = getResetValue();
            }

            return false;
        }

        return b < MAX_BUFFER_LIMIT;
    }

    @Override
    public int transformA(int b) {
        // 0 maps to 0; otherwise 128 gives 1 and 2047 gives 1920.
        if(b == 0){
            return 0;
        }
        else if(((seed + base) * seed % divisor2) == state){
            return b - CHAR_OFFSET;
        }

        seed =  getResetValue();
        state = getResetValue();

        return b - CHAR_OFFSET;
    }

    @Override
    public int transformB(int idx) {
        int mi = idx % MODULUS;

        // Index 0, or any multiple of 1921, maps back to 0 rather than to 127.
        if (mi == 0) {
            if(((seed + base) * seed % divisor2) != state){
                seed =  30;
                state = getResetValue();
            }

            return 0;
        } else
            if (mi < 0) {
                // Java's % keeps the sign of idx, so -1 stays -1 and is shifted to 1920, which
                // then maps to 2047.
                mi += MODULUS;
            }

        return mi + CHAR_OFFSET;
    }

    @Override
    public int nextIndex() {
        if(((seed + base) * seed % divisor2) != state){
            seed =  getResetValue();
            state = getResetValue();
        }

        return MODULUS;
    }
  }
