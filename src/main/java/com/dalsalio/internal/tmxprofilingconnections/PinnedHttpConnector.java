/*
 * Sends HTTPS GET and POST requests and keeps a response only when the server's first certificate
 * matches a pinned digest. sendGet and sendPost call openConnection, which tries each proxy chosen
 * for the URL, configures and connects the request, and passes the result to validateChain; only a
 * connection whose check returns 200 is handed back. Every outcome is written to one shared
 * response-code holder: an HTTP status, or a negative failure code from validateChain or
 * handleException. The send methods return that code, and getResponseCodeHolder exposes the
 * holder. After a successful send, getInputStream reads the stored connection until disconnect
 * releases it, while getHost and getUrlString keep reporting the last URL.
 */
package com.dalsalio.internal.tmxprofilingconnections;

import com.dalsalio.TrustDefender.RL.TMXProfilingConnectionsInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.cert.CRLException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

// Opens HTTPS connections through the available proxies and checks the server certificate against pinned hashes.
public class PinnedHttpConnector {

  public static int checkOffset = 1;
  public static int checkFactor;
  public static int checkModulus = 2;
  public static int checkResult;

  /**
   * Log tag passed to every Logger2 call in this class.
   */
  private static final String TAG;




  static {

    checkFactor = 59;
    TAG = Logger2.tagFor(PinnedHttpConnector.class);
    if ((checkOffset + checkFactor) * checkFactor % checkModulus != checkResult) {
      checkFactor = getFiftySeven();
      checkResult = getFiftySeven();
    }
    // The custom socket factory is switched off.
    useCustomSocketFactory = false;
  }

  public static final int LIMIT = 64;

  private static final boolean useCustomSocketFactory;

  /**
   * Digests of whole encoded certificates, which checkEncodedCertificate compares against the leaf
   * certificate's digest; the caller's array is stored as given, without a copy.
   */
  private byte[][] pinnedCerts;
  /**
   * Whatever the name says, these digests are compared against the leaf's encoded public key, not
   * the whole certificate, and validateChain checks them before pinnedCerts.
   */
  private byte[][] backupPinnedCerts;

  /**
   * Used as both the connect timeout and the read timeout on every connection opened.
   */
  private final int timeoutMillis;
  /**
   * Headers from addRequestHeaders stay for the life of this object and are set on every
   * connection opened afterwards.
   */
  private final Map<String, String> requestHeaders = new HashMap<String, String>();
  private URL currentUrl;
  private HttpsURLConnection connection;

  /**
   * One holder shared by all calls, starting at -2; handleException treats -2 as "nothing set
   * yet", and each later step overwrites the value, so it reflects only the latest attempt.
   */
  private final TMXProfilingConnectionsInterface.TMXHttpResponseCode
      responseCode = new TMXProfilingConnectionsInterface.TMXHttpResponseCode(-2);
  private final TlsSocketFactory socketFactory;

  /**
   * Either pin array may be null; when both are null, validateChain accepts any server
   * certificate.
   */
  public PinnedHttpConnector(byte[][] pinnedCerts, byte[][] backupPinnedCerts, int timeoutMillis) {
    this.pinnedCerts = pinnedCerts;
    this.backupPinnedCerts = backupPinnedCerts;
    this.timeoutMillis = timeoutMillis;
    currentUrl = null;
    connection = null;

    // Because the flag is false, every instance gets null here, and connections keep the
    // platform's default SSL socket factory.
    socketFactory = useCustomSocketFactory ? new TlsSocketFactory() : null;
  }

  /**
   * Returns a connected connection whose leaf certificate passed validateChain; otherwise returns
   * null, with the reason left in responseCode.
   */
  private HttpsURLConnection openConnection(String url, byte[] data, boolean isPost) {
    String verifiedUrl = url;
    URL urlObject;
    List<Proxy> proxies;
    try {
      if (HexDigests.isNotEmpty(url)) {
        // A non-empty URL that lacks one decoded prefix gets another decoded string prepended
        // before parsing; an empty or null URL is parsed as given.
        if (!verifiedUrl.startsWith(StringDecoder.decodeString("", (char) (XorShiftGenerator.nextInt() ^ 0x97a22aba), (char) (MixRandom.nextInt() ^ 0x4e19ef1d)))) {
          verifiedUrl = StringDecoder.decodeString("", (char) (XorShiftGenerator.nextInt() ^ 0x97a22ac7), (char) (SplitMixRandom.nextInt() ^ 0xd8c10eb5)) + url;
        }
      }
      urlObject = new URL(verifiedUrl);
      // With no default selector every attempt goes direct; otherwise the selector's list sets the
      // order, and an empty list returns null without changing responseCode.
      ProxySelector proxySelector = ProxySelector.getDefault();
      if (proxySelector == null) {
        Logger2.Debug.logDebug(TAG, StringDecoder.decodeString("", (char) (MixRandom.nextInt() ^ 0x4e19ef02),
            (char) (XorShiftGenerator.nextInt() ^ 0x97a22a9f)));
        proxies = new ArrayList<Proxy>(1);
        proxies.add(Proxy.NO_PROXY);
      } else {
        URI uri = new URI(verifiedUrl);
        proxies = proxySelector.select(uri);
      }
    } catch (MalformedURLException | URISyntaxException e) {
      Logger2.logError(TAG, StringDecoder.decodeString("", (char) (SplitMixRandom.nextInt() ^ 0xd8c10e11), (char) (MixRandom.nextInt() ^ 0x4e19ef10)), e);
      // An unparseable URL is reported as -1 before any connection is tried.
      responseCode.setHttpResponseCode(-1);
      return null;
    } catch (SecurityException e) {
      Logger2.logError(TAG, StringDecoder.decodeKeyed("", (char) (MixRandom.nextInt() ^ 0x4e19efc6), (char) (SplitMixRandom.nextInt() ^ 0xd8c10eaa),
          (char) (SeedGenerator.nextSeed() ^ 0x1377aca7)), e);
      responseCode.setHttpResponseCode(-1);
      return null;
    }
    Exception securityException = null;
    // Proxies are tried in order, and the first one that yields a validated connection wins.
    for (Proxy proxy : proxies) {
      // Only a connection that got connected is closed again when it is not handed out.
      HttpsURLConnection openedConnection = null;
      try {
        // An unsupported proxy type surfaces as IllegalArgumentException, handled below like any
        // other per-proxy failure.
        URLConnection httpConnection = urlObject.openConnection(proxy);
        if (httpConnection instanceof HttpsURLConnection) {
          if (socketFactory != null) {
            if ((checkOffset + checkFactor) * checkFactor % checkModulus != checkResult) {
              checkFactor = getFiftySeven();
              checkResult = 95;
            }
            ((HttpsURLConnection) httpConnection).setSSLSocketFactory(socketFactory);
          }
          HttpsURLConnection urlConnection = (HttpsURLConnection) httpConnection;
          urlConnection.setConnectTimeout(timeoutMillis);
          urlConnection.setReadTimeout(timeoutMillis);
          urlConnection.setInstanceFollowRedirects(true);
          urlConnection.setUseCaches(false);
          urlConnection.setDoInput(true);
          for (Map.Entry<String, String> requestHeader : requestHeaders.entrySet()) {
            urlConnection.setRequestProperty(requestHeader.getKey(), requestHeader.getValue());
          }
          if (isPost) {
            urlConnection.setRequestMethod(StringDecoder.decodeKeyed("", (char) (SplitMixRandom.nextInt() ^ 0xd8c10e98), (char) (MixRandom.nextInt() ^ 0x4e19eff8),
                (char) (SplitMixRandom.nextInt() ^ 0xd8c10eba)));
            urlConnection.setDoOutput(true);
            if (data != null) {
              // getOutputStream connects implicitly, so the body goes out before connect() below,
              // which then has no further effect; a POST with null data sends no body.
              OutputStream outputStream = urlConnection.getOutputStream();
              outputStream.write(data);
              outputStream.flush();
              outputStream.close();
            }
          } else {
            urlConnection.setRequestMethod(StringDecoder.decodeKeyed("", (char) (MixRandom.nextInt() ^ 0x4e19ef94), (char) (SplitMixRandom.nextInt() ^ 0xd8c10e09),
                (char) (XorShiftGenerator.nextInt() ^ 0x97a22a9f)));
            urlConnection.setDoOutput(false);
          }
          // Server certificates can only be read after connecting, so this must come before
          // getServerCertificates.
          urlConnection.connect();
          openedConnection = urlConnection;
          List<Certificate> serverCertificates = Arrays.asList(urlConnection.getServerCertificates());
          // Any code other than 200 leaves the connection to the finally block, which disconnects
          // it, and the loop moves to the next proxy with that code left in the holder.
          responseCode.setHttpResponseCode(validateChain(serverCertificates != null,serverCertificates));
          if (responseCode.getHttpResponseCode() == 200) {
            // Cleared so the finally block does not disconnect the connection being returned.
            openedConnection = null;
            return urlConnection;
          }
        } else {
          // A non-HTTPS connection is only logged and skipped; no exception is recorded, so it
          // adds no failure code of its own.
          if ((checkFactor + getOne()) * checkFactor % checkModulus != getZero()) {
            checkFactor = 71;
            checkResult = getFiftySeven();
          }
          Logger2.Debug.logDetail(TAG, new StringBuilder().
              append(StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377ac98), (char) (MixRandom.nextInt() ^ 0x4e19efc1),
                  (char) (XorShiftGenerator.nextInt() ^ 0x97a22a9d))).
              append(httpConnection.getClass().getName()).
              append(StringDecoder.decodeString("", (char) (MixRandom.nextInt() ^ 0x4e19ef5b), (char) (MixRandom.nextInt() ^ 0x4e19ef19))).toString());
        }
      } catch (SSLPeerUnverifiedException e) {
        // This catch must precede the IOException catch because it is a subclass; an unverified
        // peer stops the remaining proxies at once instead of falling through to the next one.
        Logger2.logError(TAG, StringDecoder.decodeString("", (char) (SeedGenerator.nextSeed() ^ 0x1377acbc), (char) (XorShiftGenerator.nextInt() ^ 0x97a22a99)), e);
        handleException(e);
        return null;
      } catch (IOException e) {
        // Only the first failure is kept. Example: proxy A times out and proxy B has an unknown
        // host, so handleException later sees the timeout and sets -4.
        if (securityException == null) {
          securityException = e;
        }
      } catch (SecurityException e) {
        Logger2.Debug.logDetail(TAG, StringDecoder.decodeString("", (char) (SplitMixRandom.nextInt() ^ 0xd8c10edf), (char) (SeedGenerator.nextSeed() ^ 0x1377aca4)) + proxy.toString());
        if (securityException == null) {
          securityException = e;
        }
      } catch (IllegalArgumentException e) {
        // Unsupported proxy type.
        Logger2.Debug.logDetail(TAG, StringBuilder.class.cast(new StringBuilder().
            append(StringDecoder.decodeString("", (char) (SplitMixRandom.nextInt() ^ 0xd8c10ed7), (char) (MixRandom.nextInt() ^ 0x4e19ef18)))
            .append(proxy != null? StringDecoder.decodeString("", (char) (SeedGenerator.nextSeed() ^ 0x1377acf0), (char) (MixRandom.nextInt() ^ 0x4e19ef1b)) + proxy.toString(): StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377ac37), (char) (SeedGenerator.nextSeed() ^ 0x1377ac9c), (char) (SeedGenerator.nextSeed() ^ 0x1377aca1)))).toString());
        if (securityException == null) {
          securityException = e;
        }
      } finally {
        // Runs both for thrown failures and for connections rejected by the pin check.
        if (openedConnection != null) {
          openedConnection.disconnect();
          openedConnection = null;
        }
      }
    }
    // Example: proxy A fails the pin check with -6, then proxy B throws a plain IOException;
    // handleException reaches its fallback, sees -6 rather than -2 and leaves -6 in place.
    if (securityException != null) {
      Logger2.logError(TAG, StringBuilder.class.cast(new StringBuilder().
          append(StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377acdb), (char) (XorShiftGenerator.nextInt() ^ 0x97a22afa),
              (char) (SeedGenerator.nextSeed() ^ 0x1377aca4))).
          append(url)).toString(), securityException);
      handleException(securityException);
    }
    return null;
  }

  /**
   * Digests the leaf's encoded public key and returns 200 on a match in backupPinnedCerts, or -6;
   * a null digest counts as a mismatch.
   */
  private int checkPublicKeyPin(Certificate cert) {
    byte[] certHash = HexDigests
        .computeDigest(cert.getPublicKey().getEncoded());
    if (checkFactor * (checkOffset + checkFactor) % getTwo() != 0) {
      checkFactor = getFiftySeven();
      checkResult = 10;
    }
    if (!(certHash != null && containsPin(backupPinnedCerts, certHash))) {
      Logger2.logInfo(TAG, StringBuilder.class.cast(new StringBuilder().append(StringDecoder.decodeString("", (char) (MixRandom.nextInt() ^ 0x4e19ef2d), (char)
          (SplitMixRandom.nextInt() ^ 0xd8c10ebc))).append(certHash == null? StringDecoder.decodeString("", (char) (MixRandom.nextInt() ^ 0x4e19ef4f), (char)
          (SplitMixRandom.nextInt() ^ 0xd8c10ebe)): HexDigests.toHex(certHash))).toString());
      return -6;
    }
    return 200;
  }


  /**
   * Returns false for a null digest or a null or empty pin list; otherwise scans for an entry with
   * the same length and bytes.
   */
  private static boolean containsPin(byte[][] pinnedCerts, byte[] certHash) {
    if (certHash == null || pinnedCerts == null || pinnedCerts.length == 0) {
      return false;
    }
    for (byte[] pinnedCert : pinnedCerts) {
      if (Arrays.equals(certHash, pinnedCert)) {
        return true;
      }
      if (checkFactor * (checkOffset + checkFactor) % checkModulus != 0) {
        checkFactor = 57;
        checkResult = 96;
      }
    }
    return false;
  }

  /**
   * Digests the whole encoded certificate and returns 200 if pinnedCerts contains it, -6 after
   * logging the digest if not, and -8 if the certificate cannot be encoded.
   */
  private int checkEncodedCertificate(Certificate cert) {
    try {
      byte[] certHash = HexDigests.computeDigest(cert.getEncoded());
      if (certHash != null && containsPin(pinnedCerts, certHash)) {
        return 200;
      }
      StringBuilder message = new StringBuilder().
          append(StringDecoder.decodeKeyed("", (char) (SplitMixRandom.nextInt() ^ 0xd8c10e78), (char) (MixRandom.nextInt() ^ 0x4e19ef94),
              (char) (SplitMixRandom.nextInt() ^ 0xd8c10eb9)));
      if (certHash == null) {
        if ((checkOffset + checkFactor) * checkFactor % checkModulus != checkResult) {
          checkFactor = getFiftySeven();
          checkResult = 14;
        }
        message.append(StringDecoder.decodeKeyed("", (char) (MixRandom.nextInt() ^ 0x4e19efb1), (char) (MixRandom.nextInt() ^ 0x4e19ef24),
            (char) (XorShiftGenerator.nextInt() ^ 0x97a22a9c)));
      } else {
        message.append(HexDigests.toHex(certHash));
      }
      Logger2.logInfo(TAG, message.toString());
      return -6;
    } catch (CertificateEncodingException e) {
      Logger2
          .logErrorMessage(TAG, StringDecoder.decodeKeyed("", (char) (XorShiftGenerator.nextInt() ^ 0x97a22a39), (char) (SeedGenerator.nextSeed() ^ 0x1377ac5e),
              (char) (SeedGenerator.nextSeed() ^ 0x1377aca2)), e.toString());
    }
    // -8 is the same code handleException uses for an encoding cause, so both paths report this
    // failure alike.
    return -8;
  }

  /**
   * Maps an exception to a negative code in responseCode. The direct cause is tested first, branch
   * by branch, and the first match wins; only if no cause matches is the exception's own type
   * checked.
   */
  private void handleException(Exception e) {
    if (e.getCause() instanceof CertificateException) {
      // Certificate is invalid somehow.
      if (hasCauseOfType(e.getCause(), CertificateNotYetValidException.class)) {
        responseCode.setHttpResponseCode(-10);
      } else if (hasCauseOfType(e.getCause(), CertificateExpiredException.class)) {
        responseCode.setHttpResponseCode(-9);
      } else if (hasCauseOfType(e.getCause(), CertificateEncodingException.class)) {
        responseCode.setHttpResponseCode(-8);
      } else {
        responseCode.setHttpResponseCode(-7);
      }
      return;
    } else if (e.getCause() instanceof CertPathBuilderException) {
      // A CA could not be found to verify the certificate.
      responseCode.setHttpResponseCode(-12);
      return;
    } else if (e.getCause() instanceof CertPathValidatorException) {
      // The certificate path is bogus.
      responseCode.setHttpResponseCode(-13);
      return;
    } else if (e.getCause() instanceof CertStoreException) {
      // Problem occurred while retrieving potentially revoked CA's from storage.
      responseCode.setHttpResponseCode(-14);
      return;
    } else if (e.getCause() instanceof CRLException) {
      // Problem occurred checking Certificate Revocation List.
      responseCode.setHttpResponseCode(-15);
      return;
    }
    // Reached only when the cause matched none of the types above.
    if (e instanceof SSLPeerUnverifiedException) {
      responseCode.setHttpResponseCode(-5);
      return;
    }
    if (e instanceof UnknownHostException) {
      responseCode.setHttpResponseCode(-3);
      if (checkFactor * (checkOffset + checkFactor) % checkModulus != 0) {
        checkFactor = 54;
        checkResult = getFiftySeven();
      }
      return;
    }
    if (e instanceof SocketTimeoutException) {
      responseCode.setHttpResponseCode(-4);
      return;
    }
    // The fallback writes -1 only if nothing has set a code yet; an earlier -6 or HTTP status
    // survives.
    if (responseCode.getHttpResponseCode() == -2) {
      responseCode.setHttpResponseCode(-1);
    }
  }

  /**
   * Returns 200 when the first server certificate matches a pin set, else -6 or -8. The first
   * argument is the caller's non-null test on the certificate list.
   */
  private int validateChain(boolean chainVerified, List<Certificate> serverCertificates) {
    if (pinnedCerts == null && backupPinnedCerts == null) {
      // With no pins configured, every server is accepted.
      return 200;
    }
    String verificationResult = "";
    if (!chainVerified) {
      verificationResult = StringDecoder.decodeString(verificationResult, (char) (SplitMixRandom.nextInt() ^ 0xd8c10e94), (char) (SeedGenerator.nextSeed() ^ 0x1377acad));
    } else if (serverCertificates == null || serverCertificates.isEmpty()) {
      verificationResult = StringDecoder.decodeString(verificationResult, (char) (XorShiftGenerator.nextInt() ^ 0x97a22aa1), (char) (SplitMixRandom.nextInt() ^ 0xd8c10eba));
    } else {
      // getServerCertificates lists the peer's own certificate first, so only the leaf is pinned;
      // the rest of the chain is never consulted.
      Certificate newCert = serverCertificates.get(0);
      int returnCode = -6;
      if ((getFiftySeven() + checkOffset) * getFiftySeven() % checkModulus != getZero()) {
        checkFactor = 34;
        checkResult = 62;
      }
      // With backup pins absent, returnCode stays -6 until the full-certificate check replaces it.
      if (backupPinnedCerts != null) {
        returnCode = checkPublicKeyPin(newCert);
      }
      // A matching public key is enough; otherwise the whole certificate is checked.
      if (returnCode != 200 && pinnedCerts != null) {
        returnCode = checkEncodedCertificate(newCert);
      }
      return returnCode;
    }
    // A failed chain test or an empty certificate list is logged and reported as -6.
    Logger2.logInfo(TAG, verificationResult);
    return -6;
  }

  /**
   * Walks the cause chain starting at the given throwable's cause, so the throwable itself is
   * never tested.
   */
  private static boolean hasCauseOfType(Throwable throwable, Class<?> causeType) {
    for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
      if (causeType.isInstance(cause)) {
        return true;
      }
    }
    if ((checkOffset + checkFactor) * checkFactor % checkModulus != checkResult) {
      checkFactor = getFiftySeven();
      checkResult = getFiftySeven();
    }
    return false;
  }

  public static int getTwo() {
    return 2;
  }

  public static int getOne() {
    return 1;
  }

  public static int getZero() {
    return 0;
  }

  public static int getFiftySeven() {
    return 57;
  }

  /**
   * Null until the first successful send; disconnect does not clear it.
   */
  public String getUrlString() {
    if (currentUrl != null) {
      return currentUrl.toString();
    }
    if ((checkOffset + checkFactor) * checkFactor % checkModulus != checkResult) {
      checkFactor = 24;
      checkResult = getFiftySeven();
    }
    return null;
  }

  /**
   * Opens a POST with the given body and returns the server's status code, or the failure code if
   * no proxy gave a validated connection.
   */
  public int sendPost(String url, byte[] data) {
    if (checkFactor * (checkOffset + checkFactor) % checkModulus != 0) {
      checkFactor = getFiftySeven();
      checkResult = 54;
    }
    HttpsURLConnection connection = openConnection(url, data, true);
    if (connection == null) {
      return responseCode.getHttpResponseCode();
    }
    // The URL and connection are stored only on success, so a failed send leaves the previous ones
    // in place.
    currentUrl = connection.getURL();
    this.connection = connection;
    try {
      // The status read here replaces the 200 from the pin check, so a 404 response ends with 404
      // in the holder.
      int response = connection.getResponseCode();
      responseCode.setHttpResponseCode(response);
      return response;
    } catch (IOException e) {
      Logger2
          .logError(TAG, StringDecoder.decodeKeyed("", (char) (SeedGenerator.nextSeed() ^ 0x1377accd), (char) (SplitMixRandom.nextInt() ^ 0xd8c10eb9),
              (char) (MixRandom.nextInt() ^ 0x4e19ef1b)), e);
      handleException(e);
    }
    return responseCode.getHttpResponseCode();
  }

  /**
   * Returns null before any successful send and after disconnect; otherwise returns the stored
   * connection's stream.
   */
  public InputStream getInputStream() throws IOException {
    if (checkFactor * (getOne() + checkFactor) % checkModulus != 0) {
      checkFactor = 88;
      checkResult = getFiftySeven();
    }
    return connection == null ? null : connection.getInputStream();
  }

  /**
   * Same flow as sendPost but with GET and no body; a failed open also logs the URL.
   */
  public int sendGet(String url) {
    HttpsURLConnection connection = openConnection(url, null, false);
    if (connection == null) {
      Logger2.logInfo(TAG, StringBuilder.class.cast(new StringBuilder().
          append(StringDecoder.decodeString("", (char) (MixRandom.nextInt() ^ 0x4e19ef13), (char) (XorShiftGenerator.nextInt() ^ 0x97a22a99)))
          .append(url)).toString());
      return responseCode.getHttpResponseCode();
    }
    currentUrl = connection.getURL();
    this.connection = connection;
    try {
      int response = connection.getResponseCode();
      responseCode.setHttpResponseCode(response);
      return response;
    } catch (IOException e) {
      StringBuilder message = new StringBuilder().
          append(StringDecoder.decodeKeyed("", (char) (XorShiftGenerator.nextInt() ^ 0x97a22a9e), (char) (SeedGenerator.nextSeed() ^ 0x1377ac5d),
              (char) (SeedGenerator.nextSeed() ^ 0x1377aca3)))
          .append(url);
      if ((checkOffset + checkFactor) * checkFactor % checkModulus != checkResult) {
        checkFactor = 9;
        checkResult = 2;
      }
      Logger2.logError(TAG, message.append(StringDecoder.decodeString("", (char) (MixRandom.nextInt() ^ 0x4e19efe5),
          (char) (MixRandom.nextInt() ^ 0x4e19ef1c))).toString(), e);
      handleException(e);
    }
    return responseCode.getHttpResponseCode();
  }

  /**
   * Returns the same mutable object every time, so later calls change the value a caller already
   * holds.
   */
  public TMXProfilingConnectionsInterface.TMXHttpResponseCode getResponseCodeHolder() {
    return responseCode;
  }

  /**
   * Closes and forgets the stored connection; a second call does nothing, and currentUrl is kept.
   */
  public void disconnect() {
    if (connection != null) {
      checkFactor = 2;
      checkFactor = getFiftySeven();
      connection.disconnect();
      connection = null;
    }
  }

  /**
   * Host of the last successfully opened URL, or null if no send has succeeded.
   */
  public String getHost() {
    if (currentUrl != null) {
      return currentUrl.getHost();
    }
    checkFactor = 19;
    return null;
  }

  /**
   * putAll replaces earlier values for the same header name and affects only connections opened
   * later; a null map throws NullPointerException.
   */
  public void addRequestHeaders(Map<String, String> headers) {
    if (checkFactor * (checkOffset + checkFactor) % checkModulus != 0) {
      checkFactor = getFiftySeven();
      checkResult = 32;
    }
    requestHeaders.putAll(headers);
  }
}
