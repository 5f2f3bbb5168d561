/*
 * Fills the fragment's injected fields: injectMembers takes one AnalyticsManager and one
 * ThemeApplier from the providers, hands the first to the base fragment's injector and assigns the
 * second to colorManager.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import javax.inject.Provider;

import app.common.ui.ThemeApplier;

public final class HsaTransactionAccountsFragment_MembersInjector
    implements MembersInjector<HsaTransactionAccountsFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ThemeApplier> colorManagerProvider;

  public HsaTransactionAccountsFragment_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.colorManagerProvider = colorManagerProvider;
  }

  /**
   * Factory that builds the same injector as the constructor.
   */
  public static MembersInjector<HsaTransactionAccountsFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider) {
    return new HsaTransactionAccountsFragment_MembersInjector(
        analyticsManagerProvider, colorManagerProvider);
  }

  @Override
  public void injectMembers(HsaTransactionAccountsFragment instance) {
    BaseFragment_MembersInjector.injectAnalyticsManager(instance,
        analyticsManagerProvider.get());
    injectColorManager(instance, colorManagerProvider.get());
  }

  /**
   * Writes the protected colorManager field directly; it must run before onCreateView, which
   * themes views through it.
   */
  public static void injectColorManager(HsaTransactionAccountsFragment instance,
      ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
