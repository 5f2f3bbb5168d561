/*
 * Answers a yes-or-no root check with two cheap tests: the build's tags, then the presence of an
 * su file at fixed paths. The first hit returns true.
 */
package com.belsavik.mobilebenefits.activity;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a build signed with test keys, or an su binary on one of the
 * usual paths.
 */
final class RootDetector {
    /**
     * Each path is checked only for existence; nothing is run or read.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    /**
     * Only the static check is used, so the class is never instantiated.
     */
    private RootDetector() {
    }

    static boolean isRooted() {
        // Build.TAGS can be null on some builds, so it is checked before the substring test.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // The loop stops at the first path that exists.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
