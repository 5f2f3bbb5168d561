package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsTransferDollarToPercentBuyEnterPercentFragment; the field must stay accessible from this package.
 */
public final class InvestmentsTransferDollarToPercentBuyEnterPercentFragment_MembersInjector {
  public static void injectColorManager(InvestmentsTransferDollarToPercentBuyEnterPercentFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
