package com.belsavik.mobilebenefits.fragment;

import app.common.ui.ThemeApplier;

/**
 * Sets the @Inject field of InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment; the field must stay accessible from this package.
 */
public final class InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_MembersInjector {
  public static void injectColorManager(InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
