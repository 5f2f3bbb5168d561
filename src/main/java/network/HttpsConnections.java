/*
 * Opens outbound HTTPS connections with one 60-second connect and read time-out, which Glide image
 * requests share. The String overload rejects any URL whose connection is not an
 * HttpsURLConnection. The Uri overload checks the scheme first and turns an IOException into an
 * IllegalArgumentException. configure is then applied to an already opened connection.
 */
package network;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the app's connections. Only HTTPS is allowed, and the platform's default trust and host
 * name checks are kept.
 */
public final class HttpsConnections {

    /**
     * Connect and read time out after 60 seconds, as for the REST client.
     */
    private static final int TIMEOUT_MILLIS = 60_000;

    /**
     * Default options of every Glide image request: the same time-out as other requests.
     */
    public static final RequestOptions defaultRequestOption = new RequestOptions().timeout(TIMEOUT_MILLIS);

    /**
     * The private constructor means only the static members are used.
     */
    private HttpsConnections() {
    }

    /**
     * Opens a connection to the url. A url that is not HTTPS fails with an IOException.
     */
    public static HttpsURLConnection open(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // openConnection does not connect yet, so an http URL gets a plain HttpURLConnection and
        // is refused here before any network traffic.
        if (!(connection instanceof HttpsURLConnection)) {
            throw new IOException("Only HTTPS connections are permitted: " + url);
        }
        HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
        httpsConnection.setConnectTimeout(TIMEOUT_MILLIS);
        httpsConnection.setReadTimeout(TIMEOUT_MILLIS);
        return httpsConnection;
    }

    /**
     * Opens a connection to the uri, for callers that cannot take an IOException. A uri that is
     * not HTTPS fails with an IllegalArgumentException.
     */
    public static HttpsURLConnection open(Uri uri) {
        // The scheme comparison is exact and case-sensitive, so a null scheme (a relative uri) is
        // refused as well.
        if (!"https".equals(uri.getScheme())) {
            throw new IllegalArgumentException("Only HTTPS connections are permitted: " + uri);
        }
        try {
            return open(uri.toString());
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot open a connection to " + uri, e);
        }
    }

    /**
     * Sets up a connection for a web service call: no cached responses.
     */
    public static void configure(HttpsURLConnection connection, Context context) {
        // With caching off, every request is answered by the server, never from a cached response.
        connection.setUseCaches(false);
        connection.setDoInput(true);
    }
}
