/*
 * Two static helpers over lists and strings, with no state.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.ArrayList;
import java.util.List;

// The collectors' list helpers, written from their caller (EmulatorPathCollector): a list joined by a separator
// (empty entries left out where asked), and a text cut to a length.
public final class TextHelper {
    private TextHelper() {}

    public static String join(List<String> parts, String separator, boolean skipEmpty) {
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            // With skipEmpty false, nulls and empties are kept, and String.join writes a null as
            // "null". For example, ["a", null] joined with "," gives "a,null", while with
            // skipEmpty true it gives "a".
            if (!skipEmpty || !StringUtils.isEmpty(part)) {
                kept.add(part);
            }
        }
        return String.join(separator, kept);
    }

    /**
     * A null text comes back null. A text at or under the limit comes back unchanged, and a longer
     * one is cut to exactly maxLength characters.
     */
    public static String truncate(String text, int maxLength) {
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }
}
