package com.dalsalio.internal.rl.profiling;

import android.os.Build;

import java.security.Security;

// The device's build values, written from the collectors and KeyPairHelper that read them: the Build fields of the
// OS and the device, and whether the device has its key store.
public final class DeviceInfo {
    private DeviceInfo() {}

    public static final class Keystore {
        private Keystore() {}

        public static boolean isSupported() {
            return Build.VERSION.SDK_INT >= 23 && Security.getProvider("AndroidKeyStore") != null;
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
