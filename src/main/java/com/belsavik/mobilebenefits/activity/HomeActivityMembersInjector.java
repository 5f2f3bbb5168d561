package com.belsavik.mobilebenefits.activity;

import app.notify.PushNotificationManager;
import domain.provisioning.AddToSamsungWalletUseCase;
import postlogin.startup.PostLoginStartupBundleProvider;
import wallet.provisioning.CardProvisioningManager;

/**
 * Sets the HomeActivity fields one at a time; each field name is kept as it stands even
 * though its type differs from the name.
 */
public final class HomeActivityMembersInjector {
  /**
   * Writes the field directly, so the field must stay accessible from this package.
   */
  public static void injectActionHandler(HomeActivity instance,
      AddToSamsungWalletUseCase actionHandler) {
    instance.actionHandler = actionHandler;
  }

  public static void injectScreenHelper(HomeActivity instance,
      PostLoginStartupBundleProvider screenHelper) {
    instance.screenHelper = screenHelper;
  }

  public static void injectLoginStateHelper(HomeActivity instance,
      CardProvisioningManager loginStateHelper) {
    instance.loginStateHelper = loginStateHelper;
  }

  public static void injectPushNotificationManager(HomeActivity instance,
      PushNotificationManager pushNotificationManager) {
    instance.pushNotificationManager = pushNotificationManager;
  }
}
