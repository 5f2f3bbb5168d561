/*
 * Supplies an AcceptDocumentFragment's injected fields from six providers. injectMembers calls
 * get() on each provider once per injection, in a fixed order. The first ThemeApplier and the
 * AnalyticsManager go through ViewAgreementDtoFragment_MembersInjector's static setters. The
 * remaining four values go through this class's own setters. Two separate ThemeApplier providers
 * are kept, and each value lands in a different setter.
 */
package com.belsavik.mobilebenefits.fragment;

import dagger.MembersInjector;

import com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment_MembersInjector;
import com.belsavik.mobilebenefits.manager.AnalyticsManager;

import javax.inject.Provider;

import app.common.ui.ThemeApplier;

import startup.StartupBundleManager;

import app.appauth.AppAuthConfigurationManager;

import auth.state.AuthStateManager;

public final class AcceptDocumentFragment_MembersInjector implements MembersInjector<AcceptDocumentFragment> {
  private final Provider<ThemeApplier> colorManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  /**
   * A second ThemeApplier provider. Its value goes to this class's injectColorManager, while
   * colorManagerProvider's value goes to the ViewAgreementDtoFragment injector.
   */
  private final Provider<ThemeApplier> colorManagerProvider2;

  private final Provider<StartupBundleManager> bundleManagerProvider;

  private final Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider;

  private final Provider<AuthStateManager> appAuthStateManagerProvider;

  public AcceptDocumentFragment_MembersInjector(Provider<ThemeApplier> colorManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider2,
      Provider<StartupBundleManager> bundleManagerProvider,
      Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider,
      Provider<AuthStateManager> appAuthStateManagerProvider) {
    this.colorManagerProvider = colorManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.colorManagerProvider2 = colorManagerProvider2;
    this.bundleManagerProvider = bundleManagerProvider;
    this.appAuthConfigurationManagerProvider = appAuthConfigurationManagerProvider;
    this.appAuthStateManagerProvider = appAuthStateManagerProvider;
  }

  /**
   * Static factory that only forwards to the constructor. Both ThemeApplier parameters have the
   * same type, so swapping them still compiles but routes each value to the other setter.
   */
  public static MembersInjector<AcceptDocumentFragment> create(
      Provider<ThemeApplier> colorManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ThemeApplier> colorManagerProvider2,
      Provider<StartupBundleManager> bundleManagerProvider,
      Provider<AppAuthConfigurationManager> appAuthConfigurationManagerProvider,
      Provider<AuthStateManager> appAuthStateManagerProvider) {
      return new AcceptDocumentFragment_MembersInjector(colorManagerProvider, analyticsManagerProvider, colorManagerProvider2, bundleManagerProvider, appAuthConfigurationManagerProvider, appAuthStateManagerProvider);
  }

  @Override
  public void injectMembers(AcceptDocumentFragment instance) {
    // These two calls run before this class's own setters, so a field assigned by both injectors
    // ends up with the later value.
    ViewAgreementDtoFragment_MembersInjector.injectColorManager(instance, colorManagerProvider.get());
    ViewAgreementDtoFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    // This runs after the ThemeApplier from colorManagerProvider has already been handed to the
    // other injector's setter.
    injectColorManager(instance, colorManagerProvider2.get());
    injectBundleManager(instance, bundleManagerProvider.get());
    injectAppAuthConfigurationManager(instance, appAuthConfigurationManagerProvider.get());
    injectAppAuthStateManager(instance, appAuthStateManagerProvider.get());
  }

  /**
   * Each static setter writes the fragment field directly, with no null check. A null from a
   * provider is stored as is.
   */
  public static void injectColorManager(AcceptDocumentFragment instance,
      ThemeApplier __colorManager) {
    instance.colorManager = __colorManager;
  }

  public static void injectBundleManager(AcceptDocumentFragment instance,
      StartupBundleManager __bundleManager) {
    instance.bundleManager = __bundleManager;
  }

  public static void injectAppAuthConfigurationManager(AcceptDocumentFragment instance,
      AppAuthConfigurationManager __appAuthConfigurationManager) {
    instance.appAuthConfigurationManager = __appAuthConfigurationManager;
  }

  public static void injectAppAuthStateManager(AcceptDocumentFragment instance,
      AuthStateManager __appAuthStateManager) {
    instance.appAuthStateManager = __appAuthStateManager;
  }
}
