/*
 * Reads device facts from android.os.Build and java.security.Security. The nested holders copy
 * Build fields into static finals when first loaded, so each value is read once per process. The
 * Keystore and Support checks query the registered security providers on every call.
 */
package com.dalsalio.internal.rl.profiling;

import android.os.Build;

import java.security.Security;

// The device's build values, written from the collectors and KeyPairHelper that read them: the Build fields of the
// OS and the device (its architecture among them), and what of the key store the device has (the key store of API 23 on, the key generator spec
// before it, signing).
public final class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {}

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getArchitecture() {
        // SUPPORTED_ABIS lists ABIs in preference order, so the first is the primary one, e.g.
        // "arm64-v8a"; an empty array falls back to the JVM's os.arch property.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : System.getProperty("os.arch");
    }

    public static final class Keystore {
        private Keystore() {}

        public static boolean isSupported() {
            // Both conditions must hold; on API 22 with the "AndroidKeyStore" provider registered
            // this is false and Support.hasLegacyKeyGen is true instead.
            return Build.VERSION.SDK_INT >= 23 && Security.getProvider("AndroidKeyStore") != null;
        }
    }

    public static final class Sdk {
        private Sdk() {}

        public static final class Current {
            public static final int apiLevel = Build.VERSION.SDK_INT;

            private Current() {}
        }

        public static final class Threshold {
            /**
             * Must equal the literal 23 in Keystore.isSupported, or a device could count as both
             * modern and legacy, or as neither.
             */
            public static final int apiLevel = 23;

            private Threshold() {}
        }
    }

    public static final class Support {
        private Support() {}

        public static boolean hasKeyStore() {
            return Security.getProvider("AndroidKeyStore") != null;
        }

        public static boolean hasModernKeyStore() {
            return Keystore.isSupported();
        }

        public static boolean hasLegacyKeyGen() {
            return hasKeyStore() && Build.VERSION.SDK_INT < Sdk.Threshold.apiLevel;
        }

        public static boolean canSign() {
            // Same answer as hasKeyStore: any registered key store provider counts, whatever the
            // API level.
            return hasKeyStore();
        }
    }

    public static final class ProfilingSettingsValues {
        public static final String MANUFACTURER = Build.MANUFACTURER;
        public static final String BRAND = Build.BRAND;
        public static final String DEVICE = Build.DEVICE;
        public static final String MODEL = Build.MODEL;

        private ProfilingSettingsValues() {}

        public static final class SdkVersion {
            public static final int sdkInt = Build.VERSION.SDK_INT;

            private SdkVersion() {}
        }

        public static final class Values {
            public static final String OS_VERSION = Build.VERSION.RELEASE;
            public static final String SECURITY_PATCH_LEVEL = Build.VERSION.SECURITY_PATCH;

            private Values() {}
        }
    }
}
