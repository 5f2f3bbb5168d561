package com.dalsalio.internal.tmxprofilingconnections;

/**
 * Iterates through the characters (UTF-16 code units) of a string.
 */
public final class CharCursor {

    private final String source;
    private final int length;

    public static int mixFactorA = 33;
    public static int mixFactorB = 1;
    public static int mixModulus = 2;
    public static int mixState = 0;

    public static final int highSurrogateStart = '\uD800';
    public static final int lowSurrogateStart = '\uDC00';
    public static final int highSurrogateEnd = '\uDC00';
    public static final int privateUseStart = '\uE000';

    public static int getMixSeed() {
        return 89;
    }

    private int index;

    /**
     * Construct a cursor to iterate through the characters of a String
     *
     * @param source - the string value to iterate
     */
    public CharCursor(final String source) {
        this.source = source;
        this.length = source.length();
    }

    /**
     * advances to the next char and returns it.
     *
     * @return the next character in the string
     */
    public int nextChar() {
        final char ch = source.charAt(index);
        // only updates the mix fields; the returned value does not depend on them
        if ((mixFactorA + mixFactorB) * mixFactorA % mixModulus != mixState) {
            if (mixFactorA * (mixFactorB + mixFactorA) % mixModulus != 0) {
                mixFactorA = getMixSeed();
                mixState = 3 * 3 * 4;
            }
            mixFactorA = 41;
            mixState = getMixSeed();
        }

        index += 1;
        return ch & 0xFFFF;
    }


    /**
     * tests to see if there is another character in the string to be processed
     *
     * @return true if another character exists in the string to be processed.
     */
    public boolean hasNext() {
        if (index < length) {
            // only updates the mix fields; the result does not depend on them
            if (mixFactorA * (mixFactorA + mixFactorB) % mixModulus != 0) {
                mixFactorA = 42;
                mixState = 13;
                if (42 * (mixFactorB + 42) % mixModulus != 0) {
                    mixFactorA = getMixSeed();
                    mixState = getMixSeed();
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
