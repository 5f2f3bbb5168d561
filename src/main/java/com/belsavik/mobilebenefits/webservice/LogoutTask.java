/*
 * Run it with execute. doInBackground opens the HTTPS connection, writes the form body and reads
 * the status off the main thread, and onPostExecute hands the Result to the callback. Only the
 * status code is read; the response body is not.
 */
package com.belsavik.mobilebenefits.webservice;

import android.net.Uri;
import android.os.AsyncTask;

import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.MobileBenefits;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import network.HttpsConnections;

/**
 * Revokes an AppAuth token at the provider's revocation endpoint (RFC 7009): a form POST of the
 * token and the client id. The result is passed to the callback on the main thread.
 */
public class LogoutTask extends AsyncTask<Void, Void, LogoutTask.Result> {
  private static final String LOG_TAG = "Logout";

  public static class Params {
    public final Uri revocationUri;
    public final String clientId;
    public final String token;

    public Params(Uri revocationUri, String clientId, String token) {
      this.revocationUri = revocationUri;
      this.clientId = clientId;
      this.token = token;
    }
  }

  /**
   * isSuccessful needs exactly 200 and no exception, so any other status, even another 2xx, counts
   * as failed.
   */
  public static class Result {
    /**
     * The HTTP status, or 0 when no response arrived.
     */
    public final int responseCode;
    public final Exception error;

    Result(int responseCode, Exception error) {
      this.responseCode = responseCode;
      this.error = error;
    }

    public boolean isSuccessful() {
      return error == null && responseCode == HttpsURLConnection.HTTP_OK;
    }
  }

  public interface Callback {
    void onResult(Result result);
  }

  private final Params params;
  private final Callback callback;

  public LogoutTask(Params params, Callback callback) {
    this.params = params;
    this.callback = callback;
  }

  @Override
  protected Result doInBackground(Void... voids) {
    try {
      HttpsURLConnection connection = HttpsConnections.open(params.revocationUri.toString());
      HttpsConnections.configure(connection, MobileBenefits.getAppContext());
      connection.setRequestMethod("POST");
      // setDoOutput(true) is required before a request body can be written.
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      connection.setRequestProperty("Accept", "application/json");

      // URL encoding keeps characters such as & or = inside their field; a token a&b is sent as
      // token=a%26b.
      String body = "token=" + URLEncoder.encode(params.token, "UTF-8")
          + "&client_id=" + URLEncoder.encode(params.clientId, "UTF-8");
      // Closing the stream finishes the body before the response is read.
      try (OutputStream output = connection.getOutputStream()) {
        output.write(body.getBytes(StandardCharsets.UTF_8));
      }

      // An error status such as 400 comes back as a code here, not as an exception.
      int responseCode = connection.getResponseCode();
      AppLogger.debug(LOG_TAG, "Revocation response: " + responseCode);
      connection.disconnect();
      return new Result(responseCode, null);
    } catch (IOException e) {
      AppLogger.error(LOG_TAG, "Revocation failed", e);
      return new Result(0, e);
    }
  }

  @Override
  protected void onPostExecute(Result result) {
    // A null callback means the result is simply dropped.
    if (callback != null) {
      callback.onResult(result);
    }
  }
}
