package com.dalsalio.TrustDefender.RL;

import android.content.Context;

// The device-profiling SDK copy's settings, written from its caller (DalsaLioProfiler): the organisation the
// profiles are filed for, the app's context, the profiling server's address, the connections, the options the
// caller turns off (bit flags, one per collector: bit n turns off the collector of CollectorType's nth type) and
// whether non-fatal errors are logged.
public final class TMXConfig {
    private String orgId;
    private Context context;
    private String fpServer;
    private TMXProfilingConnectionsInterface profilingConnections;
    private long disabledOptions;
    private boolean nonfatalLogs = true;

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public TMXConfig setProfilingConnections(TMXProfilingConnectionsInterface profilingConnections) {
        this.profilingConnections = profilingConnections;
        return this;
    }

    public TMXConfig disableOption(long option) {
        disabledOptions |= option;
        return this;
    }

    public TMXConfig disableNonfatalLogs() {
        nonfatalLogs = false;
        return this;
    }

    public String getOrgId() {
        return orgId;
    }

    public Context getContext() {
        return context;
    }

    public String getFPServer() {
        return fpServer;
    }

    public TMXProfilingConnectionsInterface getProfilingConnections() {
        return profilingConnections;
    }

    public long getDisabledOptions() {
        return disabledOptions;
    }

    public boolean logsNonfatal() {
        return nonfatalLogs;
    }
}
