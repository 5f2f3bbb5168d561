/*
 * Holds the result constants and the four clone states. Each state carries its name in lower case
 * as value, computed once per constant, and a flag that marks whether it points to a clone.
 */
package com.dalsalio.internal.rl.profiling;

import java.util.Locale;

// Written from its caller (DeviceStateCollector): what the app-clone check found (a path of another package, the
// app's uid shared by several packages, not cloned, not checked) and the results without a state. The SDK's own
// texts are not in the first commit: a state's value is its name in lower case, the results without one are an empty
// JSON object, and the states that point to a clone are flagged.
public final class CloneDetection {
    public static final String EMPTY_RESULT = "{}";
    public static final String ERROR_RESULT = "{}";

    private CloneDetection() {}

    public enum CloneState {
        INCONSISTENT_PATH(true),
        MULTIPLE_PID(true),
        NOT_CLONED(false),
        COULD_NOT_CHECK(false);

        /**
         * Lower-cased with Locale.US so the text does not change with the device locale;
         * INCONSISTENT_PATH gives "inconsistent_path".
         */
        public final String value = name().toLowerCase(Locale.US);
        public final boolean flagged;

        CloneState(boolean flagged) {
            this.flagged = flagged;
        }
    }
}
