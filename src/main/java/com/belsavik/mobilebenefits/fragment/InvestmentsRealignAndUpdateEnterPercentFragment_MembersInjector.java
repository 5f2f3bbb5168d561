package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsRealignAndUpdateEnterPercentFragment; the field must stay accessible from this package.
 */
public final class InvestmentsRealignAndUpdateEnterPercentFragment_MembersInjector {
  public static void injectColorManager(InvestmentsRealignAndUpdateEnterPercentFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
