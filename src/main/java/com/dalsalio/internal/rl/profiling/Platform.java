/*
 * Gathers the Android platform reads the collectors use behind small wrappers: settings lookups,
 * class-presence checks through one reflective hasClass, package and permission queries, build
 * constants, preference helpers and the process start time. The static holders copy their values
 * once at class load; the reader classes look up at construction or per call. PermissionChecker
 * and PackageVersionReader are inner classes, so each needs an enclosing Platform instance.
 */
package com.dalsalio.internal.rl.profiling;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;

// Written from its callers (DeviceStateCollector, LocationTracker): the platform readings the SDK copy goes through:
// settings, the framework classes the device has, the app's permissions, package and version, the build values,
// preferences, the app's flags, the process's start and the screen's API.
public final class Platform {

    // How far a package lookup reaches: the installed packages, or also those uninstalled with their data kept.
    public enum LookupMode {
        STANDARD(0),
        /**
         * Both values are passed as the flags argument of getPackageInfo; STANDARD passes no
         * flags.
         */
        EXTENDED(PackageManager.MATCH_UNINSTALLED_PACKAGES);

        final int flags;

        LookupMode(int flags) {
            this.flags = flags;
        }
    }

    public static final class ProfilingSettingsValues {
        private ProfilingSettingsValues() {}

        public static String getSecureString(ContentResolver resolver, String name) {
            // Returns null when the setting is unset; name is the Settings.Secure key read through
            // the given resolver.
            return Settings.Secure.getString(resolver, name);
        }

        public static String getGlobalString(ContentResolver resolver, String name) {
            return Settings.Global.getString(resolver, name);
        }
    }

    public static final class Capabilities {
        private Capabilities() {}

        public static boolean hasTelephony() {
            // Only asks whether the framework class can be loaded, not whether the device has the
            // hardware or a SIM.
            return hasClass("android.telephony.TelephonyManager");
        }

        public static boolean hasNeighboringCellApi() {
            return hasClass("android.telephony.NeighboringCellInfo");
        }

        public static boolean hasGsmCellLocation() {
            return hasClass("android.telephony.gsm.GsmCellLocation");
        }

        public static boolean hasCdmaCellLocation() {
            return hasClass("android.telephony.cdma.CdmaCellLocation");
        }
    }

    public static final class ScreenSupport {
        private ScreenSupport() {}

        public static boolean isSupported() {
            return hasClass("android.os.PowerManager");
        }
    }

    /**
     * Non-static inner class: build it as platform.new PermissionChecker(context) from a Platform
     * instance, which the default constructor allows.
     */
    public final class PermissionChecker {
        private final Context context;

        public PermissionChecker(Context context) {
            this.context = context;
        }

        public boolean hasPermission(String permission, String packageName) {
            // Works for any package named, not just this app; only PERMISSION_GRANTED counts, so a
            // denied permission and an unknown package both give false.
            return context.getPackageManager().checkPermission(permission, packageName)
                    == PackageManager.PERMISSION_GRANTED;
        }

        public boolean isAvailable(String packageName, LookupMode mode) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, mode.flags) != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public final class PackageVersionReader {
        private final PackageInfo info;

        /**
         * The lookup runs once here; a missing package leaves info null, after which the getters
         * answer -1 and null instead of throwing.
         */
        public PackageVersionReader(Context context, String packageName, LookupMode mode) {
            PackageInfo found;
            try {
                found = context.getPackageManager().getPackageInfo(packageName, mode.flags);
            } catch (PackageManager.NameNotFoundException e) {
                found = null;
            }
            info = found;
        }

        public int getVersionCode() {
            return info == null ? -1 : info.versionCode;
        }

        public String getVersionName() {
            return info == null ? null : info.versionName;
        }
    }

    public static final class AppInfoReader {
        private final ApplicationInfo info;

        public AppInfoReader(ProfilingContext profilingContext) {
            // Read once; every getter returns a field of this same ApplicationInfo.
            info = profilingContext.context.getApplicationInfo();
        }

        public String getPackageName() {
            return info.packageName;
        }

        public String getPreferenceName() {
            // Builds the default shared-preferences file name: "com.example.app" gives
            // "com.example.app_preferences".
            return info.packageName + "_preferences";
        }

        public String getSourcePath() {
            return info.sourceDir;
        }

        public int getUid() {
            return info.uid;
        }

        public int getFlags() {
            // A bitmask; test one flag with a mask, e.g. (getFlags() &
            // ApplicationInfo.FLAG_DEBUGGABLE) != 0.
            return info.flags;
        }
    }

    public static final class PackageFlags {
        private PackageFlags() {}

        public static int get(Context context) {
            return context.getApplicationInfo().flags;
        }
    }

    public static final class BuildInfo {
        public static final String MODEL = Build.MODEL;
        public static final String PRODUCT = Build.PRODUCT;
        public static final String DEVICE = Build.DEVICE;
        public static final String BOARD = Build.BOARD;
        public static final String TAGS = Build.TAGS;
        public static final String BRAND = Build.BRAND;
        public static final String MANUFACTURER = Build.MANUFACTURER;
        public static final String HARDWARE = Build.HARDWARE;
        public static final String FINGERPRINT = Build.FINGERPRINT;
        public static final long TIME = Build.TIME;

        private BuildInfo() {}

        public static final class Version {
            public static final String RELEASE = Build.VERSION.RELEASE;
            public static final String INCREMENTAL = Build.VERSION.INCREMENTAL;
            public static final int SDK_INT = Build.VERSION.SDK_INT;

            private Version() {}
        }

        // The API levels the callers' branches turn on, which the first commit does not give; taken here: the
        // neighbouring-cell list went with Android 10, the build-property files are read before Android 8, and
        // the screen's interactive state came with Android 4.4W.
        public static final class VersionCodes {
            /**
             * Q is API 29, O is 26 and KITKAT_WATCH is 20; these are compile-time constants, so
             * their values are built into any class that reads them.
             */
            public static final int CELL_API_LEVEL = Build.VERSION_CODES.Q;
            public static final int PROP_FILE_API_LEVEL = Build.VERSION_CODES.O;
            public static final int SCREEN_API_LEVEL = Build.VERSION_CODES.KITKAT_WATCH;

            private VersionCodes() {}
        }
    }

    public static final class PreferencesHelper {
        private PreferencesHelper() {}

        public static SharedPreferences.Editor edit(SharedPreferences preferences) {
            // A null preferences object gives a null editor, so a caller must check it before
            // putLong.
            return preferences == null ? null : preferences.edit();
        }

        public static void putLong(String key, long value, SharedPreferences.Editor editor) {
            // Only stages the value; nothing is saved until apply or commit is called on the same
            // editor.
            editor.putLong(key, value);
        }

        public static long getLong(SharedPreferences preferences, String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }
    }

    public static final class ProcessClock {
        private ProcessClock() {}

        public static long getStartTime() {
            // Moves the process start from the elapsed-realtime clock onto wall-clock time: with
            // now at 1,000,000 ms, elapsedRealtime at 50,000 and the start at 40,000, the process
            // has run 10,000 ms and the result is 990,000. A wall-clock change after start shifts
            // the answer.
            return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime());
        }
    }

    private static boolean hasClass(String name) {
        try {
            // forName also initializes the class; a class present but failing to link or
            // initialize raises a LinkageError, which counts as absent just like
            // ClassNotFoundException.
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
