package com.dalsalio.internal.rl.profiling;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manages the lifecycle and state of the location tracking service.
 * Provides methods for starting, stopping, and monitoring the tracking process,
 * handling permissions, and managing callbacks for tracking events.
 */
public class LocationTracker implements ServiceFactory.ConnectionListener {

  private static final String TAG = LogHelper.getTag(LocationTracker.class);

  private static final int STATE_FAILED = -1;   // Service connection failed
  private static final int STATE_IDLE = 0;      // Initial/stopped state
  private static final int STATE_READY = 1;     // Connected but not tracking
  private static final int STATE_STARTING = 2;  // Start request sent but not confirmed
  private static final int STATE_ACTIVE = 3;    // Successfully tracking
  private static final int STATE_STOPPING = 4;  // Stop request sent but not confirmed

  private final AtomicInteger state = new AtomicInteger(STATE_IDLE);
  private Context context;
  private ServiceFactory.ServiceClient serviceClient;
  private ResultCallback callback;
  private LocationListener locationListener;
  private HandlerThread handlerThread = null;
  private volatile boolean enabled = false;

  private boolean hasRequiredComponents() {
    return serviceClient != null && locationListener != null && callback != null;
  }

  /**
   * Checks if location tracking is currently running
   * 
   * @return true if the tracking service is in an active state
   */
  public boolean isRunning() {
    // This counts READY, STARTING, ACTIVE and STOPPING as running, so a connected but idle client
    // also reports true. FAILED (-1) does not.
    return state.get() > STATE_IDLE;
  }

  /**
   * Sets the flag that decides whether tracking is stopped or started
   * 
   * @param enabled true to stop tracking, false to start tracking
   */
  public void setEnabled(boolean enabled) {
    // The flag is stored before updateTracking runs. A request that is already in flight sees it
    // when its result arrives and refreshTracking runs.
    this.enabled = enabled;
    updateTracking();
  }

  /**
   * Releases all tracking resources and stops any active tracking
   */
  public void stop() {
    if (serviceClient != null) {
      // FAILED matches no expected value in any compareAndSet, so late callbacks cannot restart or
      // stop tracking after release.
      state.set(STATE_FAILED); // Prevent any further state transitions
      serviceClient.release();
      serviceClient = null;
    }
  }

  /**
   * Configures the location tracking service with required parameters and callbacks
   * 
   * @param context Application context
   * @param updateInterval Time interval between location updates
   * @param distance Minimum distance between location updates
   * @param accuracy Desired location accuracy level
   * @param listener Callback for receiving location updates
   * @param resultCallback Callback for tracking state changes
   * @param worker Background thread for processing service operations
   * @return true if the service client was created
   */
  public boolean initialize(Context context, long updateInterval, long distance,
      int accuracy, LocationListener listener, ResultCallback resultCallback, HandlerThread worker) {
    if (context == null) {
      LogHelper.Writer.debug(TAG, "Null context");
      return false;
    }

    this.callback = resultCallback;
    this.locationListener = listener;
    this.handlerThread = worker;
    this.context = context;
    // The state is reset before the client is created so that onServiceConnected can move it from
    // IDLE to READY.
    state.set(STATE_IDLE);

    serviceClient = ServiceFactory.createClient(
        context,
        updateInterval,
        distance,
        accuracy,
        this,
        new LocationHandler(),
        new LocationHandler(),
        new Handler(worker.getLooper()));

    return serviceClient != null;
  }

  @Override
  public void onConnectionFailed() {
    state.set(STATE_FAILED);
  }

  @Override
  public void onServiceConnected() {
    // The connection is only accepted from IDLE. A repeated connect, or one after failure or stop,
    // is ignored.
    if (!state.compareAndSet(STATE_IDLE, STATE_READY)) {
      return;
    }
    updateTracking();
  }

  private void updateTracking() {
    if (enabled) {
      stopTracking();
    } else {
      checkPermissionsAndStart();
    }
  }

  private class ResultHandler implements InvocationHandler {
    /**
     * This records whether the request was a start (true) or a stop (false), not the outcome. The
     * outcome comes from args[0].
     */
    public final boolean success;

    public ResultHandler(boolean wasSuccessful) {
      this.success = wasSuccessful;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      if (!"onResult".equals(method.getName())) {
        return ServiceFactory.invokeDefault(this, method, args);
      }

      if (args != null && args.length > 0) {
        if (ServiceFactory.isSuccess(args[0])) {
          handleSuccessResult(success);
        } else {
          // On an unsuccessful result, the state rolls back to where it was before the request:
          // STARTING goes to READY, and STOPPING goes back to ACTIVE.
          updateStartState(success);
        }
      }

      return null;
    }

    private void updateStartState(boolean wasStarting) {
      if (!isConfigured(LocationTracker.this)) {
        return;
      }
      AtomicInteger state = getState(LocationTracker.this);
      if (wasStarting) {
        state.compareAndSet(STATE_STARTING, STATE_READY);
      } else {
        state.compareAndSet(STATE_STOPPING, STATE_ACTIVE);
      }
    }

    private void handleSuccessResult(boolean wasStarting) {
      if (!isConfigured(LocationTracker.this)) {
        return;
      }

      if (wasStarting) {
        // The started callback fires only on the STARTING-to-ACTIVE transition, so a duplicate
        // success result does not fire it twice.
        if (getState(LocationTracker.this).compareAndSet(STATE_STARTING, STATE_ACTIVE)) {
          getCallback(LocationTracker.this).onTrackingStarted();
        }
      } else {
        getState(LocationTracker.this).compareAndSet(STATE_STOPPING, STATE_READY);
      }

      // This applies any change to the enabled flag made while the request was pending, for
      // example a stop that was requested during startup.
      refreshTracking(LocationTracker.this);
    }
  }

  private class LocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
      if (!"onLocationChanged".equals(method.getName())) {
        return ServiceFactory.invokeDefault(this, method, args);
      }

      // Updates are dropped once any required component is missing.
      if (!isConfigured(LocationTracker.this)) {
        return null;
      }

      if (args != null && args.length > 0) {
        Location location = (Location) args[0];
        getLocationListener(LocationTracker.this).onLocationChanged(location);
      }

      return null;
    }
  }

  private void checkPermissionsAndStart() {
    if (!hasRequiredComponents()) {
      return;
    }

    Platform.PermissionChecker checker = new Platform().new PermissionChecker(context);
    boolean hasFinestAccess = checker.hasPermission(
        Manifest.permission.ACCESS_FINE_LOCATION,
        context.getPackageName());
    boolean hasCoarseAccess = checker.hasPermission(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        context.getPackageName());
    // Check we have permission to do this operation
    if (!hasFinestAccess && !hasCoarseAccess) {
      return;
    }

    // Only READY may start. This blocks duplicate start requests while STARTING or ACTIVE, and
    // blocks starting before connection or after failure.
    if (!state.compareAndSet(STATE_READY, STATE_STARTING)) {
      return;
    }

    serviceClient.sendStartRequest(
        new ResultHandler(true),
        handlerThread.getLooper());
  }

  private void stopTracking() {
    if (!hasRequiredComponents()) {
      return;
    }

    // Only ACTIVE may stop. A stop requested while STARTING is applied later, when the start
    // result triggers refreshTracking.
    if (state.compareAndSet(STATE_ACTIVE, STATE_STOPPING)) {
      serviceClient.sendStopRequest(new ResultHandler(false));
    }
  }

  public static boolean isConfigured(LocationTracker tracker) {
    return tracker.hasRequiredComponents();
  }

  public static AtomicInteger getState(LocationTracker tracker) {
    return tracker.state;
  }

  public static ResultCallback getCallback(LocationTracker tracker) {
    return tracker.callback;
  }

  public static LocationListener getLocationListener(LocationTracker tracker) {
    return tracker.locationListener;
  }

  public static void refreshTracking(LocationTracker tracker) {
    tracker.updateTracking();
  }
}
