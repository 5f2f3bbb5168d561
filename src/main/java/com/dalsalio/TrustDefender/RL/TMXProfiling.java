/*
 * profile returns a TMXProfilingHandle at once, while the one daemon worker thread checks the
 * config snapshot and the session id, runs collect and then send, and hands the result to the
 * callback on that thread. The worker is a single thread and send blocks it until the server
 * answers or the wait times out, so profilings queue and run one at a time. A collector's runtime
 * failure drops only that collector's attributes, and the profiling goes on. init may be called
 * again at any time; each profiling uses the config present when profile was called.
 */
package com.dalsalio.TrustDefender.RL;

import android.util.Log;

import com.dalsalio.TrustDefender.RL.TMXProfilingConnections.TMXProfilingConnections;
import com.dalsalio.internal.rl.profiling.AdvertisingIdCollector;
import com.dalsalio.internal.rl.profiling.AgentInfoCollector;
import com.dalsalio.internal.rl.profiling.CollectionContext;
import com.dalsalio.internal.rl.profiling.ConnectionsCollector;
import com.dalsalio.internal.rl.profiling.CookieCollector;
import com.dalsalio.internal.rl.profiling.DataCollector;
import com.dalsalio.internal.rl.profiling.DisplayCollector;
import com.dalsalio.internal.rl.profiling.EmulatorPathCollector;
import com.dalsalio.internal.rl.profiling.FingerprintCapsCollector;
import com.dalsalio.internal.rl.profiling.FingerprintCollector;
import com.dalsalio.internal.rl.profiling.GzipQueryMap;
import com.dalsalio.internal.rl.profiling.PhoneCallCollector;
import com.dalsalio.internal.rl.profiling.ProfilingContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// The device-profiling SDK copy's entry, written from its callers (DalsaLioProfiler, TmxDeviceProfiler): one shared
// instance, set up once by init(config), then profile(options, callback) runs one profiling on a background thread:
// the copy's collectors, but those the config's options turn off, gather the device attributes into a GzipQueryMap
// beside the org id, the session id and the caller's own attributes, the gzipped query is posted to the configured
// profiling server through the configured connections, and the callback is handed the session id and the end state.
// The SDK's own request path, fields and answer are not in the first commit: the attribute names are the collectors'
// keys, the address is the caller's setting as it stands.
public final class TMXProfiling {
    private static final String TAG = TMXProfiling.class.getSimpleName();
    /**
     * How long the worker blocks in send for the connections' answer; later profile calls wait
     * behind it meanwhile.
     */
    private static final long PROFILE_TIMEOUT_SECONDS = 120;
    /**
     * Limit handed to each collector's constructor.
     */
    private static final long COLLECTOR_TIMEOUT_MILLIS = 5_000;
    private static final TMXProfiling INSTANCE = new TMXProfiling();

    /**
     * A single thread, so queued profilings run in call order; a daemon, so a pending one does not
     * keep the process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Volatile, so a config set by init on one thread is seen by profile on another.
     */
    private volatile TMXConfig config;

    private TMXProfiling() {
    }

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
        this.config = config;
    }

    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXProfilingHandle.Callback callback) {
        TMXConfig config = this.config;
        // Null options give a null session id, which the worker rejects as invalid input before
        // collect could read the options.
        String sessionID = options == null ? null : options.getSessionID();
        worker.execute(() -> {
            TMXStatusCode status;
            // Blank means null or whitespace only, so a session id of "  " is rejected as well.
            if (config == null || isBlank(config.getOrgId()) || isBlank(config.getFPServer())
                    || config.getContext() == null || isBlank(sessionID)) {
                status = TMXStatusCode.TMX_InvalidInput_Error;
            } else {
                status = send(config, collect(config, options));
            }
            callback.complete(new TMXProfilingHandle.Result(sessionID, status));
        });
        // The handle carries only the session id and is returned before the worker has run.
        return new TMXProfilingHandle(sessionID);
    }

    private static GzipQueryMap collect(TMXConfig config, TMXProfilingOptions options) {
        CollectionContext context = new CollectionContext(new ProfilingContext(config.getContext()));
        List<DataCollector> collectors = new ArrayList<>();
        collectors.add(new AdvertisingIdCollector(COLLECTOR_TIMEOUT_MILLIS));
        collectors.add(new AgentInfoCollector(COLLECTOR_TIMEOUT_MILLIS));
        collectors.add(new ConnectionsCollector(COLLECTOR_TIMEOUT_MILLIS));
        collectors.add(new CookieCollector(COLLECTOR_TIMEOUT_MILLIS));
        collectors.add(new DisplayCollector(COLLECTOR_TIMEOUT_MILLIS));
        collectors.add(new EmulatorPathCollector(COLLECTOR_TIMEOUT_MILLIS, false, false));
        collectors.add(new FingerprintCapsCollector(COLLECTOR_TIMEOUT_MILLIS, false, false));
        collectors.add(new FingerprintCollector(COLLECTOR_TIMEOUT_MILLIS));
        collectors.add(new PhoneCallCollector(COLLECTOR_TIMEOUT_MILLIS));
        GzipQueryMap attributes = new GzipQueryMap();
        for (DataCollector collector : collectors) {
            // The mask is the collector type's ordinal as a bit: ordinal 3 gives 1L << 3 = 8, so
            // disableOption(8) skips that collector. Shift binds tighter than &, so the mask is
            // built first.
            if ((config.getDisabledOptions() & 1L << collector.getCollectorType().ordinal()) != 0) {
                continue;
            }
            // A collector's RuntimeException is logged when non-fatal logs are on, and the loop
            // goes on; anything the collector already put in the map stays.
            try {
                collector.collect(context, attributes);
                collector.addToMap(attributes);
            } catch (RuntimeException e) {
                if (config.logsNonfatal()) {
                    Log.w(TAG, "collector " + collector.getCollectorType() + " failed", e);
                }
            }
        }
        // The caller's attributes are added after the collected ones and before the org and
        // session ids.
        if (options.getCustomAttributes() != null) {
            attributes.putAll(options.getCustomAttributes());
        }
        attributes.add("org_id", config.getOrgId());
        attributes.add("session_id", options.getSessionID());
        return attributes;
    }

    private static TMXStatusCode send(TMXConfig config, GzipQueryMap attributes) {
        // Without configured connections, a default TMXProfilingConnections is used.
        TMXProfilingConnectionsInterface connections = config.getProfilingConnections() != null
                ? config.getProfilingConnections() : new TMXProfilingConnections();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Content-Encoding", "gzip");
        // The latch turns the connections' callback into a blocking wait on the worker.
        CountDownLatch answered = new CountDownLatch(1);
        AtomicReference<TMXStatusCode> status = new AtomicReference<>();
        connections.httpRequest(TMXProfilingConnectionsInterface.HttpMethod.POST, config.getFPServer(), headers,
                attributes.toCompressedBytes(), (code, response) -> {
                    // Success maps to TMX_OK, a response code of -4 to the network-timeout status,
                    // and any other failure to the general network error.
                    status.set(code.succeeded() ? TMXStatusCode.TMX_OK
                            : code.getHttpResponseCode() == -4 ? TMXStatusCode.TMX_NetworkTimeout_Error
                            : TMXStatusCode.TMX_Network_Error);
                    answered.countDown();
                });
        try {
            // await returns false once the 120 seconds pass. A callback that arrives later still
            // sets the status, but nothing reads it.
            if (!answered.await(PROFILE_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                return TMXStatusCode.TMX_ProfileTimeout_Error;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
            return TMXStatusCode.TMX_ProfileTimeout_Error;
        }
        // The status is set before countDown, so it is visible here once await returns.
        return status.get();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
