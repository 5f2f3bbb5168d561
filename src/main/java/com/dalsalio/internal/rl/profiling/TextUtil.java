/*
 * Thin wrappers over StringHelper and TextHelper, plus a literal split and a UTF-8 hash.
 */
package com.dalsalio.internal.rl.profiling;

import com.dalsalio.internal.tmxprofilingconnections.HexDigests;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

// Written from its caller (DeviceStateCollector): blank checks, a list joined, a key-value line split at its first
// separator, and a text's hash in hex through the copy's own digest (HexDigests; null where it has none).
public final class TextUtil {
    private TextUtil() {}

    public static boolean isNotBlank(String value) {
        return StringHelper.hasText(value);
    }

    /**
     * Blank means null or only characters up to U+0020, the exact opposite of isNotBlank.
     */
    public static boolean isBlank(String value) {
        return !StringHelper.hasText(value);
    }

    public static String join(List<String> parts, String separator) {
        return TextHelper.join(parts, separator, false);
    }

    public static List<String> split(String line, String separator) {
        // The separator is quoted so characters such as "|" or "." match literally, and the limit
        // of 2 keeps later separators in the value. For example, "a=b=c" split at "=" gives ["a",
        // "b=c"], and a line without the separator gives one element. The returned list is
        // fixed-size.
        return Arrays.asList(line.split(Pattern.quote(separator), 2));
    }

    public static String hash(String text) {
        // The text is hashed as UTF-8 bytes. A null text throws before any digest is taken.
        byte[] digest = HexDigests.computeDigest(text.getBytes(StandardCharsets.UTF_8));
        return digest == null ? null : HexDigests.toHex(digest);
    }
}
