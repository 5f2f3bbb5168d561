/*
 * Checks the device-profiling SDK from two entry points. Through TMXProfiling, the connections
 * given in TMXConfig receive one gzipped, form-encoded POST to the configured server carrying the
 * org id, the session id and the collected device attributes. The status a profiling ends in
 * follows the code those connections answer with, or the configuration's own faults. Through
 * TmxDeviceProfiler, which uses the SDK's own connections, a profiling with the same server ends
 * in a failure described as a network error. init is called again before each variation, and each
 * profiling waits for its callback through a queue.
 */
package com.dalsalio.TrustDefender.RL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.dalsalio.internal.rl.profiling.CollectorType;
import com.pelvinex.mobileEnablement.displayCard.deviceprofiling.TmxDeviceProfiler;
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingOutcome;
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingParams;
import com.pelvinex.mobileEnablement.displayCard.model.ProfilingResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device-profiling SDK copy as its callers (DalsaLioProfiler, TmxDeviceProfiler) start it: a profiling hands the
 * attributes its collectors gathered from the device, with the org id and the session id, to the connections,
 * posted to the configured server, and ends in the state the connection's answer gives. With the SDK's own
 * connections the request stops at the connector's hidden request method, and the profiler ends in a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMXProfilingTest {
    /**
     * The test's Connections never open this address; it is only compared with the URL handed to
     * httpRequest.
     */
    private static final String SERVER = "https://localhost:1/";

    @Test
    public void profilingHandsTheCollectedAttributesToTheConnectionAndEndsAsItAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Connections answering = new Connections(200);
        TMXProfiling.getInstance().init(new TMXConfig().setOrgId("org7").setContext(app).setFPServer(SERVER)
                .setProfilingConnections(answering));

        TMXProfilingHandle.Result result = profile("session42");

        assertEquals(TMXStatusCode.TMX_OK, result.getStatus());
        assertEquals("session42", result.getSessionID());
        assertEquals(TMXProfilingConnectionsInterface.HttpMethod.POST, answering.method);
        assertEquals(SERVER, answering.url);
        Map<String, String> sent = parse(gunzip(answering.body));
        assertEquals("org7", sent.get("org_id"));
        assertEquals("session42", sent.get("session_id"));
        // The expected device values, such as this in-call status, are what Robolectric's
        // environment reports.
        assertEquals("0", sent.get("in_call_status"));
        assertTrue(sent.get("device_display_resolution"), sent.get("device_display_resolution").matches("\\d+x\\d+"));
        // agent_model is decoded again on top of parse's decode before it is compared with
        // Build.MODEL.
        assertEquals(URLDecoder.decode(sent.get("agent_model"), StandardCharsets.UTF_8), Build.MODEL);
        assertTrue(sent.get("agent_app_info"), sent.get("agent_app_info").startsWith(app.getPackageName()));

        Connections withoutCalls = new Connections(200);
        TMXProfiling.getInstance().init(new TMXConfig().setOrgId("org7").setContext(app).setFPServer(SERVER)
                .setProfilingConnections(withoutCalls).disableOption(1L << CollectorType.COLLECTOR_TYPE_PHONE_CALL.ordinal()));
        profile("session45");
        Map<String, String> sentWithoutCalls = parse(gunzip(withoutCalls.body));
        assertNull(sentWithoutCalls.get("in_call_status"));
        // Disabling one collector removes only its attribute; the display resolution is still sent
        // with the same value.
        assertEquals(sent.get("device_display_resolution"), sentWithoutCalls.get("device_display_resolution"));

        TMXProfiling.getInstance().init(new TMXConfig().setOrgId("org7").setContext(app).setFPServer(SERVER)
                .setProfilingConnections(new Connections(-4)));
        // Connections answering -4 make the profiling end with a network-timeout status.
        assertEquals(TMXStatusCode.TMX_NetworkTimeout_Error, profile("session43").getStatus());
        // A configuration without an org id ends in an invalid-input status.
        TMXProfiling.getInstance().init(new TMXConfig().setContext(app).setFPServer(SERVER));
        assertEquals(TMXStatusCode.TMX_InvalidInput_Error, profile("session44").getStatus());
    }

    @Test
    public void theProfilerEndsInAFailureWhereTheConnectorMeetsItsHiddenRequestMethod() throws Exception {
        TmxDeviceProfiler profiler = new TmxDeviceProfiler();
        profiler.initialize(new ProfilingParams(RuntimeEnvironment.getApplication(), SERVER, "org7", 5L));

        // runBlocking calls the suspending profile and waits for its result, which is cast because
        // the lambda's return is untyped.
        ProfilingResult result = (ProfilingResult) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> profiler.profile(continuation));

        assertEquals(ProfilingOutcome.Failure, result.getStatus().getOutcome());
        assertEquals(TMXStatusCode.TMX_Network_Error.getDesc(), result.getStatus().getDescription());
        // No session id was given, so the result carries a generated one of 100 characters.
        assertEquals(100, result.getSessionId().length());
    }

    private static TMXProfilingHandle.Result profile(String sessionID) throws InterruptedException {
        BlockingQueue<TMXProfilingHandle.Result> results = new LinkedBlockingQueue<>();
        // The result arrives through a callback, and the queue hands it to this thread; poll waits
        // up to 30 seconds and returns null if none arrives, which fails the assert.
        TMXProfiling.getInstance().profile(new TMXProfilingOptions().setSessionID(sessionID), results::add);
        TMXProfilingHandle.Result result = results.poll(30, TimeUnit.SECONDS);
        assertTrue("the profiling ended", result != null);
        return result;
    }

    private static String gunzip(byte[] bytes) throws IOException {
        // The profiling body is gzip-compressed; it is inflated and read as UTF-8 text.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> pairs = new HashMap<>();
        // Splits on '&' and each pair at its first '='; every pair must contain '=', and for a
        // repeated key the last value is kept. For example, "a=1&b=x%20y" gives a=1 and b="x y".
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            pairs.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return pairs;
    }

    /** Connections that keep the request and answer it with one code. */
    private static final class Connections implements TMXProfilingConnectionsInterface {
        private final int code;
        HttpMethod method;
        String url;
        byte[] body;

        Connections(int code) {
            this.code = code;
        }

        @Override
        public void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body,
                                TMXCallback callback) {
            // Keeps the request for the assertions and answers synchronously, on the caller's
            // thread, with the fixed code and a null second argument.
            this.method = method;
            this.url = url;
            this.body = body;
            callback.onComplete(new TMXHttpResponseCode(code), null);
        }
    }
}
