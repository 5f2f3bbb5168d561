/*
 * ConnectionBuilder for AppAuth that opens each connection through HttpsConnections.open and then
 * turns off automatic redirect following on it. Redirect responses therefore reach AppAuth
 * unchanged. A single shared instance is exposed, and the private constructor prevents others from
 * being created.
 */
package app.net;

import android.net.Uri;

import net.openid.appauth.connectivity.ConnectionBuilder;

import java.net.HttpURLConnection;

import network.HttpsConnections;

public class NoRedirectConnectionOpener implements ConnectionBuilder {

  @Override
  public HttpURLConnection openConnection(final Uri uri) {
    final HttpURLConnection connection = HttpsConnections.open(uri);
    // The setting applies to this connection only, so a 3xx status and its Location header are
    // returned to the caller instead of being followed.
    connection.setInstanceFollowRedirects(false);
    return connection;
  }

  public static final NoRedirectConnectionOpener instance = new NoRedirectConnectionOpener();

  private NoRedirectConnectionOpener() {
  }
}
