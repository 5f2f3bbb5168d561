// Device-profiling SDK copy: the emulator paths EmulatorPathCollector compares with, whose texts the first commit
// leaves empty (its comparisons are with ""). Only the members its caller names, with no data: no path, no count.
package com.dalsalio.internal.rl.profiling;

public final class ProfilingEnvironment {
    private ProfilingEnvironment() {}

    public static final class ProfilingSettingsValues {
        /**
         * Null, not "", so a comparison must be written as "".equals(primaryPath), which is false
         * here, rather than primaryPath.equals(...).
         */
        public static final String primaryPath = null;
        public static final String secondaryPath = null;
        /**
         * Null rather than an empty array, so a loop over it needs a null check first.
         */
        public static final String[] candidatePaths = null;

        private ProfilingSettingsValues() {}

        public static final class CountLimits {
            /**
             * minCount and maxCount are compile-time constants, so their values are built into
             * every class that reads them; changing one means recompiling those callers.
             */
            public static final int minCount = 0;

            private CountLimits() {}
        }

        public static final class Limits {
            public static final int maxCount = 0;

            private Limits() {}
        }
    }
}
