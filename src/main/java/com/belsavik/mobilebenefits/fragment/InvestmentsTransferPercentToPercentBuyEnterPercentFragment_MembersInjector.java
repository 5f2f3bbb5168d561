package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsTransferPercentToPercentBuyEnterPercentFragment; the field must stay accessible from this package.
 */
public final class InvestmentsTransferPercentToPercentBuyEnterPercentFragment_MembersInjector {
  public static void injectColorManager(InvestmentsTransferPercentToPercentBuyEnterPercentFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
