package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment; the field must stay accessible from this package.
 */
public final class InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_MembersInjector {
  public static void injectColorManager(InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
