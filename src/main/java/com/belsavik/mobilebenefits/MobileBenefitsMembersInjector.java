/*
 * Static setters that write each dependency straight into MobileBenefits fields. They work only
 * because those fields are not private. The fields must be filled before MobileBenefits.onCreate
 * reads them, or its startup calls dereference null.
 */
package com.belsavik.mobilebenefits;

import auth.state.AuthStateManager;
import app.common.ui.ProtectionProvider;
import startup.StartupTask;
import timeout.TimeoutLifecycleCallbacks;

public final class MobileBenefitsMembersInjector {

  public static void injectStartupTask(MobileBenefits instance, StartupTask startupTask) {
    instance.startupTask = startupTask;
  }

  public static void injectBootstrapper(MobileBenefits instance, AuthStateManager bootstrapper) {
    instance.bootstrapper = bootstrapper;
  }

  public static void injectSessionManager(MobileBenefits instance, ProtectionProvider sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectActivityCallbacks(
      MobileBenefits instance, dagger.Lazy<TimeoutLifecycleCallbacks> activityCallbacks) {
    instance.activityCallbacks = activityCallbacks;
  }
}
