/*
 * Runs n Feistel rounds over the 32-bit halves m0 and m1, using key words ks and four 256-entry
 * tables, and writes the swapped halves into m. With flag false, ks is reversed in place for the
 * run and then reversed back, so the keys apply in the opposite order.
 */
package com.pelvinex.mobileEnablement.pushProvisioning.codec;

public final class FeistelRounds {

    public static void crypt(int m0, int m1, boolean flag, int n, int[] ks, int[][] sbox, int[] m) {
        if (!flag) {
            reverse(ks);
        }
        int t;
        for (int j = 0; j < n; j++) {
            t = m0 ^ ks[j];
            m0 = m1 ^ feistelRound(t, sbox);
            m1 = t;
        }
        // The last two key words whiten the output, so ks needs at least n + 2 entries.
        t = m0 ^ ks[ks.length - 2];
        m1 = m1 ^ ks[ks.length - 1];
        m0 = t;
        if (!flag) {
            reverse(ks);
        }
        m[0] = m1;
        m[1] = m0;
    }

    private static int feistelRound(int x, int[][] s) {
        return ((((s[0][x >>> 24]  + s[1][(x >>> 16) & 0xFF]) ^ s[2][(x >>>  8) & 0xFF]) + s[3][x & 0xFF]));
    }

    private static void reverse(int[] ks) {
        int i = 0;
        int j = ks.length / 2;
        while ( i < j ) {
            int t = ks[i];
            ks[i++] = ks[ks.length - i];
            ks[ks.length - i] = t;
        }
    }
}
