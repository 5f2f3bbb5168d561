package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsRealignEnterPercentFragment; the field must stay accessible from this package.
 */
public final class InvestmentsRealignEnterPercentFragment_MembersInjector {
  public static void injectColorManager(InvestmentsRealignEnterPercentFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
