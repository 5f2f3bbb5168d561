/*
 * The contract between the profiling and its transport: httpRequest takes a whole request and
 * reports back through TMXCallback. The callback receives a TMXHttpResponseCode and the response
 * stream.
 */
package com.dalsalio.TrustDefender.RL;

import java.io.InputStream;
import java.util.Map;

// The profiling connections' request types, written from their callers (internal/tmxprofilingconnections):
// the method of a request, the result code a connection keeps, and the callback handed the response; and the
// request itself, as the profiling (TMXProfiling) hands its collected attributes to the connections.
public interface TMXProfilingConnectionsInterface {

    void httpRequest(HttpMethod method, String url, Map<String, String> headers, byte[] body, TMXCallback callback);

    enum HttpMethod { GET, POST }

    interface TMXCallback {
        void onComplete(TMXHttpResponseCode status, InputStream response);
    }

    final class TMXHttpResponseCode {
        /**
         * Mutable, so a connection can update the code on one object. Negative values stand for
         * results that have no HTTP status, such as the -1 from TMXProfilingConnections.
         */
        private int httpResponseCode;

        public TMXHttpResponseCode(int httpResponseCode) {
            this.httpResponseCode = httpResponseCode;
        }

        public int getHttpResponseCode() {
            return httpResponseCode;
        }

        public void setHttpResponseCode(int httpResponseCode) {
            this.httpResponseCode = httpResponseCode;
        }

        /**
         * Only exactly 200 counts as success; 201, 204 and every negative code make this false.
         */
        public boolean succeeded() {
            return httpResponseCode == 200;
        }

        @Override
        public String toString() {
            return String.valueOf(httpResponseCode);
        }
    }
}
