/*
 * Holds six public int fields and a static permute that reorders chars by the bits of a seed; the
 * other four static methods with its signature throw UnsupportedOperationException.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.codec;

public final class IndexPair {
    public int first;
    public int second;
    public int index;
    public int offset;
    public int outputIndex;
    public int position;

    public static char[] permute(long seed, char[] data, int rto) {
        int limit = 4;
        char[] chars = new char[data.length];
        int a = 0;
        int b = limit;
        // A char whose seed bit i equals rto fills slots 0 to 3 while room remains; the rest fill
        // from slot 4 on, falling back to the front once those run out. For seed 0b0101, rto 1 and
        // "abcdef" the result is "acefbd". A shift distance of 64 or more wraps, as Java masks
        // long shifts to six bits.
        for ( int i = 0; i < data.length; i++ ) {
            if ( ((seed >>> i) & 1) == rto && a < limit ) {
                chars[a++] = data[i];
            }
            else if ( b < chars.length ) {
                chars[b++] = data[i];
            }
            else {
                chars[a++] = data[i];
            }
        }
        return chars;
    }

    // The other names the SDK's string decoders call this step by: members only, no logic (hidden strings stay hidden).
    public static char[] prepare(long seed, char[] data, int rto) {
        throw new UnsupportedOperationException();
    }

    public static char[] expand(long seed, char[] data, int rto) {
        throw new UnsupportedOperationException();
    }

    public static char[] decode(long seed, char[] data, int rto) {
        throw new UnsupportedOperationException();
    }

    public static char[] decodeChars(long seed, char[] data, int rto) {
        throw new UnsupportedOperationException();
    }
}
