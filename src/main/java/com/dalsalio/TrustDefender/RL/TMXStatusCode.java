/*
 * Each constant carries a readable desc. TMXProfiling picks InvalidInput when its input check
 * fails, and OK, NetworkTimeout or Network from the HTTP code. It picks ProfileTimeout when no
 * answer comes within 120 seconds or the wait is interrupted.
 */
package com.dalsalio.TrustDefender.RL;

// The device-profiling SDK copy's end states of a profiling, written from its callers (TmxDeviceProfiler): success,
// the two timeouts, and the failures its comment names.
public enum TMXStatusCode {
    TMX_OK("Profiling completed"),
    TMX_NetworkTimeout_Error("The profiling server did not answer in time"),
    TMX_ProfileTimeout_Error("The profiling did not end in time"),
    TMX_InvalidInput_Error("The profiling was not initialized with an org id, a server and a context"),
    TMX_Network_Error("The profiling server could not be reached");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
