package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment; the field must stay accessible from this package.
 */
public final class InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_MembersInjector {
  public static void injectColorManager(InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
