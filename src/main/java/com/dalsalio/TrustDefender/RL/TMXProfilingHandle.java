/*
 * Both the handle and the Result carry the session id. TMXProfiling.profile returns the handle at
 * once, and passes the Result to Callback.complete when the profiling ends. Both constructors are
 * package-private, so only code in this package, such as TMXProfiling, creates them.
 */
package com.dalsalio.TrustDefender.RL;

// The device-profiling SDK copy's handle of a started profiling, written from its callers (DalsaLioProfiler,
// TmxDeviceProfiler): the session it runs under, its end result and the callback that is handed that result.
public final class TMXProfilingHandle {
    private final String sessionID;

    TMXProfilingHandle(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public interface Callback {
        void complete(Result result);
    }

    public static final class Result {
        private final String sessionID;
        /**
         * TMXProfiling always chooses a status before it calls back, so a Result it builds has a
         * non-null status.
         */
        private final TMXStatusCode status;

        Result(String sessionID, TMXStatusCode status) {
            this.sessionID = sessionID;
            this.status = status;
        }

        public String getSessionID() {
            return sessionID;
        }

        public TMXStatusCode getStatus() {
            return status;
        }
    }
}
