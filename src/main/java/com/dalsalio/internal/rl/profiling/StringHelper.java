/*
 * Three static functions with no state.
 */
package com.dalsalio.internal.rl.profiling;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Text helpers of the profiling query map and the collectors, written from their calls: a value worth sending, its
// URL form, and a value trimmed (null kept), as the app's own sanitize does.
public final class StringHelper {
    private StringHelper() {}

    public static boolean hasText(String value) {
        // trim strips characters up to U+0020, so a value of only spaces, tabs or newlines counts
        // as having no text.
        return value != null && !value.trim().isEmpty();
    }

    public static String urlEncode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch only rewraps a
            // checked exception. Spaces become plus signs, as in form encoding.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String sanitize(String value) {
        return value == null ? null : value.trim();
    }
}
