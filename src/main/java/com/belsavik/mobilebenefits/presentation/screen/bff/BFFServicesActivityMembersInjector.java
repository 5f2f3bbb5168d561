/*
 * Static setters that write a theme applier and a protection provider straight into a
 * BFFServicesActivity's fields; each is a bare assignment with no checks, so a null argument is
 * stored as given.
 */
package com.belsavik.mobilebenefits.presentation.screen.bff;

import app.common.ui.ProtectionProvider;
import app.common.ui.ThemeApplier;

public final class BFFServicesActivityMembersInjector {

  public static void injectColorManager(
      BFFServicesActivity instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }

  public static void injectDistilProtectionProvider(
      BFFServicesActivity instance, ProtectionProvider distilProtectionProvider) {
    instance.distilProtectionProvider = distilProtectionProvider;
  }
}
