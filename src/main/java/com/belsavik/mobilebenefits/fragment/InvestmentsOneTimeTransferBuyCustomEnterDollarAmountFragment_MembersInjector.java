package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment; the field must stay accessible from this package.
 */
public final class InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_MembersInjector {
  public static void injectColorManager(InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
