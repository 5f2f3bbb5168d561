package com.pelvinex.mobileEnablement.pushProvisioning.codec;

public final class IndexPair {
    public int first;
    public int second;

    public static char[] permute(long seed, char[] data, int rto) {
        int limit = 4;
        char[] chars = new char[data.length];
        int a = 0;
        int b = limit;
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

}
