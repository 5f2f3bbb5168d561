/*
 * Static setters that place a theme applier and a post-login startup bundle provider into
 * BottomNavigation's fields; each is a bare assignment with no checks, so null arguments are
 * stored as given.
 */
package com.belsavik.mobilebenefits.view;

import app.common.ui.ThemeApplier;
import postlogin.startup.PostLoginStartupBundleProvider;

public final class BottomNavigationMembersInjector {

  public static void injectColorManager(
      BottomNavigation instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }

  public static void injectPostLoginStartupBundleProvider(
      BottomNavigation instance,
      PostLoginStartupBundleProvider postLoginStartupBundleProvider) {
    instance.postLoginStartupBundleProvider = postLoginStartupBundleProvider;
  }
}
