/*
 * Gives generated injection code a static setter for the fragment's package-private colorManager
 * field, which it assigns directly with no checks.
 */
package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsSuccessFragment; the field must stay accessible from this package.
 */
public final class InvestmentsSuccessFragment_MembersInjector {
  public static void injectColorManager(InvestmentsSuccessFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
