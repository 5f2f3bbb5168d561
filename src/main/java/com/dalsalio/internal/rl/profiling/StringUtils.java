/*
 * Static checks and encoders layered on StringHelper.
 */
package com.dalsalio.internal.rl.profiling;

// The collectors' text helpers, written from their calls: empty and text checks, and a value's encoded form
// (URL-encoded, null kept), cut to a length where asked.
public final class StringUtils {
    private StringUtils() {}

    public static boolean isEmpty(String value) {
        // Unlike hasText, this does not trim, so a string of spaces is not empty here.
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean hasText(String value) {
        return StringHelper.hasText(value);
    }

    public static String encode(String value) {
        return value == null ? null : StringHelper.urlEncode(value);
    }

    /**
     * The limit counts characters of the encoded form. For example, "a b c" encodes to "a+b+c",
     * and a limit of 3 gives "a+b". Null stays null at any limit.
     */
    public static String encodeTruncated(String value, int maxLength) {
        String encoded = encode(value);
        return encoded == null || encoded.length() <= maxLength ? encoded : encoded.substring(0, maxLength);
    }
}
