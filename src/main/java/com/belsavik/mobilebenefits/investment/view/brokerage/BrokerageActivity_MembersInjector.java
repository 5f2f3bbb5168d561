/*
 * Writes BrokerageActivity's colorManager field directly, which works because both classes share a
 * package.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage;

import app.common.ui.ThemeApplier;

public final class BrokerageActivity_MembersInjector {
  public static void injectColorManager(BrokerageActivity instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
