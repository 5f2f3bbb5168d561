/*
 * Keeps the generator state in sixteen 64-bit static fields, which getStateWord and setStateWord
 * address by index, with stateIndex selecting the current word. Each nextLong reads the current
 * word, advances stateIndex and rewrites the next word from both. It then returns that new word
 * scaled by a constant. nextInt runs nextLong ten times once, inside a double-checked block on
 * lock, and afterwards returns the low 32 bits of the cached result.
 */
package com.dalsalio.internal.rl.profiling;

/**
 * Generator over sixteen 64-bit state words in the style of xorshift1024*.
 * {@link #nextInt()} returns the value produced after ten warm-up steps.
 */
public class StateTableRandom {
    public static Object lock = new Object();
    public static boolean initialized;
    /**
     * Current slot, starting at 0; the & 15 in nextLong keeps it in 0..15.
     */
    public static int stateIndex;

    public static long stateWord15 =  1912639852345946662L;

    public static long stateWord14 =  1539921741867280928L;
    public static long stateWord13 =  -6437854812440433287L;
    public static long stateWord12 =  8912635688007471216L;
    public static long stateWord11 =  -7741100768514212911L;
    public static long stateWord10 =  421428346490960329L;
    public static long stateWord9  =  -7802124622837493311L;
    public static long stateWord8  =  -6005755054246726122L;
    public static long stateWord7  =  -2922246921815168633L;
    public static long stateWord6  =  -329165571067305045L;
    public static long stateWord5  =  -1216422938241209641L;
    public static long stateWord4  =  -4280309829754001614L;
    public static long stateWord3  =  -3809210411024978452L;
    public static long stateWord2  =  3113384696573377749L;
    public static long stateWord1  =  2200297278429750731L;
    public static long stateWord0  =  8121223348815597229L;
    public static long cachedValue  = 16L;

    /**
     * Maps an index to its field; any index outside 0..15 matches no case and reads as 0.
     */
    public static long getStateWord(int i) {
        switch(i) {
            case 15:
                return stateWord15;
            case 14:
                return stateWord14;
            case 13:
                return stateWord13;
            case 12:
                return stateWord12;
            case 11:
                return stateWord11;
            case 10:
                return stateWord10;
            case 9:
                return stateWord9;
            case 8:
                return stateWord8;
            case 7:
                return stateWord7;
            case 6:
                return stateWord6;
            case 5:
                return stateWord5;
            case 4:
                return stateWord4;
            case 3:
                return stateWord3;
            case 2:
                return stateWord2;
            case 1:
                return stateWord1;
            case 0:
                return stateWord0;
        }
        return 0;
    }

    /**
     * An index outside 0..15 matches no case, so the write is dropped.
     */
    public static void setStateWord(int i, long value) {
        switch(i) {
            case 15:
                stateWord15 = value;
                break;
            case 14:
                stateWord14 = value;
                break;
            case 13:
                stateWord13 = value;
                break;
            case 12:
                stateWord12 = value;
                break;
            case 11:
                stateWord11 = value;
                break;
            case 10:
                stateWord10 = value;
                break;
            case 9:
                stateWord9 = value;
                break;
            case 8:
                stateWord8 = value;
                break;
            case 7:
                stateWord7 = value;
                break;
            case 6:
                stateWord6 = value;
                break;
            case 5:
                stateWord5 = value;
                break;
            case 4:
                stateWord4 = value;
                break;
            case 3:
                stateWord3 = value;
                break;
            case 2:
                stateWord2 = value;
                break;
            case 1:
                stateWord1 = value;
                break;
            case 0:
                stateWord0 = value;
                break;
        }
    }

    public static long nextLong() {
        long local0 = getStateWord(stateIndex);
        // Masking wraps 15 back to 0, so the sixteen words are used as a ring.
        stateIndex = (stateIndex + 1) & 15;
        long local1 = getStateWord(stateIndex);
        // The right shifts here and below are arithmetic, so for negative words sign bits fill in
        // from the left.
        local1 ^= local1 << 31;
        // The new word depends on both the previous slot and the old contents of this slot, and it
        // replaces the latter.
        setStateWord(stateIndex, (local0 >> 30) ^ ((local1 >> 11) ^ (local1 ^ local0)));

        // Re-reads the word just stored; the multiply wraps modulo 2^64.
        return getStateWord(stateIndex) * 1181783497276652981L;
    }


    public static int nextInt() {
        if (!initialized) {
            synchronized (lock ) {
                if (!initialized) {
                    // Only the tenth result is kept; the nine before it just advance the state.
                    for (long i = 0; i < 10; i++) {
                        cachedValue = nextLong();
                    }
                    initialized = true;
                }
            }
        }
        return (int) cachedValue;
    }
}
