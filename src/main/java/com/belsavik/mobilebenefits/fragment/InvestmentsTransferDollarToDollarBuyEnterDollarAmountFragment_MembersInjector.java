package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment; the field must stay accessible from this package.
 */
public final class InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_MembersInjector {
  public static void injectColorManager(InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
