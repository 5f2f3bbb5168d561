/*
 * A chaining builder for one profiling's inputs. The custom-attribute map is stored and returned
 * as the same object, and collect reads it later on the worker thread. Changes made to it after
 * profile is called can therefore still reach the request.
 */
package com.dalsalio.TrustDefender.RL;

import java.util.Map;

// The device-profiling SDK copy's options of one profiling, written from its caller (DalsaLioProfiler): the session
// id the profiling is filed under and the caller's own attributes, sent beside the collected ones.
public final class TMXProfilingOptions {
    private String sessionID;
    private Map<String, String> customAttributes;

    public TMXProfilingOptions setSessionID(String sessionID) {
        this.sessionID = sessionID;
        return this;
    }

    public TMXProfilingOptions setCustomAttributes(Map<String, String> customAttributes) {
        this.customAttributes = customAttributes;
        return this;
    }

    public String getSessionID() {
        return sessionID;
    }

    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }
}
