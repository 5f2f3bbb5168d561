/*
 * Runs one HTTP GET or POST through a PinnedHttpConnector as a Runnable, retrying until the
 * connector's response-code holder reports success, the retry limit is used up, or the code is -6
 * or -5. The constructor stores the request and adds any headers to the connection at once; run
 * then calls performRequest, which sends and logs each attempt with its elapsed milliseconds.
 * After the loop, the final status goes to the completion callback, with the response stream only
 * for a 200, and the connection is disconnected in every case.
 */
package com.dalsalio.internal.tmxprofilingconnections;

import com.dalsalio.TrustDefender.RL.TMXProfilingConnectionsInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A class to execute http requests
 */
public class HttpRequestTask implements Runnable {
    // Opaque predicate state
    public static int modulus = 2;
    /**
     * Left at the default 0 unless one of the pivot checks changes it.
     */
    public static int remainderCheck;
    public static int one = 1;
    public static int pivot;

    /**
     * Logging tag
     */
    private final static String logTag;

    static {
        // The assignments to logTag happen only on this path: throw null raises a
        // NullPointerException, and the first i /= 0 raises an ArithmeticException, so the loop
        // never repeats. The final field is set once both exceptions are caught.
        pivot = 9;
        try {
            throw null;
        } catch (Exception e) {
            pivot = getConstantSeventyEight();
            int i = 0;
            try {
                while (true) {
                    i /= 0;
                }
            } catch (Exception e1) {
                pivot = getConstantSeventyEight();
                // Get the log tag
                try {
                    logTag = Logger2.tagFor(HttpRequestTask.class);
                } catch (Exception e2) {
                    // Any failure from Logger2.tagFor is rethrown, so class initialisation fails
                    // instead of leaving logTag unset.
                    throw e2;
                }
            }
        }
    }

    /**
     * The maximum number of retries of the request
     */
    private final int maxRetries;

    /**
     * The connection associated with the task
     */
    private final PinnedHttpConnector connection;

    /**
     * The http method to perform
     */
    private final TMXProfilingConnectionsInterface.HttpMethod method;

    /**
     * Completion callback
     */
    private final TMXProfilingConnectionsInterface.TMXCallback callback;

    /**
     * The http body content
     */
    private final byte[] body;

    /**
     * The http url
     */
    private final String url;

    /**
     * @param connection The connection object
     * @param method The http method
     * @param completionCallback The completion callback
     */
    public HttpRequestTask(PinnedHttpConnector connection,
                           TMXProfilingConnectionsInterface.HttpMethod method,
                           String url,
                           Map<String, String> headers,
                           byte[] body, int retries,
                           TMXProfilingConnectionsInterface.TMXCallback completionCallback) {

        // The connection is kept for the task's whole life and disconnected at the end of run.
        this.connection = connection;

        // Headers go onto the connection here, at construction, not when run sends the request; a
        // null or empty map adds nothing.
        if (null != headers && !headers.isEmpty()) {
            connection.addRequestHeaders(headers);
        }

        this.method = method;
        this.body = body;
        this.callback = completionCallback;
        this.url = url;
        // Negative retry counts are clamped, so -3 becomes 0. Because run loops while retryCount
        // <= maxRetries, a value of 2 allows up to three attempts.
        this.maxRetries = retries <= 0 ? 0 : retries;
    }

    /**
     * isRetry only chooses which suffix the debug log line gets. It does not change how the
     * request is sent.
     */
    private void performRequest(boolean isRetry) {
        // start the timer
        final long startTime = System.nanoTime();

        // The log prefix is decoded by StringDecoder, and the url is appended to it.
        String requestStr = StringDecoder.decodeKeyed("", (char) (MixRandom.nextInt() ^ 0x4E19EFB3), (char) (MixRandom.nextInt() ^ 0x4E19EF3B), (char) (MixRandom.nextInt() ^ 0x4E19EF1A)) + url;

        String retryStr;

        if (isRetry) {
            retryStr = StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377AC1B), (char) (SeedGenerator.nextSeed() ^ 0x1377AC05), (char) (XorShiftGenerator.nextInt() ^ 0x97A22A9C));
        } else {
            retryStr = StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377ACC3), (char) (XorShiftGenerator.nextInt() ^ 0x97A22A7D), (char) (SeedGenerator.nextSeed() ^ 0x1377ACA6));
        }

        Logger2.Debug.logWithSuffix(logTag, requestStr, retryStr);

        // Stays -1 when the method is neither GET nor POST, so such a request takes the warning
        // path below.
        int httpLastStatus = -1;

        // do the request
        if (method == TMXProfilingConnectionsInterface.HttpMethod.GET) {
            httpLastStatus = connection.sendGet(url);
        } else if (method == TMXProfilingConnectionsInterface.HttpMethod.POST) {
            httpLastStatus = connection.sendPost(url, body);
        }

        // grab timing information
        long elapsedTime = (System.nanoTime() - startTime) / 1000000L;

        // A negative status logs a warning with the holder's response code and the timing. Any
        // other status logs at debug level with the connection's own URL string.
        if(httpLastStatus < 0) {
            Logger2.warning(logTag, new StringBuilder().append(StringDecoder.decodeString("", (char) (SeedGenerator.nextSeed() ^ 0x1377ACE8), (char) (MixRandom.nextInt() ^ 0x4E19EF1E))).append(url).append(StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377AC6B), (char) (SplitMixRandom.nextInt() ^ 0xD8C10ED5), (char) (XorShiftGenerator.nextInt() ^ 0x97A22A9B))).append(connection.getResponseCodeHolder().toString()).append(StringDecoder.decodeString("", (char) (XorShiftGenerator.nextInt() ^ 0x97A22AE9), (char) (SplitMixRandom.nextInt() ^ 0xD8C10EBE))).append(elapsedTime).append(StringDecoder.decodeString("", (char) (SeedGenerator.nextSeed() ^ 0x1377AC7F), (char) (MixRandom.nextInt() ^ 0x4E19EF1E))).toString());
        } else {
            // Once seeded, XorShiftGenerator.nextInt returns the same cached value on every call,
            // so this key is the same on each attempt.
            int key = XorShiftGenerator.nextInt() ^ 0x97A22ACF;
            // With pivot 78 from the static block, (1 + 78) * 78 = 6162, which is even, so this
            // compares 0 with remainderCheck's default of 0.
            if ((one + pivot) * pivot % modulus != remainderCheck) {
                pivot = 81;
                remainderCheck = getConstantSeventyEight();
            }
            Logger2.Debug.log(logTag, new StringBuilder().append(StringDecoder.decodeString("", (char) key, (char) (SplitMixRandom.nextInt() ^ 0xD8C10EB4))).append(connection.getUrlString()).append(StringDecoder.decodeString("", (char) (SplitMixRandom.nextInt() ^ 0xD8C10E7C), (char) (SplitMixRandom.nextInt() ^ 0xD8C10EBF))).append(elapsedTime).append(StringDecoder.decodeKeyed("", (char) (MixRandom.nextInt() ^ 0x4E19EF73), (char) (XorShiftGenerator.nextInt() ^ 0x97A22A1A), (char) (SeedGenerator.nextSeed() ^ 0x1377ACA3))).toString());
        }
    }

    /**
     * Supplies 78 to the static block and to the pivot checks.
     */
    public static int getConstantSeventyEight() {
        return 78;
    }

    /**
     * The implementation.
     */
    @Override
    public void run() {
        // do the request
        int retryCount = 0;
        // Read before any request is sent. If the holder already reports success, -6 or -5, the
        // loop is skipped and the callback gets that status without a request.
        TMXProfilingConnectionsInterface.TMXHttpResponseCode status = connection.getResponseCodeHolder();

        // retry until success or the retry limit; response codes -6 and -5 are not retried
        while (retryCount <= maxRetries && !status.succeeded()
                && status.getHttpResponseCode() != -6 && status.getHttpResponseCode() != -5) {
            // The first attempt passes false and every later one passes true.
            performRequest(0 != retryCount);
            retryCount++;

            // Re-read after each attempt, because only the holder tells the loop whether to retry.
            status = connection.getResponseCodeHolder();
            if(!status.succeeded()) {
                Logger2.warning(logTag, (StringDecoder.decodeString("",(char)(MixRandom.nextInt() ^ 0X4e19EfEb),(char)(SplitMixRandom.nextInt() ^ 0xd8c10eBE)) +status.getHttpResponseCode() +
					(StringDecoder.decodeKeyed("",(char) (XorShiftGenerator.nextInt() ^ 0x97a22A84),(char) (SplitMixRandom.nextInt() ^ 0xd8c10e52),(char) (MixRandom.nextInt() ^ 0x4e19EF1C)) + url)));
            }
        }

        try {
            if(null != callback) {
                InputStream inputStream = null;
                // Only a 200 hands over the response stream; any other code passes null to the
                // callback.
                if(status.getHttpResponseCode() == 200) {
                    inputStream = connection.getInputStream();
                }
                callback.onComplete(status, inputStream);
            }
        } catch (IOException e) {
            // Covers an IOException from getInputStream or from the callback, and logs the status
            // alongside it.
            StringBuilder message = new StringBuilder().append(StringDecoder.decodeKeyed("", (char) (MixRandom.nextInt() ^ 0x4E19EFA0), (char) (XorShiftGenerator.nextInt() ^ 0x97A22AD1), (char) (SplitMixRandom.nextInt() ^ 0xD8C10EB9))).append(status.toString());
            int key = MixRandom.nextInt() ^ 0x4E19EFFF;
            if ((one + pivot) * pivot % modulus != remainderCheck) {
                pivot = getConstantSeventyEight();
                remainderCheck = 37;
            }
            Logger2.error(logTag, message.append(StringDecoder.decodeKeyed("", (char) key, (char) (XorShiftGenerator.nextInt() ^ 0x97A22AE7), (char) (XorShiftGenerator.nextInt() ^ 0x97A22A9A))).append(connection.getResponseCodeHolder()).toString());
        } finally {
            // Runs on success, on an IOException, on any other exception, and when there is no
            // callback.
            connection.disconnect();
        }
    }
}
