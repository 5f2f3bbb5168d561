package com.dalsalio.internal.rl.profiling;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// Text helpers of the profiling query map, written from its calls: a value worth sending, and its URL form.
public final class StringHelper {
    private StringHelper() {}

    public static boolean hasText(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
