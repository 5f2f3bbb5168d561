/*
 * Static setter that writes the given ThemeApplier straight into the colorManager field of any
 * editor subclass, with no checks.
 */
package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of the InvestmentsEnterValueFragment editors; the field must stay accessible from this package.
 */
public final class InvestmentsEnterValueFragment_MembersInjector {
  public static void injectColorManager(InvestmentsEnterValueFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
