/*
 * Static helpers with no instances and no state beyond one shared SecureRandom. The empty check
 * and encode pass straight to StringUtils, so their null handling is that class's. randomString
 * draws each character on its own from the shared generator, and base64 wraps the platform
 * encoder.
 */
package com.dalsalio.internal.rl.profiling;

import android.util.Base64;

import java.security.SecureRandom;

// The signing key manager's text helpers, written from its calls: an empty check, a random id of letters and
// digits, Base64 without line breaks, and a value's encoded form (as StringUtils.encode).
public final class ProfilingStrings {
    /**
     * There are sixty-two symbols (26 upper, 26 lower, 10 digits), so randomString picks each
     * character uniformly through nextInt(62).
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private ProfilingStrings() {}

    public static boolean isNullOrEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    /**
     * A length of 0 gives an empty string. A negative length makes the StringBuilder constructor
     * throw NegativeArraySizeException before any character is drawn.
     */
    public static String randomString(int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            out.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return out.toString();
    }

    /**
     * NO_WRAP keeps the output on one line with no trailing newline, so it can go into a header or
     * query value as is.
     */
    public static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String encode(String value) {
        return StringUtils.encode(value);
    }
}
