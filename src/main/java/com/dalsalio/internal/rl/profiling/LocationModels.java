/*
 * Two value holders for location data: an immutable fix with its mock and flag markers, and a
 * snapshot type with no fields.
 */
package com.dalsalio.internal.rl.profiling;

// Written from its caller (DeviceStateCollector): a location as the copy keeps it (latitude, longitude, accuracy
// where the fix has one, whether a mock provider gave it, and the caller's flag), and a snapshot of the tracked
// locations, of which the caller reads nothing.
public final class LocationModels {
    private LocationModels() {}

    public static final class GenericLocation {
        public final double latitude;
        public final double longitude;
        /**
         * Boxed so that null can mean the fix has no accuracy, as distinct from an accuracy of 0.
         */
        public final Float accuracy;
        public final boolean mock;
        public final boolean flag;

        public GenericLocation(double latitude, double longitude, Float accuracy, boolean mock, boolean flag) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.mock = mock;
            this.flag = flag;
        }
    }

    public static final class GenericLocationSnapshot {
        /**
         * The only constructor is private, so no snapshot can be made outside this class.
         */
        private GenericLocationSnapshot() {}
    }
}
