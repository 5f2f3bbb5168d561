/*
 * Fills the dependency fields of a ScreenBaseFragment from three Dagger providers, each queried
 * once per injectMembers call. The analytics manager is set through the base fragment's injector
 * helper. The startup bundle manager and the theme applier are assigned directly by the static
 * helpers here.
 */
package com.belsavik.mobilebenefits.fragment;

import startup.StartupBundleManager;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.common.ui.ThemeApplier;

public final class ScreenBaseFragment_MembersInjector implements MembersInjector<ScreenBaseFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<StartupBundleManager> startupBundleManagerProvider;

  private final Provider<ThemeApplier> colorManagerProvider;

  public ScreenBaseFragment_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<StartupBundleManager> startupBundleManagerProvider,
      Provider<ThemeApplier> colorManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.startupBundleManagerProvider = startupBundleManagerProvider;
    this.colorManagerProvider = colorManagerProvider;
  }

  public static MembersInjector<ScreenBaseFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<StartupBundleManager> startupBundleManagerProvider,
      Provider<ThemeApplier> colorManagerProvider) {
    return new ScreenBaseFragment_MembersInjector(
        analyticsManagerProvider, startupBundleManagerProvider, colorManagerProvider);
  }

  @Override
  public void injectMembers(ScreenBaseFragment instance) {
    // The base-class field is set first, then this class's two fields; no provider is called
    // before this point.
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectStartupBundleManager(instance, startupBundleManagerProvider.get());
    injectColorManager(instance, colorManagerProvider.get());
  }

  public static void injectStartupBundleManager(ScreenBaseFragment instance,
      StartupBundleManager startupBundleManager) {
    instance.startupBundleManager = startupBundleManager;
  }

  /**
   * Writes the colorManager field that the screen fragments use to style their lists and buttons.
   */
  public static void injectColorManager(ScreenBaseFragment instance, ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }
}
