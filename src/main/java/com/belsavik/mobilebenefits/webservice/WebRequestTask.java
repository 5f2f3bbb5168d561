/*
 * Runs one HTTPS call on an AsyncTask background thread and hands the resulting ServiceResponse to
 * a ResponseCallback on the main thread. The public static methods build a task with credentials,
 * an optional pin and a device token. startGet or startPost then stores the url, method and any
 * body and calls execute(). doInBackground runs performRequest, which opens the connection with
 * its auth headers, writes a byte-array or file body while reporting upload progress, reads the
 * reply and parses it according to the requested response type. When requiresAuth is set, the call
 * is made only for application urls, and onPostExecute delivers the result unless the owning
 * Activity is finishing or gone.
 */
package com.belsavik.mobilebenefits.webservice;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.belsavik.mobilebenefits.AccessTokenResult;
import com.belsavik.mobilebenefits.AppLogger;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.webservice.datacontract.StrictJsonAdapter;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.fault.Faultable;
import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.StartupBundle;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import app.agreement.util.AppUriHelper;
import app.agreement.util.FileUtils;
import app.agreement.util.StreamCopier;
import credentials.AuthCredentials;
import auth.AuthHeaders;
import login.AuthType2;
import network.HttpsConnections;
import app.common.ui.AuthServiceRegistry;

/**
 * Performs a single web service call asynchronously and passes the result to a
 * {@link ResponseCallback}.
 */
public class WebRequestTask<T, P> extends AsyncTask<String, String, ServiceResponse<T>> {
  /**
   * Tag used for every AppLogger line written here, including the request line, the headers and
   * the logged bodies.
   */
  private static final String LOG_TAG = "Web Request";

  /**
   * Built per task in the constructor with StrictJsonAdapter.FACTORY, and used for every JSON
   * parse in this class.
   */
  private final Moshi moshi;
  /**
   * Set only when the callback is an Activity or Fragment, so a pending task holds the screen
   * weakly; at most one of callbackRef and callback is non-null.
   */
  private final WeakReference<ResponseCallback<T>> callbackRef;
  /**
   * Strong reference, used for callbacks that are neither an Activity nor a Fragment.
   */
  private final ResponseCallback<T> callback;

  private final Class<T> responseType;
  /**
   * This field and the ones below, up to body, are filled by startGet or startPost just before
   * execute(). A GET leaves bodyType, contentType, fileName and body null.
   */
  private String url;
  private Class<P> bodyType;
  /**
   * A non-null value makes performRequest write a body. Every POST entry point supplies one.
   */
  private String contentType;
  private String method;
  private LoadingIndicator progressListener;
  /**
   * When set, this replaces the File's own name as the source of the lh1-filename header.
   */
  private String fileName;
  /**
   * Sent as the lh1-pin header. Only the GET path passes a pin; postRequest always passes null.
   */
  private final String pin;
  private final AuthCredentials credentials;
  private final String deviceToken;
  /**
   * If set, the request is only made to application urls and the response is checked.
   */
  private final boolean requiresAuth;
  private final boolean quiet;
  private P body;

  /**
   * Constructor is private - use one of the public factory methods.
   */
  private WebRequestTask(Class<T> responseType,
                         ResponseCallback<T> responseCallback,
                         String deviceToken,
                         AuthCredentials credentials,
                         boolean requiresAuth,
                         boolean quiet,
                         String pin) {
    // Each task gets its own Moshi instance, so no parser state is shared between concurrent
    // tasks.
    this.moshi = new Moshi.Builder().add(StrictJsonAdapter.FACTORY).build();
    this.responseType = responseType;
    this.credentials = credentials;
    this.requiresAuth = requiresAuth;
    this.quiet = quiet;
    this.pin = pin;
    this.deviceToken = deviceToken;
    // Screens are held weakly, so a request still in flight does not keep a closed Activity or
    // Fragment reachable; any other callback is held strongly until the task ends.
    if (responseCallback instanceof Activity || responseCallback instanceof Fragment) {
      this.callback = null;
      this.callbackRef = new WeakReference<>(responseCallback);
    } else {
      this.callback = responseCallback;
      this.callbackRef = null;
    }
  }

  /**
   * Parses the raw server response.
   */
  @SuppressWarnings("unchecked")
  private void parseResponse(ServiceResponse<T> serviceResponse, byte[] rawData) throws IOException {

    // Decoded with the platform default charset. This string is used for logging and for every
    // JSON parse; only the byte[] branch uses rawData directly.
    String body = new String(rawData);
    AppLogger.debug(LOG_TAG, "Response: " + body);

    // isAssignableFrom is true when responseType is the listed class or a supertype of it.
    // Login-like and @Faultable types are parsed strictly, and on failure the body is reread as a
    // ConsumerLoginResult so a fault payload still reaches the caller.
    if (responseType.isAssignableFrom(Screen.class) || responseType.isAssignableFrom(ScreenList.class) ||
        responseType.isAssignableFrom(ConsumerLoginResult.class) ||
        responseType.isAssignableFrom(AccessTokenResult.class) ||
        responseType.getAnnotation(Faultable.class) != null) {
      try {
        // An access-token reply is a bare JSON string rather than an object; parseAccessToken
        // wraps it.
        if (responseType.isAssignableFrom(AccessTokenResult.class)) {
          AccessTokenResult atr = parseAccessToken(body);
          if (atr == null) {
            serviceResponse.error = new Exception("Access Token Server Error");
          } else {
            serviceResponse.data = (T) atr;
          }
        } else {
          // failOnUnknown makes any unexpected field throw, which sends control to the catch
          // below.
          serviceResponse.data = moshi.adapter(responseType).failOnUnknown().fromJson(body);
        }

        // A login reply is also copied into result. Because result is then non-null,
        // doInBackground skips its own handleError or handleSuccess step.
        if (responseType.isAssignableFrom(ConsumerLoginResult.class)) {
          serviceResponse.result = (ConsumerLoginResult) serviceResponse.data;

          // The IdP token, when the reply carries one, is stored app-wide in AuthServiceRegistry
          // for later requests.
          if (serviceResponse.result.idpAccessToken != null) {
            AuthServiceRegistry.getInstance().setIdpServiceToken(
                MobileBenefits.getAppContext(),
                serviceResponse.result.idpAccessToken);
          }
        }
      } catch (Exception e) {
        AppLogger.error(LOG_TAG, "RestClient", e);
        // data stays unset if the strict parse threw. If this second parse also throws, the
        // IOException propagates to performRequest, which records it in error.
        serviceResponse.result = moshi.adapter(ConsumerLoginResult.class).fromJson(body);
      }
    } else if (responseType.isAssignableFrom(byte[].class)) {
      // Raw bytes are returned unchanged, with no parsing and no result.
      serviceResponse.data = (T) rawData;
    } else if (responseType.isAssignableFrom(StartupBundle.class)) {
      try {
        // StartupBundle is parsed strictly like the types above, but no IdP token handling
        // applies.
        serviceResponse.data = moshi.adapter(responseType).failOnUnknown().fromJson(body);
      } catch (Exception e) {
        AppLogger.error(LOG_TAG, "RestClient", e);
        serviceResponse.result = moshi.adapter(ConsumerLoginResult.class).fromJson(body);
      }
    } else {
      // Any other type is parsed leniently, and a synthetic successful ConsumerLoginResult with
      // status "Success" is attached. Because result is then non-null, doInBackground leaves such
      // a response as it is.
      serviceResponse.data = moshi.adapter(responseType).fromJson(body);

      ConsumerLoginResult loginResult = new ConsumerLoginResult(Boolean.TRUE, "");
      loginResult.setStatus("Success");
      serviceResponse.result = loginResult;
    }
  }

  /**
   * Opens and configures the connection through HttpsConnections, then adds the method and the
   * headers built from this task's credentials, pin and device token.
   */
  private HttpsURLConnection openConnection() throws IOException {
    HttpsURLConnection connection = HttpsConnections.open(url);
    HttpsConnections.configure(connection, MobileBenefits.getAppContext());

    connection.setRequestMethod(method);

    // At most one credential header is added, chosen by credentials.type. Any other type, or null
    // credentials, sends none.
    if (credentials != null) {
      if (credentials.type == AuthType2.UsernamePassword) {
        connection.setRequestProperty(
          "Authorization",
          AuthHeaders.basic(credentials.username, credentials.password));
      } else if (credentials.type == AuthType2.TicketPin) {
        connection.setRequestProperty(
          "lh1-mobile-credentials",
          AuthHeaders.ticket(credentials.ticket, credentials.pin));
      } else if (credentials.type == AuthType2.IdpToken ||
                 credentials.type == AuthType2.AccessToken ||
                 credentials.type == AuthType2.IdpAccessToken ||
                 credentials.type == AuthType2.IdpFingerprintToken ||
                 credentials.type == AuthType2.AppAuthAccessToken) {
        connection.setRequestProperty(
          "Authorization",
          AuthHeaders.bearer(credentials.token));
      }
    }

    if (pin != null) {
      connection.setRequestProperty("lh1-pin", pin);
    }

    if (deviceToken != null) {
      connection.setRequestProperty("X-D-Token", deviceToken);
    }

    // JSON is requested on every call, including byte[] and file requests.
    connection.setRequestProperty("Accept", "application/json");

    return connection;
  }

  /**
   * AsyncTask.execute must be called on the main thread, and a task can run only once; for that
   * reason each public method builds a new task.
   */
  private void startGet(String url) {

    this.url = url;
    method = "GET";
    execute();
  }

  private void startPost(String url, P body, String fileName, Class<P> bodyType, String contentType, LoadingIndicator progressListener) {
    this.url = url;
    method = "POST";
    this.body = body;
    this.bodyType = bodyType;
    this.contentType = contentType;
    this.progressListener = progressListener;
    this.fileName = fileName;

    execute();
  }

  /**
   * Any failure, from connecting through parsing, is caught and stored in error instead of being
   * thrown, so doInBackground always receives a response object.
   */
  private ServiceResponse<T> performRequest() {
    ServiceResponse<T> serviceResponse = new ServiceResponse<>();

    try {
      AppLogger.debug(LOG_TAG, String.format("RequestTask, %s, %s", method, url));

      HttpsURLConnection connection = openConnection();
      // Headers are logged through logHeader, which masks the credential values.
      connection.getRequestProperties().forEach(WebRequestTask::logHeader);

      if (contentType != null) {
        writeBody(connection);
      }

      // Get the stream. If we got a 500, use the error stream.
      int responseCode = connection.getResponseCode();
      // Only 500 switches to the error stream. For other codes of 400 or above,
      // HttpURLConnection.getInputStream throws, and the catch below stores that exception in
      // error.
      InputStream responseStream = responseCode != 500 ? connection.getInputStream() : connection.getErrorStream();
      byte[] responseBytes = StreamCopier.readBytes(responseStream);
      // This local shadows the field of the same name: here it holds the response's Content-Type,
      // not the request's.
      String contentType = connection.getHeaderField("Content-Type");
      if (contentType != null) {
        serviceResponse.contentType = contentType;
      }

      parseResponse(serviceResponse, responseBytes);
    } catch (Exception e) {
      AppLogger.error(LOG_TAG, "RequestTask: " + e.getMessage(), e);
      serviceResponse.error = e;
    }

    return serviceResponse;
  }

  /**
   * Expects the whole body to be a JSON string. For example, the body "abc" in quotes yields a
   * token of abc. A non-string body makes Moshi throw JsonDataException, which is not an
   * IOException and so reaches the catch in parseResponse.
   */
  private AccessTokenResult parseAccessToken(String responseBody) {
    AccessTokenResult atr;
    try {
      JsonAdapter<String> adapter = moshi.adapter(String.class);
      String token = adapter.fromJson(responseBody);
      atr = new AccessTokenResult(token);
    } catch (IOException e) {
      AppLogger.error(LOG_TAG, "Cannot parse AccessTokenResult", e);
      atr = null;
    }
    return atr;
  }

  /**
   * A GET request without a pin. Credentials may be null, in which case no auth header is sent.
   */
  @SuppressWarnings({"SameParameterValue", "unused"})
  public static <T> void getWithDeviceToken(String url,
                                             Class<T> responseType,
                                             boolean requiresAuth,
                                             ResponseCallback<T> responseCallback,
                                             String deviceToken,
            AuthCredentials credentials) {

    launchGet(url, responseType, requiresAuth, responseCallback, null, deviceToken, credentials);
  }

  /**
   * Shared by all GET entry points; quiet is always false here.
   */
  private static <T> void launchGet(String url,
            Class<T> responseType, boolean requiresAuth,
            ResponseCallback<T> responseCallback,
            String pin,
            String deviceToken, AuthCredentials credentials) {

    WebRequestTask<T, Void> task =
        new WebRequestTask<>(responseType, responseCallback, deviceToken, credentials,
            requiresAuth, false, pin);
    task.startGet(url);
  }

  /**
   * The same as getWithDeviceToken, but it also sends the pin as the lh1-pin header.
   */
  public static <T> void getWithPin(String url,
                                    Class<T> responseType,
                                    boolean requiresAuth,
                                    ResponseCallback<T> responseCallback,
                                    String pin,
            String deviceToken, AuthCredentials credentials) {

    launchGet(url, responseType, requiresAuth, responseCallback, pin, deviceToken, credentials);
  }

  /**
   * Passes null credentials, so the request carries only the device token header.
   */
  public static <T> void getAnonymous(String url,
                                      Class<T> responseType,
                                      boolean requiresAuth,
                                      ResponseCallback<T> responseCallback,
                                      String deviceToken) {

    getWithDeviceToken(
      url,
      responseType,
      requiresAuth,
      responseCallback,
      deviceToken,
            null);
  }

  /**
   * @return true if the web service url starts with one of the application urls.
   */
  private boolean isAppUrl() {
    // Plain string prefix match against each application url's toString(). A null url never
    // matches.
    boolean appUrl = false;
    for(Uri uri : AppUriHelper.getAppUrls(MobileBenefits.getAppContext())) {
      if(url != null && url.startsWith(uri.toString())) {
        appUrl = true;
        break;
      }
    }
    return appUrl;
  }

  /**
   * Logs one request header. Credential-bearing header values are replaced with *** so that
   * secrets never reach the log.
   */
  private static void logHeader(String key, List<String> values) {
    // Credential headers are logged without their values.
    boolean secret = "Authorization".equalsIgnoreCase(key)
        || "lh1-mobile-credentials".equalsIgnoreCase(key)
        || "lh1-pin".equalsIgnoreCase(key)
        || "X-D-Token".equalsIgnoreCase(key);
    AppLogger.debug(LOG_TAG, String.format("Header %s: %s", key, secret ? "***" : values));
  }

  /**
   * A body POST without a file name.
   */
  private static <T, P> void postBody(String url,
                                      P serializedPayload,
                                      Class<P> bodyType,
                                      String contentType,
                                      Class<T> responseType,
                                      boolean requiresAuth,
                                      boolean quiet,
                                      ResponseCallback<T> responseCallback,
                                      LoadingIndicator progressListener,
                                      String deviceToken,
                                      AuthCredentials credentials) {
    postRequest(url, serializedPayload, null, bodyType, contentType, responseType, requiresAuth, quiet, responseCallback, progressListener, deviceToken, credentials);
  }

  /**
   * Shared by all POST entry points. The pin is always null, so POST requests never send lh1-pin.
   */
  private static <T, P> void postRequest(String url,
                                         P body,
                                         String fileName,
                                         Class<P> bodyType,
                                         String contentType,
                                         Class<T> responseType,
                                         boolean requiresAuth,
                                         boolean quiet,
                                         ResponseCallback<T> responseCallback,
                                         LoadingIndicator progressListener,
                                         String deviceToken,
                                         AuthCredentials credentials) {

    WebRequestTask<T, P> task =
        new WebRequestTask<>(responseType, responseCallback, deviceToken, credentials,
            requiresAuth, quiet, null);
    task.startPost(url, body, fileName, bodyType, contentType, progressListener);
  }

  /**
   * Sends a zero-length byte array labeled application/json. writeBody then sets Content-Length 0
   * and skips body logging.
   */
  public static <T> void postEmpty(String url,
                                   Class<T> responseType,
                                   boolean requiresAuth,
                                   ResponseCallback<T> responseCallback,
                                   String deviceToken,
                                   AuthCredentials credentials) {
    postBody(
      url,
      new byte[0],
      byte[].class,
      "application/json",
      responseType,
      requiresAuth,
      false,
      responseCallback,
      null,
      deviceToken,
      credentials);
  }

  /**
   * The same as postEmpty, except that the caller's quiet flag is passed through.
   */
  public static <T> void postEmptyChecked(String url,
                                           Class<T> responseType,
                                           boolean requiresAuth,
                                           boolean quiet,
                                           ResponseCallback<T> responseCallback,
                                           String deviceToken,
                                           AuthCredentials credentials) {
    postBody(
      url,
      new byte[0],
      byte[].class,
      "application/json",
      responseType,
      requiresAuth,
      quiet,
      responseCallback,
      null,
      deviceToken,
      credentials
    );
  }

  /**
   * Uploads a file as the raw request body. A null or empty content type defaults to image/jpeg.
   */
  public static <T> void postFile(String url, File file, String fileName, String contentType, Class<T> responseType,
                                  boolean requiresAuth, ResponseCallback<T> responseCallback,
                                  LoadingIndicator progressListener,
                                  String deviceToken,
                                  AuthCredentials credentials) {
    if (contentType == null || contentType.isEmpty()) {
      contentType = "image/jpeg";
    }
      postRequest(
          url,
          file,
          fileName,
          File.class,
          contentType,
          responseType,
          requiresAuth,
          false,
          responseCallback,
          progressListener,
          deviceToken,
          credentials
      );
  }

  /**
   * Posts already-serialized JSON bytes with no progress listener.
   */
  public static <T> void postBytes(String url,
                                   byte[] serializedPayload,
                                   Class<T> responseType,
                                   boolean requiresAuth,
                                   ResponseCallback<T> responseCallback,
                                   String deviceToken,
                                   AuthCredentials credentials) {
    postBody(
      url,
      serializedPayload,
      byte[].class,
      "application/json",
      responseType,
      requiresAuth,
      false,
      responseCallback,
      null,
      deviceToken,
      credentials
    );
  }

  /**
   * The same as postBytes, except that the caller's quiet flag is passed through.
   */
  public static <T> void postBytesChecked(String url,
            byte[] serializedPayload,
            Class<T> responseType,
            boolean requiresAuth,
            boolean quiet,
            ResponseCallback<T> responseCallback,
            String deviceToken,
            AuthCredentials credentials) {
    postBody(
      url,
      serializedPayload,
      byte[].class,
      "application/json",
      responseType,
      requiresAuth,
      quiet,
      responseCallback,
      null,
      deviceToken,
      credentials
    );
  }

  /**
   * Posts bytes with null credentials; only the device token header identifies the caller.
   */
  public static <T> void postBytesAnonymous(String url,
                                            byte[] byteBody,
                                            Class<T> responseType,
                                            boolean requiresAuth,
                                            ResponseCallback<T> responseCallback,
                                            String deviceToken) {
    postBytes(url,
              byteBody,
              responseType,
              requiresAuth,
              responseCallback,
              deviceToken,
     null);
  }

  /**
   * Must run before getResponseCode, because the headers and the output stream can only be set
   * before the response is read.
   */
  private void writeBody(HttpsURLConnection connection) throws IOException {
    connection.setDoOutput(true);

    // Set the request Content-Type.
    connection.setRequestProperty("Content-Type", contentType);

    // Only byte[] and File bodies are supported, selected by the bodyType passed to postRequest.
    if (bodyType.isAssignableFrom(byte[].class)) {
      byte[] bytes = (byte[]) body;

      long contentLength = bytes.length;
      connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
      AppLogger.debug(LOG_TAG, String.format("Header %s: %s", "Content-Length", contentLength));

      ProgressOutputStream progressOutputStream;
      // The total length lets UploadProgress turn the byte counts from ProgressOutputStream into
      // percentages.
      UploadProgress listener = new UploadProgress(progressListener, contentLength);

      progressOutputStream = new ProgressOutputStream(connection.getOutputStream(), listener);

      // Post the body.
      progressOutputStream.write(bytes);
      progressOutputStream.flush();

      // An empty body, as from postEmpty, is not logged.
      if (bytes.length > 0) {
        AppLogger.debug(LOG_TAG, "Body: " + new String(bytes));
      }
    }
    else if (bodyType.isAssignableFrom(File.class)) {
      File file = (File) body;
      // The header carries the name with its extension stripped by FileUtils; fileName takes
      // precedence over the file's own name.
      String name = (this.fileName != null) ? this.fileName : file.getName();
      String baseName = FileUtils.INSTANCE.removeExtension(name);
      connection.setRequestProperty("lh1-filename", baseName);

      FileInputStream input = new FileInputStream(file);
      // The size comes from the open channel, so Content-Length matches the bytes that are then
      // copied.
      long contentLength = input.getChannel().size();
      connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
      AppLogger.debug(LOG_TAG, String.format("Header %s: %s", "lh1-filename", baseName));
      AppLogger.debug(LOG_TAG, String.format("Header %s: %s", "Content-Length", contentLength));

      ProgressOutputStream progressOutputStream;
      UploadProgress listener = new UploadProgress(progressListener, contentLength);

      progressOutputStream = new ProgressOutputStream(connection.getOutputStream(), listener);
      StreamCopier.copy(input, progressOutputStream);
      input.close();
      progressOutputStream.flush();

      AppLogger.debug(LOG_TAG, "File name: " + name);
      AppLogger.debug(LOG_TAG, "File: " + file);
    } else {
      // Any other body type fails here, and performRequest stores the exception in error.
      throw new UnsupportedOperationException("Type not supported for message entity of POST method request.");
    }
  }

  @Override
  protected ServiceResponse<T> doInBackground(String... strings) {
    ServiceResponse<T> serviceResponse;
    if (requiresAuth) {
      if (isAppUrl()) {
        serviceResponse = performRequest();
        // result is null for byte[] replies, strict types parsed without fault, access tokens, and
        // any request that failed before parsing.
        if (serviceResponse.result == null) {
          if (serviceResponse.error != null) {
            serviceResponse.handleError();
          } else if (serviceResponse.data != null) {
            serviceResponse.handleSuccess();
          } else {
            serviceResponse.handleError();
          }
        }
      } else {
        serviceResponse = new ServiceResponse<T>().handleError();
      }
    } else {
      // Without requiresAuth, the response is returned exactly as parsed.
      serviceResponse = performRequest();
    }
    return serviceResponse;
  }

  @Override
  protected void onPostExecute(ServiceResponse<T> serviceResponse) {
    super.onPostExecute(serviceResponse);

    ResponseCallback<T> callback = (callbackRef != null) ? callbackRef.get() : this.callback;
    if (callback != null) {
      boolean handle = true;
      if (callback instanceof Activity) {
        Activity activity = (Activity) callback;
        // A finishing Activity, or a Fragment with no Activity, does not receive the result, so
        // callbacks never touch a dead screen.
        handle &= !activity.isFinishing();
      } else if (callback instanceof Fragment) {
        Activity activity = ((Fragment) callback).getActivity();
        handle &= (activity != null && !activity.isFinishing());
      }
      if (handle) {
        callback.onCallback(serviceResponse);
      }
    }
  }

  /**
   * Converts cumulative byte counts into percentages for the optional LoadingIndicator.
   */
  private class UploadProgress implements WriteListener {
    private final LoadingIndicator progressListener;
    private final long totalBytes;

    UploadProgress(LoadingIndicator progressListener, long totalBytes) {
      this.progressListener = progressListener;
      this.totalBytes = totalBytes;
    }

    private int toPercent(long bytesUploaded) {
      int percentComplete = 0;
      if (0 < totalBytes) {
        // Multiplying before dividing keeps integer precision: 250 of 1000 bytes gives 25. A total
        // of zero leaves 0, which avoids a division by zero for empty bodies.
        percentComplete = (int) (bytesUploaded * 100 / totalBytes);
      }

      return percentComplete;
    }

    @Override
    public void onBytesWritten(long bytesUploaded) {
      // Uploads without a LoadingIndicator, which is every byte[] POST here, report no progress.
      if(progressListener != null){

        progressListener.onProgress(toPercent(bytesUploaded));
      }
    }
  }
}
