/*
 * Fills the injected fields of an InvestmentsDashboardFragment from four providers, asking each
 * provider for a value on every injection call. injectMembers first sets the fields declared by
 * the base classes through their own injectors, then sets this class's bundleManager field.
 * StartupBundleManager is supplied twice, once for the base-class field and once for
 * bundleManager, each from its own provider.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import javax.inject.Provider;

import startup.StartupBundleManager;

import app.common.ui.ThemeApplier;

public final class InvestmentsDashboardFragment_MembersInjector implements MembersInjector<InvestmentsDashboardFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<StartupBundleManager> startupBundleManagerProvider;

  private final Provider<ThemeApplier> colorManagerProvider;

  private final Provider<StartupBundleManager> bundleManagerProvider;

  public InvestmentsDashboardFragment_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<StartupBundleManager> startupBundleManagerProvider,
      Provider<ThemeApplier> colorManagerProvider,
      Provider<StartupBundleManager> bundleManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.startupBundleManagerProvider = startupBundleManagerProvider;
    this.colorManagerProvider = colorManagerProvider;
    this.bundleManagerProvider = bundleManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<InvestmentsDashboardFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<StartupBundleManager> startupBundleManagerProvider,
      Provider<ThemeApplier> colorManagerProvider,
      Provider<StartupBundleManager> bundleManagerProvider) {
    return new InvestmentsDashboardFragment_MembersInjector(analyticsManagerProvider, startupBundleManagerProvider, colorManagerProvider, bundleManagerProvider);
  }

  @Override
  public void injectMembers(InvestmentsDashboardFragment instance) {
    // Base-class fields are set before the fragment's own field, in declaration order of the
    // hierarchy.
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    ScreenBaseFragment_MembersInjector.injectStartupBundleManager(instance, startupBundleManagerProvider.get());
    ScreenBaseFragment_MembersInjector.injectColorManager(instance, colorManagerProvider.get());
    injectBundleManager(instance, bundleManagerProvider.get());
  }

  /**
   * Writes the field directly, so bundleManager must stay visible within this package; it is
   * declared protected in the fragment.
   */
  @InjectedFieldSignature("com.belsavik.mobilebenefits.fragment.InvestmentsDashboardFragment.bundleManager")
  public static void injectBundleManager(InvestmentsDashboardFragment instance,
      StartupBundleManager bundleManager) {
    instance.bundleManager = bundleManager;
  }
}
