package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsTransferPercentToPercentSellEnterPercentFragment; the field must stay accessible from this package.
 */
public final class InvestmentsTransferPercentToPercentSellEnterPercentFragment_MembersInjector {
  public static void injectColorManager(InvestmentsTransferPercentToPercentSellEnterPercentFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
