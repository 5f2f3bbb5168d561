/*
 * Implements the connections interface by handing each request to a cached pool of daemon threads.
 * Requests therefore run in parallel, and httpRequest returns before anything is sent. The timeout
 * and the logging switch are read when each task runs, not when httpRequest is called. Every
 * request gets a new HttpRequestTask and a new connector.
 */
package com.dalsalio.TrustDefender.RL.TMXProfilingConnections;

import android.util.Log;

import com.dalsalio.TrustDefender.RL.TMXProfilingConnectionsInterface;
import com.dalsalio.internal.tmxprofilingconnections.HttpRequestTask;
import com.dalsalio.internal.tmxprofilingconnections.PinnedHttpConnector;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// The device-profiling SDK copy's connections, written from its callers (DalsaLioProfiler, TMXProfiling): each
// request runs as the copy's own HttpRequestTask over a PinnedHttpConnector (no pins given) on a background
// thread, with the caller's connection timeout, and ends in the caller's callback. A request that fails inside the
// task ends with code -1, logged unless non-fatal logs are turned off.
public final class TMXProfilingConnections implements TMXProfilingConnectionsInterface {
    private static final String TAG = TMXProfilingConnections.class.getSimpleName();
    /**
     * Passed to every HttpRequestTask as its retry count; what counts as a retry is decided inside
     * the task.
     */
    private static final int RETRIES = 1;

    /**
     * A cached pool reuses idle threads and starts a new one when none is free, so concurrent
     * requests do not wait for each other. The threads are daemons, so they do not hold the JVM
     * open.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * 20000 ms until setConnectionTimeout changes it.
     */
    private int timeoutMillis = 20_000;
    private boolean nonfatalLogs = true;

    public TMXProfilingConnections setConnectionTimeout(int timeout, TimeUnit unit) {
        // Converts to milliseconds; for example, 30 seconds gives 30000. The long result is cast
        // to int, so it keeps its value only up to Integer.MAX_VALUE milliseconds.
        timeoutMillis = (int) unit.toMillis(timeout);
        return this;
    }

    public TMXProfilingConnections disableNonfatalLogs() {
        nonfatalLogs = false;
        return this;
    }

    @Override
    public void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body,
                            TMXCallback callback) {
        executor.execute(() -> {
            try {
                // The connector is built here with the timeout value current when the task runs.
                new HttpRequestTask(new PinnedHttpConnector(null, null, timeoutMillis), method, url, headers, body,
                        RETRIES, callback).run();
            } catch (RuntimeException e) {
                if (nonfatalLogs) {
                    Log.w(TAG, "request to " + url + " failed", e);
                }
                callback.onComplete(new TMXHttpResponseCode(-1), null);
            }
        });
    }
}
