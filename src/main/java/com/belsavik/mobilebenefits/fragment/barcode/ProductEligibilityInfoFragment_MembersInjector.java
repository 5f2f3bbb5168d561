/*
 * Fills the fragment's injected fields. The constructor and create only store the two providers.
 * injectMembers takes one value from each provider, writes the analytics manager through
 * BaseFragment_MembersInjector and writes colorManager through injectColorManager. Nothing is
 * resolved until injectMembers runs, and each call asks the providers again.
 */
package com.belsavik.mobilebenefits.fragment.barcode;

import dagger.MembersInjector;

import com.belsavik.mobilebenefits.fragment.BaseFragment_MembersInjector;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import javax.inject.Provider;

import app.common.ui.ThemeApplier;

public final class ProductEligibilityInfoFragment_MembersInjector implements MembersInjector<ProductEligibilityInfoFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ThemeApplier> colorManagerProvider;

  public ProductEligibilityInfoFragment_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<ProductEligibilityInfoFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider) {
    return new ProductEligibilityInfoFragment_MembersInjector(analyticsManagerProvider, colorManagerProvider);
  }

  @Override
  public void injectMembers(ProductEligibilityInfoFragment instance) {
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectColorManager(instance, colorManagerProvider.get());
  }

  /**
   * Static, so colorManager can be set without a provider. Writing the protected field directly
   * works because this class is in the fragment's package.
   */
  public static void injectColorManager(ProductEligibilityInfoFragment instance,
      ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
