/*
 * Filters paths down to those present on disk, in input order with duplicates kept; null entries
 * are skipped and an empty list gives an empty list.
 */
package com.dalsalio.internal.rl.profiling;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The paths of a list that exist on the device, written from their caller (EmulatorPathCollector).
public final class PathChecker {
    private PathChecker() {}

    public static List<String> findExisting(ProfilingContext profileContext, List<String> paths) {
        List<String> existing = new ArrayList<>();
        for (String path : paths) {
            // A null list throws on iteration; a path under a directory the app cannot read counts
            // as absent.
            if (path != null && new File(path).exists()) {
                existing.add(path);
            }
        }
        return existing;
    }
}
