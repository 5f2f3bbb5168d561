/*
 * Fills the dependency fields of a ProfileFragment from four Dagger providers. The constructor or
 * create only keeps the providers, and each one is asked for a value once per injectMembers call.
 * The analytics manager is set through the base fragment's injector helper. The other three values
 * are written straight into the fragment's fields by this class's static helpers.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import app.common.ui.ThemeApplier;

import app.appauth.AppAuthConfigurationManager;

import auth.state.AuthStateManager;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ThemeApplier> colorManagerProvider;

  private final Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider;

  private final Provider<AuthStateManager> appAuthStateManagerProvider;

  /**
   * Only stores the providers; no dependency is resolved until injectMembers is called.
   */
  public ProfileFragment_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider,
      Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider,
      Provider<AuthStateManager> appAuthStateManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.colorManagerProvider = colorManagerProvider;
    this.appAuthConfigurationManagerProvider = appAuthConfigurationManagerProvider;
    this.appAuthStateManagerProvider = appAuthStateManagerProvider;
  }

  /**
   * Static factory that does the same as calling the constructor.
   */
  public static MembersInjector<ProfileFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider,
      Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider,
      Provider<AuthStateManager> appAuthStateManagerProvider) {
    return new ProfileFragment_MembersInjector(
        analyticsManagerProvider, colorManagerProvider, appAuthConfigurationManagerProvider, appAuthStateManagerProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // The inherited base-fragment field is set first, then the three ProfileFragment fields in
    // declaration order.
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectColorManager(instance, colorManagerProvider.get());
    injectAppAuthConfigurationManager(instance, appAuthConfigurationManagerProvider.get());
    injectAppAuthStateManager(instance, appAuthStateManagerProvider.get());
  }

  /**
   * Static so each field can be set on its own; the direct assignment needs the field to be
   * visible within this package.
   */
  public static void injectColorManager(ProfileFragment instance,
      ThemeApplier colorManager) {
    instance.colorManager = colorManager;
  }

  public static void injectAppAuthConfigurationManager(ProfileFragment instance,
      AppAuthConfigurationManager appAuthConfigurationManager) {
    instance.appAuthConfigurationManager = appAuthConfigurationManager;
  }

  public static void injectAppAuthStateManager(ProfileFragment instance,
      AuthStateManager appAuthStateManager) {
    instance.appAuthStateManager = appAuthStateManager;
  }
}
